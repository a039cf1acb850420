/*
 * Tests the operation queue a workspace keeps in queue.bin. It covers recording jobs, replaying
 * them when the workspace is reopened after a crash, refusing or skipping records, imports cut off
 * mid-copy, cancelling jobs and counting readable items. Crashes are imitated by reopening without
 * saving, editing files on disk, setting a private field by reflection and streams that throw
 * partway. stored reads a queue file afresh through a separate OperationQueue.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lanladex.service.blocks.BlockServer;

class StoreQueueTest
{
	@TempDir
	Path dir;

	/**
	 * Gathers every transaction the queue visits, in visiting order; finish has nothing to do.
	 */
	List<BaseTransaction> stored(OperationQueue q)
	{
		List<BaseTransaction> out = new ArrayList<>();
		q.visit(new Visitor()
		{
			public void visit(BaseTransaction t) { out.add(t); }
			public void finish() { }
		});
		return out;
	}

	@Test
	void queuedJobsAppliedAfterRestart()
	{
		new Workspace(dir.toFile()).open();
		Key x = Account.getRootFolder().createItemWith(ItemName.of("x"), 0, 0, null).getKey();
		// Creating x left one job in the file, read back by a separate queue.
		assertEquals(1, stored(new OperationQueue(dir.toFile(), "queue.bin")).size());
		// a crash before the save: the store as saved lacks x, the queue holds its job
		new Workspace(dir.toFile()).open();
		// After the reopen, x is there with its old key and the queue file is empty: the job was
		// replayed, then cleared.
		assertEquals(x, Account.getRootFolder().getNode().findKey(ItemName.of("x")));
		assertTrue(stored(new OperationQueue(dir.toFile(), "queue.bin")).isEmpty());
		Account.getRootFolder().createItemWith(ItemName.of("y"), 0, 0, null);
		Workspace.active().getPendingSet().flush();
		assertTrue(stored(new OperationQueue(dir.toFile(), "queue.bin")).isEmpty());
	}

	@Test
	void recordRefusedWhenItsFolderChanged() throws Exception
	{
		new Workspace(dir.toFile()).open();
		// a change of the folder, not saved before the crash, that the record expects
		Field rev = ItemSource.class.getDeclaredField("revision");
		rev.setAccessible(true);
		rev.setInt(Workspace.active().getRoot(), 3);
		Account.getRootFolder().createItemWith(ItemName.of("x"), 0, 0, null);
		new Workspace(dir.toFile()).open();
		assertFalse(Account.getRootFolder().exists(ItemName.of("x")));
	}

	@Test
	void savedRecordNotAppliedAgain() throws Exception
	{
		new Workspace(dir.toFile()).open();
		Key x = Account.getRootFolder().createItemWith(ItemName.of("x"), 0, 0, null).getKey();
		Path q = dir.resolve("queue.bin"), kept = dir.resolve("kept");
		// The queue holding the creation of x is copied aside here and put back after the save.
		// The reopen then meets a job already in the store and is expected to keep z.
		Files.copy(q, kept);
		// renamed and saved, then a crash while the save empties the queue
		((Folder) Workspace.active().node(x)).setName(ItemName.of("z"));
		Workspace.active().save();
		Files.move(kept, q, StandardCopyOption.REPLACE_EXISTING);
		new Workspace(dir.toFile()).open();
		assertTrue(Account.getRootFolder().exists(ItemName.of("z")));
	}

	@Test
	void replayedImportHasItsContentOrIsNotMade() throws Exception
	{
		new Workspace(dir.toFile()).open();
		FolderItem root = Account.getRootFolder();
		root.importFile(Files.write(dir.resolve("x"), new byte[3]).toFile(), "x.txt", null, false, false);
		// the copy of y ends halfway, as when the program is killed
		InputStream half = new SequenceInputStream(new ByteArrayInputStream(new byte[3]), new InputStream()
		{
			// Throws on the first read past the three bytes of the first stream.
			public int read() throws IOException { throw new IOException("killed"); }
		});
		assertThrows(IOException.class, () -> root.createItem(new FileData("y.txt", null)
		{
			public InputStream openInputStream() { return half; }
		}, null, null, null, false));
		new Workspace(dir.toFile()).open();
		// x keeps its three bytes and the half-made y is not listed.
		assertEquals(3, Account.getRootFolder().getByPath(new FilePath("x.txt")).getSize());
		assertFalse(Account.getRootFolder().exists(ItemName.of("y.txt")));
	}

	@Test
	void importKilledAtAnyMomentIsListedWholeOrNotAtAll() throws Exception
	{
		new Workspace(dir.toFile()).open();
		FolderItem root = Account.getRootFolder();
		// Three blocks of random bytes, so x's content spans more than one block.
		byte[] x = new byte[3 * Piece.BLOCK_SIZE];
		new Random().nextBytes(x);
		Key xKey = root.importFile(Files.write(dir.resolve("x"), x).toFile(), "x.bin", null, false, false);
		// x copied whole, killed while its hashes were written
		File content = ((FileKey) Workspace.active().node(xKey)).getContentFile();
		Path record = BlockServer.record(content).toPath();
		// Cuts the block record of x down to its first 40 bytes.
		Files.write(record, Arrays.copyOf(Files.readAllBytes(record), 40));
		// another job saves the store while the copy of y runs, then the program is killed
		InputStream killed = new InputStream()
		{
			public int read() throws IOException
			{
				Workspace.active().save();
				throw new IOException("killed");
			}
		};
		assertThrows(IOException.class, () -> root.createItem(new FileData("y.bin", null)
		{
			public InputStream openInputStream() { return killed; }
		}, null, null, null, false));
		new Workspace(dir.toFile()).open();
		assertFalse(Account.getRootFolder().exists(ItemName.of("y.bin")));
		// The content folder is expected to hold only x's content file, with nothing left from y.
		assertArrayEquals(new String[] { content.getName() }, content.getParentFile().list());
		File copy = dir.resolve("copy").toFile();
		new TaskItem("open", content, copy).download(null);
		// The download is expected to return x's bytes in full despite the cut record.
		assertArrayEquals(x, Files.readAllBytes(copy.toPath()));
	}

	@Test
	void cancelledJobsLeaveTheStore()
	{
		OperationQueue q = new OperationQueue(dir.toFile(), "jobs.bin");
		Key x = new Key((byte) 15, "x");
		BaseTransaction t = new BaseTransaction(x, new Key[0]);
		t.record = new byte[0];
		q.add(t);
		// Cancelling the jobs for x is expected to empty the queue both in memory and in jobs.bin.
		q.cancelAll(x);
		assertTrue(q.isEmpty());
		assertTrue(q.collectFor(x).isEmpty());
		assertTrue(stored(new OperationQueue(dir.toFile(), "jobs.bin")).isEmpty());
	}

	@Test
	void countsReadableItems()
	{
		new Workspace(dir.toFile()).open();
		FolderItem root = Account.getRootFolder();
		BaseItem a = root.createItemWith(ItemName.of("a"), 0, 0, null);
		BaseItem b = root.createItemWith(ItemName.of("b"), 0, 0, null);
		root.deleteWithMode(null, DeleteMode.DIRECT, 0, false, Arrays.asList(new ItemWrapper(b)));
		// b was deleted directly, so of the two links only a is counted.
		assertEquals(1, new CountingTask(null, "count", Arrays.asList(ItemLink.of(a), ItemLink.of(b)), false).countItems());
	}
}
