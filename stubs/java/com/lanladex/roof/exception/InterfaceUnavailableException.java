/* Stand-in for the device SDK's com.lanladex.roof.exception.InterfaceUnavailableException. */
package com.lanladex.roof.exception;

public class InterfaceUnavailableException extends RoofException
{
	public InterfaceUnavailableException(String message)
	{
		super(message);
	}
}
