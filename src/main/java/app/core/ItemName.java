/*
 * Wraps an item's name text. It is written to a byte buffer as a four-byte length followed by the
 * UTF-8 bytes, and read and toBytes must keep that layout in step.
 */
package app.core;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

// Name of an item inside its folder. Two names with the same text are equal.
public class ItemName
{
	private static TypeHandler typeHandler;

	private final String name;

	public ItemName(String name)
	{
		this.name = name;
	}

	public static ItemName of(String name)
	{
		return new ItemName(name);
	}

	public static void setTypeHandler(TypeHandler handler)
	{
		typeHandler = handler;
	}

	public static ItemName read(ByteBuffer in)
	{
		// The length is read first. If fewer bytes remain in the buffer than that length, get
		// throws.
		byte[] b = new byte[in.getInt()];
		in.get(b);
		return new ItemName(new String(b, StandardCharsets.UTF_8));
	}

	public void toBytes(ByteBuffer out)
	{
		// The length written is the UTF-8 byte count, not the character count, so read sizes its
		// array correctly for names with non-ASCII characters.
		byte[] b = name.getBytes(StandardCharsets.UTF_8);
		out.putInt(b.length);
		out.put(b);
	}

	public String getName()
	{
		return name;
	}

	// A name ending with '/' names a folder; item names never do.
	public boolean isDirectory()
	{
		return name.endsWith("/");
	}

	public String toPathString()
	{
		// Slashes become underscores, so a folder name "a/" gives "a_" and getFile never makes a
		// nested path.
		return name.replace('/', '_');
	}

	public File getFile()
	{
		return new File(toPathString());
	}

	public String getExtension()
	{
		int dot = name.lastIndexOf('.');
		// A dot at index 0 does not start an extension: ".profile" gives "", while "Photo.JPG"
		// gives "jpg".
		return dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}

	public boolean hasThumbnail()
	{
		// The extension is already in lower case, so "PIC.PNG" also counts as having a thumbnail.
		return Arrays.asList("jpg", "jpeg", "png", "gif", "bmp").contains(getExtension());
	}

	// "a.txt" gives "a (2).txt", "a (2).txt" gives "a (3).txt".
	public ItemName nextName()
	{
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		int n = 2;
		int open = base.lastIndexOf(" (");
		// A bracketed part that is not a number is kept, so "a (x).txt" gives "a (x) (2).txt".
		if (open >= 0 && base.endsWith(")")) {
			try {
				// For "a (2).txt", the base "a (2)" yields 2, so n becomes 3 and the base becomes
				// "a".
				n = Integer.parseInt(base.substring(open + 2, base.length() - 1)) + 1;
				base = base.substring(0, open);
			} catch (NumberFormatException e) {
				// not a counter
			}
		}
		return new ItemName(base + " (" + n + ")" + ext);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ItemName && ((ItemName) o).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}
}
