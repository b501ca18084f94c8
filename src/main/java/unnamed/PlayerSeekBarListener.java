package unnamed;

import android.content.Intent;
import android.widget.SeekBar;

import com.ixbelix.fragments.PlayerFragment;

/**
 * Sends the position the user drags the seek bar to; progress set by the player's own updates is
 * not sent back.
 */
public class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerFragment fragment;

	public PlayerSeekBarListener(PlayerFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			Intent intent = new Intent("jui.dro.pol.SEEK_ACTION");
			intent.setPackage(PlayerFragment.getHome(fragment).getPackageName());
			intent.putExtra("seekTo", progress);
			PlayerFragment.getHome(fragment).startService(intent);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
