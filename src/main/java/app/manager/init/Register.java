/*
 * Holds one process-wide set of app settings: layout and icon resource ids, a content-provider
 * authority, and a default-directory path kept in the default shared preferences. Setters return
 * the singleton so calls can be chained. getInstance with a context must run before getInstance()
 * or the preference methods are used.
 */
package app.manager.init;

import android.app.manager.R;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Register {

	private static Register instance=null;//singleton
	private Context context;
	private int rateDialog;
	private int addDirectoryDialog;
	private int appIcon;
	private int sdCardDialog;
	private String authority;
	
	private Register() {}
	
	/**
	 * Creates the singleton on first call. A non-null context's application context is stored, so
	 * no activity is kept alive by it.
	 */
	public static Register getInstance(Context context){
		if(instance==null){
			instance=new Register();
		}
		
		if(context!=null) {
			instance.setContext(context.getApplicationContext());
		}

		return instance;
	}
	
	public static Register getInstance(){
		
		// Returns null if getInstance(Context) has never been called.
		return instance;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public Uri getResourcePlaylistURI(){
		
		final String u=ContentResolver.SCHEME_CONTENT+"://"+authority+"/"+"app_manager_player_resource";
		return Uri.parse(u);
	}
	
	public Uri getFilePlaylistURI(){
		final String u=ContentResolver.SCHEME_CONTENT+"://"+authority+"/"+"app_manager_player_file";
		
		return Uri.parse(u);
	}
	
	/**
	 * Does NOT set instance, just context. Instance is set inside getInstance(context); 
	 */
	public void setContext(Context context){
		this.context=context;
	}
	
	public Register setAddDirectoryDialog(int id){
		this.addDirectoryDialog=id;
		// Returns the shared instance, which is this object because the constructor is private.
		return instance;
	}
	
	public int getAddDirectoryDialog(){
		return this.addDirectoryDialog;
	}
	
	public Register setRateDialog(int id){
		this.rateDialog=id;
		return instance;
	}
	
	public int getRateDialog(){
		return this.rateDialog;
	}

	
	public Register setAppIcon(int id){
		this.appIcon=id;
		return instance;
	}
	
	public int getAppIcon(){
		return this.appIcon;
	}
	
	public Register setSDCardDialog(int id){
		this.sdCardDialog=id;
		return instance;
	}
	
	public int getSDCardDialog(){
		return this.sdCardDialog;
	}	
	
	public Register setDefaultDirectory(String path){
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		final SharedPreferences.Editor editor=preferences.edit();
		
		// commit writes synchronously and its success result is not checked. The key text comes
		// from a string resource, so getDefaultDirectory must read the same resource.
		editor.putString(context.getResources().getString(R.string.preference_downloads_app_directory_key), path);
		editor.commit();
		
		return instance;
	}
	
	public String getDefaultDirectory(){
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Yields an empty string when no directory was ever stored.
		return preferences.getString(context.getResources().getString(R.string.preference_downloads_app_directory_key), "");
	}
}
