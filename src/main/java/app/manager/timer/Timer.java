package app.manager.timer;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TimerCreator;

public class Timer implements Parcelable {

    /**
     * 60000 ms is one minute. It is used when no length has been stored.
     */
    public static final int TIMER_DEFAULT_LENGTH = 60000;

    /**
     * Message codes sent by TimerService to the running task's handler.
     */
    public static final int TIMER_CANCEL = 0;
    public static final int TIMER_PAUSE = 1;
    public static final int TIMER_RESUME = 2;
    public static final int TIMER_SET_TIME = 3;
    public static final int TIMER_SKIP = 4;

    /**
     * Also the SharedPreferences key under which TimerService stores the length.
     */
    public static final String TIMER_SET_TIME_KEY = "time_value_key";

    /**
     * Android rebuilds a Timer from a Parcel through this public static field, which must be named
     * CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new TimerCreator();

    /**
     * Extra key of the Timer in intents to TimerService.
     */
    public static final class Keys {
        public static final String TIMER = "Timer";
    }

    /**
     * The time length for the Timer, measured in Milliseconds.
     */
    private long time;
    private long skipToTime;

    public Timer(){

    }

    /**
     * Read order must match writeToParcel: time, then skipToTime.
     */
    public Timer(Parcel parcel){
        this.time = parcel.readLong();
        this.skipToTime = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.time);
        parcel.writeLong(this.skipToTime);
    }

    /**
     * @return the time length in Milliseconds.
     */
    public long getTime(){
        return this.time;
    }

    /**
     * @param time - The time length in Milliseconds.
     */
    public void setTime(long time){
        this.time = time;
    }

    /**
     * @return the time to skip to in Milliseconds.
     */
    public long getSkipToTime(){
        return this.skipToTime;
    }

    /**
     * Sets the time to skip to when a TIMER_SKIP message is sent.
     * @param time - The time to skip to in Milliseconds.
     */
    public void setSkipToTime(long time){
        this.skipToTime = time;
    }

}
