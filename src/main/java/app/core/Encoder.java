package app.core;

import java.nio.charset.StandardCharsets;

public class Encoder
{
	// The form the device library takes a key in.
	public static byte[] encode( String key )
	{
		return key == null ? new byte[0] : key.getBytes( StandardCharsets.UTF_8 );
	}
}
