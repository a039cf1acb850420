package app.core;

/**
 * The top-level sections of the explorer. Every section but the user's own files shows other
 * owners' content, which makes its items special.
 */
public enum Section
{
	MY_FILES("Section.MY_FILES"),
	MY_COMPANIES("Section.MY_COMPANIES"),
	MY_CONTACTS("Section.MY_CONTACTS"),
	MY_GROUPS("Section.MY_GROUPS"),
	MY_NEWS("Section.MY_NEWS"),
	MY_ROOF_DEVICES("Section.MY_ROOF_DEVICES");

	private final String key;

	Section(String key)
	{
		this.key = key;
	}

	public String getName()
	{
		return Messages.getString(key);
	}

	public boolean isSpecial()
	{
		return this != MY_FILES;
	}
}
