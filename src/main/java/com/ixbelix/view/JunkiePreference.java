/*
 * A plain preference drawn with its own button layout, whose widget frame is forced visible on
 * every bind.
 */
package com.ixbelix.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jui.dro.pol.R;

public class JunkiePreference extends Preference{
	
	public JunkiePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		setLayoutResource(R.layout.preference_button);
	}
	
	public JunkiePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The layout must contain a widget_frame that is a LinearLayout; otherwise the cast or the
        // visibility call throws.
        LinearLayout widgetFrame = (LinearLayout) view.findViewById(android.R.id.widget_frame);
        widgetFrame.setVisibility(View.VISIBLE);
    }

	
}
