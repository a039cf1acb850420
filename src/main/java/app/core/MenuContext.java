package app.core;

// Where a menu is opened: the menu bar or a view's context menu.
public class MenuContext
{
}
