/*
 * Create-folder facade for CreateFolderSelectionListener that shows the panel context root's name
 * as the parent name.
 */
package app.core;

class ParentNamedFolderFacade extends CreateFolderFacade
{
    final CreateFolderSelectionListener listener;

    ParentNamedFolderFacade(CreateFolderSelectionListener listener, FolderItem folder)
    {
        super(folder);
        this.listener = listener;
    }

    @Override
    public String getParentName()
    {
        return listener.parent.panel.getContext().getRoot().getName();
    }
}
