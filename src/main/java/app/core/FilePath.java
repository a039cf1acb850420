package app.core;

import java.util.Arrays;

// A path of item names from a root, such as "Devices/nas1/share".
public final class FilePath
{
	private final Cursor[] elements;

	public FilePath(Cursor... elements)
	{
		this.elements = elements;
	}

	public FilePath(String path)
	{
		this(Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).map(Cursor::of).toArray(Cursor[]::new));
	}

	public FilePath(FilePath parent, Cursor name)
	{
		this(Arrays.copyOf(parent.elements, parent.elements.length + 1));
		elements[elements.length - 1] = name;
	}

	public int length() { return elements.length; }
	public Cursor getElement(int i) { return elements[i]; }
	public Cursor head() { return elements[0]; }
	public Cursor getLastName() { return elements[elements.length - 1]; }
	public FilePath tail() { return new FilePath(Arrays.copyOfRange(elements, 1, elements.length)); }
	public FilePath getParent() { return new FilePath(Arrays.copyOf(elements, elements.length - 1)); }

	public String getPathString()
	{
		StringBuilder b = new StringBuilder();
		for (Cursor c : elements)
			b.append(b.length() == 0 ? "" : "/").append(c.getName());
		return b.toString();
	}

	@Override
	public boolean equals(Object o) { return o instanceof FilePath && Arrays.equals(((FilePath) o).elements, elements); }
	@Override
	public int hashCode() { return Arrays.hashCode(elements); }
	@Override
	public String toString() { return getPathString(); }
}
