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

import manager.SettingsParcel;

/**
 * Preference screen. Changes to three checkbox settings are pushed to the service as a
 * SettingsParcel.
 */
public class SettingsFragment extends PreferenceFragment {
			
	private Home home;
	
	private SharedPreferences preferences;
		
	@Override
	public void onCreate(Bundle b) {
		
		super.onCreate(b);
		
		this.addPreferencesFromResource(2131034112);
		
		this.home = (Home) this.getActivity();

		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstance) {        
		View v = super.onCreateView(inf, parent, savedInstance);
		v.setBackgroundResource(2130837615);
	    return v;
    }  
	
	@Override
	public void onResume() {
		super.onResume();
		// Removing dividers and clearing the list background lets the background set in
		// onCreateView show through.
		this.getListView().setDivider(null);
		this.getListView().setBackgroundResource(android.R.color.transparent);
		this.home.setActionBarTitle(this.getActivity().getResources().getString(2131165321));
		// The summary shows the stored directory, or the default directory's absolute path when
		// none is stored.
		this.findPreference(this.getResources().getString(2131165197)).setSummary(this.preferences.getString(this.getResources().getString(2131165197), FileUtils.getApplicationDefaultDirectory(this.getActivity(), Constants.APP_DIRECTORY).getAbsolutePath()));
	}
	
	@Override
	public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
		
		// Only these three keys trigger a message, and all three values are sent together, each as
		// 1 for checked or 0.
		boolean sendMessage =
			preference.getKey().equals(this.getResources().getString(2131165248)) ||
			preference.getKey().equals(this.getResources().getString(2131165251)) ||
			preference.getKey().equals(this.getResources().getString(2131165254));
		
		if (sendMessage) {
				
			SettingsParcel s = new SettingsParcel();
			s.setNotify(((CheckBoxPreference)this.findPreference(this.getResources().getString(2131165248))).isChecked() ? 1 : 0);
			s.setSound(((CheckBoxPreference)this.findPreference(this.getResources().getString(2131165251))).isChecked() ? 1 : 0);
			s.setVibrate(((CheckBoxPreference)this.findPreference(this.getResources().getString(2131165254))).isChecked() ? 1 : 0);		
			
			Intent intent = new Intent();
			intent.putExtra("SettingsParcel", s);
			intent.setAction("jui.dro.pol.DOWNLOAD_SETTINGS_ACTION").setPackage(this.home.getPackageName());
			this.home.startService(intent);
			
		}
		
		// Super still runs for every preference, so default click handling is kept.
		return super.onPreferenceTreeClick (preferenceScreen, preference);
		
	}
		
}
