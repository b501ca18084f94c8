/*
 * Abstract base for selection control over a TwoWayGridView. Subclasses decide how single
 * positions and ranges are selected, cleared and checked for selectability.
 */
package unnamed;

import app.manager.view.TwoWayGridView;

public abstract class GridViewController {
    final TwoWayGridView gridView;

    /**
     * Package-private, so only classes in this package can create a controller.
     */
    GridViewController(TwoWayGridView gridView) {
        this.gridView = gridView;
    }

    public abstract void setSelectionPosition(int position);
    public abstract void setSelectionEnabled(boolean enable);
    public abstract void setSelectionRange(int start, int len);
    public abstract void clearSelection();

    public abstract boolean isPositionSelectable(int position);
    public abstract boolean isRangeSelectable(int start, int end);

}
