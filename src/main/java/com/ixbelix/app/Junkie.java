/*
 * Application subclass holding app-wide helpers. It captures the WindowManager in onCreate for
 * DeviceDisplay and tracks a seven-day trial from an install day stored in the default
 * SharedPreferences. It also converts dp values to pixels and reports Wi-Fi and mobile connection
 * state. DeviceDisplay works only after onCreate has run.
 */
package com.ixbelix.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Junkie extends Application {

    private WindowManager windowManager;

    public Display DeviceDisplay() {
        return this.windowManager.getDefaultDisplay();
    }

    /**
     * True only when Build.MANUFACTURER is exactly the string "unknown".
     */
    public boolean Fire() {
        return Build.MANUFACTURER.equals("unknown");
    }

    /**
     * Returns true once the trial has run out. On the first call it stores today's date as
     * "installDate". Each call then parses both dates with the same day-month-year pattern, turns
     * them into whole day numbers, and compares them. With install day 100, day 106 still passes
     * and day 107 returns true. A ParseException is printed and leaves the result false.
     */
    public boolean GiveItGas() {
        boolean freeTrialExpired = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String convertedTodaysDate = sdf.format(new Date());

            /* Determine the days that pass since the app was first installed */
            String savedDate = prefs.getString("installDate", "");

            if(savedDate.equals("")){
                editor.putString("installDate", convertedTodaysDate);
                editor.commit();
            }

            Date today = sdf.parse(convertedTodaysDate);
            Date installed = sdf.parse(prefs.getString("installDate", ""));

            /* milliseconds into days */
            int todayDays = (int)(today.getTime() / (1000 * 60 * 60 * 24));
            int installedDays = (int)(installed.getTime() / (1000 * 60 * 60 * 24));

            if(todayDays > installedDays + 6)
                freeTrialExpired = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return freeTrialExpired;
    }

    public int GetPixelsByDeviceDensity(Context ctx, int value) {

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 3 at
        // density 1.5 gives 4.5 + 0.5 = 5.
        int size = (int) (value* metrics.density + 0.5f);
        return size;
    }

    /**
     * Returns the Wi-Fi NetworkInfo's isConnected() value, or true when no Wi-Fi info comes back.
     * The ctx argument is unused, because the service is fetched from the application itself.
     */
    public boolean isConnectedToWIFI(Context ctx) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiNetwork != null)
            return wifiNetwork.isConnected();

        return true;
    }

    /**
     * Same pattern for the mobile network; it also returns true when no info comes back.
     */
    public boolean isConnectedToMobile(Context ctx) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobileNetwork != null)
            return mobileNetwork.isConnected();

        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored here so DeviceDisplay can reach the default display later.
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }
}
