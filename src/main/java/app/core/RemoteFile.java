/*
 * Models a device file reached through IFileIO as a leaf with no children. Every handle request
 * (newHandle, openHandle, defaultHandle) builds a fresh RemoteFileHandle, downloads go through a
 * new DeviceDownload, and the file type is derived from its path. The access-mode and
 * modification-time setters do nothing, and hasFlag and checkHandle accept every input.
 */
package app.core;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

public class RemoteFile extends AbstractRemoteItem implements PlainFileItem, StorageFile, Downloadable {

    public RemoteFile(IFileIO fileIO, FileAttributes attr, DeviceItemKey displayPath, DeviceCache cache) {
        super(fileIO, attr, displayPath, cache);
    }

    @Override
    public FileHandle newHandle() {
        return new RemoteFileHandle(this);
    }

    @Override
    public Downloadable.Repository getRepository() {
        return new DeviceDownload(this);
    }

    @Override
    public boolean isLocalSource(DownloadSource source) {
        return false;
    }

    @Override
    public boolean supportsStreaming() {
        return false;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean allowsChildren() {
        return false;
    }

    @Override
    public void setAccessMode(int mode) {
    }

    @Override
    public void setLastModified(long time) {
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean hasFlag(byte flag, String key) {
        return true;
    }

    @Override
    public Handle openHandle(long state) {
        return newHandle();
    }

    @Override
    public boolean checkHandle(Handle handle) {
        return true;
    }

    @Override
    public byte getKind() {
        return PathUtil.getFileType(getItemPath());
    }

    @Override
    public Handle defaultHandle() {
        return newHandle();
    }
}
