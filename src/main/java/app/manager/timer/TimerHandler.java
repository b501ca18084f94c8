package app.manager.timer;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the running timer task: TimerService sends it the Timer message codes, and each is
 * handed to the matching method. It runs on the looper of the thread that makes it.
 */
public abstract class TimerHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case Timer.TIMER_CANCEL:
            onCancel();
            break;
        case Timer.TIMER_PAUSE:
            onPause();
            break;
        case Timer.TIMER_RESUME:
            onResume();
            break;
        case Timer.TIMER_SET_TIME:
            onSetTime((Timer) msg.obj);
            break;
        case Timer.TIMER_SKIP:
            onSkip((Timer) msg.obj);
            break;
        }
    }

    public abstract void onCancel();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onSetTime(Timer timer);

    public abstract void onSkip(Timer timer);
}
