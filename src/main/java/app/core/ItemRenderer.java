package app.core;

// draws a part of a row of the folders tree
public interface ItemRenderer
{
}
