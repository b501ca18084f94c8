package app.manager.view;

import android.content.Context;

/**
 * Stand-in, not the widget: the grid of the same third-party library; only unnamed.GridViewController
 * names the type.
 */
public abstract class TwoWayGridView extends TwoWayAbsListView {

  public TwoWayGridView(Context context) {
    super(context);
  }
}
