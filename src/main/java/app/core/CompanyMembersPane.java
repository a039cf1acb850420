/*
 * Shows a company's members in a five-column SWT table with an invite button and a create-member
 * button below it, all filled from a CompanyFacade. refresh rebuilds every row from the model's
 * member indices, puts a small toolbar with expel and details actions into each row's last column
 * through a TableEditor, and then enables the two buttons for an admin when seats are free. The
 * buttons and toolbar actions call inviteMembers, addMember, expelMember and showDetails. These
 * open modal dialogs and pass the chosen work to the model together with a callback and a progress
 * dialog. Icons loaded in the constructor are released when the pane is disposed.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Displays a list of company members and their groups with the options to
 * <ul>
 * <li>see a member's details
 * <li>expel (remove) a member from the company
 * </ul>
 * If there are seats left in the company you can
 * <ul>
 * <li>invite users
 * <li>create a new member
 * </ul>
 */
public class CompanyMembersPane extends Composite implements DisposeListener
{
  final CompanyFacade membersModel;
  final ErrorSink errorSink;
  /**
   * Holds every icon handle loaded in the constructor, so widgetDisposed can release them in one
   * loop.
   */
  private final Set images;
  private final ImageHandle editIcon;
  private final ImageHandle userIcon;
  private final ImageHandle deleteIcon;
  private final ImageHandle inviteIcon;
  private final ImageHandle addIcon;
  private final Table table;
  /**
   * One TableEditor per table row, each holding that row's toolbar. refresh disposes them and
   * resizeColumns lays them out again.
   */
  private final List editors;
  private final TableColumn nameColumn;
  private final TableColumn emailColumn;
  private final TableColumn groupsColumn;
  private final TableColumn numberColumn;
  private final TableColumn actionsColumn;
  private final Button createMemberButton;
  private final Button inviteButton;
  /**
   * Width of the actions column. refresh sets it and resizeColumns reads it.
   */
  private int actionsWidth;

  public CompanyMembersPane(TabFolder parent, CompanyFacade model, ErrorSink errorSink)
  {
    super(parent, SWT.NONE);
    this.membersModel = model;
    this.errorSink = errorSink;
    // computeBaseWidth returns 2, so the width starts at 44 px and is only replaced when refresh
    // runs outside layout mode 1.
    this.actionsWidth = 22 * computeBaseWidth();
    images = new HashSet();
    editIcon = new UrlIcon("NEWSTYLE/pencil_16.png").load();
    images.add(editIcon);
    userIcon = new UrlIcon("NEWSTYLE/user_16.png").load();
    images.add(userIcon);
    deleteIcon = new UrlIcon("NEWSTYLE/cross_16.png").load();
    images.add(deleteIcon);
    // Uses the same image file as userIcon but is a separate handle, and both handles are added to
    // the set and disposed.
    inviteIcon = new UrlIcon("NEWSTYLE/user_16.png").load();
    images.add(inviteIcon);
    addIcon = new UrlIcon("NEWSTYLE/plus_16.png").load();
    images.add(addIcon);
    editors = new ArrayList();

    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // Two grid columns: the table spans both, the invite button sits on the left and the create
    // button on the right.
    setLayout(new GridLayout(2, false));

    table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

    nameColumn = new TableColumn(table, SWT.NONE);
    nameColumn.setText(Messages.getString("CompanyMembersPane.colName"));
    emailColumn = new TableColumn(table, SWT.NONE);
    emailColumn.setText(Messages.getString("CompanyMembersPane.colEmail"));
    groupsColumn = new TableColumn(table, SWT.LEFT);
    groupsColumn.setText(Messages.getString("CompanyMembersPane.colGroups"));
    numberColumn = new TableColumn(table, SWT.CENTER);
    numberColumn.setText("#");
    numberColumn.setResizable(false);
    actionsColumn = new TableColumn(table, SWT.NONE);
    actionsColumn.setResizable(false);

    table.addControlListener(new ColumnResizeListener(this));
    
    table.addListener(SWT.MeasureItem, new MemberRowListener(this));

    inviteButton = ButtonFactory.createButton(this, SWT.PUSH);
    inviteButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    inviteButton.setText(Messages.getString("CompanyMembersPane.inviteMember"));
    inviteButton.setToolTipText(Messages.getString("CompanyMembersPane.inviteMember.toolTip"));
    inviteButton.setImage(inviteIcon.getImage());
    // Stays disabled until refresh has checked the admin status and the free seats.
    inviteButton.setEnabled(false);
    inviteButton.addSelectionListener(new InviteSelectionListener(this));

    createMemberButton = ButtonFactory.createButton(this, SWT.PUSH);
    createMemberButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    createMemberButton.setText(Messages.getString("CompanyMembersPane.createMember.alt"));
    createMemberButton.setToolTipText(Messages.getString("CompanyMembersPane.createMember.toolTip"));
    createMemberButton.setImage(addIcon.getImage());
    createMemberButton.setEnabled(false);
    createMemberButton.addSelectionListener(new CreateMemberSelectionListener(this));

    // The pane listens for its own disposal so that it can dispose the icon handles it created.
    this.addDisposeListener(this);
  }

