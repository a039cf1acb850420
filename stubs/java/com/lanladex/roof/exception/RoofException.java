/* Stand-in for the device SDK's com.lanladex.roof.exception.RoofException. */
package com.lanladex.roof.exception;

public class RoofException extends RuntimeException
{
	public RoofException()
	{
	}

	public RoofException(String message)
	{
		super(message);
	}
}
