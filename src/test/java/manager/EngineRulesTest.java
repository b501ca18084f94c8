/*
 * Checks engine rules that need no running service: how DefaultSplitter cuts a length into
 * inclusive byte ranges, how downloads saved through DownloadController come back from the store,
 * that generated UIDs stay unique, how ThreadNamePrepender prints and how MimeUtils reads types
 * and links. The Robolectric runner supplies the Application whose files dir and content resolver
 * the store test uses.
 */
package manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ixbelix.activities.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import protocol.http.HttpDownload;

import queue.store.DownloadController;

import split.DefaultSplitter;

import util.MimeUtils;
import util.ThreadNamePrepender;
import util.TimestampBasedUIDGenerator;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	@Test
	public void splitterCutsContiguousInclusiveRanges() {
		DefaultSplitter splitter = new DefaultSplitter();
		splitter.setPartitions(4);
		// Ten bytes in four parts gives 10 / 4 = 2 bytes for each of the first three ranges. The
		// last range takes the remainder, so it runs from 6 to 9. Ends are inclusive.
		assertArrayEquals(new long[][] { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 9 } }, splitter.split(10, true));
		// Three bytes cannot fill four parts, so only three one-byte ranges come back.
		assertArrayEquals(new long[][] { { 0, 0 }, { 1, 1 }, { 2, 2 } }, splitter.split(3, true));
		// With false as the second argument, the whole length comes back as one range however many
		// partitions are set.
		assertArrayEquals(new long[][] { { 0, 9 } }, splitter.split(10, false));
		// For length -1 the single range ends at length - 1 = -2.
		assertArrayEquals(new long[][] { { 0, -2 } }, splitter.split(-1, true));
		// Zero partitions falls back to a single range over the whole length.
		splitter.setPartitions(0);
		assertArrayEquals(new long[][] { { 0, 9 } }, splitter.split(10, true));
	}

	/** Every status, error, content type and priority code read back from the store. */
	@Test
	public void storedRowsComeBackWithTheirStates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new AppHost();
		// Each status gets one row, and its ordinal also picks the error and content type. This
		// needs ERROR and CONTENTTYPE to have at least as many values as STATUS, and PRIORITY at
		// least four, or the index at that position throws.
		for (Download.STATUS status : Download.STATUS.values()) {
			Download download = new HttpDownload();
			// The UUID holds the ordinal after "u", so the read-back loop can parse it back to the
			// expected values.
			download.setUUID("u" + status.ordinal());
			download.setUrl(new URL("http://127.0.0.1/f"));
			download.setParentWorkDir(app.getFilesDir());
			download.initialize();
			// The file sits under getWorkDir, so it is set only after initialize.
			download.setFile(new File(download.getWorkDir(), "f"));
			download.setStatus(status);
			download.setError(Download.ERROR.values()[status.ordinal()]);
			download.setContentType(Download.CONTENTTYPE.values()[status.ordinal()]);
			download.setPriority(Download.PRIORITY.values()[status.ordinal() % 4]);
			DownloadController.saveDownload(download, app.getContentResolver(), Constants.getDownloadURI(), false);
		}
		List rows = DownloadController.getDownloads(app, Constants.getDownloadURI());
		assertEquals(Download.STATUS.values().length, rows.size());
		for (Object row : rows) {
			Download back = (Download) row;
			int code = Integer.parseInt(back.getUUID().substring(1));
			Download.STATUS status = Download.STATUS.values()[code];
			boolean running = status == Download.STATUS.PENDING || status == Download.STATUS.STARTED;
			// A row stored while PENDING or STARTED reads back as PAUSED. Every other status reads
			// back unchanged.
			assertEquals(running ? Download.STATUS.PAUSED : status, back.getStatus());
			assertEquals(Download.ERROR.values()[code], back.getError());
			assertEquals(Download.CONTENTTYPE.values()[code], back.getContentType());
			assertEquals(Download.PRIORITY.values()[code % 4], back.getPriority());
			// The work dir is not read from the row. It comes back as the files dir joined with
			// the UUID.
			assertEquals(new File(app.getFilesDir(), back.getUUID()), back.getWorkDir());
		}
	}

	@Test
	public void uidsInTheSameMillisecondDiffer() {
		TimestampBasedUIDGenerator generator = new TimestampBasedUIDGenerator();
		Set<String> uids = new HashSet<>();
		// A hundred calls in a tight loop fall largely within the same millisecond. A duplicate
		// would make HashSet.add return false.
		for (int i = 0; i < 100; i++) {
			assertTrue(uids.add(generator.generateNewUID()));
		}
	}

	@Test
	public void aLineWithoutThePrefixStillPrints() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With false the output is the bare line followed by the platform line separator.
		new ThreadNamePrepender(out, false).println("line");
		assertEquals("line" + System.lineSeparator(), out.toString());
	}

	@Test
	public void mimeTypesAndUrlsGiveExtensions() {
		// The "; charset=UTF-8" parameter does not stop text/plain from mapping to txt.
		assertEquals("txt", MimeUtils.guessExtensionFromMimeType("text/plain; charset=UTF-8"));
		assertTrue(MimeUtils.urlContainsExtension("http://127.0.0.1/a/song.mp3"));
		assertFalse(MimeUtils.urlContainsExtension("http://127.0.0.1/a/page"));
	}
}