  /**
   * Increments from zero twice and returns 2, which the constructor multiplies by 22.
   */
  private final int computeBaseWidth()
  {
    int width = 0;
    width++;
    width++;
    return width;
  }

  /**
   * Touches SWT widgets, so it has to run on the display thread. The synchronized keyword also
   * keeps two refreshes on the same pane from overlapping.
   */
  public synchronized void refresh()
  {
    // removeAll clears the rows, but each toolbar is a child of the table and outlives its row, so
    // the old toolbars and their editors are disposed one by one before the list is cleared.
    table.removeAll();
    for (Iterator i = editors.iterator(); i.hasNext();)
    {
      TableEditor editor = (TableEditor) i.next();
      editor.getEditor().dispose();
      editor.dispose();
    }
    editors.clear();
    // Rows map to model indices 0 to n-1. When n is zero the table stays empty, but the buttons
    // are still updated below.
    int n = membersModel.getMemberItemCount();
    for (int i = 0; i < n; i++)
    {
      TableItem item = new TableItem(table, SWT.NONE);
      item.setText(0, membersModel.getMemberDisplayName(i));
      item.setText(1, membersModel.getMemberIdentifier(i));
      item.setText(2, membersModel.getMemberGroupNames(i));
      item.setText(3, membersModel.getMemberGroupCount(i));

      // With RIGHT_TO_LEFT the first item added, expel, is placed at the right edge and details
      // appears to its left.
      ToolBar toolbar = new ToolBar(table, SWT.FLAT | SWT.RIGHT_TO_LEFT);
      String path = membersModel.getMemberPath(i);
      User user = membersModel.getMemberItem(i);
      if (membersModel.isMemberCurrentUser(i))
      {
        item.setFont(FontRegistry.getInstance().getDefaultFont());
      }

      ToolItem expelItem = new ToolItem(toolbar, SWT.PUSH);
      expelItem.setImage(deleteIcon.getImage());
      expelItem.setToolTipText(Messages.getString("CompanyMembersPane.expelMember.toolTip", path));
      // Expel is enabled only for the admin, when isOtherUser reports true for this row's member.
      expelItem.setEnabled(membersModel.isAdmin() && membersModel.isOtherUser(membersModel.getMemberItem(i)));
      // Each listener keeps the User of its own row, so later clicks act on that member even if
      // the model's order changes.
      expelItem.addSelectionListener(new ExpelSelectionListener(this, user));
      ToolItem detailsItem = new ToolItem(toolbar, SWT.PUSH);
      detailsItem.setImage(userIcon.getImage());
      detailsItem.setToolTipText(Messages.getString("CompanyMembersPane.details.toolTip", path));
      detailsItem.addSelectionListener(new DetailsSelectionListener(this, user));

      TableEditor editor = new TableEditor(table);
      // The toolbar goes into the last column, which is actionsColumn.
      editor.setEditor(toolbar, item, table.getColumnCount() - 1);
      // Outside mode 1 the width is the sum of both tool items, plus 8 in mode 2; two 22 px items
      // give 44, or 52 in mode 2. In mode 1 the previous value, initially 44, is kept. Every row
      // overwrites it, so the last row's width is used.
      if (AppContext.getService(PlatformSettings.class).getLayoutMode() != 1)
      {
        actionsWidth = 0;
        actionsWidth += expelItem.getWidth();
        actionsWidth += detailsItem.getWidth();
        if (AppContext.getService(PlatformSettings.class).getLayoutMode() == 2)
        {
          actionsWidth += 8;
        }
      }
      // The height is fixed at 21 px. The width is the per-mode value computed above.
      toolbar.setSize(actionsWidth, 21);
      // The toolbar's size becomes the editor's minimum, which keeps the toolbar from being
      // squeezed when the column is laid out.
      editor.minimumWidth = toolbar.getSize().x;
      editor.minimumHeight = toolbar.getSize().y;
      editors.add(editor);
    }
    // Both actions are the admin's and depend on a free seat.
    inviteButton.setEnabled(membersModel.isAdmin() && membersModel.hasFreeSeats());
    createMemberButton.setEnabled(membersModel.isAdmin() && membersModel.hasFreeSeats());
    resizeColumns();
  }

