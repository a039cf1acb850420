package app.core;

import java.io.IOException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Tracks the download status of a single piece */
public class PieceDownload {

	private static final Logger log = LoggerFactory.getLogger(PieceDownload.class);

	// the piece being downloaded
	private final Piece piece;

	// the download requests attached to it
	// each index is either null or an active request
	private final BlockRequest[] requests;

	// log startTime and lastActivity
	private final long startTime;
	private long lastActivity;

	// and log duration
	private long duration = -1;
	// total number of received data blocks
	private int resultCount;
	// number of downloaded (non-empty) data blocks
	private int validCount;
	// downloaded blocks that are cache hits
	private int hitCount;

	// will we want to store the piece as a whole?
	private boolean wantsCache;

	private PieceLayout layout;
	private PieceSource source;
	private PermissionHolder permission;


	/** Create a new download */
	PieceDownload(Piece piece) {
		log.info("Starting download of piece " + piece);
		this.piece = piece;
		// Slots 0 to 31 hold the piece's data blocks. Slots 32 to 53 hold extra requests whose
		// results can stand in for missing data blocks when the piece completes.
		this.requests = new BlockRequest[54];
		this.startTime = Timing.milliTime();
		// Starting lastActivity at startTime makes the abortIfUnneeded timeout count from creation
		// until the first client request.
		this.lastActivity = startTime;
		this.resultCount = 0;
		wantsCache = false;
		new ReferenceWatch(this).schedule();
	}

	/** Fill this piece download from the cache where possible */
	public void loadFromCache(BlockCache cache) {
		// Only the 32 data blocks are read, and a read error skips just that block. Results are
		// counted here directly, not through storeResult, so no hash check is made and validCount
		// and hitCount stay unchanged.
		for (byte i = 0; i < 32; i++) {
			BlockKey key = new BlockKey(piece, i);
			try {
				BlockData data = cache.read(key);
				if (data != null) {
					if (requests[i] == null) {
						requests[i] = new BlockRequest(this, i, Priority.HINT);
					}
					resultCount++;
					requests[i].setResult(data, true/*cacheHit*/);
				}
			} catch (IOException e) {
				log.warn("Error while trying to read " + key + " from cache", e);
			}
		}
		// This call may throw PieceStoppedException if the cache supplied all 32 blocks.
		completeIfReady();
	}

	/** Initialize the piece download with the necessary details to fill it unless unavailable */
	public void attach(PermissionHolder permission, PieceSource source) {
		this.layout = source.getLayout();
		this.source = source;
		this.permission = permission;
	}

	/** Merge in a download requests from the client, adding it if new, or merging it with existing requests */
	public void addRequest(BlockRequest request) {
		assert request.getIndex() < 32; // don't allow extra blocks yet
		// the client requests a piece, so reset the timeout
		lastActivity = Timing.milliTime();
		// if the client submits a cacheWanted request, store the entire piece
		this.wantsCache |= request.getPriority().isCacheWanted();
		placeRequest(request);
	}

	private void placeRequest(BlockRequest request) {
		byte index = request.getIndex();
		BlockRequest prev = requests[index];
		if (prev == null) {
			requests[index] = request;
		} else {
			// A second request for the same index is merged into the registered one, so each slot
			// keeps a single BlockRequest.
			prev.mergeFrom(request);
		}
	}

	/** Possibly complete the download */
	@SneakyThrows
	public void completeIfReady() {
		// wait for all blocks
		if (resultCount < 32) {
			return;
		}
		// Make an array of all downloaded blocks.
		// (find all missing block results from the additional requests)
		BlockData[] data = new BlockData[32];
		// indexes[k] records which request slot supplied data[k], so the verifier can match each
		// block with its hash.
		int[] indexes = new int[32];
		for (int i = 0; i < data.length; i++) {
			data[i] = (BlockData) requests[i].getResult();
			indexes[i] = i;
		}
		// k only moves forward, and each extra result fills the next empty data entry. For
		// example, with data[3] and data[7] empty, the first two non-null extra results go to 3
		// and 7, and the scan stops once k reaches 32.
		int k = 0;
		for (int i = data.length; i < requests.length; i++)
		{
			while (k < data.length && data[k] != null)
				k++;
			if (k == data.length)
				break;
			if (requests[i] == null)
				continue;
			BlockData block = (BlockData) requests[i].getResult();
			if (block != null) {
				data[k] = block;
				indexes[k] = i;
			}
		}
		if (layout == null) {
			// without a layout all blocks must already have results
			for (int i = 0; i < data.length; i++) {
				assert requests[i].hasResult();
			}
		} else {
			BlockVerifier.verify(layout.getHashes(), data, indexes);
		}
		// Only blocks that had no result of their own are stored here, using the data substituted
		// from the extra requests.
		for (int i = 0; i < data.length; i++) {
			if (!requests[i].hasResult()) {
				try {
					storeResult(requests[i], data[i]);
				} catch (BlockException e) {
					throw new RuntimeException(e); // panic
				}
			}
		}
		// cancel any pending extra requests
		for (int i = data.length; i < requests.length; i++) {
			// Unfinished extra requests get a null result so they end with the piece.
			if (requests[i] != null && !requests[i].isFinished()) {
				requests[i].setResult(null, false);
			}
		}
		duration = Timing.milliTime() - startTime;
		log.info("Ending piece download " + piece + ", took " + SizeFormat.formatDuration(duration));
		// Completion is signalled by this exception, so callers must treat PieceStoppedException
		// as the normal finish.
		throw new PieceStoppedException(this);
	}


