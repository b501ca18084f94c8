/*
 * Connects the buttons on a download row to the app's download service and to viewers for finished
 * files. Cancel hands off to the fragment's confirmation dialog. Pause, resume and start each
 * disable the pressed button, then send a service intent that carries the download and a parcel
 * naming Home as the activity to notify. Save moves a finished file and may then cancel the
 * download, and run opens the finished file in a way that depends on its content type. Each call
 * reaches the Home activity again through DownloadsFragment.getHome.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.player.Play;
import app.manager.player.Play.Action;
import app.manager.player.PlayerFile;
import app.manager.utils.Player;

import com.ixbelix.activities.Home;
import com.ixbelix.activities.VideoPlayerActivity;
import com.ixbelix.app.AppUtils;
import com.ixbelix.app.IDownloadListener;
import com.ixbelix.app.JunkieFile;
import com.ixbelix.fragments.DownloadsFragment;
import com.ixbelix.view.JunkieButton;

import java.io.File;

import jui.dro.pol.R;

import manager.Download.CONTENTTYPE;
import manager.DownloadParcel;

public class DownloadActionListener implements IDownloadListener {
	/**
	 * Used only through DownloadsFragment's static accessors, which give back the hosting Home
	 * activity.
	 */
	final DownloadsFragment fragment;
	
	/**
	 * Download listener interface
	 * @param fragment instance of {@link DownloadsFragment}
	 */
	public DownloadActionListener(DownloadsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void cancel(JunkieFile file) {
		// Nothing is cancelled here; the fragment decides after asking the user to confirm.
		DownloadsFragment.confirmCancel(fragment, file);
	}

	@Override
	public void pause(JunkieButton button, JunkieFile file) {
		// Disabling the button first stops a second tap from sending the same request again;
		// nothing in this class enables it again.
		button.setEnabled(false);

		// Carries an action and the app's package, so the download service must handle this exact string.
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("jui.dro.pol.DOWNLOAD_PAUSE_ACTION").setPackage(DownloadsFragment.getHome(fragment).getPackageName());
		Bundle bundle = new Bundle();
		// The download object goes in under the key "Download" and the notify parcel under
		// "DownloadParcel"; the service is expected to read both keys.
		bundle.putParcelable("Download", file.getDownload());

		// Only the name of the activity to notify is set on the parcel.
		DownloadParcel parcel = new DownloadParcel();
		parcel.setNotifyActivityName(Home.class.getName());
		serviceIntent.putExtra("DownloadParcel", parcel);

		// putExtras merges the bundle into the extras that already hold the parcel, so the intent
		// ends up with both.
		serviceIntent.putExtras(bundle);

		DownloadsFragment.getHome(fragment).startService(serviceIntent);
	}

	@Override
	public void resume(JunkieButton button, JunkieFile file) {
		button.setEnabled(false);

		Intent serviceIntent = new Intent();
		serviceIntent.setAction("jui.dro.pol.DOWNLOAD_RESUME_ACTION").setPackage(DownloadsFragment.getHome(fragment).getPackageName());
		Bundle bundle = new Bundle();
		bundle.putParcelable("Download", file.getDownload());

		DownloadParcel parcel = new DownloadParcel();
		parcel.setNotifyActivityName(Home.class.getName());
		serviceIntent.putExtra("DownloadParcel", parcel);

		serviceIntent.putExtras(bundle);

		DownloadsFragment.getHome(fragment).startService(serviceIntent);
	}

	@Override
	public void start(JunkieButton button, JunkieFile file) {
		button.setEnabled(false);

		Intent serviceIntent = new Intent();
		// Start sends the same resume action as resume, so the two methods build identical
		// intents.
		serviceIntent.setAction("jui.dro.pol.DOWNLOAD_RESUME_ACTION").setPackage(DownloadsFragment.getHome(fragment).getPackageName());
		Bundle bundle = new Bundle();
		bundle.putParcelable("Download", file.getDownload());

		DownloadParcel parcel = new DownloadParcel();
		parcel.setNotifyActivityName(Home.class.getName());
		serviceIntent.putExtra("DownloadParcel", parcel);

		serviceIntent.putExtras(bundle);

		DownloadsFragment.getHome(fragment).startService(serviceIntent);
	}

	/**
	 * The file is moved only if it exists on storage. The download is then cancelled, unless the
	 * file could not be moved: cancelling deletes the download's file.
	 */
	@Override
	public void save(JunkieFile file) {
		File tempFile = new File(file.getSDCardLocation()); 
		if(tempFile.exists()){
			DownloadsFragment.moveDownloadToDirectory(fragment, file);
		} 
		// The existence check runs again after the move. A file that was moved away no longer
		// exists and gets cancelled. A file whose move failed still exists and is kept. A file
		// that was never on storage skips the move and is cancelled straight away.
		if(!tempFile.exists())
			DownloadsFragment.cancelDownload(fragment, file);
	}

	@Override
	public void run(JunkieFile file) {
		File tempFile = new File(file.getSDCardLocation());
		// When the file is missing from storage, run does nothing.
		if(tempFile.exists()){
			if(file.getContentType() == CONTENTTYPE.VIDEO){
				Intent intent = new Intent(DownloadsFragment.getHome(fragment), VideoPlayerActivity.class);
				intent.putExtra("video_path", tempFile.getAbsolutePath());
				DownloadsFragment.getHome(fragment).startActivity(intent);
			} else if(file.getContentType() == CONTENTTYPE.AUDIO){
				PlayerFile fileToAdd = new PlayerFile();
				fileToAdd.setTitle(file.getTitle());
				fileToAdd.setPath(tempFile.getAbsolutePath());
				// The playlist is replaced, not extended: it is cleared and then holds only this
				// one file.
				PlaylistController.removeAllFiles(DownloadsFragment.getHome(fragment).getContentResolver(), Register.getInstance().getFilePlaylistURI());
				PlaylistController.addFile(fileToAdd, DownloadsFragment.getHome(fragment).getContentResolver(), Register.getInstance().getFilePlaylistURI(), false);
				// The purge broadcast goes out after the playlist write and before the play
				// request, the same order PlaylistThread uses.
				Player.sendPlayerBroadcast(DownloadsFragment.getHome(fragment), null, "jui.dro.pol.PURGE_CACHE_ACTION");

				Play play = new Play();
				play.setAction(Action.INIT_PLAY);
				// Playback starts from the same absolute path that was just stored in the playlist
				// entry.
				play.setCurrentTrack(tempFile.getAbsolutePath());
				Player.sendPlayerBroadcast(DownloadsFragment.getHome(fragment), play, "jui.dro.pol.PLAY_ACTION");

				Toast toast = Toast.makeText(DownloadsFragment.getHome(fragment), DownloadsFragment.getHome(fragment).getResources().getString(R.string.app_manager_playlist_updated), Toast.LENGTH_SHORT);
				toast.show();

				DownloadsFragment.getHome(fragment).goToPlayer();
			} else if(file.getContentType() == CONTENTTYPE.APPLICATION){		        	
				// Application downloads go to the installer and are not opened.
				AppUtils.runInstaller(DownloadsFragment.getHome(fragment), tempFile);
			} else {
				// Any content type other than video, audio or application is handed to the
				// fragment's scanFile.
				DownloadsFragment.scanFile(fragment, tempFile);
			}
		}
	}

}
