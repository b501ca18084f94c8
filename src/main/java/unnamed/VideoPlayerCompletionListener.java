/*
 * Completion listener that finishes the video player activity as soon as playback ends.
 */
package unnamed;

import android.media.MediaPlayer;

import com.ixbelix.activities.VideoPlayerActivity;

public class VideoPlayerCompletionListener implements MediaPlayer.OnCompletionListener
	{
		final VideoPlayerActivity activity;

		public VideoPlayerCompletionListener(VideoPlayerActivity activity)
		{
			this.activity = activity;
		}

		public void onCompletion(MediaPlayer mp)
		{
			activity.finish();
		}

		
	}
