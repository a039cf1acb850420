/*
 * Checks how a conflict resolver settles a folder name that is already taken, once for each
 * action. The nested Resolver returns its fixed action from every choice hook. It replaces by
 * deleting the old node without going through the bin. Its storage-side hooks return null.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreConflictTest
{
	@TempDir
	Path dir;

	// Creates folders; a taken name is settled by the given action.
	static class Resolver extends ConflictResolver
	{
		final ConflictAction action;

		Resolver(ConflictAction action) { this.action = action; }

		protected boolean tryCreate(FolderItem parent, ItemName name)
		{
			parent.createItemWith(name, 0, 0, null);
			return false;
		}

		protected boolean replaceExisting(FolderItem parent, ItemName name, FileNode node)
		{
			// Deleted directly so the REPLACE step can find a new key under the same name.
			parent.deleteWithMode(null, DeleteMode.DIRECT, 0, false, Arrays.asList(new ItemWrapper(parent, node.getKey())));
			return true;
		}

		protected boolean replaceExistingNode(FolderItem parent, ItemName name, Key node) { return false; }
		protected ConflictAction chooseAction(ItemName name, FileNode node) { return action; }
		protected ConflictAction chooseActionNode(ItemName name, Key oldNode) { return action; }
		protected StorageItem lookupTarget(StorageFolder parent, ItemName name) { return null; }
		protected StorageItem createTarget(StorageFolder parent, ItemName name, boolean overwrite) { return null; }
		protected ConflictAction chooseActionFor(ItemName name, StorageItem item, boolean overwrite) { return action; }
	}

	@Test
	void renameReplaceSkipFail() throws Exception
	{
		new Workspace(dir.toFile()).open();
		FolderItem root = Account.getRootFolder();
		Key first = root.createItemWith(ItemName.of("N"), 0, 0, null).getKey();
		// N exists, so each call here meets a conflict; the N (2) made by the rename leaves N
		// itself still taken for the later steps.
		assertTrue(new Resolver(ConflictAction.RENAME).resolveName(root, ItemName.of("N")));
		assertTrue(root.exists(ItemName.of("N (2)")));
		assertFalse(new Resolver(ConflictAction.SKIP).resolveName(root, ItemName.of("N")));
		assertThrows(ConflictException.class, () -> new Resolver(ConflictAction.FAIL).resolveName(root, ItemName.of("N")));
		assertTrue(new Resolver(ConflictAction.REPLACE).resolveName(root, ItemName.of("N")));
		// A different key shows N was replaced rather than kept.
		assertNotEquals(first, root.getChildOrThrow(ItemName.of("N")).getKey());
	}
}
