/*
 * Runs a multi-page invitation dialog for a NAS device, where each numbered page is built from the
 * matching sub-model of an InviteModel that wraps the device. The constructor registers the dialog
 * as the model's callback. The first page is 1 for pro accounts and 11 otherwise. showPage hides
 * the current page, initializes and shows the next, sizes the host to the new page's height and
 * repacks the shell; page -1 closes the shell instead. Base-class hooks that take a BaseModel or
 * return a generic page are forwarded to the InviteModel-typed overloads, and a lazily built
 * device icon is disposed with the widget.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvitePagesDialog extends PagesDialogBase
{
	@SuppressWarnings("hiding")
	private static final Logger log = LoggerFactory.getLogger(InvitePagesDialog.class);

	private IconHandle deviceIcon;

	public InvitePagesDialog(Shell shell, NasDevice device)
	{
		super(shell, new InviteModel(device));
		((InviteModel)getModel()).setCallback((InviteCallback)this);
	}

	@Override
	public void applyTitle(TitleTarget target, String title)
	{
		super.applyTitle(target, title);
	}

	@Override
	public void refreshLayout()
	{
		super.refreshLayout();
	}

	@Override
	protected int getHorizontalMargin()
	{
		return 0;
	}

	@Override
	protected int getVerticalMargin()
	{
		return 0;
	}

	protected Shell createShell(Shell shell, InviteModel model, int style)
	{
		// The resize and close style bits are cleared before the base shell is built, and the
		// shell gets a minimum width of 500 pixels with no minimum height.
		Shell dialogShell = super.createShell(shell, model, (style & ~SWT.RESIZE) & ~SWT.CLOSE);
		dialogShell.setMinimumSize(500, 0);
		return dialogShell;
	}

	@Override
	protected InvitePage createCurrentPage(Composite parent, PageKey key)
	{
		boolean pro = ((InviteModel)getModel()).isProAccount();
		if (pro)
		{
			// current is set before the page is built, so it names the starting page even when
			// createPage fails and null is returned after the error is shown.
			current = 1;
			try
			{
				return createPage((InviteModel)getModel(), parent, 1);
			}
			catch (WrappedException e)
			{
				AppContext.getShell().showError(e);
				return null;
			}
		}
		else
		{
			current = 11;
			try
			{
				return createPage((InviteModel)getModel(), parent, 11);
			}
			catch (WrappedException e)
			{
				AppContext.getShell().showError(e);
				return null;
			}
		}
	}

	protected InvitePage createPage(InviteModel model, Composite parent, int i) throws WrappedException
	{
		// Maps a page number to its page class and sub-model. The cases cover 1, 2, 4 to 7 and 9
		// to 12, with no 3 or 8. Any other number, such as 3, throws a WrappedException whose
		// message carries that number.
		switch (i)
		{
		case 1:
			return new Page1(parent, model.page1Model(), this);
		case 2:
			return new Page2(parent, model.page2Model(), this);
		case 12:
			return new Page12(parent, model.page12Model(), this);
		case 4:
			return new Page4(parent, model.page4Model(), this);
		case 5:
			return new Page5(parent, model.page5Model(), this);
		case 6:
			return new Page6(parent, model.page6Model(), this);
		case 7:
			return new Page7(parent, model.page7Model(), this);
		case 9:
			return new Page9(parent, model.page9Model(), this);
		case 10:
			return new Page10(parent, model.page10Model(), this);
		case 11:
			return new Page11(parent, model.page11Model(), this);
		default:
			throw new WrappedException(Messages.getString("Error.Invitable.NoPage", i));
		}
	}

	@Override
	protected HeaderWidget createHeader(Shell parent, PageInfo spec)
	{
		HeaderControl control = new InviteHeader(parent, (HeaderModel)spec);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return control;
	}

	@Override
	public void showPage(int pageNumber) throws WrappedException
	{
		// Page -1 closes the shell. A request for the page already shown, or any request once the
		// host is disposed, does nothing.
		if (pageNumber == -1) getShell().close();
		else if (current != pageNumber && !getHost().isDisposed())
		{
			PageControl next = getPageAt(pageNumber);
			// The busy state entered here is ended in the finally block, even if a page step
			// throws.
			WidgetFactory.beginBusy(getShell());
			try
			{
				// The old page is looked up by current before current moves, so it is hidden
				// first; a missing entry is skipped.
				InvitePage curPage = (InvitePage)pages.get(current);
				if (curPage != null) curPage.getControl().setVisible(false);
				// The next page's model is initialized before the page becomes visible and before
				// onShow runs.
				next.getPageModel().initialize();
				next.getControl().setVisible(true);
				current = pageNumber;
				attachPage(getHost(), next);
				getFooter().refresh();
				next.onShow();
				// The title is read from the model after the switch, so it can reflect the newly
				// shown page.
				getShell().setText(((InviteModel)getModel()).getTitle());
			}
			finally
			{
				WidgetFactory.endBusy(getShell());
			}
		}
	}

	@Override
	protected void attachPage(Composite parent, InvitePage next)
	{
		super.attachPage(parent, next);
		((GridData)parent.getLayoutData()).heightHint = ((PageControl)next).getPageHeight();
		// Packing after the height hint is set resizes the shell to fit the new page. The cast in
		// the line above requires the host's layout data to be GridData.
		getShell().pack();
	}

	public PageControl getPageAt(int pageNumber) throws WrappedException
	{
		return (PageControl)super.getPage(pageNumber);
	}

	public boolean canInvite()
	{
		return ((InviteModel)getModel()).canInvite();
	}

	@Override
	public void showError(WrappedException e)
	{
		if (!getShell().isDisposed())
		{
			Display display = getShell().getDisplay();
			// If the shell's display is disposed, the display of the current thread is used
			// instead. syncExec blocks until the error runnable has run on that display's thread.
			if (display.isDisposed()) display = Display.getCurrent();
			display.syncExec(new ShowErrorRunnable(this, e));
		}
	}

	int getHeaderHeight()
	{
		return getHeader().getSize().y;
	}

	int getFooterHeight()
	{
		return getFooter().getSize().y;
	}

	public Image getDeviceImage()
	{
		// The icon is built once, at 72 pixels and in a form that depends on whether the device is
		// connected, and is then reused. A null device logs a warning and returns null without
		// caching anything, so a later call tries again.
		if (deviceIcon == null)
		{
			NasDevice device = ((InviteModel)getModel()).getDevice();
			if (device == null)
			{
				log.warn("could not get device image: device is null");
				return null;
			}
			else deviceIcon = IconFactory.deviceIcon(device.getProductName(), 72, device.isConnected()).toHandle();

		}
		return deviceIcon.getImage();
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		super.widgetDisposed(e);
		// The icon exists only if getDeviceImage created it, hence the null check.
		if (deviceIcon != null) deviceIcon.dispose();
	}

	@Override
	@SuppressWarnings("hiding")
	protected Shell createShell(Shell shell, BaseModel model, int style)
	{
		// Forwards the base-class hook to the InviteModel overload, which clears the resize and
		// close bits.
		return createShell(shell, (InviteModel)model, style);
	}

	@Override
	@SuppressWarnings("hiding")
	protected InvitePage createPage(BaseModel model, Composite composite, int key) throws WrappedException
	{
		return createPage((InviteModel)model, composite, key);
	}

	@Override
	@SuppressWarnings("hiding")
	public InvitePage getPage(int pageNumber) throws WrappedException
	{
		return getPageAt(pageNumber);
	}
}
