/*
 * Immutable-looking sequence of item names. It can be built from a slash-separated string, from an
 * array, or from a parent plus one more name. It offers head/tail and parent/last-name splitting,
 * and equality by element contents.
 */
package app.core;

import java.util.Arrays;

// A path of item names from a root, such as "Devices/nas1/share".
public final class FilePath
{
	private final ItemName[] elements;

	public FilePath(ItemName... elements)
	{
		this.elements = elements;
	}

	public FilePath(String path)
	{
		// Empty segments are dropped. For example, "/Devices//nas1/" gives two names and "" gives
		// none.
		this(Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).map(ItemName::of).toArray(ItemName[]::new));
	}

	public FilePath(FilePath parent, ItemName name)
	{
		// Copies the parent's names into an array one longer, then fills the last, still null,
		// slot.
		this(Arrays.copyOf(parent.elements, parent.elements.length + 1));
		elements[elements.length - 1] = name;
	}

	public int length() { return elements.length; }
	public ItemName getElement(int i) { return elements[i]; }
	/**
	 * On an empty path, head and getLastName throw ArrayIndexOutOfBoundsException. getParent
	 * throws NegativeArraySizeException and tail throws IllegalArgumentException.
	 */
	public ItemName head() { return elements[0]; }
	public ItemName getLastName() { return elements[elements.length - 1]; }
	public FilePath tail() { return new FilePath(Arrays.copyOfRange(elements, 1, elements.length)); }
	public FilePath getParent() { return new FilePath(Arrays.copyOf(elements, elements.length - 1)); }

	public String getPathString()
	{
		StringBuilder b = new StringBuilder();
		for (ItemName c : elements)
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
