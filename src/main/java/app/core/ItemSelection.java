package app.core;

// Base of selections that collect items for one operation (FlagSelection).
public abstract class ItemSelection {
}
