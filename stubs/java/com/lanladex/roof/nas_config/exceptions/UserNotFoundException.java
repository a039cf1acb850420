/* Stand-in for the device SDK's com.lanladex.roof.nas_config.exceptions.UserNotFoundException. */
package com.lanladex.roof.nas_config.exceptions;

import com.lanladex.roof.exception.RoofException;

public class UserNotFoundException extends RoofException
{
}
