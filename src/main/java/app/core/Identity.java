package app.core;

// A user, group, company or device item as the store knows it.
public abstract class Identity
{
	public abstract byte getElementType();

	public abstract String getNameString();
}
