package app.core;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// An action that adds local files or folders to the target of a window.
public abstract class AddAction {
	private static final Logger log = LoggerFactory.getLogger(AddAction.class);

	private ActionTarget target;

	public abstract Contribution createContribution(Refreshable wnd, Selection selection);

	public abstract void performAction(ActionTarget target, int modifier) throws WrappedException;

	protected abstract boolean isAvailable();

	public abstract Icon getImage();

	public Icon getSmallImage() {
		return getImage();
	}

	protected Contribution buildContribution(Refreshable wnd, ContributionType type, Selection selection) {
		target = wnd instanceof ActionTarget ? (ActionTarget) wnd : null;
		return new Contribution() {
			@Override
			public boolean isEnabled() {
				return target != null && isAvailable();
			}

			@Override
			public void execute() {
				try {
					performAction(target, 0);
				} catch (WrappedException e) {
					log.warn("{} failed", type, e);
				}
			}
		};
	}

	protected ActionTarget getActionTarget() {
		return target;
	}

	// whether the action can run on that target, as its contribution's isEnabled tells
	boolean isAvailableFor(ActionTarget target) {
		this.target = target;
		return isAvailable();
	}

	protected Shell getParentShell() {
		return AppContext.getDisplay().getActiveShell();
	}
}
