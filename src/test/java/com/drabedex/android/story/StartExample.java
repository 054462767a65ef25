/*
 * Drives the app from its launcher to the home screen and clicks each of the five bottom-bar
 * entries in turn, printing what each tab shows. That is the rows of its list when the tab has a
 * ListView with id list, and otherwise every visible text of its window. The server that StoryTest
 * starts supplies the catalogue, and next waits until the welcome screen starts the home screen.
 * Nothing is asserted, so a run fails only on an exception or a timeout.
 */
package com.drabedex.android.story;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (mvn -q test -Dtest=StartExample): the launcher loads the story server's
 * catalogue and opens the home tabs; prints what each screen shows. Asserts nothing.
 */
public class StartExample extends StoryTest {
	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show("Welcome screen", ((ViewGroup) welcome.findViewById(R.id.frame)).getChildAt(0)
				.getClass().getSimpleName() + " (the welcome picture) while the catalogue loads");
		HomeActivity home = next(welcome, HomeActivity.class);
		int[] bar = { R.id.lin1_lay, R.id.lin2_lay, R.id.lin3_lay, R.id.lin4_lay, R.id.lin5_lay };
		for (int i = 0; i < bar.length; i++) {
			// Reset for each tab, so that a toast printed below was raised by this tab's click and
			// not by an earlier one.
			ShadowToast.reset();
			home.findViewById(bar[i]).performClick();
			// Runs the work posted by the click, so the tab host has switched before currentTab
			// reads it.
			shadowOf(Looper.getMainLooper()).idle();
			Activity tab = currentTab(home);
			show("Tab " + (i + 1) + " " + texts(home.findViewById(bar[i])).trim(), tab.getClass().getSimpleName());
			View list = tab.findViewById(R.id.list);
			if (list instanceof ListView) {
				ListView lv = (ListView) list;
				for (int row = 0; row < lv.getAdapter().getCount(); row++) {
					System.out.println("   - " + texts(lv.getAdapter().getView(row, null, lv)).trim());
				}
			} else {
				System.out.println("   " + texts(tab.getWindow().getDecorView()).trim());
			}
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("   notice: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	static void show(String screen, String what) {
		System.out.println("== " + screen + ": " + what);
	}

	/** The texts a view shows, its children's included. */
	static String texts(View v) {
		// Hidden or gone views add nothing, children included. Each non-empty text is followed by
		// two spaces as a separator, which the callers trim.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() > 0 ? t + "  " : "";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}
}
