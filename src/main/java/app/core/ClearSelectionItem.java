/*
 * Message button that, when activated, clears the explorer selection of its `FolderChildren`
 * context. It then runs the contribution found for a null key, but only if that contribution is
 * enabled.
 */
package app.core;

class ClearSelectionItem extends MessageButton {

  final FolderChildren outer;

  ClearSelectionItem(FolderChildren outer, String caption, boolean icon,
          boolean bulk, UrlIcon cmdIcon, UrlIcon cmdIconSmall) {
    super(caption, icon, bulk, cmdIcon, cmdIconSmall);
    this.outer = outer;
  }

  @Override
  public void activate(String arg) {
    ((ExplorerContext) outer.getContext()).clearSelection();
    Contribution c = ((ExplorerContext) outer.getContext()).getActions().findContribution(null);
    if (c.isEnabled()) {
      c.execute();
    }
  }
}
