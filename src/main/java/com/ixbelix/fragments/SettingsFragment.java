/*
 * Shows the app's preference screen and passes download notification settings on to a service. The
 * layout comes from R.xml.preferences, and each resume refreshes the download directory summary
 * from the stored value or the app's default directory. A click on any of the three notification
 * checkboxes packs all three states as 1 or 0 into a SettingsParcel and starts a service intent
 * limited to this app's package.
 */
package com.ixbelix.fragments;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.manager.io.FileUtils;

import com.ixbelix.activities.Home;
import com.ixbelix.app.Constants;

import jui.dro.pol.R;

import manager.SettingsParcel;

public class SettingsFragment extends PreferenceFragment {
			
	private Home home;
	
	private SharedPreferences preferences;
		
	@Override
	public void onCreate(Bundle b) {
		
		super.onCreate(b);
		
		// Loaded here so findPreference in onResume and on clicks can find the entries.
		this.addPreferencesFromResource(R.xml.preferences);
		
		this.home = (Home) this.getActivity();

		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstance) {        
		View v = super.onCreateView(inf, parent, savedInstance);
		// The background sits on the root view; onResume makes the list itself transparent so it
		// shows through.
		v.setBackgroundResource(R.drawable.settings_background);
	    return v;
    }  
	
	@Override
	public void onResume() {
		super.onResume();
		this.getListView().setDivider(null);
		this.getListView().setBackgroundResource(android.R.color.transparent);
		this.home.setActionBarTitle(this.getActivity().getResources().getString(R.string.fragment_settings_title));
		// Refreshed on every resume so a changed directory shows up; without a stored value it
		// shows the absolute path of the default built from Constants.APP_DIRECTORY.
		this.findPreference(this.getResources().getString(R.string.preference_downloads_app_directory_key)).setSummary(this.preferences.getString(this.getResources().getString(R.string.preference_downloads_app_directory_key), FileUtils.getApplicationDefaultDirectory(this.getActivity(), Constants.APP_DIRECTORY).getAbsolutePath()));
	}
	
	@Override
	public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
		
		// Only these three keys send settings; any other preference goes straight to the default
		// handling.
		boolean sendMessage =
			preference.getKey().equals(this.getResources().getString(R.string.preference_download_notifications_key)) ||
			preference.getKey().equals(this.getResources().getString(R.string.preference_download_notification_sound_key)) ||
			preference.getKey().equals(this.getResources().getString(R.string.preference_download_notification_vibrate_key));
		
		if (sendMessage) {
				
			// All three states are sent, not just the clicked one, so the service gets the full
			// set each time; each entry must be a CheckBoxPreference or the cast throws.
			SettingsParcel s = new SettingsParcel();
			s.setNotify(((CheckBoxPreference)this.findPreference(this.getResources().getString(R.string.preference_download_notifications_key))).isChecked() ? 1 : 0);
			s.setSound(((CheckBoxPreference)this.findPreference(this.getResources().getString(R.string.preference_download_notification_sound_key))).isChecked() ? 1 : 0);
			s.setVibrate(((CheckBoxPreference)this.findPreference(this.getResources().getString(R.string.preference_download_notification_vibrate_key))).isChecked() ? 1 : 0);		
			
			Intent intent = new Intent();
			intent.putExtra("SettingsParcel", s);
			intent.setAction("jui.dro.pol.DOWNLOAD_SETTINGS_ACTION").setPackage(this.home.getPackageName());
			this.home.startService(intent);
			
		}
		
		// Runs for every click, so the default handling still applies after settings are sent.
		return super.onPreferenceTreeClick (preferenceScreen, preference);
		
	}
		
}
