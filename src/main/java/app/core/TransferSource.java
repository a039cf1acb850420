package app.core;

// The request side of a transfer into a folder.
public class TransferSource extends FolderTarget
{
}
