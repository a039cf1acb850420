/*
 * Base for the explorer's top-level views. Each has a fixed Section type, a URL of "/" plus its
 * name, the root locator item as parent, and an ItemView for that type. Its source builds children
 * by resolving each key from keys() in the current account.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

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

	// The keys of the directory's items the section lists: none unless the section says.
	protected Collection<Key> keys()
	{
		return Collections.emptyList();
	}

	@Override
	public SourceNode getSource()
	{
		return new SourceNode()
		{
			@Override
			public void refresh()
			{
			}

			@Override
			public ItemInfo[] listChildInfos( boolean folders )
			{
				List<ItemRef> refs = new ArrayList<>();
				// With the default empty keys() nothing is listed, and each call resolves the keys
				// anew.
				for( Key k : keys() )
					refs.add( new ItemWrapper( Account.current().getItem( k ) ) );
				return ItemUtil.toInfos( refs );
			}
		};
	}

	@Override
	public ExplorerItem createChild( String name, byte flags )
	{
		// Children carry this section's type.
		return new ChildItem( name, type, flags, null );
	}
}
