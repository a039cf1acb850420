/*
 * Tracks one block request through sending and completion. Other requests for the same block can
 * be merged in; they then finish with this request's result or error. finish is synchronized and
 * wakes threads waiting on the request.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

// The request for one block of a piece download; requests merged into it get its outcome too.
public class BlockRequest {

	private final PieceDownload download;
	private final byte index;
	private Priority priority;
	/**
	 * Starts equal to priority and is only ever raised.
	 */
	private Priority sendPriority;
	private final List<BlockRequest> merged = new ArrayList<>();
	private boolean sent;
	private boolean finished;
	private boolean cacheHit;
	private BlockData result;
	private Exception error;

	public BlockRequest(PieceDownload download, byte index, Priority priority) {
		this.download = download;
		this.index = index;
		this.priority = priority;
		this.sendPriority = priority;
	}

	public PieceDownload getDownload() {
		return download;
	}

	public byte getIndex() {
		return index;
	}

	public Priority getPriority() {
		return priority;
	}

	public Priority getRequestPriority() {
		return sendPriority;
	}

	public void raisePriority(Priority p) {
		// A lower or equal priority is ignored.
		if (p.isHigherThan(sendPriority))
			sendPriority = p;
	}

	/**
	 * Keeps the higher of both priorities. If this request has already finished, the other
	 * finishes at once with the same outcome; otherwise it waits in merged.
	 */
	public void mergeFrom(BlockRequest other) {
		if (other.priority.isHigherThan(priority))
			priority = other.priority;
		raisePriority(other.sendPriority);
		if (finished)
			other.finish(result, error);
		else
			merged.add(other);
	}

	/**
	 * The cache flag is set before finish so that it is in place when waiters wake.
	 */
	public void setResult(BlockData data, boolean cacheHit) {
		this.cacheHit = cacheHit;
		finish(data, null);
	}

	public void setError(Exception e) {
		finish(null, e);
	}

	public void cancel(Exception e) {
		// Only an unfinished request is cancelled, so an existing result or error stays; setResult
		// and setError have no such check.
		if (!finished)
			finish(null, e);
	}

	private synchronized void finish(BlockData data, Exception e) {
		result = data;
		error = e;
		finished = true;
		// Merged requests get the same data and error, and may pass them on to their own merged
		// requests.
		for (BlockRequest r : merged)
			r.finish(data, e);
		// Cleared so each merged request is finished only once.
		merged.clear();
		notifyAll();
	}

	public Object getResult() {
		return result;
	}

	public boolean hasResult() {
		return result != null;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean hasError() {
		return error != null;
	}

	public Exception getError() {
		return error;
	}

	// a failed request frees its slot for another block
	public boolean holdsSlot() {
		return error == null;
	}

	void markSent() {
		sent = true;
	}

	public boolean needsSending() {
		// True until a BlockMessage is built for the request or it finishes.
		return !sent && !finished;
	}

	public boolean wantsSend() {
		return needsSending();
	}

	public boolean isSent() {
		return sent;
	}

	public boolean isEnqueued() {
		// Sent and still waiting for its outcome.
		return sent && !finished;
	}

	public boolean isCacheHit() {
		return cacheHit;
	}

	// data loaded from the cache need not be written back
	public boolean isTransient() {
		return cacheHit;
	}

	@Override
	public String toString() {
		return "block " + index + " of " + download.getPiece();
	}
}
