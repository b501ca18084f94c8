package services;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import manager.Download;

public class DownloadService$ResumeAsync extends AsyncTask<Download, Void, Integer>{

	private WeakReference downloadRef;

	final DownloadService service;
	
	public DownloadService$ResumeAsync(DownloadService owner, Download download) {
		service = owner;
		downloadRef = new WeakReference<Download>(download); 
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Download... params) {
		
		try {
			Download d = (Download) downloadRef.get();
			
			// Resume the download
			DownloadService.getDownloadManager(service).start(service.service, d.getUUID(), d.getPriority());
		} catch (Exception e) {
			
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {

	}
}
