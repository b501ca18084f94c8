/*
 * Renders one row per JunkieFile download and keeps each row's progress bars, status text and
 * buttons in step with the file's status. getView does not recycle the view the list passes in.
 * Instead, each file builds its own row once, stores it with setView and reuses it on every later
 * call, so per-row state survives scrolling. updateStatusViews shows or hides buttons and fills
 * the texts and the circle by STATUS. getDownloadedBytes fills one bar per chunk and sums the
 * downloaded bytes. Every button shares one click listener, which reads the private list and
 * download listener through the static accessors.
 */
package com.ixbelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.manager.io.FileUtils;

import com.ixbelix.R;
import com.ixbelix.app.FilePart;
import com.ixbelix.app.IDownloadListener;
import com.ixbelix.app.JunkieFile;
import com.ixbelix.view.CircleProgress;
import com.ixbelix.view.JunkieButton;

import java.util.List;

import manager.Download.STATUS;

import unnamed.DownloadButtonClickListener;

/**
 * Adapter / ListView implementation for files download
 * 
 */
public class DownloadAdapter extends ArrayAdapter<JunkieFile> {

	/**
	 * The context must be an Activity, or the constructor's cast throws. It is used for inflating
	 * rows, loading animations and looking up strings.
	 */
	private Activity activity;

	private IDownloadListener listener;

	private List<JunkieFile> files;

	/**
	 * Both animations are loaded once in the constructor and shared by every row. pendingAnimation
	 * is attached to the status text while a file is pending. fadeInAnimation plays when a view
	 * changes state.
	 */
	private Animation fadeInAnimation, pendingAnimation;

	/**
	 * These fields are overwritten each time a new row is built, so they point at the buttons of
	 * the most recently built row. updateStatusViews does not use them and looks its buttons up
	 * again from the file's own row.
	 */
	private JunkieButton pauseButton;
	private JunkieButton resumeButton;
	private JunkieButton cancelButton;
	private JunkieButton openButton;
	private JunkieButton shareButton;
	private JunkieButton retryButton;
	private JunkieButton deleteButton;
	
	private ImageView typeIcon;
	
	/**
	 * A single listener serves every button on every row. It tells files apart by the list
	 * position stored on each button in getView.
	 */
	private View.OnClickListener clickListener = new DownloadButtonClickListener(this); 
	
	/**
	 * Static accessors let the click listener class read this adapter's private state without
	 * public instance getters.
	 */
	public static List<JunkieFile> getFiles(DownloadAdapter adapter) {
		return adapter.files;
	}

