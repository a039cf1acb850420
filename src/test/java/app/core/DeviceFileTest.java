package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

// J35: a device file read, written and exported through RemoteFileHandle and the block cache.
class DeviceFileTest
{
	@Test
	void readsWritesAndExports() throws Exception
	{
		RemoteFile file = (RemoteFile) DeviceFixture.child(DeviceFixture.share("d35"), "readme.txt");
		FileHandle handle = file.newHandle();
		handle.open();
		ByteBuffer buf = ByteBuffer.allocate(64);
		assertEquals(12, handle.read(buf, 0, 0));
		assertEquals("hello device", new String(buf.array(), 0, buf.position(), StandardCharsets.UTF_8));
		handle.write(ByteBuffer.wrap("HELLO".getBytes(StandardCharsets.UTF_8)), 0);
		buf.clear();
		handle.read(buf, 0, 0);
		assertEquals("HELLO device", new String(buf.array(), 0, buf.position(), StandardCharsets.UTF_8));
		handle.close();
		assertEquals("HELLO device", Files.readString(new File(DeviceFixture.root, "d35/Docs/readme.txt").toPath()));
		File out = Files.createTempDirectory("export").toFile();
		File exported = handle.exportTo(out, Cursor.of("readme.txt"), false,
				(ActionOptions) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ActionOptions.class }, (p, m, a) -> null));
		assertEquals("HELLO device", Files.readString(exported.toPath()));
	}
}
