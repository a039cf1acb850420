/*
 * Caches discovered devices and the remote file, folder and share items read from them. Devices
 * sit in a synchronized map, and items sit in an ItemCache keyed by device id and item key.
 * getOrCreate returns a cached item or builds one by element type, and an item with missing or
 * stale attributes gets an asynchronous attributes request. RequestTracker keeps a key from being
 * requested twice while a request is pending, and AttributesCallback applies the result and
 * releases the key. The constructor registers with kernel events, so a session end clears items
 * and pending keys but keeps devices.
 */
package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceCacheImpl implements DeviceCache, KernelListener
{
   static final Logger log = LoggerFactory.getLogger(DeviceCacheImpl.class);

   private final ItemCache itemCache = new ItemCacheImpl();

   /**
    * Collections.synchronizedMap locks on the map itself, which is why the blocks below
    * synchronize on it and why getDeviceMap hands it out for callers to lock.
    */
   private final Map devices = Collections.synchronizedMap(new HashMap());

   final RequestTracker requestTracker = new RequestTracker();

   public DeviceCacheImpl()
   {
      Kernel.getEvents().register(this);
   }

   @Override
   public void clearAll()
   {
      synchronized (devices)
      {
         devices.clear();
      }
      itemCache.clear();
   }

   @Override
   public void setDevices(Map devices)
   {
      // Holding the lock across clear and putAll keeps readers from seeing a half-filled map.
      synchronized (this.devices)
      {
         this.devices.clear();
         this.devices.putAll(devices);
      }
   }

   @Override
   public NasDevice getDevice(DeviceId deviceId)
   {
      return (NasDevice) devices.get(deviceId);
   }

   @Override
   public Object getDeviceMap()
   {
      return devices;
   }

   @Override
   public void putDevice(DeviceId deviceId, NasDevice device)
   {
      synchronized (devices)
      {
         devices.put(deviceId, device);
      }
   }

   @Override
   public List getAllDevices()
   {
      // Iterating the values of a synchronized map needs the lock; the copy lets callers iterate
      // without it.
      synchronized (devices)
      {
         return new ArrayList(devices.values());
      }
   }

   @Override
   public StorageItem getOrCreate(final DeviceItemKey key, FileAttributes attr, IFileIO fileio)
   {
      final DeviceId deviceId = key.getDeviceId();
      AbstractRemoteItem item = (AbstractRemoteItem)itemCache.get(deviceId, key);

      // A cached item takes given attributes directly; a request is sent only when none are given
      // and the item is stale.
      if (item != null)
      {
         if (attr != null)
         {
            item.updateAttributes(attr);
         }
         else if (item.isStale())
         {
            requestAttributes(key, item);
         }
      }
      else
      {
         // Type 18 makes a RemoteFile, 15 a FilteredFolder and 38 a ShareFileEntry; any other type
         // throws before anything is cached.
         if (key.getElementType() == 18)
         {
            item = new RemoteFile(fileio, attr, key, this);
         }
         else if (key.getElementType() == 15)
         {
            item = new FilteredFolder(fileio, attr, key, this);
         }
         else if (key.getElementType() == 38)
         {
            item = new ShareFileEntry(fileio, attr, key, this);
         }
         else
         {
            throw new RuntimeWrapper("Unknown element type: " + key.getElementType());
         }

         // A new item without attributes asks for them at once, before it is put in the cache.
         if (attr == null)
         {
            requestAttributes(key, item);
         }
         itemCache.put(deviceId, key, item);
      }

      return item;
   }

   @Override
   public void invalidate(CacheKey key)
   {
      switch(key.getKeyType())
      {
         case 0: { // container key
            final ContainerKey cKey = (ContainerKey)key;
            ItemHandle handle = Account.getItems().get(cKey.getKey(), cKey.getName());
            handle.refresh();
            break; }

         // Only a cached item has its attributes requested again; an uncached key is just logged,
         // since getOrCreate fills in attributes when it builds the item.
         case 2: { // device item key
            final DeviceItemKey dKey = (DeviceItemKey)key;
            final DeviceId deviceId = dKey.getDeviceId();
            final AbstractRemoteItem item = (AbstractRemoteItem)itemCache.get(deviceId, key);
            if (item != null)
               requestAttributes(dKey, item);
            else
               log.debug("Item for key " + dKey + " not in cache");
            break; }

         default:
            throw new RuntimeWrapper("Unknown key type: " + key.getKeyType());
      }
   }

   /**
    * @return the folder for a container key, or the cached parent folder for a device-item key
    * @throws ItemException thrown if the parent item is not in the cache
    */
   @Override
   public StorageFolder lookupItem(final CacheKey key)
   {
      try
      {
         switch (key.getKeyType())
         {
            case 0: { // container key
               final ContainerKey containerKey = (ContainerKey)key;
               final FolderItem folder = (FolderItem)Account.getItems().get(containerKey.getKey(), containerKey.getName()).getFolder();
               return ItemLink.of(folder); }

            case 2: { // device item key
               final DeviceItemKey deviceKey = (DeviceItemKey) key;
               // The parent key is built with element type 15, the type getOrCreate makes a
               // FilteredFolder for, so the lookup finds the parent only if it was cached under an
               // equal key.
               final DeviceItemKey parentKey = new DeviceItemKey(deviceKey.getDeviceId(), deviceKey.getParentId(), null, (byte) 15);
               final AbstractRemoteItem parent = (AbstractRemoteItem) itemCache.get(deviceKey.getDeviceId(), parentKey);
               if (parent == null)
               {
                  throw new ItemException("parent item not found");
               }
               if (parent.isStale())
               {
                  requestAttributes(parentKey, parent);
               }
               return (StorageFolder) parent; }

            default:
               throw new RuntimeWrapper("Unknown key type: " + key.getKeyType());
         }
      }
      catch (Throwable t)
      {
         // The ItemException for a missing parent reaches callers undeclared through sneakyThrow.
         throw sneakyThrow(t);
      }
   }

   private void requestAttributes(final DeviceItemKey key, final AbstractRemoteItem item)
   {
      assert key != null;

      // A key that is already pending is skipped, so repeated getOrCreate or lookup calls on a
      // stale item send one request until AttributesCallback forgets the key.
      if (requestTracker.isTracked(key) == false)
      {
         requestTracker.touch(key);
         if (log.isDebugEnabled())
         {
            log.debug("requesting attributes for " + key.getItemId());
         }
         final String itemId = key.getItemId();
         Request request = item.getFileIO().getAttributes_async(itemId);
         request.addCallback(new AttributesCallback(this, key, item));
      }
   }

   @Override
   public void onSessionStart(Session session, Lease lease)
   {
   }

   @Override
   public void onSessionEnd(Session session)
   {
      // Devices stay; only cached items and pending request keys are dropped.
      itemCache.clear();
      requestTracker.clear();
   }

   @Override
   public void removeDevice(DeviceId deviceId)
   {
      synchronized (devices)
      {
         devices.remove(deviceId);
      }

      // Also removes the device's entries from the item cache, after the device itself is gone
      // from the map.
      itemCache.remove(deviceId);
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
   {
      throw (T) t;
   }

}
