package unnamed;

import app.manager.view.TwoWayAbsListView;

/**
 * Base of the press tasks: a task posted while the list was in one window stays inactive once the
 * list lost focus or was attached again.
 */
public class PendingPressTask {
	
	private final TwoWayAbsListView view;
	private int originalAttachCount;
	
	PendingPressTask(TwoWayAbsListView view){
		this.view = view;
	}
	
	public void prepare(){
		originalAttachCount = view.getWindowAttachCount();
	}
	
	public boolean isActive(){
		return view.hasWindowFocus() && view.getWindowAttachCount() == originalAttachCount;
	}
}
