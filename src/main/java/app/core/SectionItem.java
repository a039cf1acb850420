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
		return new ItemView( getTitle(), getLibrary(), null, type );
	}

	// A section lists nothing of its own until its area fills it.
	@Override
	public SourceNode getSource()
	{
		return EMPTY;
	}

	private static final SourceNode EMPTY = new SourceNode()
	{
		@Override
		public void refresh()
		{
		}

		@Override
		public ItemInfo[] listChildInfos( boolean folders )
		{
			return new ItemInfo[0];
		}
	};

	@Override
	public ExplorerItem createChild( String name, byte flags )
	{
		return new ChildItem( name, type, flags, null );
	}
}
