/*
 * Background job that, once done, schedules a refresh of the given view's viewer through
 * AppContext.asyncExec; with a null view nothing is scheduled.
 */
package app.core;

class RefreshJob extends BackgroundJob {
    
    final TermsButtonHandler parent;
    private final Refreshable view;
    
    RefreshJob(TermsButtonHandler outer, JobContext context, Refreshable view) {
        super(context); 
        this.parent = outer;
        this.view = view;
    }

    @Override
    public void onDone() {
        // The base completion handling runs before the refresh is scheduled.
        super.onDone();
        if (view != null) {
            AppContext.asyncExec(new RefreshRunnable(this, view));
        }
    }

}
