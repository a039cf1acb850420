package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lanladex.service.blocks.BlockServer;

// Fetches a stored file's content piece by piece from the block server into a local file, through
// the block cache in <data.dir>/blocks; the source, request sink and permission of one piece.
class PieceFetch implements PieceSource, RequestSink, PermissionHolder {

	private static final Logger log = LoggerFactory.getLogger(PieceFetch.class);

	private final Piece piece;
	private final PieceLayout layout;

	PieceFetch(Piece piece) throws IOException {
		this.piece = piece;
		byte[][] h = BlockServer.hashes(piece.content, piece.offset(0), Piece.BLOCK_SIZE, 32);
		BlockHash[] hashes = new BlockHash[32];
		for (int i = 0; i < 32; i++)
			hashes[i] = new BlockHash(h[i]);
		layout = new PieceLayout(hashes);
	}

	// Writes the content to target, piece by piece; with a deadline, stops after the piece that
	// reaches it. Returns whether the whole content was written; progress hears how far it is.
	static boolean download(File content, File target, Monitor monitor, long deadline, ProgressCallback progress) throws IOException {
		if (!BlockServer.has(content))
			throw new FileNotFoundException(content.getPath());
		long length = BlockServer.length(content);
		long version = content.lastModified();
		BlockCache cache = new BlockCache(new File(Storage.getInstance().getVolume(), "blocks"));
		try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
			for (int n = 0; (long) n * 32 * Piece.BLOCK_SIZE < length; n++) {
				if (monitor != null)
					monitor.check();
				if (deadline > 0 && Timing.milliTime() > deadline)
					return false;
				Piece piece = new Piece(content, n, version);
				out.seek(piece.offset(0));
				for (BlockData b : fetch(piece, cache, Priority.NORMAL))
					out.write(b.getBytes());
				if (progress != null)
					progress.setProgress((byte) Math.min(100, (n + 1L) * 32 * Piece.BLOCK_SIZE * 100 / length));
			}
			out.setLength(length);
		}
		return true;
	}

	// The verified blocks of one piece, from the cache or the server.
	static BlockData[] fetch(Piece piece, BlockCache cache, Priority priority) throws IOException {
		PieceFetch f = new PieceFetch(piece);
		PieceDownload pd = new PieceDownload(piece);
		pd.attach(f, f);
		try {
			pd.loadFromCache(cache);
			for (byte i = 0; i < 32; i++)
				pd.addRequest(new BlockRequest(pd, i, priority));
			// a round sends what is missing; a failed block fails the piece in the next one
			for (int round = 0; round < 3; round++)
				pd.dispatchRequests(f);
			throw new IOException("piece " + piece + " incomplete: " + pd);
		} catch (RuntimeException | IOException e) {
			throw e;
		} catch (Exception e) {
			if (!(e instanceof PieceStoppedException)) {
				// a cached block that fails its hash: the piece is dropped from the cache and fetched anew
				log.warn("piece {} in the cache: {}", piece, e.getMessage());
				if (cache.remove(piece))
					return fetch(piece, cache, priority);
				throw new IOException(e);
			}
		}
		BlockData[] data = new BlockData[32];
		for (byte i = 0; i < 32; i++)
			data[i] = (BlockData) pd.getRequest(i).getResult();
		pd.saveToCache(cache);
		return data;
	}

	@Override
	public PieceLayout getLayout() {
		return layout;
	}

	@Override
	public BlockState getState(byte index) {
		return BlockServer.has(piece.content) ? BlockState.AVAILABLE : BlockState.MISSING;
	}

	@Override
	public int getLength(byte index) {
		return (int) Math.max(0, Math.min(Piece.BLOCK_SIZE, BlockServer.length(piece.content) - piece.offset(index)));
	}

	@Override
	public void send(BlockMessage m) {
		BlockRequest r = m.request;
		try {
			r.getDownload().storeResult(r, new BlockData(BlockServer.read(piece.content, piece.offset(r.getIndex()), m.length)));
		} catch (IOException e) {
			r.getDownload().failRequest(r, e);
		} catch (BlockException e) {
			r.getDownload().failRequest(r, new IOException(e.getMessage(), e));
		}
	}

	@Override
	public String toString() {
		return "server";
	}
}
