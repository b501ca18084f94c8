/*
 * Listens for the download broadcasts registered by Home.onResume and pushes each update into the
 * downloads fragment. Single-download actions read a Download from the "Download" extra and pass
 * it to setProgress; the queue action reads the "Downloads" array and passes it to initialise.
 * Intents with no extras are ignored, and each action string is checked separately.
 */
package com.ixbelix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import manager.Download;

public class HomeDownloadReceiver extends BroadcastReceiver {

	public HomeDownloadReceiver(Home home) {
		this.homeActivity = home;
	}

	/**
	 * Activity whose downloads fragment receives the updates.
	 */
	final Home homeActivity;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if (bundle != null) {

			// A completed download is forwarded only when it has a file; the other single-download
			// actions only need a non-null Download.
			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_COMPLETE_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null && download.getFile() != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);

				}

			}

			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_PAUSED_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);

				}

			}

			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_PENDING_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);

				}

			}

			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_STARTED_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);

				}

			}

			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_CANCELLED_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);
				}

			}

			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_FAILED_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);
				}

			}

			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.DOWNLOAD_BIND_ACTION")) {
				Download download = ((Download) bundle.get("Download"));

				if (download != null) {
					Home.getDownloadsFragment(homeActivity).setProgress(download);
				}

			}

			// A missing or empty array is ignored, so the fragment keeps its previous list; each
			// element is cast to Download.
			if (intent.getAction() != null && intent.getAction().equals("jui.dro.pol.UPDATE_DOWNLOAD_QUEUE_ACTION")) {
				Parcelable[] downloadArray = intent.getParcelableArrayExtra("Downloads");

				if (downloadArray != null && downloadArray.length > 0) {
					List<Download> downloads = new ArrayList<Download>();

					for (int i = 0; i < downloadArray.length; i++) {
						downloads.add((Download) downloadArray[i]);
					}

					Home.getDownloadsFragment(homeActivity).initialise(downloads);
				}
			}
		}
	}

}
