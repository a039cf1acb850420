/*
 * Exercises the recycle bin. Each test opens a fresh workspace in a temporary folder and builds a
 * Docs folder holding a five-byte file. It then deletes, restores, deletes directly or empties the
 * bin, and checks names, sizes, bin flags and nodes. setUp must run first, since the kernel's bin
 * and Account's root follow the open workspace.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanladex.service.blocks.BlockServer;

class StoreBinTest
{
	@TempDir
	Path dir;

	FolderItem root;
	/**
	 * Key of the imported a.txt, kept so emptyBin can reach its content file.
	 */
	Key file;

	BaseItem setUp() throws Exception
	{
		new Workspace(dir.toFile()).open();
		root = Account.getRootFolder();
		FileItem docs = root.createItemWith(ItemName.of("Docs"), 0, 0, null);
		Path f = Files.writeString(dir.resolve("a.txt"), "12345");
		file = docs.importFile(f.toFile(), "a.txt", null, false, false);
		return docs;
	}

	RecycleBinFolder bin()
	{
		return Kernel.getInstance().getTrash();
	}

	List refs(BaseItem item)
	{
		return Collections.singletonList(new ItemWrapper(item));
	}

	@Test
	void deleteToBinAndRestore() throws Exception
	{
		BaseItem docs = setUp();
		root.deleteAll(null, false, refs(docs));
		assertFalse(root.exists(ItemName.of("Docs")));
		// Two matches Docs plus its one file; five is the length of "12345".
		assertEquals(2, bin().getSize());
		assertEquals(5, bin().getSizeStats().getSize());
		assertTrue(docs.isInBin());
		root.restore(true, refs(docs));
		assertTrue(root.exists(ItemName.of("Docs")));
		assertNotNull(root.getByPath(new FilePath("Docs/a.txt")));
		assertEquals(0, bin().getSize());
		assertFalse(docs.isInBin());
	}

	@Test
	void binListsDeletedFolderAlone() throws Exception
	{
		BaseItem docs = setUp();
		root.deleteAll(null, false, refs(docs));
		// Only the deleted top item is listed in the bin, while a.txt is still listed under Docs
		// itself.
		ItemInfo[] rows = bin().listChildInfos(true);
		assertEquals(1, rows.length);
		assertEquals("Docs", rows[0].getItem().getNameText());
		assertEquals(1, docs.listChildInfos(false).length);
	}

	@Test
	void restoreRenamesOnConflict() throws Exception
	{
		BaseItem docs = setUp();
		root.deleteAll(null, false, refs(docs));
		// A new Docs takes the name first, so the restored one is expected as Docs (2).
		root.createItemWith(ItemName.of("Docs"), 0, 0, null);
		root.restore(false, refs(docs));
		assertTrue(root.exists(ItemName.of("Docs (2)")));
	}

	@Test
	void deleteDirectly() throws Exception
	{
		BaseItem docs = setUp();
		root.deleteWithMode(null, DeleteMode.DIRECT, 0, false, refs(docs));
		assertFalse(root.exists(ItemName.of("Docs")));
		assertEquals(0, bin().getSize());
		assertNull(Workspace.active().node(docs.getKey()));
	}

	@Test
	void emptyBin() throws Exception
	{
		BaseItem docs = setUp();
		// The block record of the file's content must exist first, so its absence after emptying
		// shows the content went with the bin.
		File record = BlockServer.record(((FileKey) Workspace.active().node(file)).getContentFile());
		assertTrue(record.isFile());
		root.deleteAll(null, false, refs(docs));
		bin().removeFromBin(null);
		assertFalse(record.exists());
		assertEquals(0, bin().getSize());
		assertEquals(0, bin().getSizeStats().getSize());
		assertNull(Workspace.active().node(docs.getKey()));
		// Reopening checks that the empty bin was kept on disk.
		new Workspace(dir.toFile()).open();
		assertEquals(0, bin().getSize());
	}
}
