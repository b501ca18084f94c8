/*
 * Shows a screen where the user gives a download url, a part count and a target directory, and
 * hands clicks on the screen's controls to one shared DownloadFileClickListener. onCreate looks up
 * the views, wires most clickable views to that listener and reads the part count from default
 * shared preferences. It then takes the url from the launching intent and starts the download
 * service with the default directory. The listener reaches private state only through the static
 * accessor and call methods, which take the activity as an argument. The directory picker reports
 * back through onActivityResult under request code 1.
 */
package com.ixbelix.activities;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.manager.activities.SDCardActivity;
import app.manager.io.FileUtils;

import com.ixbelix.app.Constants;

import jui.dro.pol.R;

import unnamed.DownloadFileClickListener;

/**
 * 
 * Activity for handling download operations.
 */

public class DownloadFileActivity extends Activity {


	/** Whether the home activity is launched on exit. */
	private boolean launchHomeOnExit = true;

	/** The handler. */
	private Handler handler;

	/** The url. */
	private String url;

	/** The url and local directory edit texts. */
	private EditText urlEditText, directoryEditText;

	/** The directory button and the other clickable views. */
	private View directoryButton, partsDecreaseButton, partsIncreaseButton ,
	browseButton , settingsButton;

	/** The download files button. */
	private Button downloadButton;

	/** The directory view. */
	private TextView directoryView , partCountView;

	/** The preferences. */
	private SharedPreferences preferences;

	/**
	 * Starts from the stored preference and is later changed only through setPartCount; the shown
	 * text in partCountView is kept separately.
	 */
	private int partCount;

	/*
	 * Accessors used by the click listener.
	 */

	public static String getUrl(DownloadFileActivity activity) {
		// url is assigned only in onCreate from the intent, so text the user types into
		// urlEditText is not reflected here.
		return activity.url;
	}

	public static View getDirectoryButton(DownloadFileActivity activity) {
		return activity.directoryButton;
	}

	public static TextView getPartCountView(DownloadFileActivity activity) {
		return activity.partCountView;
	}

	public static TextView getDirectoryView(DownloadFileActivity activity) {
		return activity.directoryView;
	}

	public static EditText getDirectoryEditText(DownloadFileActivity activity) {
		return activity.directoryEditText;
	}

	public static EditText getUrlEditText(DownloadFileActivity activity) {
		return activity.urlEditText;
	}

	public static int getPartCount(DownloadFileActivity activity) {
		return activity.partCount;
	}

	/**
	 * Stores the value only; the caller must update partCountView itself for the screen to match.
	 */
	public static void setPartCount(DownloadFileActivity activity, int partCount) {
		activity.partCount = partCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_file);
		handler = new Handler();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		downloadButton = (Button)findViewById(R.id.activity_download_file_download_files_button);
		// clickListener is a field initializer, so it is built when the activity object is
		// constructed and is already non-null here, although it is declared further down.
		downloadButton.setOnClickListener(clickListener);

		browseButton = findViewById(R.id.activity_download_file_browse);
		browseButton.setOnClickListener(clickListener);

		partCountView = (TextView)findViewById(R.id.activity_download_file_part_count_view);

		// The preference is kept as a string, with "4" used when it is unset; a non-numeric stored
		// value makes Integer.parseInt throw and onCreate fails.
		partCount = Integer.parseInt(preferences.getString(getResources().getString(R.string.preference_multi_part_key), "4"));

		partCountView.setText(String.valueOf(partCount));

		directoryView = (TextView)findViewById(R.id.activity_download_file_directory_view);
		directoryView.setText(getDefaultDirectory());

		directoryEditText = (EditText)findViewById(R.id.activity_download_file_local_directory_edit_text);

		partsDecreaseButton = findViewById(R.id.activity_download_file_part_let);

		partsDecreaseButton.setOnClickListener(clickListener);

		directoryButton = findViewById(R.id.activity_download_file_access_download_directory);

		urlEditText = (EditText)findViewById(R.id.activity_download_file_edit_text);

		
		urlEditText.setOnClickListener(clickListener);

		partsIncreaseButton = findViewById(R.id.activity_download_file_part_right);

		partsIncreaseButton.setOnClickListener(clickListener);

		settingsButton = findViewById(R.id.activity_download_settings);
		
		settingsButton.setOnClickListener(clickListener);

		url = getIntent().getDataString();

		// A "url" extra overrides the intent data and clears launchHomeOnExit. For example, when
		// another screen opens this one with a url extra, launchHome later starts nothing.
		if(getIntent().getStringExtra("url") != null){

			url = getIntent().getStringExtra("url");
			
			launchHomeOnExit = false;
		}

		// With neither data nor extra, the edit text keeps its layout default.
		if(url != null) urlEditText.setText(url, TextView.BufferType.EDITABLE);

		// Runs on every onCreate, so each recreation of the activity sends the init action again.
		startDownloadService();
		
	}

	/**
	 * Gets the default download directory.
	 *
	 * @return String
	 */
	private String getDefaultDirectory() {
		// Recomputed on every call, so the view text and the service both get the same path at the
		// time of the call.
		File appDataDir = FileUtils
				.getApplicationDefaultDirectory(DownloadFileActivity.this, Constants.APP_DIRECTORY);
		String directory = appDataDir.getAbsolutePath();

		return directory;
	}

	public static void callShowToast(DownloadFileActivity activity) {
		activity.showToast();
	}

	/**
	 * Shows a download status toast
	 */
	private void showToast() {
		Toast.makeText(DownloadFileActivity.this,
				getResources().getString(R.string.status_message_download_in_progress),
				Toast.LENGTH_SHORT).show();
	}

	public static void callPickDirectory(DownloadFileActivity activity) {
		activity.pickDirectory();
	}

	/**
	 * Pick destination directory.
	 */
	private void pickDirectory() {
		Intent intent = new Intent(DownloadFileActivity.this, SDCardActivity.class);
		// The request code 1 here must match the check in onActivityResult, or the picked
		// directory is ignored.
		intent.putExtra("finish_when_down", true);
		startActivityForResult(intent, 1);

	}

	public static void callLaunchHome(DownloadFileActivity activity) {
		activity.launchHome();
	}

	/**
	 * Starts the home activity unless this activity was opened with a url extra.
	 */
	private void launchHome(){
		if(launchHomeOnExit){
			Intent i = new Intent(this,Home.class);
			startActivity(i);
		}
	}

	/**
	 * Click listener
	 * 
	 * @see #onCreate(Bundle)
	 */

	private View.OnClickListener clickListener = new DownloadFileClickListener(this);
	

	public static void callHideKeyboard(DownloadFileActivity activity) {
		activity.hideKeyboard();
	}

	/**
	 * Hide the soft keyboard.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			if (directoryEditText != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Start and init download service
	 */
	private void startDownloadService() {

		Intent intent = new Intent();
		intent.putExtra("directory",getDefaultDirectory());
		// The action is not registered in this code; setPackage limits resolution to services in
		// this app's own package.
		intent.setAction("jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION").setPackage(getPackageName());
		startService(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A canceled pick or any other request code leaves directoryView unchanged; the chosen
		// directory only updates the view and is not sent to the service.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String directory = data.getStringExtra("download_directory");
				directoryView.setText(directory);
			}
		}
	}

}
