package com.lanladex.roof.capabilities;

/**
 * The connection that the native capabilities client talks through.
 */
public interface IDeviceConnection
{
}
