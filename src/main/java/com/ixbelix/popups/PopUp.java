package com.ixbelix.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Holds a PopupWindow and the view it shows. Subclasses set the content, then call init() before
 * showing the window.
 */
public class PopUp {

	protected ViewGroup mRootView;
	protected PopupWindow mWindow;

	public PopUp(Context context) {
		this.mWindow = new PopupWindow(context);
	}

	public void setContentView(View root) {
		this.mRootView = (ViewGroup) root;
		this.mWindow.setContentView(root);
	}

	/**
	 * A background lets a touch outside the window dismiss it.
	 */
	protected void init() {
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
