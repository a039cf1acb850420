package app.core;

class RefreshRunnable implements Runnable {

    final RefreshingNode owner;
    private final Refreshable view;

    RefreshRunnable(RefreshingNode owner, Refreshable view) {
        this.owner = owner;
        this.view = view;
    }
    
    /**
     * view is never null here, because RefreshingNode only schedules this runnable with a non-null
     * view.
     */
    @Override
    public void run() {
        // refresh the viewer
        view.getViewer().refresh();
    }

}
