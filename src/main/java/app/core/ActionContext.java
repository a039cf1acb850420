package app.core;

// The context an ItemActions works in.
public interface ActionContext {
	Controller getController();

	interface Controller {
		void reportProblem(WrappedException e);

		Object getActiveView();
	}
}
