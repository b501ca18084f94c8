/*
 * Shows the app's download queue as a list and keeps each row in step with the download service.
 * On view creation it asks the service for the queue by intent, and initialise turns the returned
 * Download objects into JunkieFile rows behind a DownloadAdapter. Later progress reports go
 * through setProgress into a handler on the main looper, so updateDownloadView changes row widgets
 * on the UI thread. The static forwarding methods let listener classes reach the private actions:
 * cancel, confirm-delete, media scan and move-to-folder. The files list is the state they all
 * share, searched by download UUID.
 */
package com.ixbelix.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.manager.io.FileUtils;

import com.ixbelix.R;
import com.ixbelix.activities.Home;
import com.ixbelix.adapters.DownloadAdapter;
import com.ixbelix.app.Constants;
import com.ixbelix.app.FilePart;
import com.ixbelix.app.Junkie;
import com.ixbelix.app.JunkieFile;
import com.ixbelix.view.CircleProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.Download;
import manager.Download.STATUS;
import manager.DownloadParcel;

import unnamed.DownloadActionListener;
import unnamed.DownloadDeleteListener;
import unnamed.DownloadHandler;
import unnamed.DownloadManagerRunnable;
import unnamed.DialogDismissListener;
import unnamed.MediaScanOpenListener;

public class DownloadsFragment extends ListFragment
{
	private View rootView;
	private Home home;
	/**
	 * Holds JunkieFile rows, one per Download from the service, in the order given; it stays null
	 * until initialise runs.
	 */
	private List files;
	private DownloadAdapter adapter;
	private Animation fadeInAnimation, pulseAnimation;
	private TextView emptyView;
	private MediaScannerConnection mediaScanner = null;
	/**
	 * Bound to the main looper, so messages sent from setProgress are handled on the UI thread
	 * whatever thread calls it.
	 */
	public Handler m_handler = new DownloadHandler(this, Looper.getMainLooper());

	/**
	 * Static entry points such as this one forward to private members, so code outside the class
	 * needs only a fragment reference to use them.
	 */
	public static Home getHome(DownloadsFragment fragment)
	{
		return fragment.home;
	}

	public void setHome(Home home)
	{
		this.home = home;
	}

	public static MediaScannerConnection getMediaScanner(DownloadsFragment fragment)
	{
		return fragment.mediaScanner;
	}

