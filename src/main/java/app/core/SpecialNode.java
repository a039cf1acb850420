package app.core;

// A store folder with a fixed role, which has a recycle bin of its own.
public abstract class SpecialNode extends Folder
{
}
