package app.core;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Base class for handling name conflicts, e.g. if an item
 * with a given name already exists.
 */
public abstract class ConflictResolver {
           
    /**
     * Current candidate name; both resolve methods overwrite it on every pass, so one instance
     * must not resolve two names at the same time.
     */
    protected ItemName entryName;
    
    /**
     * Maps a folder's node key to the names recorded for that folder; null turns the check off.
     * Entries are never removed here, so they carry over between calls on the same instance.
     */
    protected Map seenNames = new HashMap();
            
    protected ConflictResolver() {
    }

    /**
     * Try to create the node with the given name.
     * 
     * @param parent the parent folder.
     * @param name the name to create.
     * 
     * @return true if successful, otherwise false.
     */
    protected abstract boolean tryCreate(FolderItem parent, ItemName name)
            throws IOException, ConflictException;

    /**
     * Replace the given file.
     * 
     * @return true if successful, otherwise false.
     */
    protected abstract boolean replaceExisting(FolderItem parent, ItemName name, FileNode node)
            throws IOException, ConflictException, ItemException, LockException, CopyException;
    
    /**
     * Replace the given node.
     * 
     * @return true if successful, otherwise false.
     */
    protected abstract boolean replaceExistingNode(FolderItem parent, ItemName name, Key node)
    		throws IOException, ConflictException;
    
    protected abstract ConflictAction chooseAction(ItemName name, FileNode node);
    
    protected abstract ConflictAction chooseActionNode(ItemName name, Key oldNode);

    /**
     * Let a provider lookup an existing target item.
     */
    protected abstract StorageItem lookupTarget(StorageFolder parent, ItemName name)
            throws IOException;
    
    /**
     * Let a provider create an item.
     */
    protected abstract StorageItem createTarget(
            StorageFolder parent, ItemName name, boolean overwrite)
            throws IOException, NameConflictException;

    protected abstract ConflictAction chooseActionFor(ItemName name, StorageItem item, boolean overwrite);
    
    /**
     * Resolve the given name.
     */
    public boolean resolveName(FolderItem parent, ItemName name)
            throws IOException, ConflictException, ItemException, LockException, CopyException, InterruptedException {
        entryName = name;
        ConflictAction conflictAction = null;
        boolean conflict = false;
        // Each pass tests the current name; the loop repeats while conflict is true, which is
        // after a rename or after a replace or create that returns true.
        do {
            boolean found = false;
            
            // names that could not be created before in this folder are renamed
            if (seenNames != null) {
            	Collection skipped = (Collection) seenNames.get(parent.getKey());
            	
            	// A name already recorded for this folder is renamed straight away, without asking
            	// chooseAction, even if no child exists under it.
            	if ((skipped != null) && (skipped.contains(entryName))) {
                    found = true;
	            	conflictAction = ConflictAction.RENAME;    	
            	}
            }
            // check if the node already exists.
            Key nodeKey = null;
            FileNode storeNode = null;
            try {
                storeNode = parent.getChildOrThrow(entryName).getStoreNode();
                nodeKey = storeNode.getKey();
                found = true;
            } catch (ItemException e) {
                // A deleted item counts as absent; any other ItemException propagates.
                if (!e.isDeleted()) {
                    throw e;
                }
            } catch (NotFoundException e) {
                // ignore
            }
            // did we find a node? then chose an action...
            if (!found) {
            	// if not, look for an existing node key
                nodeKey = parent.getNode().findKey(entryName);
                if (nodeKey != null) {
                	found = true;
                }
            }
            if (found) {
            	// An action chosen on an earlier pass is reused, so after one RENAME every later
            	// candidate is renamed too until a free name turns up.
            	if (conflictAction == null) {
            		if (storeNode != null) {
            			conflictAction = chooseAction(entryName, storeNode);
            		} else {
            			conflictAction = chooseActionNode(entryName, nodeKey);
            		}
            	} 
            	assert(conflictAction != null);
            	    	
            	if (conflictAction == ConflictAction.REPLACE) {
            		// Cleared so that the next pass asks again instead of repeating the replace
            		// without a choice.
            		conflictAction = null;
            		if (storeNode != null) {
            			conflict = replaceExisting(parent, entryName, storeNode);
            		} else {
            			conflict = replaceExistingNode(parent, entryName, nodeKey);
            		}
            	} else if (conflictAction == ConflictAction.RENAME) {
                    entryName = entryName.nextName();
                    conflict = true;
                } else if (conflictAction == ConflictAction.FAIL) {
                	// FAIL reports the existing node key, not the requested name.
                	throw new ConflictException(nodeKey);
                } else if (conflictAction == ConflictAction.SKIP) {
                	// Only SKIP makes resolveName return false.
                	return false;
                }
            } else {
        		// can try to create it
                conflict = tryCreate(parent, entryName);
                // remember names that could not be created in this folder
                
                if (!conflict && seenNames != null) {
                	// When tryCreate returns false the name is recorded for this folder, so a
                	// later call renames it at once.
                	Collection skipped = (Collection) seenNames.get(parent.getKey());
                	if (skipped == null) {
                		skipped = new HashSet();
                    	seenNames.put(parent.getKey(), skipped);
                	}

                	skipped.add(entryName);
                }
                
            }
        } while (conflict);
        return true;
    }

    /**
     * Resolve a conflict for a target item, a node with the given key already exists.
     * 
     * @param overwrite Whether an existing item may be overwritten.
     * 
     * @return the target storage item.
     */
    public StorageItem resolveTarget(
            StorageFolder parent, ItemName name, boolean overwrite)
            throws IOException, NameConflictException, ItemException {
        entryName = name;
        StorageItem item = null;
        boolean conflict = false;
        ConflictAction conflictAction = null;
        do {
            boolean found = false;
            StorageItem existing = null;
            // check if the node already exists.
            try {
                parent.setRevision(10000);
                existing = parent.getChild(entryName);
                if (existing != null) {
                    found = true;
                }
            } catch (ItemException e) {
                if (!e.isDeleted()) {
                    throw e;
                } 
            }
            // did we find a node? then call let the provider create the node
            if (found) {
            	// As in resolveName, an action chosen once is kept for the following passes.
            	if (conflictAction == null) {
            		conflictAction = chooseActionFor(entryName, existing, overwrite);
            	} 
            	assert(conflictAction != null);
            	
                if (conflictAction == ConflictAction.REPLACE) {
                	conflictAction = null;
                	item = createTarget(parent, entryName, overwrite);
                    // A null item repeats the loop, and because the action was cleared a new one
                    // is chosen.
                    conflict = (item == null);
            	} else if (conflictAction == ConflictAction.RENAME) {
                    entryName = entryName.nextName();
                    conflict = true;
                } else if (conflictAction == ConflictAction.FAIL) {
                	throw new NameConflictException(entryName);
                } else if (conflictAction == ConflictAction.SKIP) {
                	// Callers must handle null here; every other way out returns a non-null item.
                	return null;
                }
            } else {
        		// can try to create it
                item = lookupTarget(parent, entryName);
                // With no existing child, a null item from lookupTarget retries the same name.
                conflict = (item == null);
            }
        } while (conflict);
        // The loop ends only when conflict is false, so item is non-null here.
        return item;
    }
}
