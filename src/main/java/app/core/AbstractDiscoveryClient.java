/*
 * Bridges a DiscoveryManager to the account and session items. The constructor registers this
 * object as a manager client, so every device appeared, disappeared or updated callback ends in
 * the subclass's refreshDevices, while host callbacks do nothing. Item events drive the lifecycle.
 * A login refreshes devices and calls onLoginComplete. A logout calls onLogout, disposes and
 * clears every cached device under the device map's lock, notifies listeners and re-registers with
 * the current account. Session events call scheduleTask. Subclasses supply the scheduling and
 * refresh work.
 */
package app.core;

import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.roof.exception.RoofException;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDiscoveryClient implements IDiscoveryClient, ItemListener, DiscoveryHooks
{
   protected final static Logger log = LoggerFactory.getLogger(AbstractDiscoveryClient.class);

   protected final DiscoveryProbe session;
   protected final DeviceCache deviceCache;
   protected DiscoveryManager discoveryManager;
   protected ExecutorService executor;
   private final ListenerList listeners;

   public AbstractDiscoveryClient(DiscoveryProbe session, DeviceCache deviceCache)
   {
      this.session = session;
      this.deviceCache = deviceCache;

      // Adding this object as a client is what routes the manager's device and host callbacks into
      // the methods below.
      discoveryManager = new DiscoveryManager();
      discoveryManager.addClient(this);
      // A cached pool creates threads on demand and reuses idle ones, so tasks submitted by
      // subclasses do not wait in a queue.
      executor = Executors.newCachedThreadPool();

      listeners = new ListenerList();

      Config.get().addListener(new ConfigChangeHandler(this));
   }

   /**
    * Adds this client to the discovery of the current account and then of the session's account;
    * an ItemException from either is swallowed, and one from the first add skips the second.
    */
   public void register()
   {
      try
      {
         Account.current().getDiscovery().add(this);

         session.getAccount().getDiscovery().add(this);
      }
      catch (ItemException e)
      {
         // ignored
      }
   }

   @Override
   public DeviceCache getDeviceCache()
   {
      return deviceCache;
   }

   protected abstract Future scheduleTask();

   @Override
   public DiscoveryProbe getSessionAccount()
   {
      return session;
   }

   @Override
   public void onItemEvent(ItemHandle origin, ItemEvent event, Object data)
   {
      if (origin instanceof LoginItem)
      {
         if (event == ItemEvent.LOGIN)
         {
            refreshDevices();
            onLoginComplete();
         }

         else if (event == ItemEvent.GENERAL)
         {
            try
            {
               session.getAccount().getDiscovery().add(this);
            }
            catch (ItemException e)
            {
               // ignored
            }
         }
         else if (event == ItemEvent.LOGOUT)
         {

            onLogout();

            // Locking the map object keeps other synchronized callers such as putDevice out while
            // devices are disposed and the cache emptied; DeviceCacheImpl hands out its
            // synchronized map here, whose lock is the map itself.
            synchronized (deviceCache.getDeviceMap())
            {
               for (NasDevice device : (List<NasDevice>) deviceCache.getAllDevices())
               {
                  device.dispose();
               }

               deviceCache.clearAll();
            }

            // Listeners hear of the change only after the cache has been emptied.
            notifyListeners();

            Account.current().getDiscovery().add(this);
         }

      }
      else if (origin instanceof SessionItem)
      {
         // A session item's GENERAL or LOGIN event both schedule the subclass task; other session
         // events are ignored.
         if (event == ItemEvent.GENERAL || event == ItemEvent.LOGIN)
         {
            scheduleTask();
         }
      }
   }

   protected abstract Future refreshDevices();

   protected abstract void onLoginComplete();

   protected abstract void onLogout();

   @Override
   public void deviceAppeared(Device device)
   {
      if (log.isDebugEnabled())
      {
         log.debug("device appeared: " + device);
      }
      // Any device change triggers a full refresh rather than an update of just this device.
      refreshDevices();
   }

   @Override
   public void deviceDisappeared(Device device)
   {
      if (log.isDebugEnabled())
      {
         log.debug("device disappeared: " + device);
      }
      refreshDevices();
   }

   @Override
   public void deviceUpdated(Device device)
   {
      if (log.isDebugEnabled())
      {
         log.debug("device updated: " + device);
      }
      refreshDevices();
   }

   @Override
   public void hostAppeared(Host host)
   {
   }

   @Override
   public void hostDisappeared(Host host)
   {
   }

   @Override
   public void hostUpdated(Host host)
   {
   }

   public void addDiscoveryListener(DiscoveryListener listener)
   {
      log.debug("add discovery listener: " + listener);
      listeners.add(listener);
   }

   public void removeDiscoveryListener(DiscoveryListener listener)
   {
      listeners.remove(listener);
   }

   protected void notifyListeners()
   {
      listeners.fire(new ListenerNotifier(this));
   }

   /**
    * Takes the 32 characters after the first '@' in the device URL and returns the first host
    * whose hex id starts with them; for "nas@" followed by 32 hex digits, p is 4 and guid is
    * characters 4 to 35. With no '@', p is 0 and the id is read from the start; a URL that is too
    * short throws StringIndexOutOfBoundsException. Any failure, including the RoofException for no
    * match, leaves unchanged through sneakyThrow.
    */
   protected Host findHostForDevice(Device device)
   {
      try
      {
         String url = device.getUrl();
         int p = url.indexOf('@') + 1;
         String guid = url.substring(p, p + 32);

         Host[] hosts = discoveryManager.listHosts();
         for (Host host : hosts)
            if (host.getHostId().toHexString().substring(0, 32).equals(guid))
            {
               return host;
            }

         throw new RoofException("host not found for device " + device.getName());
      }
      catch (Throwable t)
      {
         throw sneakyThrow(t);
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
   {
      // The cast to T is erased, so t is thrown as it is; the RuntimeException return type only
      // lets callers write throw sneakyThrow(t).
      throw (T) t;
   }

}
