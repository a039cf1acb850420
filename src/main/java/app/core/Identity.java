package app.core;

import java.util.Objects;

// A user, group, company or device item as the store knows it.
public abstract class Identity
{
	public abstract byte getElementType();

	public abstract String getNameString();

	@Override
	public boolean equals( Object o )
	{
		return o instanceof Identity && ((Identity) o).getElementType() == getElementType()
			&& Objects.equals( ((Identity) o).getNameString(), getNameString() );
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode( getNameString() );
	}
}
