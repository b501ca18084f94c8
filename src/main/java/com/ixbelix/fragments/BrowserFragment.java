/*
 * Hosts a browser with up to five tabs, each a web view taken from one inflated layout. setTab
 * records the active tab id, looks up and configures that tab's web view on first use, and hides
 * the others that have been looked up. On first use it also wires the view to that tab's
 * action-bar text and image views. Navigation methods then act on whatever view getCurrentWebView
 * resolves for the current tab. The inflated layout is cached across onCreateView calls, so the
 * same web view instances are reused when the view is recreated. onCreate must run before any tab
 * is configured, since it sets the preferences and the Home activity.
 */
package com.ixbelix.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.manager.view.SmartImageView;

import com.ixbelix.R;
import com.ixbelix.activities.Home;
import com.ixbelix.app.JunkieChromeClient;
import com.ixbelix.app.JunkieWebViewClient;
import com.ixbelix.view.JunkieWebView;

public class BrowserFragment extends Fragment implements View.OnTouchListener {
	
	private Home home;
	private View tabView;
	private ProgressBar progressBar;
	
	/* There can only be five WebViews */
	private JunkieWebView webView, webView2, webView3, webView4, webView5;
	
	/**
	 * Holds one of the tab row view ids, not a position; every switch in this class keys on these
	 * ids.
	 */
	private int currentActiveTab;
	private int defaultTab = R.id.tabRow;
	
	private SharedPreferences preferences;
	
	public String getTitle() {
		return home.getResources().getString(R.string.browser);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		home = (Home) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflation happens only once; later calls detach the cached view from its previous
		// parent, because Android rejects adding a view that already has a parent.
		if(tabView == null) {
			tabView = inflater.inflate(R.layout.frag_browser, null);
			progressBar = (ProgressBar) tabView.findViewById(R.id.progressBar);
		}
		else if(tabView.getParent() != null)
			((ViewGroup)tabView.getParent()).removeView(tabView);
		// Each view creation selects the first tab, so after recreation the first tab is shown
		// even if another was active.
		setTab(defaultTab);
		return tabView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		home.setActionBarTitle(getTitle());
	}
	
	public void loadURL(String url) {
		getCurrentWebView().loadUrl(url);
	}
	
	/**
	 * Only drops the reference to the tab's web view; the view keeps its current visibility in the
	 * layout. The next setTab for that id looks it up again and reconfigures it, reloading the
	 * home page. An unrecognised id clears the first tab.
	 */
	public void closeTab(View view) {
		switch(view.getId()) {
		case R.id.tabRow: webView = null; break;
		case R.id.tabRow1: webView2 = null; break;
		case R.id.tabRow2: webView3 = null; break;
		case R.id.tabRow3: webView4 = null; break;
		case R.id.tabRow4: webView5 = null; break;
		default: webView = null; break;
		}
	}
	
	/**
	 * True once onCreate has captured the activity and onCreateView has inflated the layout, which
	 * navigation methods rely on.
	 */
	public boolean isInitialised() {
		if(tabView == null || home == null)
			return false;
		return true;
	}
	
	public int getCurrentTab() {
		return currentActiveTab;
	}
	
	public boolean canGoBack() {
		return getCurrentWebView().canGoBack();
	}
	
	public String getCurrentURL() {
		return getCurrentWebView().getUrl();
	}
	
	public void goBack() {
		getCurrentWebView().goBack();
	}
	
	private WebView getCurrentWebView() {
		WebView webView = null;
		// Cases fall through: if the active tab's view is null, control drops into the next case,
		// so the next non-null view in order is returned. With tabRow2 active, webView3 null and
		// webView4 set, webView4 comes back while currentActiveTab stays tabRow2. If none from the
		// active tab onward exists, the default switches to the first tab and returns its view.
		switch(currentActiveTab) {
		case R.id.tabRow: if(this.webView != null) { webView = this.webView; break; }
		case R.id.tabRow1: if(webView2 != null) { webView = webView2; break; }
		case R.id.tabRow2: if(webView3 != null) { webView = webView3; break; }
		case R.id.tabRow3: if(webView4 != null) { webView = webView4; break; }
		case R.id.tabRow4: if(webView5 != null) { webView = webView5; break; }
		default: setTab(defaultTab); webView = this.webView;
		}
		return webView;
	}
	
