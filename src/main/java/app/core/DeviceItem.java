package app.core;

/**
 * A device shown in the item tree.
 */
public interface DeviceItem
{
	boolean isClaimed();

	String getProductId();

	RunMode getRunMode();

	String getLabel();

	ItemGroup[] getChildGroups(boolean recursive);

	int countChildren();

	ItemInfo getItemInfo();

	boolean accept(byte type, String name);
}
