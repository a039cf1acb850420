/*
 * Completion callback for one asynchronous attributes request made by DeviceCacheImpl. On success
 * the node's attributes are replaced. On either outcome the key is dropped from the request
 * tracker, so a later request for that key can be sent again.
 */
package app.core;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;

class AttributesCallback implements Callback
{
   final DeviceCacheImpl owner;
   private final DeviceItemKey key;
   private final AbstractRemoteItem node;

   AttributesCallback(DeviceCacheImpl owner, DeviceItemKey key, AbstractRemoteItem node)
   {
      this.owner = owner;
      this.key = key;
      this.node = node;
   }

   public void notifyFailed(Request rq, RoofException re)
   {
      owner.requestTracker.forget(key);
      String folderName = node.getAttributes().getName();
      DeviceCacheImpl.log.warn("Could not get file attributes for " + folderName, re);
   }

   public void applyAttributes(Request rq, FileAttributes fa)
   {
      node.updateAttributes(fa);
      owner.requestTracker.forget(key);
   }

   @Override
   public void notifySucceeded(Request result, Object data)
   {
      applyAttributes(result, (FileAttributes)data);
   }

   /**
    * Casts to RoofException, so any other exception type fails here with ClassCastException.
    */
   @Override
   public void notifyFailed(Request result, Exception exception)
   {
      notifyFailed(result, (RoofException)exception);
   }
}
