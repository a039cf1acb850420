package app.core;

// A top-level view of the explorer, under the root.
public abstract class SectionItem extends ExplorerItem
{
	private final Section type;

	protected SectionItem( String name, Section type )
	{
		super( name );
		this.type = type;
	}

	@Override
	public String getUrl()
	{
		return "/" + getName();
	}

	@Override
	public Section getType()
	{
		return type;
	}

	@Override
	public ExplorerItem getParent()
	{
		return ResourceLocator.createRoot();
	}

	@Override
	public ExplorerView createView()
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}

	@Override
	public SourceNode getSource()
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}

	@Override
	public ExplorerItem createChild( String name, byte flags )
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}
}
