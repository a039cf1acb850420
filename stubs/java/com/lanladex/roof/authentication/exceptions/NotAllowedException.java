/* Stand-in for the device SDK's com.lanladex.roof.authentication.exceptions.NotAllowedException. */
package com.lanladex.roof.authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

public class NotAllowedException extends RoofException
{
}
