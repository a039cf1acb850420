/*
 * A LibraryItem for a company, shown under the MY_COMPANIES section.
 */
package app.core;

public class CompanyView extends LibraryItem
{
	public CompanyView(Company company)
	{
		super(company, Section.MY_COMPANIES);
	}
}
