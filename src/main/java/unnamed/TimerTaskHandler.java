/*
 * Relays pause, resume, cancel and time changes to a TimerTask by setting its fields through
 * static accessors; a skip does nothing.
 */
package unnamed;

import app.manager.timer.Timer;
import app.manager.timer.TimerHandler;
import app.manager.timer.TimerTask;

/**
 * A class that handles interaction with the running timer task
 * 
 * 
 */
public class TimerTaskHandler extends TimerHandler {

	final TimerTask task;
	
	public TimerTaskHandler(TimerTask task){
		this.task = task;
	}
	
	@Override
	public void onPause() {
		TimerTask.setPauseStart(task, System.currentTimeMillis());
		TimerTask.setPaused(task, true);

	}

	@Override
	public void onResume() {
		// A resume counts only while a pause is active, and it then adds the paused time to the
		// adjust time, so a resume with no earlier pause changes nothing.
		if (TimerTask.isPaused(task)) {
			TimerTask.setAdjustTime(task, TimerTask.getAdjustTime(task)
					+ TimerTask.getPausedTime(task));
			TimerTask.setPaused(task, false);
		}
	}

	@Override
	public void onCancel() {
		TimerTask.setFinished(task, true);

	}

	@Override
	public void onSetTime(Timer timer) {
		TimerTask.setTimeLengthOf(task, timer.getTime());

	}

	@Override
	public void onSkip(Timer timer) {
	}

}
