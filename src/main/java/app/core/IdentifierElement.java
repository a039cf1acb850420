package app.core;

// an element holding an identifier such as an e-mail address (element 1 of a user)
public class IdentifierElement extends Element
{
	private final String identifier;

	public IdentifierElement(String identifier)
	{
		this.identifier = identifier;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	@Override
	public String getIconSource()
	{
		return "NEWSTYLE/user_16.png";
	}
}
