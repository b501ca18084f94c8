package com.ixbelix.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import android.net.Uri;

import app.manager.init.Register;

import com.ixbelix.data.AppManagerContentProvider;
import com.ixbelix.data.Bookmark;
import com.ixbelix.data.File;
import com.ixbelix.data.Query;
import com.ixbelix.data.DownloadManagerContentProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import manager.Constants;

import services.DownloadService;

import util.DownloadNotifier;

/**
 * Does the Android host's part around the app for tests: the app's providers exist from the
 * start and storage is mounted, as on a device; every intent the app starts goes to its service
 * (made once, as Android keeps one), and Home's bind gets the download service's binder once the
 * service has taken the start that came before it.
 */
public class AppHost {

	public final Application app = RuntimeEnvironment.getApplication();
	private final Map<Class<?>, Service> services = new HashMap<>();
	private Intent bindIntent = new Intent("jui.dro.pol.DOWNLOAD_SERVICE_INIT_ACTION");
	private int startId;

	public AppHost() {
		Robolectric.setupContentProvider(AppManagerContentProvider.class);
		Robolectric.setupContentProvider(DownloadManagerContentProvider.class);
		// the stores' open helpers live as long as the process, which outlives a test: a fresh install
		for (Uri store : new Uri[] { File.JUNKIE_FILES_URI, Query.JUNKIE_QUERIES_URI, Bookmark.JUNKIE_BOOKMARKS_URI,
				Register.getInstance(app).getFilePlaylistURI(), Register.getInstance(app).getResourcePlaylistURI(),
				Constants.getChunkURI(), Constants.getDownloadURI() })
			app.getContentResolver().delete(store, null, null);
		// the notifier keeps the first notification manager it meets, as one process has one app
		ReflectionHelpers.setStaticField(DownloadNotifier.class, "notificationManager", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as Android does: onBind runs for the first bind only, later binds (Home binds on each
		// resume) get the same binder
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), new Binder() {
			private IBinder bound;

			@Override
			public IInterface queryLocalInterface(String descriptor) {
				deliverStarts();
				if (bound == null)
					bound = service(DownloadService.class).onBind(bindIntent);
				return bound.queryLocalInterface(descriptor);
			}
		});
	}

	public ActivityController<Home> launch() {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		run();
		return home;
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		return (T) services.computeIfAbsent(type, t -> Robolectric.buildService(type).create().get());
	}

	/** Hands each started intent to the service the manifest resolves it to. */
	public void deliverStarts() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name).asSubclass(Service.class);
				service(type).onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper and the services until nothing is left to do. */
	public void run() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
			deliverStarts();
			shadowOf(Looper.getMainLooper()).idle();
		} while (shadowOf(app).peekNextStartedService() != null);
	}

	/** Runs the host until the condition holds, for work on the app's own threads. */
	public void runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			run();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
