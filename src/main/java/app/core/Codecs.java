package app.core;

public class Codecs
{
	private static TypeRegistry typeRegistry;

	public static void setTypeRegistry( TypeRegistry registry )
	{
		typeRegistry = registry;
	}

	public static TypeRegistry getTypeRegistry()
	{
		return typeRegistry;
	}
}
