/*
 * Runnable countdown that runs on the service's executor and reports progress by broadcast. Its
 * loop compares elapsed time against timeLength, where elapsed is the wall clock since start minus
 * adjustTime and, while paused, minus pausedTime. About every 800 ms it broadcasts elapsed and
 * remaining time, and while paused it polls every 100 ms. State changes arrive through the static
 * setters, which the handler built in the constructor can call with this task, and a finished flag
 * ends the loop early.
 */
package app.manager.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.TimerTaskHandler;

public class TimerTask implements Runnable {

    private long now;
    private boolean finished = false;
    private boolean paused = false;
    private long pauseStart = 0;
    private long pausedTime = 0;
    private long startTime;
    private long timeLength;
    /**
     * Milliseconds subtracted from the clock's elapsed time; raising it moves the countdown back,
     * lowering it moves it forward.
     */
    private long adjustTime = 0;
    private Handler inHandler;
    private Context context;

    public TimerTask(Context context){
        this.context = context;
        this.setInHandler(new TimerTaskHandler(this));
    }

    public static void setFinished(TimerTask timerTask, boolean finished){
        timerTask.finished = finished;
    }

    public static void setPaused(TimerTask timerTask, boolean paused){
        timerTask.paused = paused;
    }

    public static boolean isPaused(TimerTask timerTask){
        return timerTask.paused;
    }

    public static void setPauseStart(TimerTask timerTask, long pauseStart){
        timerTask.pauseStart = pauseStart;
    }

    public static void setTimeLengthOf(TimerTask timerTask, long timeLength){
        timerTask.timeLength = timeLength;
    }

    public static long getPausedTime(TimerTask timerTask){
        return timerTask.pausedTime;
    }

    public static long getAdjustTime(TimerTask timerTask){
        return timerTask.adjustTime;
    }

    public static void setAdjustTime(TimerTask timerTask, long adjustTime){
        timerTask.adjustTime = adjustTime;
    }

    @Override
    public void run() {
        this.startTime = System.currentTimeMillis();
        this.now = this.startTime;
        try {
            // The loop keeps going while elapsed is below timeLength. Example: timeLength 60000,
            // adjustTime 0 and now 30000 ms after start give 30000 < 60000, so it goes on. While
            // paused, pausedTime is also subtracted, and since it grows with the clock, the
            // elapsed value stays fixed.
            while (this.startTime + this.timeLength > this.now - ((this.paused) ? this.pausedTime + this.adjustTime : this.adjustTime)) {

                if (this.finished){
                    break;
                }

                if (this.paused) {
                    // Measured from pauseStart, so that must be set when pausing begins.
                    this.pausedTime = this.now - this.pauseStart;
                    Thread.sleep(100);
                } else {
                    String time;
                    int hours;
                    int minutes;
                    int seconds;

                    // Example: 3725000 ms elapsed is 3725 s, giving hours 1, minutes 62 - 60 = 2
                    // and seconds 5, shown as 1:02:05. Across the four branches, minutes and
                    // seconds from 0 to 59 always print as two digits.
                    hours = (int) (((this.now - this.adjustTime) - this.startTime) / 1000) / 60 / 60;
                    minutes = (int) (((this.now - this.adjustTime) - this.startTime) / 1000) / 60 - hours * 60;
                    seconds = (int) (((this.now - this.adjustTime) - this.startTime) / 1000) % 60;
                    if (seconds >= 10 && minutes >= 10) {
                        time = String.format("%d:%2d:%2d", hours, minutes, seconds);
                    } else if (seconds < 10 && minutes < 10) {
                        time = String.format("%d:%02d:%02d", hours, minutes, seconds);
                    } else if (seconds >= 10 && minutes < 10) {
                        time = String.format("%d:%02d:%d", hours, minutes, seconds);
                    } else {
                        time = String.format("%d:%2d:%02d", hours, minutes, seconds);
                    }
                    String timeLeft;
                    // Remaining time is timeLength minus elapsed, formatted the same way; with
                    // 60000 and 30000 elapsed it reads 0:00:30.
                    hours = (int) ((this.timeLength - ((this.now - this.adjustTime) - this.startTime)) / 1000) / 60 / 60;
                    minutes = (int) ((this.timeLength - ((this.now - this.adjustTime) - this.startTime)) / 1000) / 60 - hours * 60;
                    seconds = (int) ((this.timeLength - ((this.now - this.adjustTime) - this.startTime)) / 1000) % 60;
                    if (seconds >= 10 && minutes >= 10) {
                        timeLeft = String.format("%d:%2d:%2d", hours, minutes, seconds);
                    } else if (seconds < 10 && minutes < 10) {
                        timeLeft = String.format("%d:%02d:%02d", hours, minutes, seconds);
                    } else if (seconds >= 10 && minutes < 10) {
                        timeLeft = String.format("%d:%02d:%d", hours, minutes, seconds);
                    } else {
                        timeLeft = String.format("%d:%2d:%02d", hours, minutes, seconds);
                    }

                    // Both millisecond values are cast to int, so they hold at most about 24.8
                    // days.
                    this.sendTimeBroadcast((int) ((this.now - this.adjustTime) - this.startTime), (int) this.timeLength, time, timeLeft);
                    Thread.sleep(800);
                }
                this.now = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // Any failure or interruption ends the timer; the finished broadcast is still sent.
        } finally {
            // Also reached when finished stops the loop or time runs out.
            this.sendFinishedBroadcast();
        }
    }

    private void sendFinishedBroadcast(){
        Bundle bundle = new Bundle();
        // Fixed values mark completion: progress equals duration and both times read 0:00:00.
        bundle.putInt("progress", 100);
        bundle.putInt("duration", 100);
        bundle.putString("startTime", "0:00:00");
        bundle.putString("endTime", "0:00:00");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("jui.dro.pol.TIMER_FINISHED_ACTION");
        context.sendBroadcast(intent);
    }

    private void sendTimeBroadcast(int progress, int duration, String startTime, String endTime){
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putInt("duration", duration);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);

        Intent intent = new Intent();
        intent.setAction("jui.dro.pol.TIMER_TIME_ACTION");
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public void setTimeLength(long time){
        this.timeLength = time;
    }

    public void setInHandler(Handler handler){
        this.inHandler = handler;
    }

    public Handler getInHandler(){
        return this.inHandler;
    }

}
