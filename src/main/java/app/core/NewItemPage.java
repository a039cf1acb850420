/*
 * Section item with the name "new", placed in the MY_NEWS section.
 */
package app.core;

public class NewItemPage extends SectionItem
{
	public NewItemPage()
	{
		super( "new", Section.MY_NEWS );
	}
}
