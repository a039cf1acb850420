package app.core;

import java.util.List;

// Transfers one slice of nodes; last is true for the final slice.
public interface BatchTransfer
{
	BaseTransaction transfer(List nodes, ItemName[] names, boolean last) throws ItemException;
}
