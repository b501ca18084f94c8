package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Class that allows closing an activity from a view.
 * 
 *
 */
public class FinishActivityClickListener implements View.OnClickListener {
	
	
	private final Context context;
	
	public FinishActivityClickListener(Context context){
		this.context = context;
	}

	/**
	 * The context must be an Activity, or the cast in onClick throws.
	 */
	@Override
	public void onClick(View v) {

		((Activity)context).finish();

	}

}
