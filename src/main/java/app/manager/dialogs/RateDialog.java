/*
 * Shows a themed rating prompt whose layout id comes from the Register singleton. OK and Cancel
 * are handled by listeners that receive this dialog and fetch the activity and the Rate through
 * the static getters.
 */
package app.manager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.manager.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;

import app.manager.init.Register;
import app.manager.market.Rate;

import unnamed.RateCancelListener;
import unnamed.RateDialogClickListener;

public class RateDialog extends Dialog{
	
	private Activity activity;
	private Rate rate;
	public SharedPreferences app_preferences;
	public SharedPreferences.Editor editor;
	
	public RateDialog(Context c,Rate rate) {
		super(c,R.style.Dialog_Transparent);
		this.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
		// The context must be an Activity or the cast throws, and it also serves as the source of
		// the default shared preferences.
		this.activity=(Activity)c;
		this.rate=rate;	
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The editor is opened once and exposed publicly, so callers write through it and must
		// commit or apply their changes themselves.
		editor = app_preferences.edit();							
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(Register.getInstance(activity).getRateDialog());
		
		final Button okButton=(Button)this.findViewById(R.id.dialog_ok);
		okButton.setOnClickListener(new RateDialogClickListener(this));
		
		final Button cancelButton=(Button)this.findViewById(R.id.dialog_cancel);
		cancelButton.setOnClickListener(new RateCancelListener(this));
		
		
	}
	
	public static Activity getActivity(RateDialog dialog){
		return dialog.activity;
	}
	
	public static Rate getRate(RateDialog dialog){
		return dialog.rate;
	}
	
}
