/*
 * Builds a one-row message banner widget from a MessageButton: an optional icon, a wrapping link
 * with the message text, and an optional close label. The banner listens to its own dispose, mouse
 * and link-selection events. Link clicks are handed to a runnable on the display queue. Extra
 * mouse buttons drive back and forward navigation through actions taken from the session's
 * navigation. Images the banner creates are disposed together with the banner.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;

public class MessageBanner extends Composite implements DisposeListener, MouseListener, SelectionListener {
	MessageButton details;

	private Label iconLabel;

	final Label closeLabel;

	private UrlIcon bannerImage;

	private final Link messageLink;

	/**
	 * Inner grid that holds the icon, message and close label. Its column count starts at 1 for
	 * the message and grows by one for each optional widget present.
	 */
	private final GridLayout layout;

	private NavigationAction backAction;

	private NavigationAction forwardAction;

	final Session owner;

	public MessageBanner(final Composite parent, MessageButton details, Session owner) {
		super(parent, SWT.NONE);

		this.details = details;
		this.owner = owner;

		this.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Both actions are fetched once here. mouseDown checks isEnabled before each run.
		backAction = owner.getNavigation().backAction(null);
		forwardAction = owner.getNavigation().forwardAction(null);
		GridLayout l = new GridLayout(1, false);
		l.marginWidth = 0;
		l.marginHeight = 0;
		this.setLayout(l);

		Composite c = new Composite(this, SWT.NONE);

		this.layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginRight = 8;
		layout.marginHeight = 3;

		GridData data;
		// Only the inner composite's horizontal alignment depends on the button, so left-aligned
		// banners start at the left edge and others are centered in the full-width outer area.
		if (details.isLeftAligned()) {
			data = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
		} else {
			data = new GridData(SWT.CENTER, SWT.FILL, true, false);
		}
		c.setLayoutData(data);

		c.setLayout(this.layout);

		if (details.getIcon() != null) {
			// Adds a column before creating the icon label so that icon and message share one row.
			// With an icon and a close label the grid ends up with 3 columns.
			layout.numColumns++;
			bannerImage = details.getIcon().createIcon();
			iconLabel = Widgets.createImageLabel(c, bannerImage.getImage());

			// Only a clickable icon gets the hand cursor and the mouse listener, so only then can
			// mouseDown see the icon label as the event widget.
			if (details.isIconClickable()) {
				iconLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				iconLabel.addMouseListener(this);
			}

		}

		messageLink = Widgets.createLink(c, SWT.WRAP);

		messageLink.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		messageLink.setText(details.getMessage());

		GridData messageGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		messageLink.setLayoutData(messageGrid);

		if (details.getCloseToolTip() != null) {
			// closeLabel is final, so both branches must assign it. It stays null when the button
			// supplies no close tooltip.
			layout.numColumns++;
			UrlIcon img = new IconResource("close.png").createIcon();

			// The close image is disposed with the banner, as the banner image is in widgetDisposed.
			this.addDisposeListener(new CloseIconDisposer(this, img));

			closeLabel = Widgets.createLabel(c, SWT.FLAT);

			closeLabel.setImage(img.getImage());

			closeLabel.setToolTipText(details.getCloseToolTip());
			GridData closeGrid = new GridData(SWT.RIGHT, SWT.TOP, false, false);
			closeGrid.horizontalIndent = 10;
			closeLabel.setLayoutData(closeGrid);

			closeLabel.addMouseListener(new CloseClickListener(this, details));

		} else {
			closeLabel = null;
		}

		messageLink.addSelectionListener(this);
		this.addDisposeListener(this);
		this.addMouseListener(this);
		this.attachHoverHandler(this);
		this.attachHoverHandler(this.messageLink);
	}

	private void attachHoverHandler(Control c) {
		// A tracker is attached only when the settings report hover mode 1. It is created for the
		// banner itself and for the message link.
		if (((Settings) ServiceLocator.getService(Settings.class)).getHoverMode() == 1) {
			new HoverTracker(this, c);
		}
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		// Disposes only the banner image. The close image has its own dispose listener registered
		// in the constructor.
		if (this.bannerImage != null) {
			this.bannerImage.dispose();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The link click is handled later through asyncExec, after the current selection event has
		// finished dispatching.
		e.display.asyncExec(new LinkSelectionRunnable(this, e));
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
	}

	@Override
	public void mouseDown(final MouseEvent e) {
		// right click opens the parent's menu, buttons 4 and 5 navigate
		if (e.button == 3) {
			// Button 3 is tested first, so a right click on the clickable icon shows the menu
			// instead of activating it.
			final Menu menu = this.getParent().getMenu();
			if (menu != null) {
				menu.setVisible(true);
			}
		} else if (e.widget == iconLabel) {
			// A clicked icon activates the button with a null argument, whatever button was
			// pressed other than 3.
			details.activate(null);
		} else if (e.button == 4) {
			// The event's state mask is passed on to the action when the action is enabled. A
			// disabled action ignores the click.
			if (backAction.isEnabled())
				backAction.run(e.stateMask);
		} else if (e.button == 5) {
			if (forwardAction.isEnabled())
				forwardAction.run(e.stateMask);
		}

	}

	@Override
	public void mouseUp(final MouseEvent e) {
	}

}
