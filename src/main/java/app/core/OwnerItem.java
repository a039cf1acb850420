package app.core;

// The view of a company, group or user.
public class OwnerItem extends SectionItem
{
	private final Owner2 owner;

	private OwnerItem( Owner2 owner, Section type )
	{
		super( owner.getDisplayName( false ), type );
		this.owner = owner;
	}

	public static ExplorerItem of( Owner2 owner )
	{
		return new OwnerItem( owner, owner instanceof Company ? Section.MY_COMPANIES : Section.MY_GROUPS );
	}
}
