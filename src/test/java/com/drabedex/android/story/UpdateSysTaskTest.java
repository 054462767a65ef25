/*
 * Tests the app's update download. Each test edits its own copy of the server data so that the
 * catalogue announces a newer android_version, starts the welcome screen and accepts the update
 * dialog. One test follows a good download to a progress dialog at 100 and an install offer, and
 * compares the saved file byte for byte with the served one. The other test checks that a file the
 * server lacks yields an error message and the home screen. It also checks that a name reaching
 * outside the SD path yields FAIL, and that neither case writes a file.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.drabedex.android.story.model.ClientVersion;
import com.drabedex.android.story.task.AsyncUpdate;
import com.drabedex.android.story.task.AsyncUpdateType;
import com.drabedex.android.story.task.UpdateSysTask;
import com.drabedex.android.story.util.Tools;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UpdateSysTaskTest extends StoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	@Override
	protected File dataDir() throws Exception {
		// The copy is kept in data so that edit can change its catalogue.json. tmp is ready here
		// because rules run before StoryTest's @Before.
		return data = WelcomeActivityTest.copy(tmp.newFolder());
	}

	/** Starts the app with a newer version on the server and accepts the update. */
	WelcomeActivity update() throws Exception {
		// Raising the version from 1 to 2 makes the welcome screen ask about updating instead of
		// going straight home.
		WelcomeActivityTest.edit(data, "\"android_version\": 1", "\"android_version\": 2");
		WelcomeActivity w = WelcomeActivityTest.welcome();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return w;
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void downloadsTheNewVersionAndOffersToInstall() throws Exception {
		WelcomeActivity w = update();
		waitFor(() -> message().equals("升级文件下载完成，点击确定安装?"));
		// The progress dialog is searched for among all shown dialogs, since the latest one is the
		// install offer.
		ProgressDialog p = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertEquals(100, p.getProgress());
		assertFalse(p.isShowing());
		assertArrayEquals(Files.readAllBytes(new File(data, "update/story-update.apk").toPath()),
				Files.readAllBytes(new File(Tools.getSDPath(), "story-update.apk").toPath()));
		// No home screen is started while the install offer is shown.
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void failedOrEscapingDownloadIsRefused() throws Exception {
		// With the name changed in the catalogue, the server finds no such file under update and
		// answers 404.
		WelcomeActivityTest.edit(data, "story-update.apk", "missing.apk");
		WelcomeActivity w = update();
		next(w, HomeActivity.class);
		assertEquals("文件下载出错，请稍后重试！", message());
		assertFalse(new File(Tools.getSDPath(), "missing.apk").exists());
		// a server that would serve it: the name is left over as the URL's query
		ClientVersion v = new ClientVersion();
		v.setApp_url("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/update/story-update.apk?");
		v.setAndroid_downurl("../x.apk");
		// -1 means the callback has not run yet. The task is built directly here, so its result
		// arrives only through that callback.
		int[] result = { -1 };
		new UpdateSysTask((type, r) -> result[0] = r, w, AsyncUpdateType.DOWN_UPDATE_FILE_TASK).execute(v);
		waitFor(() -> result[0] != -1);
		assertEquals(AsyncUpdate.FAIL, result[0]);
		// The escaping name must not have produced a file beside the SD path's parent, where
		// ../x.apk would resolve.
		assertFalse(new File(Tools.getSDPath(), "../x.apk").exists());
	}
}