	/** Check for blocks that can be requested, abort if this piece becomes unsatisfiable */
	@SneakyThrows
	public void dispatchRequests(RequestSink sink) {
		if (layout == null) return;

		// The loop repeats while sendPending reports a missing block. That request stays in its
		// slot, so the next round must place a new request at another free index or abort.
		for (;;) {
			// count slots in use
			int freeSlots = 32;
			byte firstIndex = 0;
			Priority firstPriority = Priority.HINT;
			Priority highestRequested = Priority.HINT;
			for (BlockRequest r : requests) {
				if (r != null) {
					if (r.holdsSlot()) {
						freeSlots--;
					}
					// track priorities
					Priority blockPriority = r.getRequestPriority();
					if (blockPriority.isHigherThan(highestRequested)) {
						highestRequested = blockPriority;
					}
					// remember the first request with the highest priority
					if (r.getPriority().isHigherThan(firstPriority)) {
						// Only a priority strictly above HINT moves firstIndex, so when every
						// request is HINT the rotation in sendPending starts from 0.
						firstPriority = r.getPriority();
						firstIndex = r.getIndex();
					}
				}
			}
			// see if we can start additional transfers
			int missing = reserveSlots(freeSlots, highestRequested);
			// Any unfilled slot means no free index below the block count is left. The whole piece
			// is then failed with the first request error found, or with null if there is none.
			if (missing > 0) {
				// no luck, we cannot find a free block, abort
				PieceFailedException exception = new PieceFailedException(piece, findError(requests));
				abort(exception);
				throw exception;
			}
			// resend all pending requests, start over if one of them failed
			if (sendPending(sink, highestRequested, firstIndex)) break;
		}
		// complete the piece if all blocks are back
		completeIfReady();
	}

	/** Find an error in the request list */
	private IOException findError(BlockRequest[] requests) {
		for (BlockRequest request : requests) {
			if (request != null && request.hasError()) {
				return (IOException) request.getError();
			}
		}
		// This is null when no request has an error.
		return null;
	}

	/**
	 * Resend all pending requests, from high index to low, starting just below first and wrapping around.
	 * @param first determines rotation (0 starts with the last index)
	 * @return true unless the call indicates that another round of requests should follow
	 */
	private boolean sendPending(RequestSink sink, Priority maxPriority, byte first) {
		boolean result = true;
		// Each index is visited once, downward from first - 1 and wrapping around. For example,
		// first = 5 gives 4, 3, 2, 1, 0, 53, ..., 5, and first = 0 starts at 53.
		for (byte delta = 1; delta <= requests.length; delta++) {
			int prev = first - delta;
			if (prev < 0) {
				prev += requests.length;
			}
			byte index = (byte)prev;
			BlockRequest r = requests[index];
			if (r != null) {
				assert index == r.getIndex();
				r.raisePriority(maxPriority);
				// send the block if it was not already sent
				if (r.needsSending()) {
					// &= does not short-circuit, so the remaining pending requests are still sent
					// after one fails.
					result &= sendBlock(sink, r);
				}
			}
		}
		return result;
	}

	/** Send or handle a single block request, return false if another round of request dispatching should follow */
	protected boolean sendBlock(RequestSink sink, BlockRequest r) {
		byte index = r.getIndex();
		BlockHash hash = layout.getHash(index);
		assert hash != null : layout + ", " + r;
		// Empty blocks are resolved locally with BlockData.EMPTY and never sent to the sink.
		if (BlockHash.EMPTY.equals(hash)) {
			// empty block, no data: return the singleton empty block data as result
			try {
				storeResult(r, BlockData.EMPTY);
				// done now, need no recheck of other indexes
				return true;
			} catch (BlockException e) {
				throw new RuntimeException(e); // panic
			}
		} else {
			BlockState state = source.getState(index);
			if (state.equals(BlockState.MISSING)) {
				failRequest(r, new IOException("Block not present"));
				// Returning false makes dispatchRequests run another round, so a replacement
				// request can be created.
				return false;
			} else {
				sink.send(new BlockMessage(r, hash, state, permission, source.getLength(index)));
				return true;
			}
		}
	}

	/** Add new requests for up to the available slots (first-free order), return the number of slots left unfilled */
	private int reserveSlots(int available, Priority defaultRequestPriority) {
		// The bound is copied so that decrementing available does not shorten the loop. For
		// example, available 3 with only two free indexes creates two requests and returns 1.
		int remaining = available;
		for (int i = 0; i < remaining; i++) {
			// find a free block, oldest first
			if (createRequest(defaultRequestPriority)) {
				available -= 1;
			} else {
				// no luck, we cannot find a free block
				break;
			}
		}
		return available;
	}


