/*
 * Android service that takes timer commands as intents, where each action names one command and an
 * optional Timer extra carries a time. Start builds a TimerTask with the length kept in default
 * shared preferences and runs it on a one-thread executor. Set-time, skip, pause, resume and stop
 * go as messages to the current task's handler. Set-time also saves the length, so the next start
 * uses it. onCreate must run first, since it fills preferences and editor.
 */
package app.manager.timer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimerService extends Service {

    private TimerTask timerTask;
    private ExecutorService executor;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if(intent != null) {
            Bundle extras = intent.getExtras();
            Timer timer = null;
            if(extras != null){
                // Stays null when the intent carries no extras; only setTime and skip use it.
                timer = (Timer) extras.get(Timer.Keys.TIMER);
            }

            if (intent.getAction().equals("jui.dro.pol.Timer.START_ACTION")) {
                start();
            }

            if (intent.getAction().equals("jui.dro.pol.Timer.SET_TIME_ACTION")) {
                setTime(timer);
            }

            if (intent.getAction().equals("jui.dro.pol.Timer.PAUSE_ACTION")) {
                pause();
            }

            if (intent.getAction().equals("jui.dro.pol.Timer.RESUME_ACTION")) {
                resume();
            }

            if (intent.getAction().equals("jui.dro.pol.Timer.SKIP_ACTION")){
                skip(timer);
            }

            if (intent.getAction().equals("jui.dro.pol.Timer.STOP_ACTION")) {
                stop();
                return START_NOT_STICKY;
            }
        }
        // Every action except stop, and a null intent after a restart, asks the system to keep the
        // service sticky.
        return START_STICKY;
    }

    /**
     * start()
     * Creates a timer task with the stored time length and runs it on the executor.
     */
    public void start(){
        // A running task is cancelled first, so the new one does not wait behind it.
        stop();
        if(executor == null || executor.isShutdown()){
            executor = Executors.newFixedThreadPool(1);
        }
        // Each start replaces timerTask. Later control messages reach the newest task.
        timerTask = new TimerTask(this);
        // Without a saved length, the default of 60000 ms is used.
        timerTask.setTimeLength(preferences.getLong(Timer.TIMER_SET_TIME_KEY, Timer.TIMER_DEFAULT_LENGTH));
        executor.execute(timerTask);
    }

    public void setTime(Timer timer){
        TimerHandler handler;

        if(timerTask != null){
            handler = (TimerHandler) timerTask.getInHandler();
            handler.sendMessage(handler.obtainMessage(Timer.TIMER_SET_TIME, timer));
        }
        // timer must be non-null here. The length is written even when no task exists, and commit
        // writes it before returning.
        editor.putLong(Timer.TIMER_SET_TIME_KEY, timer.getTime());
        editor.commit();
    }

    public void stop(){
        TimerHandler handler;

        if(timerTask != null){
            handler = (TimerHandler) timerTask.getInHandler();
            handler.sendEmptyMessage(Timer.TIMER_CANCEL);
            // stop leaves timerTask set, so later pause, resume or skip still message the old
            // task. shutdown lets that task end on its own while refusing new work, and start then
            // builds a fresh executor.
            if(!executor.isShutdown()){
                executor.shutdown();
            }
        }
    }

    public void skip(Timer timer){
        TimerHandler handler;

        if(timerTask != null){
            handler = (TimerHandler) timerTask.getInHandler();
            handler.sendMessage(handler.obtainMessage(Timer.TIMER_SKIP, timer));
        }
    }

    public void pause(){
        TimerHandler handler;

        if(timerTask != null){
            handler = (TimerHandler) timerTask.getInHandler();
            handler.sendEmptyMessage(Timer.TIMER_PAUSE);
        }
    }

    public void resume(){
        TimerHandler handler;

        if(timerTask != null){
            handler = (TimerHandler) timerTask.getInHandler();
            handler.sendEmptyMessage(Timer.TIMER_RESUME);
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
    }

    @Override
    public void onDestroy(){

    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
}
