/*
 * Copies read-only items from a storage tree into a matching local directory tree.
 * `enterDirectory` and `leaveDirectory` move `currentDir` as the walk goes down and back up.
 * `visitNode` either exports an item at once or submits an `ExportTask` to the owner's executor,
 * recording its `Future` in `pendingTasks`. `exportItem` downloads, logs and reports success or
 * failure back to the `Exporter`. Name clashes are settled by `exportToUniqueName`.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import lombok.SneakyThrows;

/**
 * The ExportVisitor is responsible for visiting items in a file store tree and
 * save readonly files on the local file system.
 */
class ExportVisitor extends TreeVisitor {

  /** Keep track of current target directory path */
  private File currentDir;
  /**
   * Set after every successful download, including renamed ones. With several threads it holds
   * whichever download finished last.
   */
  File lastExportedFile;  // last exported file
  final Exporter owner;

  public ExportVisitor(Exporter owner, File currentDir) {
    this.owner = owner;
    this.currentDir = currentDir;
  }

  private boolean shouldExport(StorageItem d) {
    return d.isReadOnly();
  }

  /**
   * Process the item
   */
  public VisitResult visitNode(StorageItem d) {
    // Only read-only items are exported. The subtree of a folder that is not read-only is skipped,
    // and other writable items are passed over. A read-only item that is not `Downloadable` simply
    // continues.
    if (shouldExport(d)) {
      // A snapshot is taken because the task runs later, when the walk may already have moved
      // `currentDir` elsewhere.
      File currentDir = this.currentDir;
      if (owner.multiThreaded) {
        Runnable r = new ExportTask(this, d, currentDir);
        Future f;
        try {
          // Submitting and recording happen under one lock, so code that iterates `pendingTasks`
          // under the same lock sees each future as soon as it is submitted.
          synchronized (owner.pendingTasks) {
            f = owner.executor.submit(r, d);  // d is returned as the task's result
            owner.pendingTasks.add(f);
          }
        }
        catch (RejectedExecutionException ex) {
          owner.context.getOptions().notifyProblem(ex);
          // A rejected submission is reported and ends the whole walk.
          return VisitResult.STOP;
        }
      }
      else { // plain single threaded
        return exportItem(d, currentDir);
      }
    }
    else if (d instanceof StorageFolder) {
      return VisitResult.DONT_GO_DEEPER;
    }
    return VisitResult.CONTINUE;
  }

  /**
   * Saves the file to disk
   * 
   * @param b the file
   * @param file the destination file
   */
  private void exportFile(Downloadable b, File file) {
    try {
      // The returned file may differ from the requested one, and the returned file is what gets
      // recorded.
      file = b.getRepository().download(file, b.getKey(), false,
              owner.context.getOptions());
      lastExportedFile = file;
      owner.exportDone(b, file);
    }
    catch (FileExistsException ex) {
      exportToUniqueName(b, ex.getFile());
    }
  }

  private void configureThreadPool() {
    final int POOL_SIZE = 5;

    // Reapplied on every `exportItem` call when the owner is in multi-threaded mode.
    owner.executor.setCorePoolSize(POOL_SIZE);
  }

  /**
   * Exports the given item
   * @param d the item
   * @param file the local dest folder
   */
  public VisitResult exportItem(StorageItem d, File file) {
    if (owner.multiThreaded) // configure
      configureThreadPool();
    try {
      if (d instanceof Downloadable) {
        Downloadable b = (Downloadable) d;
        owner.context.getOptions().setSubTask(
                Messages.getString("Exporter.Downloading", d.getNameText()));
        try {
          // Tracks downloads in progress; the `finally` removes the item even when the export
          // throws.
          owner.activeDownloads.add(b);
          if (Exporter.log.isInfoEnabled()) {
            String name;
            try {
              name = b.getDisplayName(true);
            }
            catch (ItemException ex) {
              name = b.toString();
            }
            Exporter.log.info("Starting export: '" + name + "' to " + file);
          }
          exportFile(b, file);
          if (Exporter.log.isInfoEnabled()) {
            String name;
            try {
              name = b.getDisplayName(true);
            }
            catch (ItemException ex) {
              name = b.toString();
            }
            Exporter.log.info("Export finished: '" + name + "' to " + file);
          }
        }
        finally {
          owner.activeDownloads.remove(b);
        }
      }
      return VisitResult.CONTINUE;
    }
    catch (ItemException ex) {
      // A lease failure stops the walk without reporting. Any other `ItemException` marks the item
      // failed and the walk goes on.
      if (ex.getCause() instanceof LeaseException) {
        return VisitResult.STOP;
      }
      owner.itemFailed(d);
      if (d instanceof Downloadable) {
        owner.exportFailed((Downloadable) d, file, ex);
      }
      this.owner.context.getOptions().notifyProblem(ex);
      return VisitResult.CONTINUE;
    }
    catch (IOException ex) {
      owner.reportItemError(d, ex);
      if (d instanceof Downloadable) {
        owner.exportFailed((Downloadable) d, file, ex);
      }
      this.owner.context.getOptions().notifyProblem(ex);
      return VisitResult.CONTINUE;
    }
    catch (LockException ex) {
      return VisitResult.STOP;
    }
    catch (InterruptedException ex) {
      // The interrupt flag is restored and the walk stops.
      Thread.currentThread().interrupt();
    }
    return VisitResult.STOP;
  }

  @SneakyThrows
  private void exportToUniqueName(Downloadable b, File file) {
    try {
      // Each clash recurses with the next key from ItemName until a name is free.
      file = b.getRepository().download(file.getParentFile(),
              new ItemName(file.getName()).nextName(), false,
              this.owner.context.getOptions());
      lastExportedFile = file;
      owner.exportDone(b, file);
    }
    catch (FileExistsException ex2) {
      exportToUniqueName(b, ex2.getFile());
    }
    catch (InvalidNameException ex2) {
      // `@SneakyThrows` lets this `IOException` escape undeclared. It reaches `exportItem`'s
      // `IOException` handler, which reports the item.
      IOException ioEx = new IOException();
      ioEx.initCause(ex2);
      throw ioEx;
    }
  }

  @Override
  @SneakyThrows
  public void enterDirectory(StorageFolder c) {
    File parentDir = currentDir;
    currentDir = new File(currentDir.getPath(), c.getKey().getName());
    // The canonical check rejects key names that leave the current folder. For example, "/out"
    // plus "../x" resolves to "/x", whose parent "/" is not "/out", so an error is thrown.
    if (!parentDir.getCanonicalFile().equals(
            currentDir.getCanonicalFile().getParentFile())) {
      throw new WrappedException(
              Messages.getString("Error.Exporter.nocopy", currentDir));
    }
    if (currentDir.exists()) {
      // An existing regular file with the folder's name blocks the export; an existing directory
      // is reused.
      if (currentDir.isFile()) {
        throw new WrappedException(
                Messages.getString("Error.Exporter.nocopy", currentDir));
      }
    }
    else {
      currentDir.mkdir();
    }
  }

  @Override
  public void leaveDirectory() {
    // Relies on each `leaveDirectory` being paired with an earlier `enterDirectory`.
    currentDir = currentDir.getParentFile();
  }

  @Override
  public VisitResult visit(Object o) {
    // Every visited object must be a `StorageItem`; anything else fails the cast.
    return visitNode((StorageItem) o);
  }
}
