/*
 * Checks whether external storage is mounted and, when it is not, shows a dialog describing the
 * storage state that the user cannot dismiss with back or an outside touch; it also reports free
 * external space. check maps each Environment storage state to a string resource and passes it to
 * showDialog, returning true only for MEDIA_MOUNTED. The space methods each run a fresh StatFs
 * query on the external storage directory and return -1 when that query throws.
 */
package app.manager.io;

import android.app.Dialog;
import android.app.manager.R;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.manager.init.Register;

import unnamed.FinishActivityClickListener;

public class SDCard {
	
	/**
	 * Binary multiples: SIZE_MB is 1024*1024 = 1048576 and SIZE_GB is 1073741824, both well within
	 * a long.
	 */
	public static final long SIZE_KB = 1024l;
	public static final long SIZE_MB = SIZE_KB * SIZE_KB;
	public static final long SIZE_GB = SIZE_MB * SIZE_KB;
	
	/**
	 * Returns true only when the state equals MEDIA_MOUNTED; every other state opens a dialog and
	 * returns false, so callers should skip storage work on false. A read-only mount counts as
	 * failure here.
	 */
	public static boolean check(Context context){
		boolean checked = false;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_UNMOUNTED)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_unmounted));
		} else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_unmountable));
		} else if (state.equals(Environment.MEDIA_UNKNOWN)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_unknown));
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_removed));
		} else if (state.equals(Environment.MEDIA_CHECKING)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_checking));
		} else if (state.equals(Environment.MEDIA_NOFS)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_nofs));
		} else if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_bad_removal));
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_mounted_read_only));
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_shared));
		} else if (!state.equals(Environment.MEDIA_MOUNTED)) {
			showDialog(context, context.getResources().getText(R.string.sdcard_mounted));
		} else {
			checked = true;
		}
		
		return checked;
	}

	private static void showDialog(Context context, CharSequence dialogDescription) {
		Dialog dialog = new Dialog(context, R.style.Dialog_Transparent);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// The layout resource comes from Register rather than a fixed id, so the title,
		// description and button views are each null-checked before use.
		View view = layoutInflater.inflate(Register.getInstance(context).getSDCardDialog(), null);
		dialog.setContentView(view);
		
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView description = (TextView) view.findViewById(R.id.dialog_description);
		Button button = (Button) view.findViewById(R.id.dialog_ok);
		
		if (dialogTitle != null) dialogTitle.setText(context.getResources().getText(R.string.sdcard_title));
		if (description != null) description.setText(dialogDescription);
		if (button != null) button.setOnClickListener(new FinishActivityClickListener(context));
		
		// Back presses and outside touches won't close the dialog, which leaves the OK button as
		// the remaining control.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Retrieve the available external storage in bytes
	 * @return long
	 */
	public static long getExternalAvailableSpaceInBytes() {
		long availableSpace = -1L;
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long availableBlocks = stat.getAvailableBlocks();
			// getBlockSize returns an int but availableBlocks is a long, so the product is
			// computed in long; for example 1000000 blocks of 4096 bytes gives 4096000000 bytes,
			// more than an int can hold.
			availableSpace = availableBlocks * stat.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return availableSpace;
	}

	/**
	 * Retrieve the available external storage in KB
	 * @return long
	 */
	public static long getExternalAvailableSpaceInKB() {
		// Integer division truncates toward zero, so the -1 failure value becomes 0 here and in
		// the MB and GB variants; 1536 bytes gives 1 KB.
		return getExternalAvailableSpaceInBytes() / SIZE_KB;
	}

	/**
	 * Retrieve the available external storage in MB
	 * @return long
	 */
	public static long getExternalAvailableSpaceInMB() {
		return getExternalAvailableSpaceInBytes() / SIZE_MB;
	}
	
	
	/**
	 * Retrieve the available external storage in GB
	 * @return long
	 */
	public static long getExternalAvailableSpaceInGB() {
		return getExternalAvailableSpaceInBytes() / SIZE_GB;
	}
	
	/**
	 * Retrieves the number of available blocks. If something is wrong, <strong>-1</strong>
	 * will be returned.
	 * @return long
	 */
	public static long getExternalStorageAvailableBlocks() {
		// Same StatFs query as the byte count, returned without multiplying by the block size.
		long free = -1;
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			free = stat.getAvailableBlocks();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return free;
	}
}
