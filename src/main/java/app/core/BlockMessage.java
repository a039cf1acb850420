/*
 * Bundles one block request with its expected hash, state, permission and length for sending.
 */
package app.core;

// One block request as sent to the source.
public class BlockMessage {

	final BlockRequest request;
	final BlockHash hash;
	final BlockState state;
	final PermissionHolder permission;
	final int length;

	public BlockMessage(BlockRequest request, BlockHash hash, BlockState state, PermissionHolder permission, int length) {
		this.request = request;
		this.hash = hash;
		this.state = state;
		this.permission = permission;
		this.length = length;
		// Building a message marks the request sent, so needsSending turns false.
		request.markSent();
	}
}
