package app.core;

// An entry of a menu or of a listing.
public class MenuEntry
{
}
