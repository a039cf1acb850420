/*
 * Opens one path that FileOpener.execute queued through AppContext.asyncExec. If the FileOpener
 * has an external opener, that opener gets the path. Otherwise, exec mode 0 with a non-directory
 * item uses the registry's opener for the path, and every other case goes to Cache.launch. Either
 * IOException or ItemException is wrapped and sent to the host view site's error handler.
 */
package app.core;

import java.io.IOException;

class FileOpenRunnable implements Runnable {

  private final String path;
  final FileOpener viewer;

  FileOpenRunnable( final FileOpener viewer, final String path ) {
    this.viewer = viewer;
    this.path = path;
  }

  public void run() {
    try {
      if( viewer.externalOpener == null ) {
        PlatformSettings pset = AppContext.getService( PlatformSettings.class );
        if( pset.getExecMode() == 0 && !viewer.item.getKey().isDirectory() ) {
          OpenerRegistry opener = AppContext.getService( OpenerRegistry.class );
          opener.getOpener( path ).open( path );
        } else {
          Cache cache = AppContext.getService( Cache.class );
          cache.launch( AppContext.getDisplay(), path, true );
        }
      } else {
        viewer.externalOpener.open( path );
      }
    } catch( final IOException exc ) {
      ( ( ErrorReportingSite )viewer.host.getView().getSite() ).getErrorHandler()
        .handle( new WrappedException( exc ) );
    } catch( final ItemException exc ) {
      ( ( ErrorReportingSite )viewer.host.getView().getSite() ).getErrorHandler()
        .handle( new WrappedException( exc ) );
    }
  }
}
