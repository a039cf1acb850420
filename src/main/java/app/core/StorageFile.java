package app.core;

public interface StorageFile extends StorageItem {
	/**
	 * A StorageItem that is a file, adding its remote path, a source check and streaming support.
	 */
	FilePath getRemotePath() throws ItemException;

	boolean isLocalSource(DownloadSource source);

	boolean supportsStreaming();
}
