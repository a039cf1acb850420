package app.core;

class RefreshRunnable implements Runnable {

    final RefreshJob owner;
    private final Refreshable view;

    RefreshRunnable(RefreshJob owner, Refreshable view) {
        this.owner = owner;
        this.view = view;
    }
    
    /**
     * view is never null here, because RefreshJob only schedules this runnable with a non-null
     * view.
     */
    @Override
    public void run() {
        // refresh the viewer
        view.getViewer().refresh();
    }

}
