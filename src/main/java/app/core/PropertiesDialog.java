/*
 * The constructor builds the whole window from a PropertiesFacade, which supplies the title, the
 * shared state, the access rights and the background count. update rewrites the count label from
 * the facade. For folders, the facade's change and progress events are routed to update on the
 * label's thread. Disposing the window calls the facade's onClose.
 */
package app.core;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

// Shows an item's PropertiesFacade: its path, its content counted in the background, whether it
// is shared and who may access it. Closing it cancels the count.
class PropertiesDialog
{
	final Shell shell;
	final Label count;
	Combo access;
	private final PropertiesFacade facade;

	PropertiesDialog( Shell parent, StorageItem item, Refreshable window )
	{
		facade = new PropertiesFacade( item, window );
		shell = new Shell( parent, SWT.DIALOG_TRIM | SWT.RESIZE );
		shell.setText( facade.getTitle() );
		shell.setLayout( new GridLayout( 1, false ) );
		new Label( shell, SWT.NONE ).setText( facade.createModel().getTitle() );
		count = new Label( shell, SWT.NONE );
		new Label( shell, SWT.NONE ).setText( Messages.getString( facade.isFolderShared() ? "PropertiesDialog.shared" : "PropertiesDialog.notShared" ) );
		// Only links to folders get an access editor; other items get neither the combo nor the
		// access label.
		AclEditor editor = item instanceof ItemLink && ((ItemLink) item).getItem() instanceof FolderItem ? facade.getAclEditor() : null;
		if( editor != null && editor.canEdit() )
		{
			new Label( shell, SWT.NONE ).setText( Messages.getString( "PropertiesDialog.choose" ) );
			access = new Combo( shell, SWT.READ_ONLY );
			for( Rights r : AclEditor.CHOICES )
				access.add( Messages.getString( "PropertiesDialog." + r ) );
			// Entries are added in CHOICES order, so the combo index equals the CHOICES index. A
			// current right missing from CHOICES gives -1, which SWT ignores, leaving nothing
			// selected.
			access.select( Arrays.asList( AclEditor.CHOICES ).indexOf( editor.getFolder().getRights() ) );
			access.addListener( SWT.Selection, e -> editor.setRights( AclEditor.CHOICES[access.getSelectionIndex()] ) );
		}
		else if( editor != null )
			new Label( shell, SWT.NONE ).setText( Messages.getString( "PropertiesDialog.access", Messages.getString( "PropertiesDialog." + editor.getFolder().getRights() ) ) );
		Button close = new Button( shell, SWT.PUSH );
		close.setText( Messages.getString( "PropertiesDialog.close" ) );
		close.addListener( SWT.Selection, e -> shell.close() );
		// Hooked to disposal rather than to the close button, so any way the window ends,
		// including its parent being disposed, reaches onClose.
		shell.addListener( SWT.Dispose, e -> facade.onClose() );
		if( item instanceof StorageFolder )
		{
			facade.addChangeListener( () -> AppContext.runAsyncOnWidget( count, this::update ) );
			facade.addProgressListener( p -> AppContext.runAsyncOnWidget( count, this::update ) );
		}
		update();
		shell.setSize( 480, 260 );
		shell.open();
	}

	private void update()
	{
		// Posted updates can arrive after the window is gone.
		if( count.isDisposed() )
			return;
		if( facade.getNode() instanceof StorageFolder )
			count.setText( Messages.getString( "PropertiesDialog.count", facade.getProgress(), facade.getFailures() )
					+ (facade.isTaskFinished() ? "" : " ...") );
		else
			count.setText( Messages.getString( "PropertiesDialog.file", SizeFormat.format( facade.getNode().getSize() ) ) );
		shell.layout();
	}
}
