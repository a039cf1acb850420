package app.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// A signed-in device lists its share with its access, and the share its folders and files.
class DeviceBrowseTest
{
	@Test
	void listsSharesFoldersAndFiles() throws Exception
	{
		ShareFileEntry share = DeviceFixture.share("d34");
		assertEquals("Docs", share.getNameText());
		assertEquals(AccessMask.OWNER, share.getPermissions());
		assertTrue(DeviceFixture.child(share, "Letters") instanceof FilteredFolder);
		StorageItem file = DeviceFixture.child(share, "readme.txt");
		assertTrue(file instanceof RemoteFile);
		assertEquals(12, file.getSize());
		assertEquals(2, share.listChildren(false).length);
	}
}
