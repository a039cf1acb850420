package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.fsi.FsiHost;

import lombok.SneakyThrows;

// The account's store handed out as a file system: paths start with the account's name, the root
// whose fixed listing holds the folders the window's tree shows: Home and the companies' folders.
// Items reached through it carry the FSI right below the root unless a node has flags of its own.
public class StoreFs implements ContentStore, FolderSource {

	private static final Logger log = LoggerFactory.getLogger(StoreFs.class);
	static final String FSI_KEY = "com.lanladex.fsi";
	static FsiHost host;

	final FileSystemProvider fs = new FileSystemProvider(this);

	// Mounts the store on the file-system host's stand-in when -Dfsi.port is given.
	static void mount() {
		Integer port = Integer.getInteger("fsi.port");
		if (port == null)
			return;
		Account.getRootFolder().getStoreNode().addFlag(AccessRight.FSI, FSI_KEY);
		try {
			host = FsiHost.mount(new StoreFs().fs, Account.current().getName(), port);
			log.info("store mounted on port {}", host.getPort());
		} catch (IOException e) {
			log.warn("mounting the store failed", e);
		}
	}

	@Override
	public Content lock(ItemName root) throws ItemException {
		if (!root.equals(ItemName.of(Account.current().getName())))
			throw new ItemException("No root " + root, ItemException.MISSING);
		return new FolderListing(fs, this, root);
	}

	@Override
	public List getItems() {
		List<FileSystemItem> out = new ArrayList<>(List.of(wrap(ItemLink.of(Account.getRootFolder()))));
		for (Key k : Directory.companies())
			out.add(wrap(ItemLink.of(Account.current().lookup(k))));
		return out;
	}

	static List<FileSystemItem> wrap(StorageItem[] items) {
		List<FileSystemItem> out = new ArrayList<>();
		for (StorageItem i : items)
			out.add(wrap(i));
		return out;
	}

	static FileSystemItem wrap(StorageItem i) {
		if (i == null)
			return null;
		BaseItem b = ((ItemLink) i).getItem();
		return b instanceof FolderItem ? new FsFolder(b) : new FsFile(b);
	}

	abstract static class FsItem extends ItemLink implements FileSystemItem {

		FsItem(BaseItem item) {
			super(item);
		}

		// Flags are the store's: the directory's folders (companies, groups) carry none.
		@Override
		public boolean hasFlag(byte flag, String key) {
			FileNode n = getItem().getStoreNode();
			return Directory.node(n.getKey()) != n && n.hasFlag(flag, key);
		}

		@Override
		public void setLastModified(long time) {
			getItem().getStoreNode().setModificationDate(time);
		}
	}

	static class FsFolder extends FsItem implements FileOperationTarget {

		FsFolder(BaseItem item) {
			super(item);
		}

		private FolderItem folder() {
			return (FolderItem) getItem();
		}

		@Override
		public StorageItem getChild(ItemName name) {
			return wrap(super.getChild(name));
		}

		@Override
		public StorageItem[] listChildren(boolean includeDeleted, byte... excluding) {
			return wrap(super.listChildren(includeDeleted, excluding == null ? new byte[0] : excluding)).toArray(new StorageItem[0]);
		}

		// the file system creates folders through this
		@Override
		public StorageFolder childFolder(ItemName name) {
			StorageItem child = getChild(name);
			return (StorageFolder) (child instanceof StorageFolder ? child : wrap(ItemLink.of(folder().createItemWith(name, 0, 0, null))));
		}

		@Override
		@SneakyThrows(CrossFolderException.class)
		public void transfer(TransferSource request, TransferMode mode, ActionOptions options, ItemName[] names, StorageItem[] items) throws ItemException, ForbiddenException {
			ItemRef[] refs = new ItemRef[items.length];
			for (int i = 0; i < items.length; i++)
				refs[i] = ((ItemLink) items[i]).getNode();
			folder().transferItems(Kernel.getInstance().getSession(), mode, options, names, refs);
		}

		// a rename in this folder
		@Override
		public void attach(StorageItem ref, ItemName location) throws ItemException {
			List<FileNode> nodes = List.of(((ItemLink) ref).getItem().getStoreNode());
			folder().moveChunk(Kernel.getInstance().getSession(), new HashMap(), (FileStore) folder().getNode(), new ItemName[] { location }, nodes, List.of());
		}

		@Override
		public boolean isReadOnly2() {
			return isReadOnly();
		}
	}

	static class FsFile extends FsItem implements PlainFileItem {

		FsFile(BaseItem item) {
			super(item);
		}

		// The host reads and writes a store file through its content file, never through handles.
		@Override
		public FileHandle newHandle() {
			throw new UnsupportedOperationException("no handles on store files");
		}

		@Override
		public Handle openHandle(long state) {
			throw new UnsupportedOperationException("no handles on store files");
		}

		@Override
		public Handle defaultHandle() {
			throw new UnsupportedOperationException("no handles on store files");
		}

		@Override
		public boolean checkHandle(Handle handle) {
			return false;
		}

		@Override
		public boolean isSeekable() {
			return true;
		}

		@Override
		public void setAccessMode(int mode) {
			if (!isWritable() && mode != 0)
				throw new IllegalStateException("read-only file " + getKey());
		}

		@Override
		public boolean allowsChildren() {
			return false;
		}

		@Override
		public boolean isLeaf() {
			return true;
		}

		@Override
		public byte getKind() {
			return getType();
		}
	}
}
