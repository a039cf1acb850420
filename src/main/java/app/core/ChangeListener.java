package app.core;

// an item listener registered by a dialog
public interface ChangeListener extends ItemListener
{
}
