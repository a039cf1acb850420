/*
 * Keeps a file node's name, size and optional target key, and stores them as tagged fields after
 * the parent class's record. The returned level is one deeper than the parent's.
 */
package app.core;

import java.io.File;
import java.nio.ByteBuffer;

// A file node of the store (element type 18), or a link (19) to the node of its target key. A
// file's content is kept in files/ of the data folder under the node's id.
public class FileKey extends FileNode
{
	private ItemName name;
	private long size;
	private Key target;

	protected FileKey() {}

	public FileKey(Key key, Folder parent, ItemName name, long size, Key target) throws DeletedParentException
	{
		super(key, parent, DefaultSettings.currentTime(), false);
		this.name = name;
		this.size = size;
		this.target = target;
		setHandler(new Handler());
	}

	@Override
	public ItemName getName() { return name; }
	@Override
	public void setName(ItemName newName) { name = newName; }
	@Override
	public byte getNodeType() { return getKey().getElementType(); }
	@Override
	public short getType() { return 18; }
	public long getSize() { return size; }
	void setSize(long size) { this.size = size; }
	public Key getTarget() { return target; }

	public File getContentFile()
	{
		return contentFile(getKey());
	}

	static File contentFile(Key key)
	{
		// The path is resolved against whichever workspace is active at call time.
		return new File(Workspace.active().getDir(), "files" + File.separator + key.getId());
	}

	@Override
	protected NodeState buildState(TxContext tx) { return NodeState.empty(); }

	@Override
	public int readFrom(ByteBuffer buf)
	{
		// The parent class reads its own fields first and returns its nesting level.
		int level = super.readFrom(buf);
		// The layout is a count byte, then for each field an int size, an int tag and the payload.
		for (int n = buf.get(); n > 0; n--) {
			int size = FieldReader.readInt(buf);
			int tag = buf.getInt();
			int start = buf.position();
			switch (tag) {
			case 1:
				name = ItemName.read(buf);
				break;
			case 2:
				this.size = buf.getLong();
				break;
			case 3:
				target = Key.read(buf);
				break;
			default:
				// Unknown tags are handed to readUnknownField with their size and the level.
				readUnknownField(buf, size, tag, level);
			}
			// Runs after every field, whatever its tag, given the field's start position and
			// declared size.
			finishField(buf, start, size, tag);
		}
		return level + 1;
	}

	@Override
	public int writeTo(ByteBuffer header, ByteBuffer body)
	{
		int level = super.writeTo(header, body);
		int start = beginWrite(header);
		// The name and size are always written, so the count starts at 2. A target adds a third
		// field.
		byte n = 2;
		int field = writeFieldHeader(header, 1);
		name.toBytes(header);
		endField(header, field);
		field = writeFieldHeader(header, 2);
		header.putLong(size);
		endField(header, field);
		if (target != null) {
			n++;
			field = writeFieldHeader(header, 3);
			target.toBytes(header);
			endField(header, field);
		}
		endWrite(header, n, start, level);
		// The body section is closed with a field count of 0 at the same level.
		endWrite(body, (byte) 0, beginWrite(body), level);
		return level + 1;
	}
}
