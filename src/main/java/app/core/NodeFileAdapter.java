/*
 * Presents a StorageItem as a FileEntry. Name, size, remote path, modification time and content
 * are forwarded to the item, and its checked exceptions are rethrown unchecked. The adapter always
 * reports a plain, visible entry that needs no cleanup.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public class NodeFileAdapter implements FileEntry
{
  private final StorageItem node;

  public NodeFileAdapter(StorageItem node)
  {
    this.node = node;
  }

  public String getName()
  {
    try
    {
      return node.getKey().getName();
    }
    catch (ItemException e)
    {
      throw new RuntimeException(e);
    }
  }

  public InputStream openInputStream() throws IOException
  {
    if (node instanceof StorageFile)
    {
      try
      {
        return ((StorageFile) node).openStream().getInputStream();
      }
      catch (ItemException e)
      {
        throw new RuntimeException(e);
      }
    }
    // Items that are not StorageFile have no content, so null is returned instead of a stream.
    return null;
  }

  public long getSize()
  {
    try
    {
      return node.getSize();
    }
    catch (ItemException e)
    {
      throw new RuntimeException(e);
    }
  }

  public String getPath()
  {
    try
    {
      return node.getRemotePath().toString();
    }
    catch (ItemException e)
    {
      // The path method wraps failures in RuntimeWrapper, while the other methods use
      // RuntimeException.
      throw new RuntimeWrapper(e);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeWrapper(e);
    }
  }

  public long lastModified()
  {
    try
    {
      return node.getModificationDate();
    }
    catch (ItemException e)
    {
      throw new RuntimeException(e);
    }
  }

  public boolean isDirectory()
  {
    // Returns false whatever kind of node is wrapped.
    return false;
  }

  public boolean isHidden()
  {
    return false;
  }

  // the adapter holds no stream or file of its own
  public void dispose()
  {
  }
}
