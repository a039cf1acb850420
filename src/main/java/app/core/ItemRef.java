package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

// Reference to a child of a folder: an item entry or a link.
public abstract class ItemRef implements View
{
	protected final FolderItem folder;

	protected ItemRef(FolderItem folder)
	{
		this.folder = folder;
	}

	@Override
	public abstract BaseItem asItem() throws ItemException;

	@Override
	public abstract Key getKey();

	@Override
	public Object getTarget()
	{
		return asItem();
	}

	@Override
	public String getDisplayName()
	{
		return asItem().getDisplayName(true);
	}

	public abstract EntryNode getSource();

	// Entries are stored files; links point at theirs.
	public Key getFileKey()
	{
		return getKey();
	}

	public FolderItem getParentFolder()
	{
		return folder;
	}

	public ParentRef getParentRef()
	{
		return asItem().getParentRef();
	}

	public Key getAttributes()
	{
		return getKey();
	}

	// Items in the bin can be removed for good.
	public boolean isRemovable()
	{
		return asItem().isInBin();
	}

	// Fails on the first reference that no longer resolves.
	public static void validate(ItemRef[] refs) throws ItemException
	{
		for (ItemRef r : refs) {
			r.asItem();
		}
	}

	public static void validateAll(Collection refs) throws ItemException
	{
		validate((ItemRef[]) refs.toArray(new ItemRef[0]));
	}

	public static void resolveAll(List refs) throws ItemException, InterruptedException
	{
		validateAll(refs);
	}

	public static LinkRef[] asLinks(ItemRef[] refs)
	{
		List out = new ArrayList();
		for (ItemRef r : refs) {
			if (r instanceof LinkRef) {
				out.add(r);
			}
		}
		return (LinkRef[]) out.toArray(new LinkRef[0]);
	}

	public static int countLinks(ItemRef[] refs)
	{
		return asLinks(refs).length;
	}

	public static Key[] keysOf(Collection refs)
	{
		Key[] out = new Key[refs.size()];
		int i = 0;
		for (Iterator it = refs.iterator(); it.hasNext();) {
			out[i++] = ((ItemRef) it.next()).getKey();
		}
		return out;
	}
}