  private void logDebug(String message)
  {
    // debug output is discarded
  }

  /**
   * Open a new member selection dialog, wait for its return and handle { OK }.
   */
  private Set chooseUsers()
  {
    Refreshable owner = AppContext.getShell().getActiveWindow();
    UserSelection selection;
    // Selection is scoped to the company when the model has one, and otherwise to the model's
    // group.
    if (membersModel.hasCompany())
    {
      selection = new UserSelection(membersModel.getCompany(), owner);
    }
    else
    {
      selection = new UserSelection(membersModel.getGroup(), owner);
    }
    UserSelectionDialog dialog = new UserSelectionDialog(getShell(), selection);
    dialog.open();
    // waitForClose blocks until the dialog is gone, so isConfirmed reflects the user's final
    // choice.
    dialog.waitForClose();
    if (selection.isConfirmed())
    {
      return selection.getSelectedUsers();
    }
    else
    {
      // Cancelling yields an empty set, which callers treat as nothing chosen.
      return Collections.EMPTY_SET;
    }
  }

  /**
   * Open a new group selection dialog, wait for its return and handle { OK }.
   */
  private Set chooseGroups()
  {
    GroupSelection selection;
    if (membersModel.hasCompany())
    {
      selection = new GroupSelection(membersModel.getCompany());
    }
    else
    {
      // The group-based form also passes the model's group list, which the company form does not
      // need.
      selection = new GroupSelection(membersModel.getGroup(), membersModel.getGroups());
    }
    GroupSelectionDialog dialog = new GroupSelectionDialog(getShell(), selection);
    dialog.open();
    dialog.waitForClose();
    if (selection.isConfirmed())
    {
      return selection.getSelectedGroups();
    }
    else
    {
      return Collections.EMPTY_SET;
    }
  }

  /**
   * Action which prompts for users, prompts for their group selection, and
   * invites them into all selected groups.
   */
  final void inviteMembers()
  {
    try
    {
      Set users = chooseUsers();
      // The action ends silently if either selection is empty.
      if (!users.isEmpty())
      {
        logDebug("[DEBUG] thank you for choosing users " + users.toString());

        Set groups = chooseGroups();
        if (!groups.isEmpty())
        {
          logDebug("[DEBUG] thank you for choosing groups " + groups.toString());

          ProgressDialog progress = new ProgressDialog(getShell(), null,
              Messages.getString("CompanyMembersPane.invitingUsers"));
          // The users and groups go to the model together with a callback that holds this pane and
          // the progress dialog.
          membersModel.inviteAll(users, groups, new InviteMembersCallback(this, progress));
        }
      }
    }
    catch (ItemException e)
    {
      errorSink.report(new WrappedException(e));
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt status before the error is reported.
      Thread.currentThread().interrupt();
      errorSink.report(new WrappedException(e));
    }
  }

