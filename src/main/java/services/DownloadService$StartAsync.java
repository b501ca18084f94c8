package services;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import manager.Download;
import manager.DownloadParcel;

public class DownloadService$StartAsync extends AsyncTask<DownloadParcel, Void, Integer>{

	private WeakReference parcelRef;

	final DownloadService service;
	
	public DownloadService$StartAsync(DownloadService serv, DownloadParcel p) {
		service = serv;
		parcelRef = new WeakReference<DownloadParcel>(p); 
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(DownloadParcel... params) {
		
		try {
			DownloadParcel p = (DownloadParcel) parcelRef.get();
			
			if(p != null) {
				
				// Initiate start of download
				DownloadService.getDownloadManager(service).start(service.getBaseContext(), p, null,
						Download.PRIORITY.NORMAL);			
			}
		} catch (Exception e) {
			
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {

	}
}
