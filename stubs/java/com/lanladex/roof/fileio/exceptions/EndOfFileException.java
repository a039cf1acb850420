/* Stand-in for the device SDK's com.lanladex.roof.fileio.exceptions.EndOfFileException. */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class EndOfFileException extends RoofException
{
}
