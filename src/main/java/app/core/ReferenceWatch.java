/*
 * Holds a PieceDownload only weakly. When run on the background timer after a delay of 60 * 1000,
 * it requests a garbage collection and logs the download if it is still reachable. The log is an
 * error once its elapsedSince value passes 60 * 60 * 1000, and a warning otherwise.
 */
package app.core;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers a WeakReference and logs an error after a certain time if referent is still referenced
 */
public class ReferenceWatch implements Runnable
{
   private static final Logger log = LoggerFactory.getLogger(ReferenceWatch.class);

   private WeakReference referent;

   public ReferenceWatch(PieceDownload pd)
   {
      referent = new WeakReference(pd);
   }

   public void schedule()
   {
      Timers.background.schedule(60 * 1000L, this);
   }

   @Override
   public void run()
   {
      System.gc();

      PieceDownload pd = (PieceDownload) referent.get();
      if (pd != null)
      {
         String msg = "@morgan Still referenced: " + pd;
         if (pd.elapsedSince(Timing.milliTime()) > 60 * 60 * 1000L)
         {
            log.error(msg);
         }
         else
         {
            log.warn(msg);
         }
      }
   }

}
