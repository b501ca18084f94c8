/*
 * A list preference whose rows get a custom title colour, a gray summary and a selector background
 * when their view is created.
 */
package com.ixbelix.view;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jui.dro.pol.R;

public class JunkieListPreference extends ListPreference{

	public JunkieListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JunkieListPreference(Context context) {
		super(context);
	}

	@Override
	protected void onBindView(View view) {
		// Only delegates, so all the styling happens once per created view in onCreateView.
		super.onBindView(view);
	}
	
	@Override
    protected View onCreateView(ViewGroup parent){
        View view=super.onCreateView(parent);
        
        TextView titleView = (TextView)(view.findViewById(android.R.id.title));
        
		// Either text view may be absent from the row layout, so each is recoloured only when
		// found.
		if(titleView != null){
			titleView.setTextColor(this.getContext().getResources().getColor(R.color.junkie));
		}
        
        TextView summaryView = (TextView)(view.findViewById(android.R.id.summary));
        
        if(summaryView != null)
        {
            summaryView.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
        
        // The selector background gives the row its pressed and normal look.
        view.setBackgroundResource(R.drawable.selector_settingitem);
        
        return view;
    }
}
