package app.core;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

// Imports local files and folders, or names the items a copy or move brings; a taken name is put to
// the user: replace, rename, skip or cancel (FAIL).
public class ImportConflictResolver extends ConflictResolver
{
	private final ActionOptions options;
	private File file;
	private BaseItem item;

	public ImportConflictResolver(ActionOptions options)
	{
		this.options = options;
	}

	public void add(FolderItem folder, File file) throws Exception
	{
		this.file = file;
		resolveName(folder, ItemName.of(file.getName()));
	}

	// the name the item takes in the folder, or null to skip it
	public ItemName nameFor(FolderItem folder, BaseItem item) throws Exception
	{
		this.file = null;
		this.item = item;
		return resolveName(folder, item.getStoreNode().getName()) ? entryName : null;
	}

	@Override
	protected boolean tryCreate(FolderItem parent, ItemName name) throws IOException
	{
		if (file != null)
			parent.importFile(file, name.getName(), options, false, false);
		return false;
	}

	@Override
	protected boolean replaceExisting(FolderItem parent, ItemName name, FileNode node) throws IOException
	{
		return replaceExistingNode(parent, name, node.getKey());
	}

	@Override
	@SneakyThrows(InterruptedException.class)
	protected boolean replaceExistingNode(FolderItem parent, ItemName name, Key node) throws IOException
	{
		if (file != null) {
			parent.importFile(file, name.getName(), options, true, false);
			return false;
		}
		// the item a copy or move replaces goes to the bin first
		parent.deleteWithMode(null, DeleteMode.MOVE_TO_BIN, DefaultSettings.getDefaultRetention(), false, List.of(new ItemWrapper(parent.getChildOrThrow(name))));
		return true;
	}

	// an item copied into its own folder keeps both
	@Override
	protected ConflictAction chooseAction(ItemName name, FileNode node)
	{
		return file == null && node.getKey().equals(item.getStoreNode().getKey()) ? ConflictAction.RENAME : ask(name);
	}

	@Override
	protected ConflictAction chooseActionNode(ItemName name, Key oldNode)
	{
		return ask(name);
	}

	@Override
	protected StorageItem lookupTarget(StorageFolder parent, ItemName name)
	{
		return target(parent, name, false);
	}

	// the existing item may go
	@Override
	protected StorageItem createTarget(StorageFolder parent, ItemName name, boolean overwrite)
	{
		return target(parent, name, true);
	}

	// a folder is merged into the one of that name
	@SneakyThrows(InterruptedException.class)
	private StorageItem target(StorageFolder parent, ItemName name, boolean replace)
	{
		return file.isDirectory() ? parent.ensureChildFolder(name) : parent.createFile(new FileAccess(file), name, options, replace);
	}

	@Override
	protected ConflictAction chooseActionFor(ItemName name, StorageItem item, boolean overwrite)
	{
		return overwrite ? ConflictAction.REPLACE : ask(name);
	}

	private ConflictAction ask(ItemName name)
	{
		int[] answer = new int[1];
		AppContext.syncExec(() -> answer[0] = AppContext.getShell().choose(null, Messages.getString("Conflict.title"),
				Messages.getString("Conflict.text", name.getName()), Messages.getString("Conflict.replace"),
				Messages.getString("Conflict.rename"), Messages.getString("Conflict.skip"), Messages.getString("Conflict.cancel")));
		return answer[0] == 0 ? ConflictAction.REPLACE : answer[0] == 1 ? ConflictAction.RENAME : answer[0] == 2 ? ConflictAction.SKIP : ConflictAction.FAIL;
	}
}
