/*
 * Keeps an ordered map from chain to transaction in memory. The map is loaded from the file when
 * the store is made, and put and remove rewrite the whole file. execute runs one of three kinds of
 * Action against it. All public methods are synchronized, and after shutdown execute, put, remove
 * and clear throw CacheStateException.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

// The file in which an OperationQueue keeps its transactions across restarts. Each record is the
// chain, the transaction's class, its Transaction record and its body; the whole file is written
// at every change.
public class QueueStore
{
	// Work run against the stored entries.
	public interface Action
	{
	}

	private final CacheOwner owner;
	private final File file;
	private final KeyCodec codec;
	private final CacheStats stats;
	/**
	 * Insertion order is kept, so the file lists entries in the order they were put; putting an
	 * existing chain replaces its transaction in place.
	 */
	private final Map<Chain, BaseTransaction> entries = new LinkedHashMap<>();
	private boolean closed;

	public QueueStore(CacheOwner owner, File dir, String name, KeyCodec codec, CacheStats stats)
	{
		this.owner = owner;
		this.file = new File(dir, name);
		this.codec = codec;
		this.stats = stats;
		// A missing file means an empty queue; no file exists until the first write.
		if (file.isFile())
			load();
	}

	public synchronized void execute(Action action) throws CacheException
	{
		check();
		if (action instanceof VisitAction) {
			// The visitor walks a copy, so changes it makes to the store do not break the loop.
			for (BaseTransaction t : new ArrayList<>(entries.values()))
				((VisitAction) action).visitor.visit(t);
		} else if (action instanceof CollectAction) {
			CollectAction c = (CollectAction) action;
			// Appends each transaction whose chain key equals the action's key, in map order, to
			// the result without clearing it first.
			for (Map.Entry<Chain, BaseTransaction> e : entries.entrySet())
				if (e.getKey().key.equals(c.key))
					c.result.add(e.getValue());
		} else if (action instanceof CreateRootAction) {
			// A new root continues after the stored chains, so they keep their places.
			long last = 0;
			// With stored chains of index 3 and 7 the tail is built from 7; with none, from 0.
			for (Chain c : entries.keySet())
				last = Math.max(last, c.getIndex());
			((CreateRootAction) action).queue.tail = new Chain(Key.ROOT, last);
		}
	}

	public synchronized void put(Chain chain, BaseTransaction trans) throws CacheException
	{
		check();
		entries.put(chain, trans);
		write();
	}

	public synchronized void remove(Chain chain) throws CacheException
	{
		check();
		// Removing an absent chain writes nothing.
		if (entries.remove(chain) != null)
			write();
	}

	public synchronized boolean hasEntries()
	{
		return !entries.isEmpty();
	}

	public synchronized void clear() throws CacheFailure, CacheStateException
	{
		if (closed)
			throw new CacheStateException("Queue closed: " + file, null);
		entries.clear();
		// Memory is emptied even when deleting the file then fails.
		if (file.exists() && !file.delete())
			throw new CacheFailure("Cannot delete " + file, null);
	}

	public synchronized void shutdown()
	{
		closed = true;
	}

	private void check() throws CacheStateException
	{
		if (closed)
			throw new CacheStateException("Queue closed: " + file, null);
	}

	private void write() throws CacheFailure
	{
		// Everything must fit in 1 << 20 bytes (1 MiB); more makes a put throw
		// BufferOverflowException before the file is touched.
		ByteBuffer buf = ByteBuffer.allocate(1 << 20);
		buf.putInt(entries.size());
		for (Map.Entry<Chain, BaseTransaction> e : entries.entrySet()) {
			codec.write(e.getKey(), buf);
			FieldReader.writeString(e.getValue().getClass().getName(), buf);
			buf.putInt(e.getValue().record.length).put(e.getValue().record);
			e.getValue().writeBody(buf);
		}
		try {
			file.getParentFile().mkdirs();
			// Only the bytes written so far are saved, not the whole buffer.
			Files.write(file.toPath(), Arrays.copyOf(buf.array(), buf.position()));
		} catch (IOException e) {
			throw new CacheFailure("Cannot write " + file, e);
		}
	}

	// A transaction whose class cannot be made empty comes back as a plain record of its keys.
	private void load()
	{
		try {
			ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
			for (int n = buf.getInt(); n > 0; n--) {
				Chain chain = codec.read(buf);
				String type = FieldReader.readString(buf);
				BaseTransaction t;
				try {
					// Needs a public no-argument constructor on the stored class.
					t = (BaseTransaction) Class.forName(type).getConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					t = new BaseTransaction();
				}
				// Fields are read in the order write puts them: chain, class name, record length
				// and bytes, then the body.
				t.record = new byte[buf.getInt()];
				buf.get(t.record);
				t.readBody(buf);
				t.setChain(chain);
				entries.put(chain, t);
			}
		} catch (IOException e) {
			// A file that cannot be read is logged rather than thrown, so the store still comes
			// up.
			OperationQueue.log.warn("Queue {} could not be read", file, e);
		}
	}
}
