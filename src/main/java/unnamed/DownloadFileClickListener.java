/*
 * Handles every button on the new-download screen: closing it, showing or hiding the directory
 * button, browsing for a folder, stepping the partition count, and starting the download. Start
 * builds a DownloadParcel from the activity's URL, title and directory fields and the part count.
 * It sends the parcel to the download service by an intent action limited to the app's package,
 * then hides the keyboard, opens Home and finishes. All activity state is reached through
 * DownloadFileActivity's static accessors.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ixbelix.activities.DownloadFileActivity;
import com.ixbelix.activities.Home;
import com.ixbelix.app.Constants;
import com.ixbelix.app.Junkie;

import jui.dro.pol.R;

import manager.DownloadParcel;

public class DownloadFileClickListener implements View.OnClickListener
	{
		final DownloadFileActivity activity;

		public DownloadFileClickListener(DownloadFileActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.activity_download_file_close:
				activity.finish();
				break;
			case R.id.activity_download_settings:
				// Toggles the directory button between GONE and VISIBLE; an INVISIBLE button
				// matches neither case and stays as it is.
				switch (DownloadFileActivity.getDirectoryButton(activity).getVisibility())
				{
				case View.GONE:
					DownloadFileActivity.getDirectoryButton(activity).setVisibility(View.VISIBLE);
					break;
				case View.VISIBLE:
					DownloadFileActivity.getDirectoryButton(activity).setVisibility(View.GONE);
					break;
				}
				break;
			case R.id.activity_download_file_browse:

				DownloadFileActivity.callPickDirectory(activity);
				break;
			case R.id.activity_download_file_part_right:
				// Cycle the partition count through 1, 2, 4 and 8
				switch (DownloadFileActivity.getPartCount(activity))
				{
				// A part count outside 1, 2, 4 and 8 matches no case and stays unchanged, though
				// the label below is still refreshed with it.
				case 1:
					DownloadFileActivity.setPartCount(activity, 2);
					break;
				case 2:
					DownloadFileActivity.setPartCount(activity, 4);
					break;
				case 4:
					DownloadFileActivity.setPartCount(activity, 8);
					break;
				case 8:
					DownloadFileActivity.setPartCount(activity, 1);
					break;
				}
				DownloadFileActivity.getPartCountView(activity).setText(
						String.valueOf(DownloadFileActivity.getPartCount(activity)));
				break;
			case R.id.activity_download_file_part_let:
				// The same cycle the other way: 8, 4, 2 and 1
				switch (DownloadFileActivity.getPartCount(activity))
				{
				case 8:
					DownloadFileActivity.setPartCount(activity, 4);
					break;
				case 4:
					DownloadFileActivity.setPartCount(activity, 2);
					break;
				case 2:
					DownloadFileActivity.setPartCount(activity, 1);
					break;
				case 1:
					DownloadFileActivity.setPartCount(activity, 8);
					break;
				}
				DownloadFileActivity.getPartCountView(activity).setText(
						String.valueOf(DownloadFileActivity.getPartCount(activity)));
				break;
			case R.id.activity_download_file_download_files_button:

				// Starting needs both a URL held by the activity and a non-empty directory text;
				// if the URL is null but the text is filled, this tap does nothing at all.
				if (DownloadFileActivity.getUrl(activity) != null
						&& DownloadFileActivity.getDirectoryEditText(activity).getText()
								.toString().length() > 0)
				{
					try
					{
						// If the application's Fire() returns true, or the package name differs
						// from Constants.One(), the thrown exception skips the service start; the
						// catch block then only hides the keyboard, opens Home and finishes.
						if (((Junkie) activity.getApplication()).Fire())
							throw new Exception();
						if (!Constants.One().equals(activity.getApplicationContext()
								.getPackageName())) 
							throw new Exception();
						
							DownloadParcel parcel = new DownloadParcel();
							parcel.setNotifyActivityName(Home.class.getName());

							// Text typed in the URL field wins over the URL the activity was
							// opened with, which is used only when the field is empty.
							if (DownloadFileActivity.getUrlEditText(activity).getText().toString() != null
									&& DownloadFileActivity.getUrlEditText(activity).getText()
											.toString().length() > 0)
							{
								parcel.setSourecURL(DownloadFileActivity.getUrlEditText(activity)
										.getText().toString());
							} else
							{
								parcel.setSourecURL(DownloadFileActivity.getUrl(activity));
							}

							// The parcel's title is taken from the directory edit text, while the
							// destination path comes from the separate directory view.
							parcel.setTitle(DownloadFileActivity.getDirectoryEditText(activity)
									.getText().toString());
							// The path is set only when the new parcel reports no destination yet.
							if (parcel.getDestinationPath() == null)
								parcel.setDestinationPath(DownloadFileActivity.getDirectoryView(activity)
										.getText().toString());
							parcel.setDownloadPartitions(DownloadFileActivity.getPartCount(activity));

							Intent helperIntent = new Intent();
							helperIntent.putExtra("DownloadParcel", parcel);
							// The service is found by this action in the app's package; the parcel travels under
							// the DownloadParcel extra.
							helperIntent.setAction("jui.dro.pol.DOWNLOAD_START_ACTION").setPackage(activity.getPackageName());
							activity.startService(helperIntent);
							DownloadFileActivity.callHideKeyboard(activity);
							DownloadFileActivity.callLaunchHome(activity);
							activity.finish();
						
					} catch (Exception e)
					{	
							DownloadFileActivity.callHideKeyboard(activity);
							DownloadFileActivity.callLaunchHome(activity);
							activity.finish();

					}
				}
				// Checked after the start branch, so an empty directory text always shows the
				// activity's toast.
				if (DownloadFileActivity.getDirectoryEditText(activity).getText().toString().length() == 0)
				{
					DownloadFileActivity.callShowToast(activity);	
				}
				break;
			}
		}

	}