	public static IDownloadListener getListener(DownloadAdapter adapter) {
		return adapter.listener;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * 
	 * @param files
	 *            - files to show
	 */
	public DownloadAdapter(Context context, List<JunkieFile> files, IDownloadListener listener) {
		super(context, 0, files);
		this.files = files;
		this.activity = (Activity) context;
		this.listener = listener;

		// Loaded from resources once here rather than per row or per refresh.
		pendingAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.tween);
		fadeInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.tween_fade_in);
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public JunkieFile getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list changes.
		return position;
	}

	/**
	 * @return the files
	 */
	public List<JunkieFile> getFiles() {
		return files;
	}

	/**
	 * @param files the files to set
	 */
	public void setFiles(List<JunkieFile> files) {
		// Only the field is replaced. getCount, getItem and getView read the field, so they follow
		// the new list while the superclass keeps the one passed to the constructor.
		this.files = files;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// convertView is ignored on purpose. The row returned is the one cached on the file, so a
		// file always gets back its own bars, visibility states and running animations.
		JunkieFile file = files.get(position);
		
		// The row is built only the first time a file is shown. Later calls skip this block and go
		// straight to refreshing the icon, title and status.
		if(file.getView() == null){
			
			// Inflated without a parent, so no layout params come from the list. MATCH_PARENT by
			// WRAP_CONTENT AbsListView params are set explicitly below.
			LinearLayout lowerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.junkie_download_menu, null);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			lowerView.setLayoutParams(params);
			
			// The row is cached on the file before the buttons are wired, so the lookups that
			// follow and every later getView use the same view.
			file.setView(lowerView);
			
			resumeButton = (JunkieButton) lowerView.findViewById(R.id.buttonResumeDownload);
			// The position is stored only when the row is built. Each of the seven buttons gets
			// the same listener plus this position.
			resumeButton.setPositionInListView(position);
			resumeButton.setOnClickListener(clickListener);
			
			pauseButton = (JunkieButton) lowerView.findViewById(R.id.buttonPauseDownload);
			pauseButton.setOnClickListener(clickListener);
			pauseButton.setPositionInListView(position);
			
			cancelButton = (JunkieButton) lowerView.findViewById(R.id.buttonCancelDownload);
			cancelButton.setOnClickListener(clickListener);
			cancelButton.setPositionInListView(position);
			
			shareButton = (JunkieButton) lowerView.findViewById(R.id.buttonShareDownload);
			shareButton.setOnClickListener(clickListener);
			shareButton.setPositionInListView(position);
		
			openButton = (JunkieButton) lowerView.findViewById(R.id.buttonOpenDownload);
			openButton.setOnClickListener(clickListener);
			openButton.setPositionInListView(position);
			
			retryButton = (JunkieButton) lowerView.findViewById(R.id.buttonRetryDownload);
			retryButton.setOnClickListener(clickListener);
			retryButton.setPositionInListView(position);
			
			deleteButton = (JunkieButton) lowerView.findViewById(R.id.buttonDeleteDownload);
			deleteButton.setOnClickListener(clickListener);
			deleteButton.setPositionInListView(position);
		}
		
		// This looks up imageViewDownloadIcon, while the status branches show or hide
		// imageViewDownloadTypeIcon.
		typeIcon = (ImageView) file.getView().findViewById(R.id.imageViewDownloadIcon);
			
		// Each content type maps to its own drawable. A type with no case leaves whatever image
		// the view already had.
		switch (file.getContentType()) {
		
		case APPLICATION: 	
			typeIcon.setImageResource(R.drawable.type_application); 
			break;
		case AUDIO: 		
			typeIcon.setImageResource(R.drawable.type_audio); 
			break;
		case VIDEO: 		
			typeIcon.setImageResource(R.drawable.type_video); 
			break;
		case IMAGE: 		
			typeIcon.setImageResource(R.drawable.type_image); 
			break;
		case DATA: 			
			typeIcon.setImageResource(R.drawable.type_data);
			break;
		case DOCUMENT: 		
			typeIcon.setImageResource(R.drawable.type_document); 
			break;
		case OTHER: 		
			typeIcon.setImageResource(R.drawable.type_unknown); 
			break;
		default: 
			break;		
		}
		
		TextView titleText = (TextView) file.getView().findViewById(R.id.textViewDownloadTitle);
		titleText.setText(file.getTitle());
		
		// Called on every getView after the icon and title, so any redraw of the list also brings
		// buttons and progress up to date.
		updateStatusViews(file);
		
		return file.getView();
	}

	/**
	 * Each status has its own independent if block that sets the texts, the circle and the
	 * visibility of the seven buttons. A button only animates when it goes from GONE to VISIBLE,
	 * so repeated refreshes in the same state do not replay the fade.
	 */
	private void updateStatusViews(JunkieFile file) {
		
		TextView statusText = (TextView) file.getView().findViewById(R.id.textViewDownloadStatus);
		TextView sizeText = (TextView) file.getView().findViewById(R.id.textViewDownloadSize);
		Button pauseButton = (Button) file.getView().findViewById(R.id.buttonPauseDownload);
		Button resumeButton = (Button) file.getView().findViewById(R.id.buttonResumeDownload);
		Button openButton = (Button) file.getView().findViewById(R.id.buttonOpenDownload);
		Button shareButton = (Button) file.getView().findViewById(R.id.buttonShareDownload);
		Button cancelButton = (Button) file.getView().findViewById(R.id.buttonCancelDownload);
		Button retryButton = (Button) file.getView().findViewById(R.id.buttonRetryDownload);
		Button deleteButton = (Button) file.getView().findViewById(R.id.buttonDeleteDownload);
		
		// Paused: hides pause, open, share, retry and delete, and shows cancel. Resume is offered
		// only when the file accepts ranges, because resuming needs ranged requests.
		if (file.getStatus() == STATUS.PAUSED) {
			
			statusText.setText(activity.getString(R.string.str_status_paused));
			statusText.startAnimation(fadeInAnimation);
			
			// Besides summing bytes, this call makes the per-chunk bars visible and fills them.
			long downloadProgress = getDownloadedBytes(file);
			
			pauseButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			
			if (cancelButton.getVisibility() == View.GONE) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.startAnimation(fadeInAnimation);
			}
			
			// When ranges are not accepted, resume stays hidden and cancel is the only action
			// left.
			if (resumeButton.getVisibility() == View.GONE && file.getAcceptsRanges()) {
				resumeButton.setVisibility(View.VISIBLE);
				resumeButton.startAnimation(fadeInAnimation);
			}
			
			retryButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			
			CircleProgress circleProgress = (CircleProgress) file.getView().findViewById(R.id.circleProgressDownload);
			circleProgress.setMax(file.getTotalFileLength());
			circleProgress.setProgress(downloadProgress);
			circleProgress.setVisibility(View.VISIBLE);
			
			ImageView typeIcon = (ImageView) file.getView().findViewById(R.id.imageViewDownloadTypeIcon);
			typeIcon.setVisibility(View.GONE);

			sizeText.setText(FileUtils.toFileSize(downloadProgress,true) + "/" + FileUtils.toFileSize(file.getTotalFileLength(),true));
		}
		
		// Started: like paused, but pause is shown instead of resume, again only when the file
		// accepts ranges. A percentage text is also filled.
		if (file.getStatus() == STATUS.STARTED) {
			
			statusText.setText(activity.getString(R.string.str_status_started));
			// Stops any animation left on the status text, such as the pending one, now that the
			// download is running.
			statusText.clearAnimation();

			long downloadProgress = getDownloadedBytes(file);
			
			if (pauseButton.getVisibility() == View.GONE && file.getAcceptsRanges()) {
				pauseButton.setVisibility(View.VISIBLE);
				pauseButton.startAnimation(fadeInAnimation);
			}
			
			openButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			
			if (cancelButton.getVisibility() == View.GONE) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.startAnimation(fadeInAnimation);
			}
			
			resumeButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);

			CircleProgress circleProgress = (CircleProgress) file.getView().findViewById(R.id.circleProgressDownload);
			circleProgress.setMax(file.getTotalFileLength());
			circleProgress.setProgress(downloadProgress);
			circleProgress.setVisibility(View.VISIBLE);
			
			ImageView typeIcon = (ImageView) file.getView().findViewById(R.id.imageViewDownloadTypeIcon);
			typeIcon.setVisibility(View.GONE);

			TextView percentageCompleteText = (TextView) file.getView().findViewById(R.id.textViewDownloadPercentage);
			// Computed in doubles, then truncated. For 2,500,000 of 10,000,000 bytes: 0.25 × 100 =
			// 25, shown as "25%". For 999 of 1000 bytes: 99.9 becomes 99.
			int percent = (int) (((double) downloadProgress / (double) file.getTotalFileLength()) * 100.0);
			percentageCompleteText.setText("" + percent + "%");

			sizeText.setText(FileUtils.toFileSize(downloadProgress,true) + "/" + FileUtils.toFileSize(file.getTotalFileLength(),true));
		}
		
		// Pending: the first chunk bar spins as indeterminate and only cancel stays visible.
		// Cancel is shown without the fade.
		if (file.getStatus() == STATUS.PENDING) {
			
			statusText.setText(activity.getString(R.string.str_status_pending));
			
			// setAnimation attaches the animation without calling start, unlike the startAnimation
			// calls in the other states.
			statusText.setAnimation(pendingAnimation);
			
			ProgressBar pb = (ProgressBar) file.getView().findViewById(R.id.progressBar1);
			pb.setVisibility(View.VISIBLE);
			pb.setIndeterminate(true);
			
			pauseButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
		
		// Complete: open, share and delete fade in. The circle, percentage and size text are
		// forced to the full length instead of using the summed chunks.
		if (file.getStatus() == STATUS.COMPLETE) {
			
			statusText.setText(activity.getString(R.string.str_status_complete));
			statusText.startAnimation(fadeInAnimation);

			// The returned sum is not used. The call is made only so the chunk bars are refreshed.
			getDownloadedBytes(file);
			
			pauseButton.setVisibility(View.GONE);
			
			if (openButton.getVisibility() == View.GONE) {
				openButton.setVisibility(View.VISIBLE);
				openButton.startAnimation(fadeInAnimation);
			}
			
			if (shareButton.getVisibility() == View.GONE) {
				shareButton.setVisibility(View.VISIBLE);
				shareButton.startAnimation(fadeInAnimation);
			}
			
			cancelButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			
			if (deleteButton.getVisibility() == View.GONE) {
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.startAnimation(fadeInAnimation);
			}
			
			CircleProgress circleProgress = (CircleProgress) file.getView().findViewById(R.id.circleProgressDownload);
			circleProgress.setMax(file.getTotalFileLength());
			circleProgress.setProgress(file.getTotalFileLength());
			circleProgress.setVisibility(View.VISIBLE);
			
			ImageView typeIcon = (ImageView) file.getView().findViewById(R.id.imageViewDownloadTypeIcon);
			typeIcon.setVisibility(View.GONE);

			TextView percentageCompleteText = (TextView) file.getView().findViewById(R.id.textViewDownloadPercentage);
			percentageCompleteText.setText("100%");

			sizeText.setText(FileUtils.toFileSize(file.getTotalFileLength(),true) + "/" + FileUtils.toFileSize(file.getTotalFileLength(),true));
		}
		
		// Failed: the circle is replaced by the type icon, whose background and the status text
		// show the error. An error with no case of its own falls back to the download-failure text
		// and icon, the same icon ALREADY_DOWNLOADING uses.
		if (file.getStatus() == STATUS.FAILED) {
			
			CircleProgress circleProgress = (CircleProgress) file.getView().findViewById(R.id.circleProgressDownload);
			circleProgress.setVisibility(View.GONE);

			ImageView typeIcon = (ImageView) file.getView().findViewById(R.id.imageViewDownloadTypeIcon);
			typeIcon.setVisibility(View.VISIBLE);
				
			switch (file.getError()) {
			
			case NO_INTERNET:
				statusText.setText(activity.getResources().getString(R.string.str_error_no_internet));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_no_internet);
				break;
			case NO_SPACE:
				statusText.setText(activity.getResources().getString(R.string.str_error_no_space));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_no_space);
				break;							
			case NO_CONTENT:
				statusText.setText(activity.getResources().getString(R.string.str_error_no_content));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_no_content);
				break;
			case BAD_LINK:
				statusText.setText(activity.getResources().getString(R.string.str_error_bad_link));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_bad_link);
				break;
			case DOWNLOAD_FAILURE:
				statusText.setText(activity.getResources().getString(R.string.str_error_download_failure));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_download);
				break;
			case ALREADY_DOWNLOADING:
				statusText.setText(activity.getString(R.string.str_error_already_downloading));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_download);
				break;				
			default:
				statusText.setText(activity.getResources().getString(R.string.str_error_download_failure));		
				typeIcon.setBackgroundResource(R.drawable.ic_failed_download);
				break;				
			}
			
			statusText.startAnimation(fadeInAnimation);
			
			pauseButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			
			// Retry is offered only when the file accepts ranges. Delete is offered on every
			// failure.
			if (retryButton.getVisibility() == View.GONE && file.getAcceptsRanges()) {
				retryButton.setVisibility(View.VISIBLE);
				retryButton.startAnimation(fadeInAnimation);
			}
			
			if (deleteButton.getVisibility() == View.GONE) {
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.startAnimation(fadeInAnimation);
			}
		}
		
		// Binding: every button is hidden, and the size text shows the total length on both sides
		// of the slash.
		if (file.getStatus() == STATUS.BINDING) {
			
			TextView stateText = (TextView) file.getView().findViewById(R.id.textViewDownloadStatus);
			stateText.setText(activity.getResources().getString(R.string.str_binding_downloader));		
			stateText.startAnimation(fadeInAnimation);		

			pauseButton.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			
			sizeText.setText(FileUtils.toFileSize(file.getTotalFileLength(),true) + "/" + FileUtils.toFileSize(file.getTotalFileLength(),true));
		}	
	}

	/**
	 * Maps each part's chunk id 0 to 7 onto progressBar1 to progressBar8, fills that bar from the
	 * part, and returns the summed downloaded bytes. For example, parts with 3,000,000 and
	 * 1,500,000 bytes downloaded return 4,500,000.
	 */
	private long getDownloadedBytes(JunkieFile file){
		
		long downloadProgress = 0;

		for(int i=0; i<file.getFileParts().size(); i++){

			FilePart part = file.getFileParts().get(i);
			ProgressBar downloadProgressBar = null;

			switch(part.getChunkID()){
			case 0: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar1); break;
			case 1: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar2); break;
			case 2: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar3); break;
			case 3: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar4); break;
			case 4: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar5); break;
			case 5: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar6); break;
			case 6: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar7); break;
			case 7: downloadProgressBar = (ProgressBar) file.getView().findViewById(R.id.progressBar8); break;
			}

			downloadProgressBar.setVisibility(View.VISIBLE);
			downloadProgressBar.setIndeterminate(false);

			// Part size and progress are cast from long to int because ProgressBar takes int
			// values.
			downloadProgressBar.setMax((int) part.getSize());
			downloadProgressBar.setProgress((int) part.getDownloadProgress());

			// The sum uses the long values, not the int casts given to the bar.
			downloadProgress += part.getDownloadProgress();
		}
		
		return downloadProgress;
	}
}
