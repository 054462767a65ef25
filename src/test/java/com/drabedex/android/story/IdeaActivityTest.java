/*
 * Checks the feedback form. A full form is posted to the test server with the title prefixed and
 * the fields are then cleared. An empty field or a missing network stops the send with a toast.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IdeaActivityTest extends StoryTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh form.
	 */
	IdeaActivity a = Robolectric.buildActivity(IdeaActivity.class).setup().get();

	void send(String title, String email, String content) {
		a.et_title.setText(title);
		a.et_email.setText(email);
		a.et_content.setText(content);
		a.btn_ok.performClick();
	}

	@Test
	public void fullFormIsSentAndCleared() throws Exception {
		send("故事真好", "mama@example.com", "请多讲些睡前故事");
		waitFor(() -> "反馈成功,谢谢参与".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(new String[] { "gushihui-故事真好", "mama@example.com", "请多讲些睡前故事" },
				server.getFeedback().get(0));
		for (EditText e : new EditText[] { a.et_title, a.et_email, a.et_content }) {
			assertEquals("", e.getText().toString());
		}
	}

	@Test
	public void emptyFieldsAndNoNetwork() throws Exception {
		// Each empty field gives its own toast and moves focus to that field; the email is checked
		// before the content.
		send("标题", "", "");
		assertEquals("邮箱或电话不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(a.et_email.isFocused());
		send("标题", "a@b.c", "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(a.et_content.isFocused());
		send("", "a@b.c", "内容");
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(a.et_title.isFocused());
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send("标题", "a@b.c", "内容");
		waitFor(() -> "没有网络...".equals(ShadowToast.getTextOfLatestToast()));
		// Without a network the typed text stays and the server receives nothing.
		assertEquals("标题", a.et_title.getText().toString());
		assertTrue(server.getFeedback().isEmpty());
	}
}
