/*
 * Tests copying, moving and linking items between folders A and B under the root, starting from a
 * three-byte x.txt imported into A. setUp opens a fresh workspace and fills the shared fields;
 * refs wraps items in the ItemRef array that transfer takes.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreTransferTest
{
	@TempDir
	Path dir;

	FolderItem root, a, b;
	BaseItem file;

	void setUp() throws Exception
	{
		new Workspace(dir.toFile()).open();
		root = Account.getRootFolder();
		a = root.createItemWith(ItemName.of("A"), 0, 0, null);
		b = root.createItemWith(ItemName.of("B"), 0, 0, null);
		Path f = Files.writeString(dir.resolve("x.txt"), "abc");
		a.importFile(f.toFile(), "x.txt", null, false, false);
		file = a.getByPath(new FilePath("x.txt"));
	}

	ItemRef[] refs(BaseItem... items)
	{
		ItemRef[] r = new ItemRef[items.length];
		for (int i = 0; i < items.length; i++)
			r[i] = new ItemWrapper(items[i]);
		return r;
	}

	@Test
	void copyRenamesOnConflict() throws Exception
	{
		setUp();
		b.transfer(null, TransferMode.COPY, null, refs(file));
		b.transfer(null, TransferMode.COPY, null, refs(file));
		// The second copy meets x.txt in B and is renamed before the extension, keeping all three
		// bytes of "abc".
		assertEquals(3, b.getByPath(new FilePath("x (2).txt")).getSize());
		assertTrue(a.exists(ItemName.of("x.txt")));
		// Copying folder A into the root, where A is taken, gives A (2) with its file.
		root.transfer(null, TransferMode.COPY, null, refs(a));
		assertNotNull(root.getByPath(new FilePath("A (2)/x.txt")));
	}

	@Test
	void moveFileAndFolder() throws Exception
	{
		setUp();
		b.transfer(null, TransferMode.MOVE, null, refs(file));
		assertFalse(a.exists(ItemName.of("x.txt")));
		assertEquals(3, b.getByPath(new FilePath("x.txt")).getSize());
		b.transfer(null, TransferMode.MOVE, null, refs(a));
		assertNotNull(root.getByPath(new FilePath("B/A")));
		// Reopening checks that the move was kept on disk.
		new Workspace(dir.toFile()).open();
		assertNotNull(Account.getRootFolder().getByPath(new FilePath("B/A")));
	}

	@Test
	void moveIntoOwnChildRefused() throws Exception
	{
		setUp();
		FolderItem inner = a.createItemWith(ItemName.of("In"), 0, 0, null);
		// Moving A into its own child In, or into itself, is expected to be refused.
		assertThrows(ForbiddenException.class, () -> inner.transfer(null, TransferMode.MOVE, null, refs(a)));
		assertThrows(ForbiddenException.class, () -> a.transfer(null, TransferMode.MOVE, null, refs(a)));
	}

	@Test
	void link() throws Exception
	{
		setUp();
		b.createLink(new LinkKey(ItemName.of("x link"), file.getKey()), ItemName.of("x link"));
		LinkSet links = b.getNode().getLinkSet();
		assertEquals(1, links.getKeys().length);
		// The link set holds one key, pointing at x.txt.
		assertEquals(file.getKey(), links.getKeys()[0].getTarget());
	}
}
