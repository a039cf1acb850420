package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreQueueTest
{
	@TempDir
	Path dir;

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
		Key x = Account.getRootFolder().createItemWith(Cursor.of("x"), 0, 0, null).getKey();
		assertEquals(1, stored(new OperationQueue(dir.toFile(), "queue.bin")).size());
		// a crash before the save: the store as saved lacks x, the queue holds its job
		new Workspace(dir.toFile()).open();
		assertEquals(x, Account.getRootFolder().getNode().findKey(Cursor.of("x")));
		assertTrue(stored(new OperationQueue(dir.toFile(), "queue.bin")).isEmpty());
		Account.getRootFolder().createItemWith(Cursor.of("y"), 0, 0, null);
		Workspace.active().getPendingSet().flush();
		assertTrue(stored(new OperationQueue(dir.toFile(), "queue.bin")).isEmpty());
	}

	@Test
	void transactionAppliedAndUndone()
	{
		new Workspace(dir.toFile()).open();
		Folder2 root = Account.getRootFolder();
		CreateJob job = new CreateJob(null, root.getNode(), Cursor.of("T"), 0, 0);
		ByteBuffer buf = ByteBuffer.allocate(256);
		job.getKey().toBytes(buf);
		buf.putInt(1);
		new Precondition(root.getKey(), root.getNode().getRevision()).toBytes(buf);
		buf.flip();
		Operation op = new Transaction(buf).apply(job, null, 1);
		assertTrue(root.exists(Cursor.of("T")));
		assertEquals(root.getKey(), op.getSortedEntries()[0].getKey());
		op.undo();
		assertFalse(Account.getRootFolder().exists(Cursor.of("T")));
	}

	@Test
	void countsReadableItems()
	{
		new Workspace(dir.toFile()).open();
		Folder2 root = Account.getRootFolder();
		BaseItem a = root.createItemWith(Cursor.of("a"), 0, 0, null);
		BaseItem b = root.createItemWith(Cursor.of("b"), 0, 0, null);
		root.deleteWithMode(null, DeleteMode.DIRECT, 0, false, Arrays.asList(new ItemWrapper(b)));
		assertEquals(1, new CountingTask(null, "count", Arrays.asList(Link2.of(a), Link2.of(b)), false).countItems());
	}
}