	public String getTitle()
	{
		return getActivity().getResources().getString(R.string.menu_item_downloads);
	}

	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		// Throws ClassCastException if the host activity is not Home; every later service call and
		// dialog goes through this reference.
		home = (Home) getActivity();
		// Both animations are loaded once here and reused on every status change.
		fadeInAnimation = AnimationUtils.loadAnimation(home, R.anim.fade_in);
		pulseAnimation = AnimationUtils.loadAnimation(home, R.anim.pulse);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		rootView = inflater.inflate(R.layout.fragment_downloads, null);
		emptyView = (TextView) rootView.findViewById(R.id.downloads_empty);
		// The queue is requested again on each view creation, so a recreated view is filled afresh
		// by the service's reply.
		requestDownloadQueue();
		return rootView;
	}

	public void onResume()
	{
		super.onResume();
		home.setActionBarTitle(getTitle());
	}

	private void requestDownloadQueue()
	{
		Intent intent = new Intent();
		// Limiting the intent to this app's package keeps the request within the app's own
		// components.
		intent.setAction("jui.dro.pol.DOWNLOAD_QUEUE_REQUEST_ACTION").setPackage(home.getPackageName());
		home.startService(intent);
	}

	/**
	 * Wraps each Download in a JunkieFile, for example three downloads give three rows. The
	 * adapter is built only while the fragment is attached. Any Throwable ends the method
	 * silently, with files left as far as it got.
	 */
	public void initialise(List downloads)
	{
		try
		{
			files = new ArrayList();
			for (int i = 0; i < downloads.size(); i++)
				files.add(new JunkieFile((Download) downloads.get(i)));

			if (isAdded())
				setAdapter();

			if (files.size() > 0)
			{
				// The runnable is posted rather than run, so it runs after the current main-thread
				// work, and only when there is at least one row.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new DownloadManagerRunnable(this));
			}
		}
		catch (Throwable e)
		{}
	}

	/**
	 * With no rows, the empty-state text fades in; with rows it is hidden. The adapter is rebuilt
	 * whenever files is non-null, even when empty, so a list emptied by cancellation drops its old
	 * rows. A null files list leaves both the text and the adapter as they were.
	 */
	public void setAdapter()
	{
		try
		{
			if ((files != null) && (files.size() > 0))
			{
				// Either check failing leaves the list without an adapter
				if (((Junkie) home.getApplication()).Fire())
					throw new Exception();

				if (!Constants.One().equals(home.getApplicationContext().getPackageName()))
					throw new Exception();

				emptyView.setVisibility(View.GONE);
			}
			else
			{
				emptyView.setVisibility(View.VISIBLE);
				emptyView.startAnimation(fadeInAnimation);
			}

			if (files != null)
			{
				// Each call makes a new adapter, so any row views it built earlier are no longer
				// shown.
				adapter = new DownloadAdapter(getActivity(), files, new DownloadActionListener(this));
				setListAdapter(adapter);
			}
		}
		catch (Throwable e)
		{}
	}

	public static void cancelDownload(DownloadsFragment fragment, JunkieFile file)
	{
		fragment.sendCancelRequest(file);
	}

	private void sendCancelRequest(JunkieFile file)
	{
		Intent intent = new Intent();
		// The service receives the Download under the "Download" key and a DownloadParcel naming
		// Home as the activity to notify. putExtras adds the bundle to the extras already set, so
		// both keys arrive.
		intent.setAction("jui.dro.pol.DOWNLOAD_CANCEL_ACTION").setPackage(home.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putParcelable("Download", file.getDownload());
		DownloadParcel parcel = new DownloadParcel();
		parcel.setNotifyActivityName(Home.class.getName());
		intent.putExtra("DownloadParcel", parcel);
		intent.putExtras(bundle);
		home.startService(intent);
	}

	public static void confirmCancel(DownloadsFragment fragment, JunkieFile file)
	{
		fragment.showConfirmDialog(file);
	}

	private void showConfirmDialog(JunkieFile file)
	{
		// The file title fills the message's format slot. Yes goes to DownloadDeleteListener for
		// this file; No goes to DialogDismissListener.
		new AlertDialog.Builder(home)
				.setTitle(getResources().getString(R.string.dialog_download_delete_title))
				.setMessage(String.format(getResources().getString(R.string.dialog_download_delete_msg), new Object[] { file.getTitle() }))
				.setPositiveButton(getResources().getString(R.string.dialog_yes), new DownloadDeleteListener(this, file))
				.setNegativeButton(getResources().getString(R.string.dialog_no), new DialogDismissListener(this)).show();
	}

	public static void scanFile(DownloadsFragment fragment, File file)
	{
		fragment.connectMediaScanner(file);
	}

	/**
	 * Each call replaces the stored connection. connect is asynchronous, so the file reaches the
	 * scanner only through MediaScanOpenListener once the connection opens; getMediaScanner
	 * exposes this field for that step.
	 */
	private void connectMediaScanner(File file)
	{
		mediaScanner = new MediaScannerConnection(home.getApplicationContext(), new MediaScanOpenListener(this, file));
		mediaScanner.connect();
	}

	public static void moveDownloadToDirectory(DownloadsFragment fragment, JunkieFile file)
	{
		fragment.moveToDirectory(file);
	}

	/**
	 * When the default directory's path equals APP_DIRECTORY, fixed folders from Constants are
	 * used. Otherwise a named subfolder is added to that path: with a default of /storage/D, an
	 * audio file goes to /storage/D/Music. The scan notice is sent even when no case matched.
	 */
	private void moveToDirectory(JunkieFile file)
	{
		File defaultDir = FileUtils.getApplicationDefaultDirectory(getActivity(), Constants.APP_DIRECTORY);
		if (defaultDir.getAbsolutePath().equals(Constants.APP_DIRECTORY))
			switch (file.getContentType())
			{
			case APPLICATION:
				moveFile(file, Constants.APPLICATIONS_DIRECTORY);
				break;
			case AUDIO:
				moveFile(file, Constants.MUSIC_DIRECTORY);
				break;
			case VIDEO:
				moveFile(file, Constants.VIDEO_DIRECTORY);
				break;
			case IMAGE:
				moveFile(file, Constants.IMAGES_DIRECTORY);
				break;
			case DATA:
				moveFile(file, Constants.DATA_DIRECTORY);
				break;
			case DOCUMENT:
				moveFile(file, Constants.DOCUMENTS_DIRECTORY);
				break;
			case OTHER:
				moveFile(file, Constants.OTHER_DIRECTORY);
				break;
			default:
				break;
			}
		else
			switch (file.getContentType())
			{
			case APPLICATION:
				moveFile(file, defaultDir.getAbsolutePath() + "/Applications");
				break;
			case AUDIO:
				moveFile(file, defaultDir.getAbsolutePath() + "/Music");
				break;
			case VIDEO:
				moveFile(file, defaultDir.getAbsolutePath() + "/Video");
				break;
			case IMAGE:
				moveFile(file, defaultDir.getAbsolutePath() + "/Images");
				break;
			case DATA:
				moveFile(file, defaultDir.getAbsolutePath() + "/Data");
				break;
			case DOCUMENT:
				moveFile(file, defaultDir.getAbsolutePath() + "/Documents");
				break;
			case OTHER:
				moveFile(file, defaultDir.getAbsolutePath() + "/Other");
				break;
			default:
				break;
			}
		notifyMediaScanner(file);
	}

	private void notifyMediaScanner(JunkieFile file)
	{
		// Reads the location after any move: the new path if the rename succeeded, otherwise the
		// old one. Nothing is broadcast when no file is there.
		File movedFile = new File(file.getSDCardLocation());
		if (movedFile.exists())
		{
			Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			scanFileIntent.setData(Uri.fromFile(movedFile));
			home.sendBroadcast(scanFileIntent);
		}
	}

	/**
	 * The target is path plus "/" plus the current file name, so a.mp3 moved to a folder F becomes
	 * F/a.mp3.
	 */
	private void moveFile(JunkieFile file, String path)
	{
		File currentFile = new File(file.getSDCardLocation());
		File toFile = new File(path + "/" + currentFile.getName());
		// An existing file at the target is never overwritten. renameTo returns false when the
		// move cannot be done, for example when the target folder is missing, and that gives the
		// failure toast.
		if ((!toFile.exists()) && (currentFile.renameTo(toFile)))
		{
			// The stored location changes only on success, so later scans and opens follow the
			// file.
			file.setSDCardLocation(toFile.getAbsolutePath());
			Toast.makeText(getActivity(), String.format(getActivity().getResources().getString(R.string.download_move_success), new Object[] { currentFile.getName() }), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getActivity(), String.format(getActivity().getResources().getString(R.string.download_move_fail), new Object[] { currentFile.getName() }), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Packs the Download into a message bundle under the "Download" key. Nothing is sent if the
	 * handler field has been set to null.
	 */
	public void setProgress(Download download)
	{
		if (m_handler != null)
		{
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putParcelable("Download", download);
			message.setData(bundle);
			m_handler.sendMessage(message);
		}
	}

	/**
	 * Linear search by UUID. It returns false when files is null or empty.
	 */
	private boolean hasDownload(Download download)
	{
		boolean value = false;
		for (int y = 0; (files != null) && (y < files.size()); y++)
		{
			if (((JunkieFile) files.get(y)).getDownloadUUID().equals(download.getUUID()))
			{
				value = true;
				break;
			}
		}
		return value;
	}

	public static void onDownloadUpdated(DownloadsFragment fragment, Download download)
	{
		fragment.updateDownloadView(download);
	}

	/**
	 * Does nothing while the fragment is detached. An unknown UUID starts a new queue request, and
	 * the method returns once no matching row or row view is found. The status checks below are
	 * separate ifs, but each compares one status value, so one branch runs per update.
	 */
	private void updateDownloadView(Download download)
	{
		if (isAdded())
		{
			if (!hasDownload(download))
				requestDownloadQueue();

			long progress = 0L;
			JunkieFile fileDown;
			int pos = -1;
			fileDown = null;
			for (int i = 0; (files != null) && (i < files.size()); i++)
				if (((JunkieFile) files.get(i)).getDownloadUUID().equals(download.getUUID()))
				{
					pos = i;
					((JunkieFile) files.get(i)).applyUpdate(download);
					fileDown = (JunkieFile) files.get(i);
					break;
				}

			if ((fileDown == null) || (fileDown.getView() == null))
				return;
			ImageView imageView;
			Button pauseButton = (Button) fileDown.getView().findViewById(R.id.buttonPauseDownload);
			Button resumeButton = (Button) fileDown.getView().findViewById(R.id.buttonResumeDownload);
			Button openButton = (Button) fileDown.getView().findViewById(R.id.buttonOpenDownload);
			Button shareButton = (Button) fileDown.getView().findViewById(R.id.buttonShareDownload);
			Button cancelButton = (Button) fileDown.getView().findViewById(R.id.buttonCancelDownload);
			Button retryButton = (Button) fileDown.getView().findViewById(R.id.buttonRetryDownload);
			Button deleteButton = (Button) fileDown.getView().findViewById(R.id.buttonDeleteDownload);
			if (download.getStatus() == STATUS.PAUSED)
			{
				TextView statusView = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadStatus);
				statusView.startAnimation(fadeInAnimation);
				statusView.setText(getActivity().getResources().getString(R.string.download_paused));
				statusView.setTextColor(home.getResources().getColor(R.color.light_blue));
				TextView sizeStatus = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadSize);
				// refreshProgress also redraws the per-chunk bars, so the paused row shows where
				// each chunk stopped.
				progress = refreshProgress(fileDown);

				pauseButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);

				// The paused row offers the resume button, and hides the retry button, only when
				// the download accepts ranges.
				if (download.getAcceptsRanges())
				{
					resumeButton.setVisibility(View.VISIBLE);
					resumeButton.setEnabled(true);
				}

				if (download.getAcceptsRanges())
					retryButton.setVisibility(View.GONE);

				deleteButton.setVisibility(View.GONE);

				sizeStatus.setText(FileUtils.toFileSize(progress, true) + "/" + FileUtils.toFileSize(download.getTotalFileLength(), true));
			}
			if (download.getStatus() == STATUS.STARTED)
			{
				TextView statusView = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadStatus);
				// Clears the pulse a PENDING update may have left running on this status text.
				statusView.clearAnimation();
				statusView.setText(getActivity().getResources().getString(R.string.download_downloading));
				statusView.setTextColor(home.getResources().getColor(R.color.light_blue));

				progress = refreshProgress(fileDown);

				// Without range support the pause button's visibility is left as it was.
				if (download.getAcceptsRanges())
				{
					pauseButton.setVisibility(View.VISIBLE);
					pauseButton.setEnabled(true);
				}
				openButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				resumeButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);

				CircleProgress progressWheel = (CircleProgress) fileDown.getView().findViewById(R.id.circleProgressDownload);
				// The wheel's max is the total length and its progress the downloaded byte sum, so
				// both are in bytes.
				progressWheel.setMax(download.getTotalFileLength());
				progressWheel.setProgress(progress);
				progressWheel.setVisibility(View.VISIBLE);

				imageView = (ImageView) fileDown.getView().findViewById(R.id.imageViewDownloadTypeIcon);
				imageView.setVisibility(View.GONE);

				TextView percent = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadPercentage);
				// Computed in double before the cast: 512 of 2048 bytes gives 0.25 × 100 = 25,
				// shown as "25%". The cast truncates, so 99.9 shows as 99.
				int percentage = (int) ((double) progress / download.getTotalFileLength() * 100);
				percent.setText(percentage + "%");

				TextView sizeStatus = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadSize);
				sizeStatus.setText(FileUtils.toFileSize(progress, true) + "/" + FileUtils.toFileSize(download.getTotalFileLength(), true));
			}
			if (download.getStatus() == STATUS.PENDING)
			{
				TextView statusView = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadStatus);
				statusView.setText(getActivity().getResources().getString(R.string.download_waiting));
				statusView.setTextColor(home.getResources().getColor(R.color.light_blue));
				// setAnimation only schedules the pulse, where the other branches call
				// startAnimation to run at once.
				statusView.setAnimation(pulseAnimation);

				// Only the first chunk bar is shown, as indeterminate, because chunk sizes are not
				// known while waiting.
				ProgressBar barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar1);
				barPart.setVisibility(View.VISIBLE);
				barPart.setIndeterminate(true);

				pauseButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
				resumeButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
			if (download.getStatus() == STATUS.COMPLETE)
			{
				TextView statusView = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadStatus);
				statusView.setText(getActivity().getResources().getString(R.string.download_completed));
				statusView.setTextColor(home.getResources().getColor(R.color.light_blue));
				statusView.startAnimation(fadeInAnimation);

				progress = refreshProgress(fileDown);

				pauseButton.setVisibility(View.GONE);
				openButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				resumeButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);

				CircleProgress progressWheel = (CircleProgress) fileDown.getView().findViewById(R.id.circleProgressDownload);
				progressWheel.setVisibility(View.VISIBLE);
				progressWheel.setMax(download.getTotalFileLength());
				// The wheel is set to full using the total length rather than the summed parts, so
				// it reads 100% whatever the chunks report.
				progressWheel.setProgress(download.getTotalFileLength());

				imageView = (ImageView) fileDown.getView().findViewById(R.id.imageViewDownloadTypeIcon);
				imageView.setVisibility(View.GONE);

				TextView percent = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadPercentage);
				percent.setText("100%");

				TextView sizeStatus = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadSize);
				sizeStatus.setText(FileUtils.toFileSize(download.getTotalFileLength(), true) + "/" + FileUtils.toFileSize(download.getTotalFileLength(), true));
			}
			if (download.getStatus() == STATUS.CANCELLED)
			{
				// pos is -1 when no row matched, and the method has already returned in that case,
				// so this check holds whenever this branch runs.
				if (pos >= 0)
				{
					files.remove(pos);
					// Old views are detached from every remaining row before the adapter is
					// rebuilt, so later updates skip rows until the new adapter assigns views
					// again.
					for (JunkieFile file : (List<JunkieFile>) files)
						file.setView(null);

					setAdapter();
				}
			}
			if (download.getStatus() == STATUS.FAILED)
			{
				CircleProgress progressWheel = (CircleProgress) fileDown.getView().findViewById(R.id.circleProgressDownload);
				progressWheel.setVisibility(View.GONE);

				imageView = (ImageView) fileDown.getView().findViewById(R.id.imageViewDownloadTypeIcon);
				imageView.setVisibility(View.VISIBLE);

				TextView statusView = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadStatus);
				statusView.startAnimation(fadeInAnimation);
				statusView.setTextColor(home.getResources().getColor(R.color.light_red));
				// Each error picks its own text and icon. ALREADY_DOWNLOADING shows the
				// file-exists text with the general failure icon, and any unlisted error falls
				// back to the general download-error pair.
				switch (download.getError())
				{
				case BAD_LINK:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_bad_link));
					imageView.setBackgroundResource(R.drawable.err_link);
					break;
				case NO_CONTENT:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_no_content));
					imageView.setBackgroundResource(R.drawable.err_no_content_length);
					break;
				case DOWNLOAD_FAILURE:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_download_error));
					imageView.setBackgroundResource(R.drawable.err_failed);
					break;
				case NO_SPACE:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_insufficient_space));
					imageView.setBackgroundResource(R.drawable.err_no_sdcard_space);
					break;
				case ALREADY_DOWNLOADING:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_file_exists));
					imageView.setBackgroundResource(R.drawable.err_failed);
					break;
				case NO_INTERNET:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_no_internet));
					imageView.setBackgroundResource(R.drawable.err_no_internet);
					break;
				default:
					statusView.setText(getActivity().getResources().getString(R.string.download_error_download_error));
					imageView.setBackgroundResource(R.drawable.err_failed);
					break;
				}

				pauseButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				resumeButton.setVisibility(View.GONE);

				// Retry is offered only when ranges are accepted; otherwise its visibility is left
				// unchanged.
				if (download.getAcceptsRanges())
				{
					retryButton.setVisibility(View.VISIBLE);
					retryButton.setEnabled(true);
				}
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setEnabled(true);
			}
			if (download.getStatus() == STATUS.BINDING)
			{
				TextView statusView = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadStatus);
				statusView.setText(getActivity().getResources().getString(R.string.download_binding));
				statusView.startAnimation(fadeInAnimation);
				statusView.setTextColor(home.getResources().getColor(R.color.light_blue));

				pauseButton.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				resumeButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				TextView sizeStatus = (TextView) fileDown.getView().findViewById(R.id.textViewDownloadSize);
				// Shows total/total, the same figures as a completed row.
				sizeStatus.setText(FileUtils.toFileSize(download.getTotalFileLength(), true) + "/" + FileUtils.toFileSize(download.getTotalFileLength(), true));
			}
		}
	}

	/**
	 * Returns the sum of each part's downloaded bytes: parts at 100, 200 and 50 give 350. It also
	 * sets each bar's max to that part's size.
	 */
	private long refreshProgress(JunkieFile fileDown)
	{
		long totalSize = 0L;
		for (int x = 0; x < fileDown.getFileParts().size(); x++)
		{
			FilePart part = fileDown.getFileParts().get(x);
			ProgressBar barPart = null;

			// Chunk IDs 0 to 7 map to progressBar1 to progressBar8 in order, so the row layout
			// supports eight chunks.
			switch (part.getChunkID())
			{
			case 0:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar1);
				break;
			case 1:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar2);
				break;
			case 2:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar3);
				break;
			case 3:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar4);
				break;
			case 4:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar5);
				break;
			case 5:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar6);
				break;
			case 6:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar7);
				break;
			case 7:
				barPart = (ProgressBar) fileDown.getView().findViewById(R.id.progressBar8);
				break;
			}

			barPart.setVisibility(View.VISIBLE);
			barPart.setIndeterminate(false);
			barPart.setMax((int) part.getSize());
			barPart.setProgress((int) part.getDownloadProgress());
			totalSize += part.getDownloadProgress();
		}
		// The type icon is set once: the flag is cleared first, so later refreshes skip this
		// block.
		if (fileDown.getUsingDefaultImage())
		{
			fileDown.setUsingDefaultImage(false);
			ImageView imageView = (ImageView) fileDown.getView().findViewById(R.id.imageViewDownloadIcon);
			switch (fileDown.getContentType())
			{
			case APPLICATION:
				imageView.setImageResource(R.drawable.ic_type_apk);
				break;
			case AUDIO:
				imageView.setImageResource(R.drawable.ic_type_audio);
				break;
			case VIDEO:
				imageView.setImageResource(R.drawable.ic_type_video);
				break;
			case IMAGE:
				imageView.setImageResource(R.drawable.ic_type_image);
				break;
			case DATA:
				imageView.setImageResource(R.drawable.ic_type_data);
				break;
			case DOCUMENT:
				imageView.setImageResource(R.drawable.ic_type_document);
				break;
			case OTHER:
				imageView.setImageResource(R.drawable.ic_type_other);
				break;
			default:
				break;
			}

		}
		return totalSize;
	}
}
