/*
 * Static helpers: a storage mount check, connection checks per network type, and a factory for an
 * HTTP client. The client's ThreadSafeClientConnManager lets one client serve requests from
 * several threads at once.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.security.GeneralSecurityException;

import manager.Constants;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Storage, network and HTTP client helpers of the download engine.
 */
public class Utils {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean CheckSDCard() {
		// A read-only mount reports a different state string, so it gives false here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isConnectedToMobile(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isConnectedToWIFI(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getNetworkInfo(type);
		// getNetworkInfo returns null when the device has no network of that type, and that case
		// counts as connected. For example, a device without a mobile radio makes
		// isConnectedToMobile return true.
		return network == null || network.isConnected();
	}

	/**
	 * A client for http (port 80) and https (port 443, through EasySSLSocketFactory), with the
	 * connect and read timeouts of Constants.
	 */
	public static HttpClient getDefaultHttpClient() throws GeneralSecurityException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Constants.HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Constants.HTTP_SOCKET_TIMEOUT);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
		// The connection manager and the client share one params object, so both timeouts apply to
		// every connection the client opens, for http and https alike.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}
}
