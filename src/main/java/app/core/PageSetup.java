package app.core;

// The model a configuration page is built on.
public class PageSetup {

	private final PageModel model;

	public PageSetup(PageModel model) {
		this.model = model;
	}

	public PageModel getModel() {
		return model;
	}
}
