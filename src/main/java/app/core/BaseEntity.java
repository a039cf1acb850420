/*
 * Writes and reads this class's level of a layered field format, after the superclass has handled
 * its own level. serialize writes two long fields, the start date and the size limit, each behind
 * a header and closed by endField. deserialize reads a field count, then for each field a length
 * and an id. Known ids fill their field, other ids go to readUnknownField, and finishField checks
 * each field. Both methods return the superclass's level plus one.
 */
package app.core;

import java.nio.ByteBuffer;

// A stored entity: its level of the field format holds the start date and the size limit.
public abstract class BaseEntity extends Serializer
{
	/**
	 * Field ids are local to this level, so the superclass's ids can reuse these numbers.
	 */
	private static final int FIELD_START_DATE = 1;
	private static final int FIELD_SIZE_LIMIT = 2;

	private long startDate;
	private long sizeLimit;

	public byte getFormatVersion()
	{
		return 1;
	}

	public boolean isReferral()
	{
		return false;
	}

	public long getStartDate()
	{
		return startDate;
	}

	// 0 means no limit was set
	public long getSizeLimit()
	{
		return sizeLimit;
	}

	@Override
	public int serialize(ByteBuffer buffer)
	{
		int level = super.serialize(buffer);
		int count = beginWrite(buffer);
		int start = writeFieldHeader(buffer, FIELD_START_DATE);
		buffer.putLong(startDate);
		endField(buffer, start);
		start = writeFieldHeader(buffer, FIELD_SIZE_LIMIT);
		buffer.putLong(sizeLimit);
		endField(buffer, start);
		// The 2 is the number of fields written above and must change when a field is added or
		// removed, because the reader loops over that count.
		endWrite(buffer, (byte)2, count, level);
		return level + 1;
	}

	@Override
	public int deserialize(ByteBuffer buffer)
	{
		int level = super.deserialize(buffer);
		// The count is a signed byte, so a value above 127 reads as negative and the loop reads no
		// fields.
		int fields = buffer.get();
		for (int i = 0; i < fields; i++)
		{
			int length = buffer.getInt();
			int id = buffer.getInt();
			int start = buffer.position();
			if (id == FIELD_START_DATE)
				startDate = buffer.getLong();
			else if (id == FIELD_SIZE_LIMIT)
				sizeLimit = buffer.getLong();
			else
				readUnknownField(buffer, length, id, level);
			// Runs for known and unknown ids alike, so the number of bytes each branch read is
			// checked against the length.
			finishField(buffer, start, length, id);
		}
		return level + 1;
	}
}