	/** Create an initial request for a free block, using first-free order */
	private boolean createRequest(Priority defaultRequestPriority) {
		// find a free block, oldest first
		int blockCount = layout.getBlockCount();
		// Only indexes below the layout's block count are used, lowest first.
		for (byte index = 0; index < blockCount; index++) {
			if (requests[index] == null) {
				requests[index] = new BlockRequest(this, index, defaultRequestPriority);
				return true;
			}
		}
		return false;
	}



	/** Return the requested piece */
	public Piece getPiece() {
		return piece;
	}

	/** Return the number of non-empty blocks received */
	public int getValidCount() {
		return validCount;
	}
	/** Return the number of blocks that were in the cache */
	public int getHitCount() {
		return hitCount;
	}

	/** Return the time from the start of the download to the given time */
	public long elapsedSince(long lastReport) {
		// For example, startTime 1000 and lastReport 4500 give 3500.
		return lastReport - startTime;
	}

	/** Return the duration, -1 if not completed */
	public long getDuration() {
		return duration;
	}


	// methods seen from the source
	/** Store a finished download request */
	public void storeResult(BlockRequest r, BlockData data) throws BlockException {
		// our requests must still be registered
		assert requests[r.getIndex()] == r;
		// This throws BlockException if the data does not match the layout hash, before any
		// counter changes.
		data.check(layout.getHash(r.getIndex()));
		resultCount++;
		if (data != BlockData.EMPTY) {
			validCount++;
		}
		if (r.isCacheHit()) {
			hitCount++;
		}
		requests[r.getIndex()].setResult(data, false);
		// only non-hint requests count as activity
		if (r.getPriority() != Priority.HINT) {
			// HINT results do not extend the lifetime checked by abortIfUnneeded.
			lastActivity = Timing.milliTime();
		}
	}

	/** Set a block request to failed */
	public void failRequest(BlockRequest r, IOException e) {
		// our requests must still be registered
		assert requests[r.getIndex()] == r;
		r.setError(e);
	}

	/** Set all downloads to failed */
	public void abort(PieceFailedException exception) {
		for (BlockRequest b: requests) {
			if (b != null) {
				b.cancel(exception);
			}
		}
	}


	// debugging

	/** Compact description */
	@Override
	public String toString() {
		int transfer = 0;
		int want = 0;
		int issued = 0;
		int complete = 0;
		int success = 0;
		int nullRequests = 0;
		for (BlockRequest r : requests) {
			if (r == null) {
				nullRequests++;
				continue;
			}
			if (r.isEnqueued()) {
				transfer++;
			}
			// A request is counted as wanting send or as sent, never both.
			if (r.wantsSend()) {
				want++;
			} else if (r.isSent()) {
				issued++;
			}
			if (r.isFinished()) {
				complete++;
				if (!r.hasError()) {
					success++;
				}
			}
		}
		return "Piece Download " + piece + ", enqueued: " + transfer + ", want send: " + want
				+ ", sent: " + issued + ", returned: " + complete + ", success: " + success
				+ ", null:" + nullRequests
				+ ", age: " + SizeFormat.formatAge(Timing.milliTime() - startTime)
				+ ", permission age: " + permission;
	}


	/** Store the finished piece in the cache and release the block requests */
	public void saveToCache(BlockCache cache) throws IOException {
		// store all downloaded blocks
		for (byte i = 0; i < 32; i++) {
			// Only the 32 data blocks are written, and transient results are skipped.
			if (requests[i] != null && requests[i].hasResult() && !requests[i].isTransient()) {
				cache.write(new BlockKey(piece, i), (BlockData) requests[i].getResult(), wantsCache);
			}
		}
		// clear all block requests when done
		for (int i = 0; i < requests.length; i++) {
			// All 54 slots are cleared, so getRequest returns null for every index afterwards.
			requests[i] = null;
		}
	}
	/** Make the content available to debug code */
	public BlockRequest getRequest(byte index) {
		return requests[index];
	}

	/**
	 * A cutoff above lastActivity means no client activity since the cutoff. Any unfinished
	 * non-HINT request still keeps the piece alive. Otherwise unfinished requests are cancelled
	 * and the same stop signal as completeIfReady is thrown.
	 */
	public void abortIfUnneeded(long cutoff) throws PieceStoppedException {
		// abort piece if client timed out and is not waiting for source
		if (cutoff > lastActivity) {
			// check if there are still client downloads in progress
			for (BlockRequest r : requests) {
				if (r != null && r.getPriority() != Priority.HINT && !r.isFinished()) {
					// yes, retry
					return;
				}
			}
			// no, stop
			IOException exception = new IOException("not needed any more");
			for (BlockRequest r : requests) {
				if (r != null && !r.isFinished()) {
					r.cancel(exception);
				}
			}
			throw new PieceStoppedException(this);
		}
	}
}
