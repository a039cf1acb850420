/*
 * Attaches an existing group through the directory and saves it, failing in execute when the
 * directory holds no node for the key. finish then checks that the company element lists the
 * group's key among its children and throws if it does not.
 */
package app.core;

import java.util.Arrays;

// attaches a group to a company element
public class GroupAttacher
{
	private final CompanyElement company;
	private final Key groupKey;
	private DefaultCallback callback;

	public GroupAttacher(CompanyElement company, Key groupKey)
	{
		this.company = company;
		this.groupKey = groupKey;
	}

	public void setCallback(DefaultCallback callback)
	{
		this.callback = callback;
	}

	public void execute() throws ApplyException
	{
		if (Directory.node(groupKey) == null)
			throw new ApplyException("no group " + groupKey);
		Directory.attach(Directory.entry(groupKey));
		Directory.save();
	}

	public void finish() throws ApplyException
	{
		if (!Arrays.asList(company.getChildIds()).contains(groupKey))
			throw new ApplyException("group " + groupKey + " not attached");
	}
}
