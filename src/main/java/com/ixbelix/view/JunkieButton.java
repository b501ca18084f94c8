/*
 * A button that carries the index of the list row it belongs to, so code handling its events can
 * tell which row it came from.
 */
package com.ixbelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JunkieButton extends Button{
	/**
	 * Stays -1 until setPositionInListView is called.
	 */
	private int positionInListView=-1;
	public JunkieButton(Context context) {
		super(context);
	}
	
	public JunkieButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JunkieButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setPositionInListView(int positionInListView){
		this.positionInListView = positionInListView;
	}
	
	public int getPositionInListView(){
		return positionInListView;
	}
}
