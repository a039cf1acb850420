/*
 * StoreDownload.getTask throws this when the item's content file is missing.
 */
package app.core;

public class SourceAccessException extends RuntimeException {
}
