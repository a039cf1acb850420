/*
 * Builds a debug submenu under the shell's menu root and fills it with entries for eight actions
 * in a fixed order. Each entry is created from a new action instance with this menu's refreshable,
 * so the list is rebuilt on every call.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class DebugMenu extends BaseMenu {

    /**
     * Returns the debug menu.
     */
    public BaseMenu createDebugMenu() {
        return super.createMenu(AppContext.getShell().getMenuRoot(), Messages.getString("MiscDebugMenuAction.0"), null);
    }

    @Override
    public List getMenuItems() {

        Refreshable refreshable = getRefreshable();
        List actions = new ArrayList();
        actions.add(new ReconnectAction().createMenuItem(refreshable, getMenuContext()));
        actions.add(new ClearCacheAction().createMenuItem(refreshable, getMenuContext()));
        actions.add(new ResetSettingsAction().createMenuItem(refreshable, getMenuContext()));
        actions.add(new DumpStateAction().createMenuItem(refreshable, getMenuContext()));
        // AdminPropertiesAction receives this menu and an explicit label; the two report entries
        // below pass a null menu context instead of getMenuContext().
        actions.add(new AdminPropertiesAction(this).createMenuItem(refreshable, "Admin Properties", getMenuContext()));
        actions.add(new SimulateErrorAction().createMenuItem(refreshable, getMenuContext()));
        actions.add(new ReportAction().createMenuItem(refreshable, null));
        actions.add(new TestReportAction().createMenuItem(refreshable, "test report generation", null));

        return actions;
    }

}
