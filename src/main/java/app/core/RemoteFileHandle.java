/*
 * Adapts a RemoteFile's IFileIO calls to the FileHandle interface. One handle number, opened by
 * open and released by close, serves read, write, flush and truncate, so open must precede those
 * calls; exportTo and getInputStream work independently of it. exportTo copies the whole file into
 * a local directory through a temporary .part file. RoofException from the IO layer is wrapped in
 * IOException, and methods that do not declare IOException rethrow it unchecked.
 */
package app.core;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileIOInputStream;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RemoteFileHandle implements FileHandle {

    /**
     * Caps the bytes requested per IFileIO read and sizes the direct buffers: 99 KiB, 101376
     * bytes.
     */
    private static final int OVERALL_SIZE = 99 * 1024;
    private final Logger log;
    final RemoteFile file;
    /**
     * -1 means no handle is open; open and close check and change it under the object lock.
     */
    private int handle;

    RemoteFileHandle(RemoteFile file) {
        super();
        this.file = file;
        this.log = LoggerFactory.getLogger(RemoteFileHandle.class);
        handle = -1;
    }

    @Override
    public long length() {
        try {
            return file.getSize();
        } catch (ItemException e) {
            return 0;
        }
    }

    @Override
    public String resolveName(String path) {
        return null;
    }

    @Override
    public File exportTo(File dir, ItemName sub, boolean override, ActionOptions options) {
        try {
            try {
                final File target = new File(dir, sub.getFile().getName());

                final FileAttributes attributes = file.getAttributes();
                // A target already matching the remote size and modification date counts as
                // exported, with its full size reported as progress.
                if (FileUtil.isUpToDate(target, attributes.getFileSize(), attributes.getModificationDate())) {
                    options.worked(attributes.getFileSize());
                    options.check();
                    return target; // export not needed
                }

                if (target.exists() && !override) {
                    throw new FileExistsException(target);
                }

                final ByteBuffer buffer = ByteBuffer.allocateDirect(OVERALL_SIZE);
                final File part = new File(dir, target.getName() + ".part");
                // A private handle for this copy, so the shared handle field is untouched.
                final int localHandle = file.fileIO.open(file.getItemId(), 1);
                try {
                    final FileOutputStream os = new FileOutputStream(part);
                    try {
                        final FileChannel fileChannel = os.getChannel();
                        long position = 0;
                        // Reads chunks of at most 101376 bytes: a 250000-byte file takes 101376,
                        // 101376 and 47248. Position advances by the bytes written to the channel,
                        // and options.check runs after each chunk.
                        while (position < attributes.getFileSize()) {
                            buffer.clear();
                            file.fileIO.read(localHandle, position, (int) Math.min(OVERALL_SIZE, attributes.getFileSize() - position), 0, buffer);
                            buffer.flip();
                            final int written = fileChannel.write(buffer);
                            position += written;
                            options.worked(written);
                            options.check();
                        }

                        // file fully read
                        throw new EndOfFileException();

                    } catch (EndOfFileException eof) {
                        // Normal completion and an EndOfFileException from the read both arrive
                        // here: the stream is closed before the .part file is renamed onto the
                        // target and given the remote modification date.
                        os.close();
                        if (!part.renameTo(target)) {
                            throw new IOException("Renaming " + part + " to " + target + " failed");
                        }
                        target.setLastModified(attributes.getModificationDate());
                    } catch (Throwable t) {
                        // Any other failure still closes the stream before rethrowing.
                        os.close();
                        throw t;
                    }
                } finally {
                    // Runs on every path; after a successful rename the .part file is gone, and
                    // after a failure the partial copy is deleted.
                    file.fileIO.close(localHandle);
                    file.fileIO.destroy(localHandle, 1);
                    part.delete();
                }
                return target;
            } catch (RoofException e) {
                throw createIOException(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private IOException createIOException(Exception e) {
        final IOException ioe = new IOException("Export failed."); //$NON-NLS-1$
        ioe.initCause(e);
        return ioe;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Builds a stream on the item id on each call, independent of the handle field.
        return new FileIOInputStream(file.fileIO, file.getItemId(), 0);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public synchronized void open() throws IOException {
        // Opens at most once; a second call while a handle is held does nothing.
        if (handle < 0) {
            try {
                handle = file.fileIO.open(file.getItemId(), 2);
            } catch (RoofException e) {
                throw createIOException(e);
            }
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (handle >= 0) {
                try {
                    file.fileIO.close(handle);
                    file.fileIO.destroy(handle, 0);
                    // The handle resets once close and destroy succeed, before the reload. A
                    // RoofException from close or destroy leaves it set.
                    handle = -1;

                    // The reload follows the reset, so a reload failure leaves the handle already
                    // cleared.
                    file.reloadFromServer();
                } catch (InvalidHandleException e) {
                    // An invalid handle is cleared before reporting, so a later open can obtain a
                    // new one.
                    handle = -1;
                    throw createIOException(e);
                } catch (RoofException e) {
                    throw createIOException(e);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int read(ByteBuffer buf, long position, int flags) throws IOException {
        try {
            final int totalLength = buf.remaining();

            // handling cut off at EOF
            final long fileSize = file.getAttributes().getFileSize();

            // Reading at or past the end fails; a request running past the end is clamped, e.g.
            // size 1000, position 900 and 300 bytes remaining give length 100, which is what the
            // method returns.
            if (position >= fileSize) {
                throw new EndOfFileException();
            }
            int length = totalLength;
            if (position + length >= fileSize) {
                length = (int) (fileSize - position);
            }

            // use a local copy for this method (reading parts possible) 
            int overallSize = length;

            final ByteBuffer localBuffer;
            // A direct buffer is filled in place; a heap buffer gets a direct staging buffer of at
            // most 101376 bytes, emptied into it after each chunk.
            if (buf.isDirect()) {
                localBuffer = buf;
            } else {
                localBuffer = ByteBuffer.allocateDirect(Math.min(OVERALL_SIZE, overallSize));
            }

            while (overallSize > 0) {
                final int start = localBuffer.position();

                file.fileIO.read(handle, position, Math.min(OVERALL_SIZE, overallSize), flags, localBuffer);
                // Progress is measured by how far the read moved the buffer position, not by a
                // return value.
                int readBytes = localBuffer.position() - start;

                if (!buf.isDirect()) {
                    localBuffer.flip();
                    buf.put(localBuffer);
                    localBuffer.clear();
                }
                overallSize -= readBytes;
                position += readBytes;
            }

            return length;
        } catch (RoofException e) {
            throw createIOException(e);
        }
    }

    @Override
    public int write(ByteBuffer buf, long position) throws IOException {
        try {
            // Returns the bytes remaining before the write, not a count from IFileIO.
            final int length = buf.remaining();
            file.fileIO.write(handle, position, buf);
            return length;
        } catch (RoofException e) {
            throw createIOException(e);
        }
    }

    @Override
    public void flush() {
        try {
            try {
                file.fileIO.flush(handle);
            } catch (RoofException e) {
                throw createIOException(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void truncate(long position) throws IOException {
        try {
            file.fileIO.truncate(handle, position);
        } catch (RoofException e) {
            throw createIOException(e);
        }
    }

    /**
     * Rethrows a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
