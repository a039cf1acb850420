/*
 * Opens a device file through a handle to read, overwrite and export it; reads past the end of a
 * file shortened after opening; and exports from the window, by working copy and by ExportVisitor.
 * Each test uses its own device id, so its folder under the shared device root stays separate from
 * the others.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;

// A device file read, written and exported through RemoteFileHandle and the block cache.
class DeviceFileTest
{
	@Test
	void readsWritesAndExports() throws Exception
	{
		RemoteFile file = (RemoteFile) DeviceFixture.child(DeviceFixture.share("d35"), "readme.txt");
		FileHandle handle = file.newHandle();
		handle.open();
		ByteBuffer buf = ByteBuffer.allocate(64);
		// The read returns the file's 12 bytes and advances the buffer position, which bounds the
		// decoded string.
		assertEquals(12, handle.read(buf, 0, 0));
		assertEquals("hello device", new String(buf.array(), 0, buf.position(), StandardCharsets.UTF_8));
		// Writing five bytes at offset 0 replaces only the first five characters; the rest of the
		// 12 stay.
		handle.write(ByteBuffer.wrap("HELLO".getBytes(StandardCharsets.UTF_8)), 0);
		buf.clear();
		handle.read(buf, 0, 0);
		assertEquals("HELLO device", new String(buf.array(), 0, buf.position(), StandardCharsets.UTF_8));
		handle.close();
		// Once the handle is closed, the change is present in the device's own folder.
		assertEquals("HELLO device", Files.readString(new File(DeviceFixture.root, "d35/Docs/readme.txt").toPath()));
		File out = Files.createTempDirectory("export").toFile();
		// The options are a proxy that returns null from every method.
		File exported = handle.exportTo(out, ItemName.of("readme.txt"), false,
				(ActionOptions) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ActionOptions.class }, (p, m, a) -> null));
		assertEquals("HELLO device", Files.readString(exported.toPath()));
	}

	// a read past the end of a file shortened on the device, inside its last cached block
	@Test
	void readingPastTheEndOfAShortenedFileIsAnError() throws Exception
	{
		RemoteFile file = (RemoteFile) DeviceFixture.child(DeviceFixture.share("d35e"), "readme.txt");
		FileHandle handle = file.newHandle();
		handle.open();
		// The file shrinks to 5 bytes after the handle is opened, so a read at offset 8 lies past
		// the new end.
		Files.writeString(new File(DeviceFixture.root, "d35e/Docs/readme.txt").toPath(), "hello");
		assertThrows(IOException.class, () -> handle.read(ByteBuffer.allocate(64), 8, 0));
		handle.close();
	}

	// from the window: a writable file opens as a working copy whose changes reach the device;
	// a file or folder of a share the user may only read is exported by ExportVisitor
	@Test
	void writesTheOpenedCopyBackAndExportsReadOnlyFiles() throws Exception
	{
		RemoteFile file = (RemoteFile) DeviceFixture.child(DeviceFixture.share("d35w"), "readme.txt");
		// Writing the 7-byte text to the working copy is picked up, and the device file is polled
		// until it has that length.
		File copy = new File(new DeviceDownload(file).resolvePath(Files.createTempDirectory("cache").toString()));
		Files.writeString(copy.toPath(), "changed");
		File held = new File(DeviceFixture.root, "d35w/Docs/readme.txt");
		DeviceFixture.waitFor(() -> held.length() == 7);
		NasDevice device = DeviceFixture.nasDevice("d35r");
		// The access line is appended before sign-in, so the share is listed as read-only.
		Files.writeString(new File(DeviceFixture.root, "d35r/device.properties").toPath(), "access.alice=Docs:READ\n", StandardOpenOption.APPEND);
		assertTrue(device.authenticate("alice", "secret"));
		DeviceFixture.waitFor(() -> device.getShares().size() == 1);
		RemoteFile readOnly = (RemoteFile) DeviceFixture.child((ShareFileEntry) device.getShares().get(0), "readme.txt");
		assertTrue(readOnly.isReadOnly());
		File out = Files.createTempDirectory("export").toFile();
		// exportTo returns 1, the count of exported items, and the file lands in the output folder
		// under its own name.
		assertEquals(1, ActionsMenu.exportTo(List.of(readOnly), out));
		assertEquals("hello device", Files.readString(new File(out, "readme.txt").toPath()));
		// A file is added inside the folder, so exporting the folder must recreate it as
		// Letters/x.txt.
		Files.writeString(new File(DeviceFixture.root, "d35r/Docs/Letters/x.txt").toPath(), "x");
		assertEquals(1, ActionsMenu.exportTo(List.of(DeviceFixture.child((ShareFileEntry) device.getShares().get(0), "Letters")), out));
		assertEquals("x", Files.readString(new File(out, "Letters/x.txt").toPath()));
	}
}
