/*
 * Checks that SmartImageView loads file thumbnails in the background. Right after setImageThumb
 * the view has no drawable, and later it shows the decoded PNG at its real 4 by 3 size. A missing
 * image, or a file named .mp4 that holds only text, ends in the placeholder drawable instead. The
 * await helper polls the view while idling the main looper, so results posted from the background
 * can reach it.
 */
package app.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartImageViewTest {

	/**
	 * Any platform drawable works as the placeholder, since getCreatedFromResId identifies it by
	 * resource id.
	 */
	private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;

	@Test
	public void fileThumbnailsLoadInTheBackgroundOrShowThePlaceholder() throws Exception {
		// As on a device: a missing or non-image file decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File png = new File(dir, "dot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// The odd 4 by 3 size lets the assertions prove the real file was decoded, not some
			// default bitmap.
			Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File text = new File(dir, "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(text)) {
			// Plain text under an .mp4 name gives video thumbnailing a file it cannot read.
			out.write("not a video".getBytes());
		}

		SmartImageView image = new SmartImageView(RuntimeEnvironment.getApplication());
		image.setImageThumb(png, PLACEHOLDER);
		// A null drawable right after the call shows the decoding did not run on the calling
		// thread.
		assertNull(image.getDrawable());
		Bitmap bitmap = ((BitmapDrawable) await(image)).getBitmap();
		assertEquals(4, bitmap.getWidth());
		assertEquals(3, bitmap.getHeight());

		SmartImageView missing = new SmartImageView(RuntimeEnvironment.getApplication());
		missing.setImageThumb(new File(dir, "gone.png"), PLACEHOLDER);
		assertEquals(PLACEHOLDER, shadowOf(await(missing)).getCreatedFromResId());

		SmartImageView video = new SmartImageView(RuntimeEnvironment.getApplication());
		video.setVideoThumb(text, PLACEHOLDER);
		assertEquals(PLACEHOLDER, shadowOf(await(video)).getCreatedFromResId());
	}

	private static android.graphics.drawable.Drawable await(SmartImageView view) throws InterruptedException {
		// The loop makes up to 500 rounds of 10 ms, about five seconds. It then returns whatever
		// drawable the view has, possibly null, so a stuck load fails an assertion instead of
		// hanging.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getDrawable();
	}
}