	/**
	 * Every case follows one pattern. On first selection it finds the tab's web view in tabView,
	 * shows it, brings it to the front and configures it with that tab's action-bar views from the
	 * activity. Later selections only show it again. Then each other view already looked up is set
	 * to GONE. An unknown id recurses with the first tab's id. tabView must already be inflated.
	 */
	public void setTab(int tab) {
		currentActiveTab = tab;
		TextView textView;
		SmartImageView imageView;
		
		switch(tab) {
		case R.id.tabRow:
			if(webView == null) {
				webView = (JunkieWebView) tabView.findViewById(R.id.webView1);
				webView.setVisibility(View.VISIBLE);
                webView.bringToFront();
				textView = (TextView) getActivity().findViewById(R.id.actionbar_textview1);
				imageView = (SmartImageView) getActivity().findViewById(R.id.actionbar_imageview1);
				configureWebView(webView, textView, imageView);
			}
			else
				webView.setVisibility(View.VISIBLE);
			
			if(webView2 != null)
				webView2.setVisibility(View.GONE);
			if(webView3 != null)
				webView3.setVisibility(View.GONE);
			if(webView4 != null)
				webView4.setVisibility(View.GONE);
			if(webView5 != null)
				webView5.setVisibility(View.GONE);
			break;
		case R.id.tabRow1:
			if(webView2 == null) {
				webView2 = (JunkieWebView) tabView.findViewById(R.id.webView2);
				webView2.setVisibility(View.VISIBLE);
                webView2.bringToFront();
				textView = (TextView) getActivity().findViewById(R.id.actionbar_textview2);
				imageView = (SmartImageView) getActivity().findViewById(R.id.actionbar_imageview2);
				configureWebView(webView2, textView, imageView);
			}
			else
				webView2.setVisibility(View.VISIBLE);
			
			if(webView != null)
				webView.setVisibility(View.GONE);
			if(webView3 != null)
				webView3.setVisibility(View.GONE);
			if(webView4 != null)
				webView4.setVisibility(View.GONE);
			if(webView5 != null)
				webView5.setVisibility(View.GONE);
			break;
		case R.id.tabRow2:
			if(webView3 == null) {
				webView3 = (JunkieWebView) tabView.findViewById(R.id.webView3);
				webView3.setVisibility(View.VISIBLE);
                webView3.bringToFront();
				textView = (TextView) getActivity().findViewById(R.id.actionbar_textview3);
				imageView = (SmartImageView) getActivity().findViewById(R.id.actionbar_imageview3);
				configureWebView(webView3, textView, imageView);
			}
			else
				webView3.setVisibility(View.VISIBLE);
			
			if(webView != null)
				webView.setVisibility(View.GONE);
			if(webView2 != null)
				webView2.setVisibility(View.GONE);
			if(webView4 != null)
				webView4.setVisibility(View.GONE);
			if(webView5 != null)
				webView5.setVisibility(View.GONE);
			break;
		case R.id.tabRow3:
			if(webView4 == null) {
				webView4 = (JunkieWebView) tabView.findViewById(R.id.webView4);
				webView4.setVisibility(View.VISIBLE);
                webView4.bringToFront();
				textView = (TextView) getActivity().findViewById(R.id.actionbar_textview4);
				imageView = (SmartImageView) getActivity().findViewById(R.id.actionbar_imageview4);
				configureWebView(webView4, textView, imageView);
			}
			else
				webView4.setVisibility(View.VISIBLE);
			
			if(webView != null)
				webView.setVisibility(View.GONE);
			if(webView2 != null)
				webView2.setVisibility(View.GONE);
			if(webView3 != null)
				webView3.setVisibility(View.GONE);
			if(webView5 != null)
				webView5.setVisibility(View.GONE);
			break;
		case R.id.tabRow4:
			if(webView5 == null) {
				webView5 = (JunkieWebView) tabView.findViewById(R.id.webView5);
				webView5.setVisibility(View.VISIBLE);
				webView5.bringToFront();
				textView = (TextView) getActivity().findViewById(R.id.actionbar_textview5);
				imageView = (SmartImageView) getActivity().findViewById(R.id.actionbar_imageview5);
				configureWebView(webView5, textView, imageView);
			}
			else
				webView5.setVisibility(View.VISIBLE);
			
			if(webView != null)
				webView.setVisibility(View.GONE);
			if(webView2 != null)
				webView2.setVisibility(View.GONE);
			if(webView3 != null)
				webView3.setVisibility(View.GONE);
			if(webView4 != null)
				webView4.setVisibility(View.GONE);
			break;
		default: setTab(defaultTab);
		}
	}
	
	@Override
	public void onViewStateRestored (Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView, TextView textView, SmartImageView imageView) {
		JunkieWebViewClient javaScriptInterface = new JunkieWebViewClient(home, textView, imageView);
		// With no stored preference, JavaScript defaults to enabled.
		webView.getSettings().setJavaScriptEnabled(preferences.getBoolean(getResources().getString(R.string.setting_javascript_enabled), true));
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// Below 4.2 a page's script reaches every public method of the object through reflection,
		// so the loader's bridge is exposed only where @JavascriptInterface limits it to setResult.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(javaScriptInterface, "JunkieWebViewClient");
		
		// Caching defaults to off. When on, cached resources are used even if expired and the
		// network is hit only on a miss; when off, every load goes to the network.
		if(preferences.getBoolean(getResources().getString(R.string.setting_caching_enabled), false))
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		else
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Check that we have a custom user-agent set first
		String userAgent = preferences.getString(getResources().getString(R.string.setting_user_agent), webView.getSettings().getUserAgentString());
		
		// Catch the default first: this is represented by the string "Default"
		if(!userAgent.equals("Default"))
			webView.getSettings().setUserAgentString(userAgent);
		
		// The fragment's single progress bar is shared by all five tabs' chrome clients.
		webView.setWebChromeClient(new JunkieChromeClient(progressBar));
		// The same client object serves as both the page client and, where registered, the script
		// bridge, so both roles report to this tab's action-bar views.
		webView.setWebViewClient(javaScriptInterface);
        // Every tab starts on the bundled home page from the app's assets.
        webView.loadUrl("file:///android_asset/home.html");
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(this);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// On release, an unfocused view requests focus, so a tapped tab's web view takes keyboard
		// focus.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!view.hasFocus()) {
				view.requestFocus();
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the web view still handles scrolling and
		// taps itself.
		return false;
	}
}
