/*
 * Gathers what a member details page shows for one user: display name, employer name, an
 * identifier and a list of name/value details. All of it is read once in the constructor and
 * stored, and the getters only return the stored values. Missing employer or identifier data is
 * replaced by the localized "not available" text. The detail list is built from the supplied group
 * types, in their order.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CompanyMemberDetails extends DetailsPage {

	private final User member;

	private final String companyName, memberName;

	private String identifier;

	private final GroupRoot company;

	private final List detailTypes;

	private final Collection details;

	public CompanyMemberDetails(final User member, final GroupRoot company, final List detailTypes) throws ItemException {
		this.company = company;
		this.member = member;
		this.memberName = member.getNameText();

		// A user without an employer gets the localized placeholder instead of a name.
		final Employer companyObject = member.getEmployer();
		if (companyObject == null) {
			this.companyName = Messages.getString("CompanyMemberDetailsFacade.notAvailable");
		} else {
			this.companyName = companyObject.getNameString();
		}

		// The identifier falls back to the placeholder both when the element is absent and when
		// reading it throws ItemException, so that failure never leaves the constructor.
		try {
			final Element identifierObject = member.getElement((byte) 1);
			if (identifierObject == null) {
				this.identifier = Messages.getString("CompanyMemberDetailsFacade.notAvailable");
			} else {
				this.identifier = ((IdentifierElement) identifierObject).getIdentifier();
			}
		} catch (final ItemException x) {
			this.identifier = Messages.getString("CompanyMemberDetailsFacade.notAvailable");
		}

		this.detailTypes = detailTypes;

		// Must stay last: buildDetails reads member and detailTypes, so both have to be assigned
		// first. An ItemException from it makes construction fail.
		this.details = this.buildDetails();
	}

	@Override
	public String getTitle() {
		return Messages.getString("CompanyMemberDetailsFacade.title");
	}

	@Override
	public HeaderInfo getHeader() {
		return new HeaderInfo(Messages.getString("CompanyMemberDetailsFacade.header", this.memberName), Messages.getString("CompanyMemberDetailsFacade.sub",
				this.company.getName()));
	}

	@Override
	public PageControls getControls() {
		return new PageControls(ControlSets.defaults(), null);
	}

	public UrlIcon getMemberImage() {
		// Creates a new 64-pixel icon on every call; nothing is cached.
		return IconFactory.iconForSize(this.member, 64).createIcon();
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public String getMemberName() {
		return this.memberName;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public Collection getDetails() {
		return this.details;
	}

	/**
	 * Asks each group type for this member's entry and adds a pair of the type's name and the
	 * entry's name. Types with no entry (null) are skipped, so the result can be shorter than
	 * detailTypes or empty.
	 */
	private Collection buildDetails() throws ItemException {
		final Collection details = new ArrayList();
		final Iterator iterator = this.detailTypes.iterator();
		while (iterator.hasNext()) {
			final Group type = (Group) iterator.next();
			Member field = null;
			field = type.findFor(this.member);
			if (field != null) {
				details.add(new NameValuePair(type.getNameString(), field.getName()));
			}
		}
		return details;
	}
}
