/* Stand-in for the device SDK's com.lanladex.roof.welcomexp.IWelcomeXpInterface. */
package com.lanladex.roof.welcomexp;

public interface IWelcomeXpInterface
{
	boolean get_welcome_done();
}
