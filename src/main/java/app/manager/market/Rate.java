package app.manager.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.manager.dialogs.RateDialog;

/**
 * Asks for a store rating after a given number of exits. The count is kept in default shared
 * preferences under "exit" and "rate".
 */
public class Rate {

	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	public Rate(Context context){
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}
	
	/**
	 * @param i - Number of attempts needed to show the dialog
	 * @return boolean - To continue exit or not
	 */
	public boolean runInAttempts(int i){
		// True lets the exit go ahead. False means the rate dialog was shown instead.
		boolean retorno = false;
		int exit = preferences.getInt("exit", 0); // counter on exit
		int rate = preferences.getInt("rate", 0); // rated yet?
		
		// The counter is not changed here, so the dialog comes back on each exit while "rate"
		// stays 0. A counter already above i is left as it is.
		if(exit == i && rate == 0) {
			RateDialog dialog = new RateDialog(context, this);
			dialog.setCancelable(false);
			dialog.show();
		} else if(rate == 0 && exit < i) {
			editor.putInt("exit", (exit+1));
			editor.commit();
			retorno = true;
		} else if(rate == 0 && exit == i) {
			editor.putInt("exit", 0);
			editor.commit();
			retorno = true;
		} else {
			retorno = true;
		}
		
		return retorno;
	}
	
	/**
	 * Opens this app's listing through the market: URI scheme. Nothing opens on a device without
	 * an app for that scheme.
	 */
	public void runNow(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
