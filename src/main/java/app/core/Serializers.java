package app.core;

// The factories the store reads and writes its records with.
public class Serializers
{
	private static ReaderFactory readerFactory;
	private static WriterFactory writerFactory;

	public static void setReaderFactory( ReaderFactory factory )
	{
		readerFactory = factory;
	}

	public static void setWriterFactory( WriterFactory factory )
	{
		writerFactory = factory;
	}

	public static ReaderFactory getReaderFactory()
	{
		return readerFactory;
	}

	public static WriterFactory getWriterFactory()
	{
		return writerFactory;
	}
}
