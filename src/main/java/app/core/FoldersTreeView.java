/*
 * Keeps the top-level sections of an SWT folder tree in a fixed order (summary, personal,
 * companies, shared, saved, recycle) and an optional flat-layout decorator in step with them.
 * refreshItems walks the current list in that order with one cursor and inserts only the sections
 * that are missing, so it never removes sections and repeated calls do not duplicate them. When
 * the list grows, relayout rebuilds the decorator over every section with its index. select and
 * selectPath drive the SWT selection, and getSelectionState and getSection read it back.
 * Subclasses supply onNodeSelected.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FoldersTreeView
    implements SectionSelectionProvider
{

    private static final Logger log = LoggerFactory.getLogger(app.core.FoldersTreeView.class);
    final Tree tree;
    /**
     * Position in this list is the section's index, passed to each section's constructor and to
     * the decorator.
     */
    private final ArrayList items;
    /**
     * The last node passed to select; selectPath compares against it to skip reselecting.
     */
    private TreeNode selected;
    private final ViewContext context;
    ItemRenderer leftRenderer;
    ItemRenderer rightRenderer;
    private TreeDecorator decorator;

    public FoldersTreeView(Composite parent, ViewContext ctx)
    {
        context = ctx;
        items = new ArrayList();
        tree = Widgets.createTree(parent, SWT.FULL_SELECTION);
        tree.setData(this);
        // Runs while items is still empty, so a flat decorator starts with no sections; the
        // relayout after the first refreshItems adds them.
        updateDecorator();
        tree.setVisible(true);
        leftRenderer = ctx.getWorkbench().getRendererFactory().createLeftRenderer(null);
        rightRenderer = ctx.getWorkbench().getRendererFactory().createRightRenderer(null);
        tree.addMouseListener(new TreeMouseHandler(this));
        tree.addSelectionListener(new TreeSelectionHandler(this));
    }

    public void refreshItems(boolean summary, Collection companyIds, boolean showShared, boolean showSaved, boolean showRecycle)
    {
        // fromIndex is the cursor over existing sections; each section type is either skipped when
        // already present at the cursor or inserted there. Example: items [Personal, Company A],
        // companyIds {A, B}, summary true, the rest false: Summary goes in at 0, Personal and A
        // are skipped, B goes in at 3, size 2 becomes 4 and relayout runs.
        int fromIndex = 0;
        int count = items.size();
        TreeSection item = getItem(fromIndex);
        if(item instanceof SummarySection)
        {
            fromIndex++;
            item = getItem(fromIndex);
        } else
        if(summary)
        {
            items.add(fromIndex, new SummarySection(context, context.getStore(), tree, fromIndex, false));
            fromIndex++;
            item = getItem(fromIndex);
        }
        if(item instanceof PersonalSection)
        {
            fromIndex++;
            item = getItem(fromIndex);
        } else
        {
            // A personal section is inserted whenever missing; a failure reading the personal root
            // skips it without error.
            try
            {
                items.add(fromIndex, new PersonalSection(context, context.getStore().getPersonalRoot(), tree, fromIndex, false));
                fromIndex++;
                item = getItem(fromIndex);
            }
            catch(ItemException e)
            {
            }
        }
        HashSet shownIds = new HashSet();
        // Records the keys of company sections already shown, so only new ids are inserted, after
        // the existing ones and in companyIds order.
        for(; item instanceof CompanySection; item = getItem(fromIndex))
        {
            Company c = ((CompanySection)item).getCompany();
            shownIds.add(c.getKey());
            fromIndex++;
        }

        for(Iterator it = companyIds.iterator(); it.hasNext();)
        {
            Key id = (Key)it.next();
            if(!shownIds.contains(id))
            {
                items.add(fromIndex, new CompanySection(context, (Company)context.getStore().getItem(id), tree, fromIndex, false));
                fromIndex++;
                item = getItem(fromIndex);
            }
        }

        if(item instanceof SharedSection)
        {
            fromIndex++;
            item = getItem(fromIndex);
        } else
        if(showShared)
        {
            items.add(fromIndex, new SharedSection(context, context.getStore(), tree, fromIndex, false));
            fromIndex++;
            item = getItem(fromIndex);
        }
        if(item instanceof SavedSection)
        {
            fromIndex++;
            item = getItem(fromIndex);
        } else
        if(showSaved)
        {
            items.add(fromIndex, new SavedSection(context, context.getStore(), tree, fromIndex, false));
            fromIndex++;
            item = getItem(fromIndex);
        }
        if(item instanceof RecycleSection)
        {
            fromIndex++;
            getItem(fromIndex);
        } else
        if(showRecycle)
        {
            items.add(fromIndex, new RecycleSection(context, context.getStore(), tree, fromIndex, false));
            fromIndex++;
            getItem(fromIndex);
        }
        // Only an insertion changes the size, so unchanged refreshes leave the decorator alone.
        if(count != items.size())
            relayout();
    }

    private TreeSection getItem(int index)
    {
        // Null past the end, so the instanceof checks simply fail at the end of the list.
        return index >= items.size() ? null : (TreeSection)items.get(index);
    }

    private boolean useFlatLayout()
    {
        try
        {
            return Diagnostics.instance().getClient().getAccountSettings().getTreeOptions().isFlatLayout();
        }
        catch(LeaseException e)
        {
            // Without account settings the tree uses the non-flat layout.
            return false;
        }
    }

    private void relayout()
    {
        // Disposing first is required because updateDecorator builds a decorator only when none
        // exists.
        disposeDecorator();
        updateDecorator();
    }

    private void disposeDecorator()
    {
        if(decorator != null)
        {
            decorator.dispose();
            decorator = null;
        }
    }

    public void updateDecorator()
    {
        // Builds the decorator when the flat layout is on and none exists, and disposes it when
        // the layout is off; in the other two cases nothing changes. The parent is laid out again
        // after either change.
        boolean enable = useFlatLayout();
        if(enable && decorator == null)
        {
            Composite parent = getTree().getParent();
            decorator = new FlatTreeDecorator(this, tree);
            int index = 0;
            TreeSection item;
            for(Iterator iter = items.iterator(); iter.hasNext(); decorator.addItem(tree, item, index++))
                item = (TreeSection)iter.next();

            parent.layout();
        } else
        if(!enable && decorator != null)
        {
            disposeDecorator();
            tree.getParent().layout();
        }
    }

    protected abstract void onNodeSelected(TreeNode node);

    /**
     * One shared Runnable per view.
     */
    final Runnable refreshTask = new TreeRefreshTask(this);

    public void enableDrag()
    {
        new TreeDragSource(tree);
    }

    public void enableDrop()
    {
        try
        {
            // An SWTError while creating the drop target is logged and shown in an error dialog
            // instead of propagating.
            new TreeDropTarget(tree);
        }
        catch(SWTError e)
        {
            log.error("enableDrop", e);
            ErrorDialog dialog = new ErrorDialog(tree.getShell(), new WrappedException(Messages.getString("Error.FoldersTree.DragDrop")));
            dialog.open();
        }
    }

    public Tree getTree()
    {
        return tree;
    }

    public void selectPath(Stack path, Section section)
    {
        // The top of the path is looked up first among the sections' folders; when it matches the
        // section's folder it is popped and the rest goes to expand. The node is selected only
        // once the path is fully used and it differs from the current selection.
        assert section != null;
        TreeSection item = findItem(!path.isEmpty() ? (StorageFolder)path.peek() : null, section);
        if(item != null)
        {
            if(!path.isEmpty() && Comparisons.equals(item.getFolder(), path.peek()))
                path.pop();
            TreeNode node = item.expand(path);
            if((selected == null || !selected.getIdentity().equals(node.getIdentity())) && path.isEmpty())
            {
                select(node);
                tree.showSelection();
            }
        }
    }

    private TreeSection findItem(StorageFolder folder, Section section)
    {
        // A folder match is preferred; only if no section has that folder is the section itself
        // matched by identity.
        for(Iterator iter = items.iterator(); iter.hasNext();)
        {
            TreeSection item = (TreeSection)iter.next();
            if(Comparisons.equals(item.getFolder(), folder))
                return item;
        }

        for(Iterator iter = items.iterator(); iter.hasNext();)
        {
            TreeSection item = (TreeSection)iter.next();
            if(item.getSection() == section)
                return item;
        }

        return null;
    }

    public void updateAll()
    {
        for(Iterator iter = items.iterator(); iter.hasNext(); ((TreeSection)iter.next()).update());
    }

    /**
     * selected is updated even when the tree already shows this node, and setSelection is skipped
     * in that case.
     */
    public void select(TreeNode node)
    {
        selected = node;
        if(tree.getSelectionCount() == 1 && node.equals(tree.getSelection()[0].getData()))
            return;
        tree.setSelection(node.getTreeItem());
    }

    @Override
    public SelectionState getSelectionState()
    {
        // Only a single selected item holding a TreeNode counts. No selection or a multiple
        // selection gives NONE.
        if(getTree().getSelectionCount() == 1)
        {
            Object object = getTree().getSelection()[0].getData();
            if(!(object instanceof TreeNode))
                return SelectionState.NONE;
            else
                return new SelectionState(null, true, (TreeNode)object);
        } else
        {
            return SelectionState.NONE;
        }
    }

    @Override
    public Section getSection()
    {
        // Same rule as getSelectionState: only a single selected item holding a TreeNode gives a
        // section, otherwise null.
        if(getTree().getSelectionCount() == 1)
        {
            Object o = getTree().getSelection()[0].getData();
            if(!(o instanceof TreeNode))
                return null;
            else
                return ((TreeNode)o).getSection();
        } else
        {
            return null;
        }
    }
}
