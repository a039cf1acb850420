package app.core;

// Items cannot be moved between folders of different parents.
public class CrossFolderException extends Exception
{
}
