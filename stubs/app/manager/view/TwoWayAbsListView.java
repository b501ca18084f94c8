package app.manager.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import unnamed.LongPressRunnable;

/**
 * Stand-in, not the widget: the base of a third-party two-way grid that no registry serves and
 * no screen uses. It holds only the fields and methods that unnamed.PressStateRunnable,
 * LongPressRunnable, PressResetRunnable and PendingPressTask touch, so that they compile; it does
 * no layout, scrolling or touch handling.
 */
public abstract class TwoWayAbsListView extends AdapterView<ListAdapter> {

  public int motionPosition;
  public int firstPosition;
  public ListAdapter adapter;
  public boolean dataChanged;
  public int touchMode = -1;
  public int pressedPosition = -1;
  public long pressedItemId;
  public int pressOffset;
  public Drawable selector;

  private LongPressRunnable longPressTask;

  public TwoWayAbsListView(Context context) {
    super(context);
  }

  public void layoutChildren() {
  }

  public void positionSelector(View child) {
  }

  @Override
  public int getWindowAttachCount() {
    return super.getWindowAttachCount();
  }

  public static boolean performItemClick(TwoWayAbsListView list, View view, int position, long id) {
    return list.performItemClick(view, position, id);
  }

  public static boolean performLongPress(TwoWayAbsListView list, View view, int position, long id) {
    OnItemLongClickListener listener = list.getOnItemLongClickListener();
    return listener != null && listener.onItemLongClick(list, view, position, id);
  }

  public static LongPressRunnable getLongPressTask(TwoWayAbsListView list) {
    return list.longPressTask;
  }

  public static void setLongPressTask(TwoWayAbsListView list, LongPressRunnable task) {
    list.longPressTask = task;
  }
}
