/*
 * Checks the automatic reader, a flipper that plays each page's audio on the shared player, turns
 * pages by itself and then goes on to the next downloaded story. Each test first stores real
 * stories: the zip is fetched from its play URL and unpacked, each page's audio is registered with
 * the player shadow at 100 ms, and the story is saved as downloaded. The helpers read which audio
 * the player last loaded, the colours of the pictures and the title row, and stop ends a reader
 * together with its worker thread.
 */
package com.drabedex.android.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drabedex.android.story.db.DBHelper;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ReadAutoActivityTest extends StoryTest {
	/** Stores the catalogue's stories as the detail screen does after a download; each page's audio lasts 100 ms. */
	static List<SongEntity> store(int... conids) throws Exception {
		startApp();
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		List<SongEntity> out = new ArrayList<SongEntity>();
		for (int c : conids) {
			// The catalogue is searched once per requested id, so the returned list keeps the
			// order of the arguments and an unknown id adds nothing.
			for (SongEntity s : dao.getLocalSong()) {
				if (s.getConid() == c) {
					String zip = dir(s) + Tools.fileName(s.getPlayurl());
					Files.createDirectories(Paths.get(dir(s)));
					try (InputStream in = new URL(s.getPlayurl()).openStream()) {
						Files.copy(in, Paths.get(zip));
					}
					Tools.Unzip(zip, dir(s));
					// getPic_sh holds the page count as text; each page's mp3 gets a 100 ms
					// duration and no preparation delay, so pages turn quickly.
					for (int n = 1; n <= Integer.parseInt(s.getPic_sh()); n++) {
						ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3(s, n)),
								new ShadowMediaPlayer.MediaInfo(100, 0));
					}
					dao.saveAlreadDownSong(s);
					out.add(s);
				}
			}
		}
		return out;
	}

	static String dir(SongEntity s) {
		return Tools.getSDPath() + "/qinbao/gushihui/" + s.getConid() + "/";
	}

	static String mp3(SongEntity s, int n) {
		return dir(s) + n + ".mp3";
	}

	/** Whether the shared player was last given page n's audio of the story. */
	static boolean plays(SongEntity s, int n) {
		return DataSource.toDataSource(mp3(s, n)).equals(shadowOf(MyApplication.mp).getDataSource());
	}

	/** The colour of a page's picture; the story's own page once the app's image loader shows it. */
	static int colour(View page) {
		Drawable d = ((ImageView) page.findViewById(R.id.item_img)).getDrawable();
		// Until the loader has set a bitmap, the picture counts as colour 0.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
	}

	/** The colour of page n's picture as unpacked from the story's zip. */
	static int colour(SongEntity s, int n) {
		return BitmapFactory.decodeFile(dir(s) + n + ".png").getPixel(1, 1);
	}

	static String titles(Activity a) {
		return text(a, R.id.pre_song_tv) + "|" + text(a, R.id.current_song_tv) + "|" + text(a, R.id.next_song_tv);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static int icon(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.ib_back)).getDrawable()).getCreatedFromResId();
	}

	/** Destroys the reader and waits for its worker thread to end. */
	static void stop(ActivityController<ReadAutoActivity> c) throws Exception {
		// myThread is set only once the reader starts its worker, so waiting first avoids joining
		// null.
		waitFor(() -> c.get().myThread != null);
		Thread t = c.get().myThread;
		c.destroy();
		// Joining after destroy ensures no worker from this test is left driving the shared
		// player.
		t.join();
	}

	@Test
	public void readsPagesThenNextStory() throws Exception {
		List<SongEntity> s = store(102, 202, 302);
		Activity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("StoryDynamicEntity", s.get(2)).putExtra("type", 1)).setup().get();
		// The story is already stored, so the detail button opens the reader instead of
		// downloading.
		click(detail, R.id.btn_down);
		ActivityController<ReadAutoActivity> c = Robolectric.buildActivity(ReadAutoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		ReadAutoActivity a = c.get();
		ViewFlipper f = a.findViewById(R.id.flipper);
		assertEquals(2, f.getChildCount());
		assertEquals("2/2", ((TextView) f.getChildAt(1).findViewById(R.id.tv_page)).getText());
		// The stories are stored as 102, 202, 302, so around 302 the row shows 202 before and 102
		// after.
		assertEquals("小红帽|守株待兔|月亮船", titles(a));
		waitFor(() -> plays(s.get(2), 1));
		waitFor(() -> f.getDisplayedChild() == 1 && plays(s.get(2), 2));
		// After page 2 of 302 the reader moves on to 102, the next story, and back to the first
		// flipper child.
		waitFor(() -> plays(s.get(0), 1));
		assertEquals("守株待兔|月亮船|小红帽", titles(a));
		assertEquals(0, f.getDisplayedChild());
		// The flipper's views are reused, and the second one now shows page 2 of the new story.
		waitFor(() -> colour(f.getChildAt(1)) == colour(s.get(0), 2));

		View top = a.findViewById(R.id.videoplayer_top_layout);
		// The toggle shows and hides the top bar together with the story buttons.
		click(a, R.id.composer_buttons_show_hide_button);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_change).getVisibility());
		click(a, R.id.composer_buttons_show_hide_button);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ib_next).getVisibility());

		click(a, R.id.ib_change);
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(102, ((SongEntity) read.getSerializableExtra("StoryDynamicEntity")).getConid());
		assertTrue(a.isFinishing());
		stop(c);
	}

	@Test
	public void singleModeAndStoryButtonsWrapAround() throws Exception {
		List<SongEntity> s = store(102, 202, 302);
		ActivityController<ReadAutoActivity> c = Robolectric.buildActivity(ReadAutoActivity.class,
				new Intent().putExtra("StoryDynamicEntity", s.get(0)).putExtra("type", 1)).setup();
		ReadAutoActivity a = c.get();
		assertEquals("守株待兔|月亮船|小红帽", titles(a));
		// Here back is the play-mode button: single mode repeats the current story instead of
		// moving on.
		click(a, R.id.ib_back);
		assertEquals("单一播放", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play_one_nor, icon(a));
		waitFor(() -> plays(s.get(0), 2));
		// After page 2 the reader returns to page 1 of the same story, and the title row stays the
		// same.
		waitFor(() -> !plays(s.get(0), 2));
		assertTrue(plays(s.get(0), 1));
		waitFor(() -> a.layoutMain.getVisibility() == View.VISIBLE); // the last page shows the ad area
		assertEquals("守株待兔|月亮船|小红帽", titles(a));
		click(a, R.id.ib_back);
		assertEquals("循环播放", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play_for_nor, icon(a));

		// From 102, the first story stored, previous wraps to 302 and next wraps back.
		click(a, R.id.ib_pre);
		assertEquals("小红帽|守株待兔|月亮船", titles(a));
		waitFor(() -> plays(s.get(2), 1));
		click(a, R.id.ib_next);
		assertEquals("守株待兔|月亮船|小红帽", titles(a));
		stop(c);
	}

	@Test
	public void readsTheOpenedStoryWhenNoneIsStoredAndHoldsWhileAway() throws Exception {
		SongEntity s = store(102).get(0);
		// Emptying the downloaded table leaves only the intent's story, so it is its own previous
		// and next.
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete(DBHelper.ALREAD_DOWN_SONG, null, null);
		ActivityController<ReadAutoActivity> c = Robolectric.buildActivity(ReadAutoActivity.class,
				new Intent().putExtra("StoryDynamicEntity", s).putExtra("type", 1)).setup();
		ReadAutoActivity a = c.get();
		assertEquals("月亮船|月亮船|月亮船", titles(a));
		waitFor(() -> plays(s, 1));
		// While paused, the reader holds page 1 with the player stopped, and turns to page 2 only
		// after resume.
		c.pause();
		Thread.sleep(1500); // longer than a page: its audio and a second
		assertTrue(plays(s, 1));
		assertFalse(MyApplication.mp.isPlaying());
		c.resume();
		waitFor(() -> plays(s, 2));
		click(a, R.id.ib_change);
		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The manual reader falls back to the same single story.
		assertEquals("月亮船|月亮船|月亮船", titles(read));
		stop(c);
	}
}
