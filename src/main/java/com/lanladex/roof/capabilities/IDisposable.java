/*
 * Declares the single disposeNative call that implementers must provide.
 */
package com.lanladex.roof.capabilities;

public interface IDisposable
{
	void disposeNative();
}
