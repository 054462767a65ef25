/*
 * Checks the rows of the more tab: the 3G switch and its icon, the cache-size label with its
 * clear-cache dialog, and the rows that open the about screen, a share chooser and the feedback
 * form. It also checks the about screen and the way GetFileSizeUtil formats folder sizes.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.android.story.util.GetFileSizeUtil;
import com.drabedex.android.story.util.Tools;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends StoryTest {
	static int icon(ViewGroup t) {
		return shadowOf(((ImageView) t.findViewWithTag("chevron0")).getDrawable()).getCreatedFromResId();
	}

	static String label(ViewGroup t) {
		return ((TextView) t.getChildAt(0).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Returns the class name for a direct start; for a chooser it returns the chooser action and
	 * the action of the intent the chooser wraps.
	 */
	static String started(Activity a, int row) {
		((ViewGroup) a.findViewById(R.id.tableView2)).getChildAt(row).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getClassName()
				: i.getAction() + " " + ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
	}

	@Test
	public void moreRowsWork() throws Exception {
		HomeActivity home = startApp();
		File f = new File(Tools.getSDPath() + "/qinbao/gushihui/302/1.mp3");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[2048]);
		// Turning 3G off before the tab opens fixes the starting icon at woff.
		Tools.close3G(home);
		home.findViewById(R.id.lin5_lay).performClick();
		Activity more = currentTab(home);
		ViewGroup t1 = (ViewGroup) more.findViewById(R.id.tableView1);
		ViewGroup t2 = (ViewGroup) more.findViewById(R.id.tableView2);
		assertEquals(R.drawable.woff, icon(t1));
		t1.getChildAt(0).performClick();
		assertTrue(Tools.getIS3G(more));
		assertEquals(R.drawable.won, icon(t1));
		t1.getChildAt(0).performClick();
		assertFalse(Tools.getIS3G(more));
		assertEquals(R.drawable.woff, icon(t1));

		// The 2048-byte file written above is shown as 2048 / 1024 = 2.00K.
		assertEquals("清除缓存(2.00K)", label(t2));
		t2.getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any main-thread work still queued after the dialog button,
		// before the folder and the label are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(f.getParentFile().exists());
		assertEquals("清除缓存", label(t2));

		assertEquals(AboutActivity.class.getName(), started(more, 1));
		assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, started(more, 2));
		assertEquals(IdeaActivity.class.getName(), started(more, 3));
	}

	@Test
	public void aboutShowsTextAndCloses() {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String t = ((TextView) a.findViewById(R.id.tv_about)).getText().toString();
		assertTrue(t.startsWith("星芽网(http://www.site-one.example)\r\n"));
		assertTrue(t.contains("\r\n童趣园(http://www.app-site.example)\r\n"));
		a.findViewById(R.id.back_img).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sizeLabel() throws Exception {
		File d = Files.createTempDirectory("size").toFile();
		GetFileSizeUtil u = GetFileSizeUtil.getInstance();
		// An empty folder is formatted as .00B, with no digit before the point.
		assertEquals(".00B", u.getFileWorkSize(d));
		Files.write(new File(d, "a").toPath(), new byte[1023]);
		assertEquals("1023.00B", u.getFileWorkSize(d));
		new File(d, "s").mkdir();
		RandomAccessFile r = new RandomAccessFile(new File(d, "s/b"), "rw");
		r.setLength(513);
		// Files in subfolders count too: 1023 + 513 = 1536 bytes, which is shown as 1.50K.
		assertEquals("1.50K", u.getFileWorkSize(d));
		// This length plus the 1023-byte file makes exactly 3 * 1048576 bytes, which is shown as
		// 3.00M.
		r.setLength(3 * 1048576 - 1023);
		r.close();
		assertEquals("3.00M", u.getFileWorkSize(d));
		u.RecursionDeleteFile(d);
	}
}
