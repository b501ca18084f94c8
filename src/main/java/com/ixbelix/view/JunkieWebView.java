/*
 * A web view that switches itself to software rendering whenever it draws or receives a touch, on
 * systems that support layer types.
 */
package com.ixbelix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class JunkieWebView extends WebView{
	public JunkieWebView(Context context) {
		super(context);
	}

	public JunkieWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JunkieWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi") @Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// The call is set after super.onDraw, so it takes effect for the following frames, not the
		// one being drawn.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	@SuppressLint("NewApi") @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Set before the touch is handled so that redraws caused by the touch also use software
		// rendering.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		return super.onTouchEvent(event);
	}
}
