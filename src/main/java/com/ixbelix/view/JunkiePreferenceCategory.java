/*
 * A preference category header recoloured with a custom background and text colour.
 */
package com.ixbelix.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jui.dro.pol.R;

public class JunkiePreferenceCategory extends PreferenceCategory{

	public JunkiePreferenceCategory(Context context) {
		super(context);
	}
	
	public JunkiePreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JunkiePreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		// Relies on the superclass returning a TextView as the whole header view; any other view
		// type makes this cast throw.
		TextView view = (TextView) super.onCreateView(parent);
		
		// The colours are read from resources on each view creation, so they follow the current
		// theme resources.
		view.setBackgroundColor(this.getContext().getResources().getColor(R.color.junkie));
		view.setTextColor(this.getContext().getResources().getColor(R.color.header_text));
		
		return view;
	}
}
