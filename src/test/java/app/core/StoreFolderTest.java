/*
 * Tests the store's folders against a workspace opened in a temporary folder. It covers creating
 * and listing children, name checks, imports and their sizes, and the tree after a reopen. It also
 * covers links, flags and relations on a folder node, and a group folder's content across a
 * restart. open opens a new workspace on the same folder and returns Account's root, so a second
 * call within one test reopens the store as a restart would.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreFolderTest
{
	@TempDir
	Path dir;

	FolderItem open()
	{
		new Workspace(dir.toFile()).open();
		return Account.getRootFolder();
	}

	@Test
	void createAndList()
	{
		FolderItem root = open();
		FileItem docs = root.createItemWith(ItemName.of("Docs"), 0, 0, null);
		assertEquals("Docs", docs.getPath().getName());
		assertTrue(root.exists(ItemName.of("Docs")));
		// Exactly one child of the root is expected to be named Docs.
		assertEquals(1, root.getChildren(false).stream().filter(i -> ((BaseItem) i).getPath().getName().equals("Docs")).count());
		assertEquals(root.getKey(), docs.getParentFolder().getKey());
	}

	@Test
	void nameChecks()
	{
		FolderItem root = open();
		root.createItemWith(ItemName.of("A"), 0, 0, null);
		assertThrows(DuplicateNameException.class, () -> root.createItemWith(ItemName.of("A"), 0, 0, null));
		// An empty name and one holding a slash are both refused.
		assertThrows(InvalidNameException.class, () -> root.createItemWith(ItemName.of(""), 0, 0, null));
		assertThrows(InvalidNameException.class, () -> root.createItemWith(ItemName.of("a/b"), 0, 0, null));
		// The taken name A gets the suffix " (2)".
		assertEquals("A (2)", root.makeUniqueName("A").getName());
	}

	@Test
	void importFilesAndFolders() throws Exception
	{
		FolderItem root = open();
		File local = Files.createDirectory(dir.resolve("local")).toFile();
		Files.writeString(local.toPath().resolve("a.txt"), "hello");
		Files.createDirectory(local.toPath().resolve("sub"));
		Files.writeString(local.toPath().resolve("sub/b.txt"), "hi");
		Key key = root.importFile(new File(local, "a.txt"), "a.txt", null, false, false);
		assertEquals(5, ((FileKey) Workspace.active().node(key)).getSize());
		root.importFile(local, "local", null, false, false);
		BaseItem b = root.getByPath(new FilePath("local/sub/b.txt"));
		assertEquals(2, b.getSize());
		SizeStats stats = ((FolderItem) root.getByPath(new FilePath("local"))).getSizeStats();
		// Seven is the five bytes of a.txt plus the two of sub/b.txt, summed over the imported
		// folder.
		assertEquals(7, stats.getSize());
	}

	@Test
	void restartShowsSameTree()
	{
		FolderItem root = open();
		root.createItemWith(ItemName.of("Kept"), 0, 0, null).createItemWith(ItemName.of("Inner"), 0, 0, null);
		FolderItem again = open();
		// A new root object, yet Kept/Inner is still found, read back from the folder on disk.
		assertNotSame(root, again);
		assertEquals("Inner", again.getByPath(new FilePath("Kept/Inner")).getPath().getName());
	}

	// A folder's node drops every equal link, keeps its flags apart from a copy's, and walks up
	// to the top for its relations
	@Test
	void folderNodeLinksFlagsAndRelations()
	{
		FolderItem root = open();
		FileNode docs = (FileNode) Workspace.active().node(root.createItemWith(ItemName.of("Docs"), 0, 0, null).getKey());
		Key other = root.createItemWith(ItemName.of("Other"), 0, 0, null).getKey();
		docs.prependLink(other);
		docs.prependLink(other);
		// Two equal links prepended, one removal, none left.
		docs.removeLink(other);
		assertEquals(0, docs.getLinks().length);
		docs.addFlag((byte) 1, "*");
		((FileNode) docs.cloneNode()).addFlag((byte) 2, "*");
		// Flag 2 went only to the clone.
		assertFalse(docs.hasFlagLocal((byte) 2, "*"));
		Set<NodeRef> relations = new HashSet<>();
		docs.collectAll(relations);
		assertTrue(relations.isEmpty());
	}

	// A group folder keeps its content at the next start, as Home does
	@Test
	void groupContentKeptAtRestart()
	{
		// The account directory and sign-in are set before open, and the sign-in is repeated after
		// the reopen before the group folder is looked up again.
		System.setProperty("account.directory", "stubs/account/directory.txt");
		Account.signIn("boss");
		Key sales = new Key(Directory.GROUP, "sales");
		open();
		((FolderItem) Account.current().getItem(sales)).createItemWith(ItemName.of("Offers"), 0, 0, null);
		open();
		Account.signIn("boss");
		assertTrue(((FolderItem) Account.current().getItem(sales)).exists(ItemName.of("Offers")));
	}
}
