/*
 * A check box that carries the index of its list row, so code handling its events can tell which
 * row it came from.
 */
package com.ixbelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class JunkieCheckBox extends CheckBox{
	public JunkieCheckBox(Context context) {
		super(context);
	}
	
	public JunkieCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JunkieCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Stays -1 until setPositionInListView is called.
	 */
	private int positionInListView=-1;
	
	public void setPositionInListView(int positionInListView){
		this.positionInListView = positionInListView;
	}
	
	public int getPositionInListView(){
		return positionInListView;
	}
}
