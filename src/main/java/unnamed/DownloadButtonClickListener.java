/*
 * Routes taps on the per-row buttons of a download list to the adapter's download listener. Each
 * button, cast to JunkieButton, carries its row position, which selects the matching JunkieFile
 * from the adapter's file list. The button's view id then picks the action: pause, resume, start
 * (for retry), run (for open), save (for share) or cancel.
 */
package unnamed;

import android.view.View;

import com.ixbelix.adapters.DownloadAdapter;
import com.ixbelix.app.JunkieFile;
import com.ixbelix.view.JunkieButton;

import jui.dro.pol.R;

public class DownloadButtonClickListener implements View.OnClickListener
	{
		final DownloadAdapter adapter;

		public DownloadButtonClickListener(DownloadAdapter adapter)
		{
			this.adapter = adapter;
		}

		public void onClick(View view)
		{
			// With no listener set on the adapter, every tap is ignored, so these buttons do
			// nothing until a listener is attached.
			if (DownloadAdapter.getListener(adapter) != null)
			{
				// Each case looks up the file again from the tapped button's position, so the
				// position must still index into the adapter's current file list, or get() fails.
				switch (view.getId())
				{
				case R.id.buttonPauseDownload:
					JunkieFile jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).pause((JunkieButton) view, jf);
					break;
				// The delete and cancel buttons both end in cancel(), so the listener cannot tell
				// them apart.
				case R.id.buttonDeleteDownload:
					jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).cancel(jf);
					break;
				case R.id.buttonOpenDownload:
					jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).run(jf);				
					break;
				case R.id.buttonResumeDownload:
					jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).resume((JunkieButton) view, jf);

					break;
				case R.id.buttonCancelDownload:
					jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).cancel(jf);

					break;
				case R.id.buttonShareDownload:
					jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).save(jf);
					break;
				case R.id.buttonRetryDownload:
					jf = DownloadAdapter.getFiles(adapter).get(
							((JunkieButton) view).getPositionInListView());
					DownloadAdapter.getListener(adapter).start((JunkieButton) view, jf);

					break;
				}
			}
		}

	};
