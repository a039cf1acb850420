/*
 * StoreDownload.getTask throws this when content exists but its hold link is missing.
 */
package app.core;

public class SourceUnavailableException extends RuntimeException {
}
