/*
 * A folder-tree section for one company under MY_COMPANIES, labelled through the
 * FoldersTree.Company message key and linked to the company by an ItemLink.
 */
package app.core;

import org.eclipse.swt.widgets.Tree;

public class CompanySection extends TreeSection
{
	private final Company company;

	public CompanySection(ViewContext context, Company company, Tree tree, int index, boolean expanded)
	{
		super(context, Section.MY_COMPANIES, ItemLink.of(company), "FoldersTree.Company", tree, index, expanded);
		this.company = company;
	}

	public Company getCompany()
	{
		return company;
	}
}
