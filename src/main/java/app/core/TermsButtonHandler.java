/*
 * A message button that reacts to two actions: terms opens the terms link through the Cache
 * service, and ok opens a TermsDialog for the stored Terms with a session listener attached.
 */
package app.core;

class TermsButtonHandler extends MessageButton {

    final FolderChildren owner;
    private final Terms host;

    TermsButtonHandler(FolderChildren o, String name, boolean active, Terms parent) {
        super(name, active);
        owner = o;
        host = parent;
    }

    @Override
    public void activate(String action) {
        // Each comparison starts from the literal, so a null action matches neither branch and is
        // ignored like any other unknown string.
        if ("terms".equals(action)) {
            Cache cache = AppContext.getService(Cache.class);
            cache.openLink(owner.getActiveControl().getDisplay(), Strings.termsLink());
        } else if ("ok".equals(action)) {
            TermsDialog dlg = new TermsDialog(host);
            Session session = AppContext.getShell().getSession();
            Listener listener = new Listener(this, session, session);
            dlg.addListener(listener);
            dlg.open();
        }
    }
}
