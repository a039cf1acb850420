/*
 * Declares one method that takes a BlockMessage to send.
 */
package app.core;

public interface RequestSink {

	void send(BlockMessage message);
}
