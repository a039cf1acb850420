package app.core;

// The model of a pages dialog; it also describes the dialog's header.
public abstract class BaseModel extends PageInfo implements HeaderModel {

	protected BaseModel() {
		super(Pages.defaultPage(), null);
	}

	// called before a page showing this model becomes visible
	public void initialize() {
	}
}
