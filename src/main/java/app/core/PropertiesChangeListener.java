/*
 * On any item event, refreshes the viewer of the facade's dialog model on the UI thread; without a
 * model the event is ignored.
 */
package app.core;

// shows the properties again when their item changes
class PropertiesChangeListener implements ChangeListener
{
	private final PropertiesFacade facade;

	PropertiesChangeListener(PropertiesFacade facade)
	{
		this.facade = facade;
	}

	public void onItemEvent(ItemHandle source, ItemEvent type, Object args)
	{
		Refreshable dialog = facade.getDialogModel();
		if (dialog != null)
			AppContext.asyncExec(() -> dialog.getViewer().refresh());
	}
}
