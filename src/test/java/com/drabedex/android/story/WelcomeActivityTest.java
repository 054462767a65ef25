/*
 * Tests the launcher screen against an editable copy of the server data. A normal start shows the
 * welcome picture, replaces the stored categories and stories with the catalogue's, and opens
 * home. A newer version in the catalogue asks first, and either answer still ends at home. No
 * network or a failed catalogue request leaves the stored stories as they were. copy and edit also
 * serve UpdateSysTaskTest.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.AgeEntity;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.widget.MyAlbum;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class WelcomeActivityTest extends StoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	/** A copy of stubs/data that a test may edit (the server reads catalogue.json on each request). */
	@Override
	protected File dataDir() throws Exception {
		return data = copy(tmp.newFolder());
	}

	/**
	 * Files.walk yields each directory before its contents, so a folder exists before its files
	 * are copied into it. REPLACE_EXISTING lets the root, which newFolder has already made, be
	 * copied over.
	 */
	static File copy(File to) throws Exception {
		Path from = Paths.get("stubs/data");
		for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
			Files.copy(p, to.toPath().resolve(from.relativize(p)), StandardCopyOption.REPLACE_EXISTING);
		}
		return to;
	}

	/**
	 * Replaces every occurrence as plain text, reading and writing the file as UTF-8, so the next
	 * request to the server sees the change.
	 */
	static void edit(File data, String from, String to) throws Exception {
		Path p = new File(data, "catalogue.json").toPath();
		Files.write(p, new String(Files.readAllBytes(p), "UTF-8").replace(from, to).getBytes("UTF-8"));
	}

	static WelcomeActivity welcome() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void startShowsWelcomeLoadsCatalogueAndOpensHome() throws Exception {
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		// A category 9 and a story 999 are stored first, so the counts of 3 and 6 below show that
		// loading replaces the stored lists instead of adding to them.
		AgeEntity old = new AgeEntity();
		old.setCatid(9);
		SongEntity song = new SongEntity();
		song.setConid(999);
		dao.saveLocalSongType(old);
		dao.saveLocalSong(Arrays.asList(song));
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity w = c.get();
		MyAlbum album = (MyAlbum) ((FrameLayout) w.findViewById(R.id.frame)).getChildAt(0);
		// Reads the album's private drawing thread by reflection to see that it survives
		// surfaceDestroyed and ends only after the activity is destroyed.
		Field f = MyAlbum.class.getDeclaredField("viewThread");
		f.setAccessible(true);
		Thread drawing = (Thread) f.get(album);
		album.surfaceCreated(album.getHolder()); // the host's surface gives no canvas, as a lost one does
		// Gives the drawing thread time to try to draw on a surface that yields no canvas.
		Thread.sleep(100);
		album.surfaceDestroyed(album.getHolder());
		assertTrue(drawing.isAlive());
		next(w, HomeActivity.class);
		assertTrue(w.isFinishing());
		c.destroy();
		drawing.join(1000);
		assertFalse(drawing.isAlive());
		// No dialog appears, because the unedited catalogue does not announce a newer version.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, dao.getLocalSongType().size());
		assertEquals("寓言故事", dao.getLocalSongType(3).getCatname());
		assertEquals(6, dao.getLocalSong().size());
		assertEquals("守株待兔", dao.getLocalSong(3).get(0).getTitle());
	}

	@Test
	public void newerVersionOffersUpdateAndCancelGoesHome() throws Exception {
		edit(data, "\"android_version\": 1", "\"android_version\": 2");
		WelcomeActivity w = welcome();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新?", shadowOf(d).getMessage());
		assertNull(shadowOf(w).getNextStartedActivity());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(w, HomeActivity.class);
		// accepting, then cancelling the download's progress dialog, goes home as well
		WelcomeActivity again = welcome();
		// Waits for the second welcome screen's own update dialog, which is a different object
		// from the first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		ShadowPausedAsyncTask.overrideExecutor(download -> {}); // the download waits for the cancel
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ShadowDialog.getLatestDialog().cancel();
		next(again, HomeActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void noNetworkOrBadAnswerKeepsStoredStories() throws Exception {
		// Runs the app once so that the database holds the catalogue before the catalogue and the
		// network are changed.
		startApp();
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		edit(data, "月亮船", "新月亮船");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the welcome screen still goes home, and the renamed title is not
		// fetched.
		shadowOf(cm).setActiveNetworkInfo(null);
		next(welcome(), HomeActivity.class);
		assertEquals("月亮船", dao.getLocalSong(1).get(0).getTitle());
		shadowOf(cm).setActiveNetworkInfo(net);
		// Turning every { into [ leaves catalogue.json unparsable, so the server answers with an
		// error instead of a catalogue. The six stored stories and the old title must survive
		// that.
		edit(data, "{", "[");
		next(welcome(), HomeActivity.class);
		assertEquals(6, dao.getLocalSong().size());
		assertEquals("月亮船", dao.getLocalSong(1).get(0).getTitle());
	}
}
