/* Stand-in for the device SDK's com.lanladex.roof.exception.DeviceNotClaimedException. */
package com.lanladex.roof.exception;

public class DeviceNotClaimedException extends RoofException
{
}
