/*
 * Marks attribute requests as pending per key: touch adds a key only if it is absent, forget
 * removes it, isTracked tells whether it is still pending, and clear empties both maps.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*
 * Tracks keys whose attribute requests are still pending.
 */
public class RequestTracker
{
   private final Map entries = Collections.synchronizedMap(new HashMap());
   private final Map pending = Collections.synchronizedMap(new HashMap());

   public void touch(CacheKey key)
   {
      if (!pending.containsKey(key))
      {
         pending.put(key, key);
      }
   }

   public void forget(CacheKey key)
   {
      pending.remove(key);
   }

   public boolean isTracked(DeviceItemKey key)
   {
      return pending.containsKey(key);
   }

   public void clear()
   {
      pending.clear();
      entries.clear();
   }

}
