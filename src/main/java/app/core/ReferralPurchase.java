/*
 * Represents a referral between an owner key and a receiver key, with a flag telling whether this
 * side is the inviter. The flag selects the format version and the default size limit, which
 * applies when the superclass reports a limit of 0, and it takes part in equality. serialize and
 * deserialize follow the superclass's tagged-field layout: the inviter flag is always written and
 * each key only when it is set.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.Date;

public class ReferralPurchase extends BaseEntity {

	private Key ownerKey;
	private Key receiverKey;
	private boolean iAmInviter;

	public Key getOwnerKey() {
		return ownerKey;
	}
	
	public Key getReceiverKey() {
		return receiverKey;
	}
	
	@Override
	public boolean isReferral() {
		return true;
	}
	
	@Override
	public byte getFormatVersion() {
		// Version 3 on the inviter side, 1 otherwise.
		return iAmInviter ? 3 : (byte) 1;
	}

	@Override
	public short getType() {
		return 317;
	}
	
	@Override
	public long getSizeLimit() {
		// A superclass limit of 0 counts as unset and the role-based default applies; any other
		// value, including a negative one, is returned unchanged.
		long sizeLimit = super.getSizeLimit();

		if (sizeLimit == 0)
			return getDefaultSizeLimit();
		else
			return sizeLimit;
	}

	private long getDefaultSizeLimit() {

		// 268435456 is 2^28 for the inviter, and 1073741824 is 2^30 for every other case, four
		// times larger.
		if (iAmInviter)
			return 268435456L;
		else
			// This is the case in which we are not the inviter, we might be the referral
			// invitee or anything else.
			return 1073741824L;
	}

	@Override
	public int hashCode() {
		// XOR is symmetric, so swapping owner and receiver gives the same hash; leaving out
		// iAmInviter still keeps equal objects hashing equally.
		return ownerKey.hashCode() ^ receiverKey.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain ReferralPurchase.
		if (obj == null || getClass() != obj.getClass())
			return false;

		ReferralPurchase p = (ReferralPurchase) obj;

		if (!ownerKey.equals(p.ownerKey) || !receiverKey.equals(p.receiverKey) || iAmInviter != p.iAmInviter)
			return false;

		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReferralPurchase [iAmInviter=");
		builder.append(iAmInviter);
		builder.append(", ownerKey=");
		builder.append(ownerKey);
		builder.append(", receiverKey=");
		builder.append(receiverKey);
		builder.append(", startDate=");
		builder.append(new Date(getStartDate()));
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int deserialize(ByteBuffer buffer) {
		int offset = super.deserialize(buffer);

		byte numFields = buffer.get();


		for (int x=0; x<numFields; x++)  {
			int fieldLength = FieldReader.readInt(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();

			switch (fieldId) {
			case FIELD_IAMINVITER:
				iAmInviter = FieldReader.readBoolean(buffer);
				break;
			case FIELD_OWNER_KEY:
				ownerKey = Key.read(buffer);
				break;
			case FIELD_RECEIVER_KEY:
				receiverKey = Key.read(buffer);
				break;
			default:
				readUnknownField(buffer, fieldLength, fieldId, offset);
			}

			finishField(buffer, start, fieldLength, fieldId);
		}

		return offset + 1;
	}

	@Override
	public int serialize(ByteBuffer buffer) {
		int offset = super.serialize(buffer);

		byte numFields = 0;
		int startNumFields = beginWrite(buffer);

		// iAmInviter
		numFields++;
		int start1 = writeFieldHeader(buffer, FIELD_IAMINVITER);
		FieldReader.writeBoolean(iAmInviter, buffer);
		endField(buffer, start1);

		// A null key is left out of the record, so deserializing that record leaves the key on the
		// target object as it was.
		if (ownerKey!=null) {
			// Key ownerKey
			numFields++;
			int start2 = writeFieldHeader(buffer, FIELD_OWNER_KEY);
			ownerKey.toBytes(buffer);
			endField(buffer, start2);
		}

		if (receiverKey!=null) {
			// Key receiverKey
			numFields++;
			int start3 = writeFieldHeader(buffer, FIELD_RECEIVER_KEY);
			receiverKey.toBytes(buffer);
			endField(buffer, start3);
		}

		endWrite(buffer, numFields, startNumFields, offset);

		return offset + 1;
	}

	private static final int FIELD_IAMINVITER = -362022316;
	private static final int FIELD_OWNER_KEY = 1663128236;
	private static final int FIELD_RECEIVER_KEY = -2102574608;
}
