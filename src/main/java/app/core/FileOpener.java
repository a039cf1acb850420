/*
 * Opens a storage file on a background "File Opener" thread, after an optional confirmation based
 * on its name. open runs the confirmation, holds a repository source when there is one, sets
 * running and starts the thread. run shows the association dialog, then streams an existing local
 * file or copies and extracts from the source. The final path goes to FileOpenRunnable. Status
 * text goes to the host, and errors go to the host view site's error handler. run clears running
 * in its finally, so isFinished turns true whatever the outcome.
 */
package app.core;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileOpener implements Runnable {

  private static final Logger log = LoggerFactory.getLogger( FileOpener.class );
  StorageFile item;
  StatusHost host;
  private DownloadSource source;
  /**
   * Read at construction and may stay null; getLocalPath then fills it with the remote path on
   * first use and keeps it.
   */
  private FilePath localFile;
  /**
   * Set true by open before the thread starts and false in run's finally; volatile so isFinished,
   * called from another thread, sees the worker's write.
   */
  private volatile boolean running;
  /**
   * When set, FileOpenRunnable opens through it and the association check is never requested.
   */
  ExternalOpener externalOpener;
  private boolean checkAssociation;

  public FileOpener( final StorageFile item,
                     final DownloadSource source,
                     final StatusHost host,
                     final ExternalOpener external )
  {
    assert item != null;
    assert source != null;
    assert host != null;
    this.item = item;
    this.host = host;
    this.source = source;
    this.externalOpener = external;
    // The association dialog is only considered without an external opener and when the cache says
    // this extension needs checking.
    checkAssociation = external == null
                       && AppContext.getService( Cache.class )
                         .needsAssociationCheck( item.getKey().getExtension() );
    // An ItemException leaves localFile null, which makes getLocalPath fall back to the remote
    // path.
    try {
      localFile = item.getLocalPath();
    } catch( ItemException ex ) {
      // NOP
    }
  }

  /**
   * Also true before open is called and after a declined confirmation, since running is only set
   * once the thread is about to start.
   */
  public boolean isFinished() {
    return !running;
  }

  public void open() throws WrappedException {
    if( source instanceof RepositorySource ) {
      RepositorySource source = ( RepositorySource )this.source;
      try {
        if( !PathUtil.needsConfirmation( item.getKey().getName() ) || AppContext.getShell()
            .confirm( host.getView().getControl(),
                                                   Messages.getString( "FileOpener.title" ),
                                                   Messages.getString( "FileOpener.question.name",
                                                                                 item.getKey() ) ) )
        {
          // The repository source has to be held before the thread starts. run releases it when it
          // ends, whether it opened the file or not.
          if( !source.tryAcquire( false ) && !source.isAcquired() ) {
            // Failing to acquire is an error only when the source isn't already held; an existing
            // hold is accepted.
            throw new WrappedException( Messages.getString( "Error.ViewFile.33" ), false );
          }
          // Set before start so a caller polling isFinished straight after open doesn't see the
          // work as already done.
          running = true;
          new Thread( this, "File Opener" ).start();
        }
      } catch( ItemException ex ) {
        // An ItemException from the name lookup or the confirmation reaches the caller as a
        // WrappedException; no thread is started then.
        throw new WrappedException( Messages.getString( "Error.ViewFile.35" ) );
      }
    } else {
      // Other sources need no hold; the same confirmation gate applies.
      try {
        if( !PathUtil.needsConfirmation( item.getKey().getName() ) || AppContext.getShell()
            .confirm( host.getView().getControl(),
                                                   Messages.getString( "FileOpener.title" ),
                                                   Messages.getString( "FileOpener.question.name",
                                                                                 item.getKey() ) ) )
        {
          running = true;
          new Thread( this, "File Opener" ).start();
        }
      } catch( ItemException ex ) {
        throw new WrappedException( Messages.getString( "Error.ViewFile.35" ) );
      }
    }
  }

  /**
   * Runs on the worker thread. A false association answer skips all opening but still reaches the
   * finally, which releases the source and resets running and status.
   */
  @Override
  public void run() {
    try {
      if( confirmAssociation() ) {
        host.setStatus( Messages.getString( "ViewFile.28" ) );
        if( source instanceof RepositorySource ) {
          RepositorySource itemSource = ( RepositorySource )source;
          try {
            // The task may be null; then no start time, prefetch or download happens.
            TaskItem task = itemSource.getTask();
            try {
              String path;
              // A null path sends the repository source route through openSource. A non-null path
              // means the local file exists and shouldStream said no, so streamFile opens it.
              if( shouldStream() ) {
                path = null;
              } else {
                path = getLocalPath();
              }
              if( path == null ) {
                if( task != null ) {
                  task.setStartTime( Timing.milliTime() );
                }
                openSource( itemSource );
              } else {
                streamFile( task, path );
              }
            } finally {
              // Releases the hold taken in open on every exit from this block, including the
              // exception paths below.
              itemSource.release();
            }
          } catch( SourceUnavailableException ex ) {
            // An unavailable repository falls back to opening the local file if present, else the
            // source.
            openFromSource();
          } catch( SourceAccessException ex ) {
            String msg = "Error.FileOpener.CouldNotOpen";
            throw new WrappedException( Messages.getString( msg,
                                                                      item.getNameText() ),
                                        ex,
                                        false );
          }
        } else {
          openFromSource();
        }
      }
    } catch( final LockException exc ) {
      // NOP
    } catch( final WrappedException exc ) {
      ( ( ErrorReportingSite )host.getView().getSite() ).getErrorHandler().handle( exc );
    } catch( final TimeoutException2 exc ) {
      // Timeouts are reported with the item's name in the message.
      String msg = "Error.FileOpener.CouldNotOpen";
      String localizedMsg = Messages.getString( msg, item.getNameText() );
      ( ( ErrorReportingSite )host.getView().getSite() ).getErrorHandler()
        .handle( new WrappedException( localizedMsg, exc, false ) );
    } catch( final ItemException exc ) {
      String msg = Messages.getString( "Error.ViewFile.27" );
      ( ( ErrorReportingSite )host.getView().getSite() ).getErrorHandler()
        .handle( new WrappedException( msg, exc ) );
    } catch( final IOException exc ) {
      // IOException uses the same message as a timeout but passes true instead of false to
      // WrappedException.
      String msg = "Error.FileOpener.CouldNotOpen";
      String localizedMsg = Messages.getString( msg, item.getNameText() );
      ( ( ErrorReportingSite )host.getView().getSite() ).getErrorHandler()
        .handle( new WrappedException( localizedMsg, exc, true ) );
    } catch( final InterruptedException exc ) {
      // Restores the interrupt flag that Thread.sleep or the task cleared; the finally still runs.
      Thread.currentThread().interrupt();
    } finally {
      // Catches a hold the inner finally never reached, for example when confirmAssociation
      // returned false or threw.
      if( source instanceof RepositorySource && ( ( RepositorySource )source ).isAcquired() ) {
        ( ( RepositorySource )source ).release();
      }
      running = false;
      host.setTimedStatus( null, 2000 );
    }
  }

  /**
   * Opens the local file directly unless it doesn't exist or shouldStream chooses the source
   * route.
   */
  private void openFromSource() {
    String path = getLocalPath();
    if( path == null || shouldStream() ) {
      openSource( source );
    } else {
      openFile( path );
    }
  }

  /**
   * Non-local sources always return true. For a local source, exec mode 1 defers to
   * PathUtil.isStreamingType on the name and any other mode returns false. Example: local source
   * in mode 0 gives false, so run passes the existing path to streamFile.
   */
  private boolean shouldStream() {
    boolean result = true;
    if( item.isLocalSource( source ) ) {
      PlatformSettings settings = AppContext.getService( PlatformSettings.class );
      int execMode = settings.getExecMode();
      if( execMode == 1 ) {
        result = PathUtil.isStreamingType( item.getKey().getName() );
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * Streaming-capable items get a progress dialog, a prefetch and a short closing animation. Other
   * items are downloaded first when there is a task, then opened.
   */
  private void streamFile( final TaskItem task, final String path )
    throws IOException,
      InterruptedException,
      ItemException
  {
    if( item.supportsStreaming() ) {
      String taskLabel = Messages.getString( "ViewFile.Streaming.1" );
      String openMsg = Messages.getString( "ViewFile.Streaming.2", item.getNameText() );
      String closeText = Messages.getString( "ViewFile.Streaming.3" );
      TransferDialog dialog = new TransferDialog( taskLabel, openMsg, closeText );
      ActionOptions options = dialog.getMonitor();
      // Fixed total of 1300 units; the closing loop below adds 30 × 10 = 300 of them.
      options.addWork( 1300 );
      try {
        AppContext.getShell().showDialog( host.getView().getControl(), dialog );
        host.setStatus( Messages.getString( "ViewFile.prep" ) );
        if( task != null ) {
          task.prefetch( 2000, options );
        }
        host.setStatus( Messages.getString( "ViewFile.29" ) );
        options.setSubTask( Messages.getString( "ViewFile.Streaming.4" ) );
        openFile( path );
        // keep the progress dialog alive for about three seconds
        for( int i = 0; i < 30; i++ ) {
          Thread.sleep( 100 );
          options.worked( 10 );
        }
      } finally {
        // done runs even if showing the dialog, the prefetch, opening or the sleep throws.
        options.done();
      }
    } else {
      // Without a task there is no download dialog; the path is opened as it is.
      if( task != null ) {
        task.setStartTime( Timing.milliTime() );
        String taskLabel = Messages.getString( "ViewFile.Open.1" );
        String openMsg = Messages.getString( "ViewFile.Streaming.2",
                                             item.getNameText() );
        String closeText = Messages.getString( "ViewFile.Open.3" );
        TransferDialog dialog = new TransferDialog( taskLabel, openMsg, closeText );
        ActionOptions options = dialog.getMonitor();
        // Work is a seventh of the size, plus the full size again when the item is writable.
        // Example: size 7000 and writable gives 1000 + 7000 = 8000; the integer division
        // truncates.
        options.addWork( item.getSize() / 7 );
        if( !item.isReadOnly() ) {
          options.addWork( item.getSize() );
        }
        try {
          AppContext.getShell().showDialog( host.getView().getControl(), dialog );
          host.setStatus( Messages.getString( "ViewFile.30" ) );
          task.download( options );
        } finally {
          options.done();
        }
      }
      host.setStatus( Messages.getString( "ViewFile.29" ) );
      openFile( path );
    }
  }

  /**
   * Called on the worker thread; copyAndOpen may block on its extraction dialog before the item,
   * if an ItemLink, is marked opened.
   */
  private void openSource( final DownloadSource itemSource )
  {
    this.host.setStatus( Messages.getString( "ViewFile.32" ) );
    copyAndOpen( itemSource );
    if( item instanceof ItemLink ) {
      ( ( ItemLink )item ).markOpened();
    }
  }

  private boolean confirmAssociation() {
    boolean result = true;
    ItemName key = item.getKey();
    // The dialog is shown only for files (type 18) when the check was requested. A false result
    // makes run skip opening.
    if( checkAssociation && item.getType() == 18 ) {
      assert host != null;
      assert host.getView() != null;
      AssociationDialog dialog = new AssociationDialog( key.getName(),
                                               item.getType() );
      // If reading the control throws NullPointerException, it is logged and the dialog is shown
      // with a null parent.
      Control control = null;
      try {
        control = host.getView().getControl();
      } catch( final NullPointerException exc ) {
        log.error( "checkProgramAssociation", exc );
      }
      AppContext.getShell().showDialog( control, dialog );
      result = dialog.getResult();
    }
    return result;
  }

  /**
   * Converts localFile to an OS path and returns it only when that file exists. Conversion and
   * item errors also give null, which callers treat as "open from the source".
   */
  private String getLocalPath() {
    try {
      if( localFile == null ) {
        localFile = item.getRemotePath();
      }
      String result = AppContext.getSettings().convertToOSExecutablePath( localFile );
      File file = new File( result );
      if( !file.exists() ) {
        result = null;
      }
      return result;
    } catch( final PathConversionException exc ) {
      return null;
    } catch( ItemException exc ) {
      return null;
    }
  }

  private void openFile( final String path ) {
    this.host.setStatus( Messages.getString( "ViewFile.29" ) );
    this.execute( path );
  }

  /**
   * Resolves the source against the workspace cache dir. A path isOpenable accepts is executed as
   * it is. Otherwise the item is extracted into the kernel temp dir under a byte-progress dialog,
   * marked read-only and executed.
   */
  private void copyAndOpen( final DownloadSource source ) {
    String currentFolder = Storage.getInstance().getWorkspace().getCacheDir().getAbsolutePath();
    String path = source.resolvePath( currentFolder );
    if( this.isOpenable( path ) ) {
      this.execute( path );
    } else {
      String taskLabel = Messages.getString( "ViewFile.4" );
      File folder = Kernel.getInstance().getTempDir();
      File file = null;
      ExtractDialog dialog
        = new ExtractDialog( Messages.getString( "ViewFile.5" ),
                                                   taskLabel,
                                                   new ByteProgress( source.length() ) );
      try {
        AppContext.getShell().showDialog( host.getView().getControl(), dialog );
        file = extractFile( source, folder, item.getKey(), dialog );
        file.setReadOnly();
        this.execute( file.getAbsolutePath() );
      } finally {
        ( ( ActionOptions )dialog.getMonitor() ).done();
      }
    }
  }

  /**
   * Recurses with key.nextName() on each NameConflictException, so repeated conflicts walk through
   * successive names until extractTo succeeds.
   */
  private static File extractFile( final DownloadSource source,
                                   final File folder,
                                   final ItemName key,
                                   final ExtractDialog dialog )
  {
    File file = null;
    try {
      file = source.extractTo( folder, key, false, ( ActionOptions )dialog.getMonitor() );
    } catch( final NameConflictException exc ) {
      // retry under the alternative name of the key
      file = extractFile( source, folder, key.nextName(), dialog );
    }
    return file;
  }

  /**
   * A null path is never openable. Streaming-capable items accept any other path; otherwise the
   * file must exist and the path must end with the key's extension.
   */
  private boolean isOpenable( final String path ) {
    boolean result = false;
    if( path != null ) {
      if( item.supportsStreaming() ) {
        result = true;
      } else {
        File file = new File( path );
        result = file.exists() && path.endsWith( item.getKey().getExtension() );
      }
    }
    return result;
  }

  /**
   * Only hands over the path; FileOpenRunnable later reads this object's externalOpener, item and
   * host when it runs.
   */
  private void execute( final String path ) {
    AppContext.asyncExec( new FileOpenRunnable( this, path ) );
  }
}
