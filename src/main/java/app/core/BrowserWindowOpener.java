/*
 * Opens or focuses an explorer window on the UI thread, as a `Runnable` handed to
 * `AppContext.syncExec`. The start item comes from one of: a folder frame, a URL, an existing
 * `ExplorerItem`, or the configured start page. `ensureBrowser` resolves it lazily once, and
 * `getWindow` caches one `Refreshable` built on it. Resolution failures are kept in `error` rather
 * than thrown, and a root item is opened instead. `applyPendingState` then shows the stored error
 * and selection, so it must run after `getWindow` has created the window.
 */
package app.core;

import org.eclipse.swt.widgets.Shell;

public class BrowserWindowOpener implements Runnable {

  private FolderItem browserFrame;
  private ExplorerItem browser;
  private ResourceLocator url;
  private BaseItem selection;
  private Refreshable window;
  /**
   * Failure recorded by `ensureBrowser`, shown later by `applyPendingState`.
   */
  private WrappedException error;

  public BrowserWindowOpener() {
    // The start page is used only when the browser is enabled; otherwise `url` stays null and
    // `ensureBrowser` opens the root.
    this(Kernel.getInstance().isBrowserEnabled() ? defaultUrl() : null);
  }

  public BrowserWindowOpener(FolderItem frame) {
    this(frame, null);
  }

  public BrowserWindowOpener(FolderItem frame, BaseItem selection) {
    assert frame != null;
    this.browserFrame = frame;
    this.selection = selection;
  }

  public BrowserWindowOpener(ResourceLocator url) {
    this.url = url;
  }

  public BrowserWindowOpener(String url) {
    try {
      this.url = url != null ? new ResourceLocator(url) : null;
    }
    catch (LocatorException ex) {
    }
  }

  public BrowserWindowOpener(ExplorerItem browser) {
    assert browser != null;
    this.browser = browser;
  }

  /**
   * Returns null when no start page is configured or its URL can't be parsed.
   */
  private static ResourceLocator defaultUrl() {
    String url = Kernel.getInstance().getConfig().getStartPage().getUrl();

    if (url == null) {
      return null;
    }

    try {
      return new ResourceLocator(url);
    }
    catch (LocatorException ex) {
      return null;
    }
  }

  public Refreshable getWindow(Shell shell) {
    // Created once; later calls return the cached window and ignore their shell.
    if (window == null) {
      window = new Refreshable(Account.current(), ensureBrowser(shell));
    }
    return window;
  }

  /**
   * The order is: a frame becomes a `LibraryItem`; with no URL the root is used; otherwise the URL
   * is resolved. A recoverable `ItemException` or an `ItemLockedException` triggers
   * `ensureControl` on the shell and one retry.
   */
  private ExplorerItem ensureBrowser(Shell shell) {
    if (browser == null) {
      try {
        try {
          if (browserFrame == null) {
            if (url == null) {
              browser = ResourceLocator.createRoot();
            }
            else {
              try {
                try {
                  try {
                    browser = url.resolve();
                  }
                  catch (ItemException ex) {
                    if (!ex.isRecoverable()) {
                      throw ex;
                    }
                    AppContext.getInstance().ensureControl(shell);
                    browser = url.resolve();
                  }
                  catch (ItemLockedException ex) {
                    AppContext.getInstance().ensureControl(shell);
                    browser = url.resolve();
                  }
                  // The selection is set only after a full resolve. When the item is not found,
                  // the nearest existing part is opened and no selection is set.
                  selection = url.getTarget();
                }
                catch (NotFoundException ex) {
                  browser = url.resolveTarget(ex.getExistingPart());
                }
              }
              catch (LocatorException ex) {
                throw new WrappedException(ex);
              }
            }
          }
          else {
            browser = new LibraryItem(browserFrame);
          }
        }
        catch (ItemNameException ex) {
          String s = Messages.getString("Error.BrowserFacade2.couldnotopen", url);
          throw new WrappedException(s, ex, false);
        }
        catch (LookupException ex) {
          String s = Messages.getString("Error.BrowserFacade2.couldnotopen", url);
          throw new WrappedException(s, ex, false);
        }
      }
      catch (WrappedException ex) {
        // Any wrapped failure is kept for display, and the root is opened instead. If even the
        // root fails, an `ErrorExplorerItem` carrying the first error is used.
        error = ex;
        try {
          browser = ResourceLocator.createRoot();
        }
        catch (ItemException ex2) {
          browser = new ErrorExplorerItem(ex);
        }
      }
    }
    return browser;
  }

  public void open() {
    AppContext.syncExec(this);
  }

  @Override
  public void run() {
    // With no active frame, a window opens if the browser is enabled, otherwise a frame opens on
    // `url`. With an active frame, it navigates to `url`, if there is one, and brings that frame's
    // shell to the front.
    ActiveFrame frame = AppContext.getShell().getActiveFrame();
    if (frame == null) {
      if (Kernel.getInstance().isBrowserEnabled()) {
        AppContext.getShell().openWindow(this);
      }
      else {
        AppContext.getShell().openFrame(null,
                false, url, new DefaultOptions());
      }
    }
    else {
      if (url != null) {
        frame.navigate(url);
      }
      ((Launcher) frame.getViewer()).getControl().getShell().forceActive();
    }
  }

  public void applyPendingState() {
    if (selection != null) {
      window.select(ItemLink.of(selection));
    }
    if (error != null) {
      window.showError(error);
    }
  }

  /**
   * With no frame and no window, it opens a new one and fires `WINDOW_OPENED`. With an existing
   * window, it optionally resets the navigator root to this opener's item, then activates it.
   */
  public void show(boolean refreshWhenOpen) {
    ActiveFrame frame = AppContext.getShell().getActiveFrame();
    if (frame == null) {
      Refreshable wnd = AppContext.getShell().getActiveWindow();
      if (wnd == null) {
        open();
        Kernel.getEvents().fire(AppEvent.WINDOW_OPENED, this);
      }
      else {
        if (refreshWhenOpen) {
          wnd.getNavigator().setRoot(ensureBrowser(wnd.getViewer().getControl().getShell()));
        }
        wnd.activate();
      }
    }
    else {
      ((Launcher) frame.getViewer()).getControl().getShell().forceActive();
    }
  }
}
