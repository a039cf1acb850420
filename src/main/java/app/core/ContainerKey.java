package app.core;

/**
 * Names a store folder by its node key and name.
 */
public class ContainerKey extends CacheKey
{
	private final Key key;
	private final String name;

	public ContainerKey(Key key, String name)
	{
		this.key = key;
		this.name = name;
	}

	@Override
	public int getKeyType()
	{
		return 0;
	}

	public Key getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}
}
