package com.ixbelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.webkit.WebView;

import app.manager.player.MusicPlayerService;

import java.io.File;
import java.io.FileOutputStream;

import jui.dro.pol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import services.DownloadService;

/**
 * The app's start, as a launcher does it: Home is created and shown, its services are started
 * and bound by the host, and a picture of the screen goes to target/home.png.
 * Run alone with: mvn -B -q test -Dtest=StartHomeTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {

	@Test
	public void launch() throws Exception {
		AppHost host = new AppHost();
		Home home = host.launch().visible().get();
		host.run();

		assertTrue(Home.getDrawerLayout(home).isDrawerOpen(GravityCompat.START));
		assertEquals("file:///android_asset/home.html", shadowOf((WebView) home.findViewById(R.id.webView1)).getLastLoadedUrl());
		assertNotNull(Home.getDownloadApi(home));
		assertTrue(DownloadService.getDownloadManager(host.service(DownloadService.class)) != null);
		assertTrue(MusicPlayerService.getPlay(host.service(MusicPlayerService.class)) != null);

		View screen = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home's screen: " + file.getAbsolutePath());
	}
}
