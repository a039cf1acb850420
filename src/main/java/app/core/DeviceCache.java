package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

import java.util.List;
import java.util.Map;

public interface DeviceCache
{

   void clearAll();

   void setDevices(Map devices);

   NasDevice getDevice(DeviceId deviceId);

   /**
    * Returns the live device map rather than a copy; callers may lock on it to group several
    * operations.
    */
   Object getDeviceMap();

   void putDevice(DeviceId deviceId, NasDevice device);

   List getAllDevices();

   void invalidate(CacheKey key);

   /**
    * Returns the cached item for the key, or creates and caches one.
    */
   StorageItem getOrCreate(DeviceItemKey key, FileAttributes attributes, IFileIO fileio);

   /**
    * Retrieves a Folder instance using the provided lookup key. Possible key-types are ContainerKey and DeviceItemKey.
    * 
    * @param key container or device-item key
    * @return the folder
    * @throws ItemException thrown if the key could not be resolved
    */
   StorageFolder lookupItem(CacheKey key);

   /**
    * Removes the device and its cached items.
    */
   void removeDevice(DeviceId deviceId);
}
