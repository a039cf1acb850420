/* Stand-in for the device SDK's com.lanladex.roof.exception.UnknownErrorException. */
package com.lanladex.roof.exception;

public class UnknownErrorException extends RoofException
{
}
