package app.core;

// Takes the store's record factories at start; nothing reads them back.
public class Serializers
{
	public static void setReaderFactory( ReaderFactory factory )
	{
	}

	public static void setWriterFactory( WriterFactory factory )
	{
	}
}
