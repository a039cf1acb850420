package app.core;

// icon paths of the document elements, indexed by Element.getType()
public class IconTable
{
	public static final String[] iconPaths = {
		"elements/text.png", "elements/image.png", "elements/heading.png", "elements/link.png",
		"elements/list.png", "elements/table.png", "elements/quote.png", "elements/code.png",
		"elements/rule.png", "elements/break.png", "elements/label.png", "elements/button.png",
		"elements/field.png" };
}
