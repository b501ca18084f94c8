/*
 * Runs the list's long-press and press-reset tasks directly on a three-row Grid inside a focused
 * activity window. Item listeners append what they hear to a string, so each test compares that
 * string and the list's press fields after a task's prepare and run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import app.manager.view.TwoWayAbsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The list's press tasks on a list of three rows in a focused window.
 */
@RunWith(RobolectricTestRunner.class)
public class PressTasksTest {

	/**
	 * Fills in the abstract AdapterView methods and gives the list three child views without a
	 * layout pass.
	 */
	static class Grid extends TwoWayAbsListView {
		Grid(Activity activity) {
			super(activity);
			for (int i = 0; i < 3; i++)
				addViewInLayout(new View(activity), i, generateDefaultLayoutParams());
		}
		public ListAdapter getAdapter() { return adapter; }
		public void setAdapter(ListAdapter adapter) { this.adapter = adapter; }
		public View getSelectedView() { return null; }
		/**
		 * Selection is ignored. The tasks only need the adapter and the children.
		 */
		public void setSelection(int position) {}
	}

	private Grid grid;
	/**
	 * Listeners append "click n" or "long n", so an empty string means no listener fired.
	 */
	private String heard = "";

	@Before
	public void setUp() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		grid = new Grid(activity);
		grid.adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" });
		activity.setContentView(grid);
		controller.windowFocusChanged(true);
		grid.setOnItemClickListener((parent, view, position, id) -> heard += "click " + position);
		grid.setOnItemLongClickListener((parent, view, position, id) -> { heard += "long " + position; return true; });
		// The tasks run on a list whose window has focus, and this check confirms it before any
		// test.
		assertTrue(grid.hasWindowFocus());
	}

	@Test
	public void aLongPressReachesTheLongClickListener() {
		// The long-press position comes from motionPosition. After running, the listener has heard
		// row 1 and touchMode is -1.
		grid.motionPosition = 1;
		LongPressRunnable task = new LongPressRunnable(grid);
		// Each task is prepared before it runs.
		task.prepare();
		task.run();
		assertEquals("long 1", heard);
		assertEquals(-1, grid.touchMode);
	}

	@Test
	public void aClickOnARowScrolledOutOfSightClearsThePress() {
		grid.setPressed(true);
		// Position 5 lies past the three rows. The click still reaches the listener with 5, and
		// the pressed state is cleared.
		grid.pressedPosition = 5;
		PressResetRunnable task = new PressResetRunnable(grid);
		task.prepare();
		task.run();
		assertEquals("click 5", heard);
		assertFalse(grid.isPressed());
	}
}
