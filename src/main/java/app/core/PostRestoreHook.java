/*
 * Receives a device key and a restore session through afterRestore.
 */
package app.core;

public interface PostRestoreHook
{
	void afterRestore(Key deviceKey, RestoreSession session);
}
