/* Stand-in for the device SDK's com.lanladex.roof.fileio.exceptions.NoNextException. */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class NoNextException extends RoofException
{
}