  /**
   * Pop up the create member dialog and handle { OK }.
   */
  final void addMember()
  {
    // The check runs only with assertions enabled; otherwise the caller depends on the button
    // being enabled only when seats are free.
    assert membersModel.hasFreeSeats();
    try
    {
      MemberView view = membersModel.createView();
      CreateMemberDialog dialog = new CreateMemberDialog(getShell(), view);
      dialog.open();
      dialog.waitForClose();
      User user = view.getUser();
      // A null user means the dialog closed without producing one, and nothing further happens.
      if (user != null)
      {
        if (view.isNewlyCreated())
        {
          logDebug("[DEBUG] thank you for choosing the newly created user " + user.toString());
        }
        else
        {
          logDebug("[DEBUG] thank you for choosing the existing user " + user.toString());
        }
        Set groups = chooseGroups();
        // An empty group choice brings up a warning. Answer 0, the select option, reopens the
        // group dialog once, and a second empty choice ends the action quietly.
        if (groups.isEmpty())
        {
          WarningDialog warning;
          warning = new WarningDialog(getShell(),
              Messages.getString("CompanyMemberPane.noGroupWarning.title"),
              Messages.getString("CompanyMemberPane.noGroupWarning.message"),
              Messages.getString("CompanyMemberPane.noGroupWarning.select"),
              Messages.getString("CompanyMemberPane.noGroupWarning.cancel"));
          if (warning.open() == 0)
          {
            groups = chooseGroups();
          }
        }
        if (!groups.isEmpty())
        {
          logDebug("[DEBUG] thank you for choosing groups " + groups.toString());

          ProgressDialog progress = new ProgressDialog(getShell(), null,
              Messages.getString("CompanyMembersPane.invitingUsers"));
          membersModel.inviteToGroups(user, groups, new AddMemberCallback(this, progress));
        }
      }
    }
    catch (ItemException e)
    {
      errorSink.report(new WrappedException(e));
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt status. Unlike inviteMembers, this method reports nothing in this
      // case.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Remove the specified user from the company.
   */
  final void expelMember(User user)
  {
    ConfirmBox confirmbox = new ConfirmBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
    confirmbox.setText(Messages.getString("CompanyMembersPane.expel.title"));
    confirmbox.setMessage(
        Messages.getString("CompanyMembersPane.expel.message", user.getNameText(),
            membersModel.getName())
    );
    // Only a YES answer starts the removal; any other answer leaves the member in place.
    if (confirmbox.open() == SWT.YES)
    {
      ProgressDialog progress = new ProgressDialog(getShell(), null,
          Messages.getString("CompanyMembersPane.expelingMember"));
      membersModel.removeMember(user, new ExpelCallback(this, progress));
    }
  }

  final void showDetails(User user)
  {
    try
    {
      // Details are loaded before the dialog is built, so the dialog shows them right away; a load
      // failure skips the dialog and is reported.
      user.loadDetails();
      CompanyMemberDetails details;
      details = new CompanyMemberDetails(user, membersModel.getGroup(), membersModel.getGroups());
      MemberDetailsDialog dialog = new MemberDetailsDialog(getShell(), details);
      dialog.open();
      dialog.waitForClose();
    }
    catch (ItemException e)
    {
      errorSink.report(new WrappedException(e, false));
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      errorSink.report(new WrappedException(e, false));
    }
  }

  /**
   * Resize the table columns to the current table width.
   */
  final void resizeColumns()
  {
    // Example: a client width of 600 minus the 44 px actions column and the 30 px number column
    // gives 526, and subtracting 20 gives 506. With no vertical bar, name gets 506*1/5 = 101, and
    // email and groups get 506*2/5 = 202 each. Integer division loses 1 px.
    actionsColumn.setWidth(actionsWidth);
    numberColumn.setWidth(30);
    int w = table.getClientArea().width - actionsColumn.getWidth() - numberColumn.getWidth();
    // Substract even when it's not visible
    w -= 20;
    // Add extra space in case it is visible
    if (table.getVerticalBar().isVisible())
    {
      w += table.getVerticalBar().getSize().x;
    }
    nameColumn.setWidth(w * 1 / 5);
    emailColumn.setWidth(w * 2 / 5);
    groupsColumn.setWidth(w * 2 / 5);
    table.redraw();
    table.update();
    // Column widths have just changed, so each editor is laid out again to keep its toolbar over
    // the last column.
    for (Iterator i = editors.iterator(); i.hasNext();)
    {
      TableEditor editor = (TableEditor) i.next();
      editor.layout();
      editor.getEditor().redraw();
      editor.getEditor().update();
    }
  }

  /**
   * Free resources held by icons.
   */
  public void widgetDisposed(DisposeEvent event)
  {
    // Only the icon handles are disposed here. The widgets are children of the pane and are
    // disposed through the SWT parent chain.
    for (Iterator i = images.iterator(); i.hasNext();)
    {
      ImageHandle handle = (ImageHandle) i.next();
      handle.dispose();
    }
  }
}
