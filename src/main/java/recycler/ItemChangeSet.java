/*
 * The four pending lists collect single changes by type. The three batch lists hold moves, changes
 * and additions as separate inner lists; removals have no batch list. All of these are final, so
 * the same list objects last as long as the animator.
 */
package recycler;

import java.util.ArrayList;

/**
 * A row animator's pending item changes, and the batches taken from them.
 */
public final class ItemChangeSet extends RowAnimator {
    public final ArrayList<Object> pendingRemovals = new ArrayList<>();
    public final ArrayList<Object> pendingMoves = new ArrayList<>();
    public final ArrayList<Object> pendingChanges = new ArrayList<>();
    public final ArrayList<Object> pendingAdditions = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> movesList = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> changesList = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> additionsList = new ArrayList<>();
}
