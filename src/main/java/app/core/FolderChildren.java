/*
 * Item actions for one explorer folder, backed by the `StorageFolder` given as its source.
 * `getChildren` turns the folder's child infos into menu entries, then puts notice entries in
 * front. Those notices are: one based on the storage kind, then a terms-update button, then the
 * buttons registered for the owner window. Access rights come from the backing directory.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class FolderChildren extends ItemActions {

  private final ExplorerItem folder;

  public FolderChildren(ExplorerContext ctx, ExplorerItem folder) {
    super(ctx, folder.getAsNode());
    this.folder = folder;
  }

  @Override
  public AccessMask getAccess() throws ItemException {
    // With no backing directory, no rights are granted.
    return this.getDirectory() == null ? AccessMask.NONE : this.getDirectory().getPermissions();
  }

  public ExplorerItem getFolder() {
    return folder;
  }

  @Override
  public BaseItem requireLibrary() {
    return folder.getLibrary();
  }

  public StorageFolder getDirectory() {
    // Assumes the source handed to the superclass is a `StorageFolder`.
    return (StorageFolder) super.getSource();
  }

  public MenuEntry[] getChildren(boolean straight, ViewMode mode) throws UnsupportedException,
          ItemException, ItemLockedException {
    ExplorerItem explorer = getFolder();
    ItemInfo[] arr = explorer.getChildren(straight);
    // Thumbnails are allowed when there is more than one child or the page is the `MY_NEWS`
    // section. Each entry also needs a positive size; for example, a single child outside
    // `MY_NEWS` gets no thumbnail.
    boolean thumbnail = arr.length > 1 || ((ExplorerContext) this.getContext()).getBrowser().getPage().getSection()
            == Section.MY_NEWS;

    List<MenuEntry> entries = new ArrayList<MenuEntry>();
    for (ItemInfo item : arr) {
      // Kinds other than `FILES` and `REQUESTS` produce no entry.
      switch (item.getKind()) {

        case FILES: {
          if (mode == ViewMode.THUMB) {
            entries.add(new ThumbItem((ExplorerContext) this.getContext(),
                    item, thumbnail && item.size() > 0));
          }
          else {
            entries.add(new FileListEntry((ExplorerContext) this.getContext(), item));
          }
          break;
        }

        case REQUESTS: {
          entries.add(new RequestEntry((ExplorerContext) this.getContext(),
                  item, thumbnail && item.size() > 0));
          break;
        }

      }

    }

    // Each step inserts at index 0. The final order is therefore: custom buttons, then the terms
    // notice, then the storage notice, then the children.
    MenuEntry[] r = entries.toArray(new MenuEntry[entries.size()]);
    MenuEntry[] specSection = addSpecialItems(r, explorer.getStorage());
    specSection = addTermsItem(specSection);
    return addCustomItems(specSection);
  }

  private MenuEntry[] addCustomItems(MenuEntry[] arr) {
    List<MessageButton> l =
            ButtonRegistry.getInstance().getButtons((ControlHolder) ((ExplorerContext) getContext()).getOwnerWindow().getViewer());
    for (MessageButton btn : l) {
      MenuEntry m = new ButtonEntry((ExplorerContext) getContext(), btn);
      // Because each button goes to the front, the last one registered ends up first.
      arr = ArrayUtil.insert(arr, 0, m, new MenuEntry[arr.length + 1]);
    }
    return arr;
  }

  private MenuEntry[] addSpecialItems(MenuEntry[] arr, RootKind storage) {
    // A null storage kind, or any kind not listed, adds nothing.
    if (storage != null) {
      switch (storage) {
        case UNKNOWN_GROUP:
        case UNKNOWN_GROUP_FOLDER: {
          // This `FolderChildren` is passed as the outer context, so activating the button clears
          // the selection in this folder's explorer.
          ClearSelectionItem c = new ClearSelectionItem(this,
                  Messages.getString("ViewMessage.UNKNOWN_GROUP",
                  Messages.link(MessageScope.INTERNAL, "join")),
                  false, true, new UrlIcon("misc/add32.png"),
                  new UrlIcon("misc/add.png"));
          MenuEntry b = new ButtonEntry((ExplorerContext) getContext(), c);
          arr = ArrayUtil.insert(arr, 0, b, new MenuEntry[arr.length + 1]);
          break;
        }
        case GROUP_WITH_PENDING_JOIN_REQUEST: {
          MessageButton info = new MessageButton(Messages.getString("ViewMessage.GROUP_WITH_PENDING_JOIN_REQUEST"), false);
          MenuEntry entry = new ButtonEntry((ExplorerContext) getContext(), info);
          arr = ArrayUtil.insert(arr, 0, entry, new MenuEntry[arr.length + 1]);
          break;
        }
      }
    }
    return arr;
  }

  private MenuEntry[] addTermsItem(MenuEntry[] arr) {
    // The terms entry appears only while the current account has a terms update pending.
    if (Account.current().hasTermsUpdate()) {
      Terms agreements = Account.current().getPendingTerms();
      String termsText = Messages.getString("ViewMessage.TermsUpdate",
              Messages.link(MessageScope.EXTERNAL, "terms"),
              Messages.link(MessageScope.COMMAND, "ok"));
      TermsButtonHandler m = new TermsButtonHandler(this,
              Messages.markup(termsText), true, agreements);
      MenuEntry b = new ButtonEntry((ExplorerContext) getContext(), m);
      arr = ArrayUtil.insert(arr, 0, b, new MenuEntry[arr.length + 1]);
    }
    return arr;
  }

  public boolean isSelectable() {
    // Only special folders are selectable.
    return getFolder().isSpecial();
  }

  @Override
  public StorageItem getSource() {
    return this.getDirectory();
  }
}
