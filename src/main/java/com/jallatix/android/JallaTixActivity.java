/*
 * Shows an ad full screen, either as a video with a seconds-left label or as a web page, chosen by
 * the "type" intent extra, where "vad" selects video. adRegistry maps the adview_id extra to an m
 * whose listener gets f on create and g on destroy, after which the entry is removed. In video
 * mode a Timer posts a label update to the main thread every 100 ms. When playback completes
 * without error, two tracking actions are pushed. While the video is unfinished, the back key
 * pauses it and asks for confirmation; seekTime and dialogShowing carry the position and dialog
 * state across pause, resume and saved state.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class JallaTixActivity extends Activity {
	/**
	 * Static, so it is shared by every instance; it is keyed by the adview_id extra, and onDestroy
	 * removes the entry.
	 */
	static final ConcurrentHashMap<Integer, m> adRegistry = new ConcurrentHashMap<Integer, m>(4);
	public static final String EXTRA_ADVIEW_ID = "adview_id";
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private static boolean videoPrepared = false;
	/**
	 * Static: set by ErrorListener, read and reset by CompletionListener, and reset again in
	 * onVideoViewDestroy.
	 */
	static boolean playbackError = false;
	/**
	 * This class only ever sets it to true, in onConfigurationChanged.
	 */
	static boolean configChanging = false;
	private static int titleTextSize = 16;
	private g webView;
	private n chromeClient;
	aa videoView;
	private TextView countdownView = null; 
	private RelativeLayout videoContainer;
	private String videoUrl = "";
	private int remainingSeconds = 0;
	private boolean playbackFinished = false;
	/**
	 * Playback position in milliseconds, saved on back, pause and state save; onResume seeks to it
	 * only when it is above 0.
	 */
	private int seekTime = 0;
	private int adViewId;
	/**
	 * True while the cancel dialog is meant to be up. It decides whether onCreate seeks without
	 * starting, whether onResume restarts, and whether onCreateDialog builds anything.
	 */
	private boolean dialogShowing = false;
	private Timer countdownTimer = null;
	/**
	 * Built during construction on the main thread, so Runnables posted to it run there and may
	 * touch views.
	 */
	final Handler uiHandler = new Handler();
	String customData;
	String adId;
	String adGroupId;
	String publisherId;
	String token;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which both branches call later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		Intent intent = getIntent();
		// The extra must be present, because it is compared with equals below.
		String adType = intent.getStringExtra("type");
		// A missing extra gives key 0, which is then looked up like any other id.
		adViewId = intent.getIntExtra("adview_id", 0);
		m adView = adRegistry.get(adViewId);
		if (adView != null) {
			if (adView.mListener != null) {
				adView.mListener.f(adView);
			}
		}
		if (intent.hasExtra("orientation")) {
			int orientation;
			// The extra is a numeric string. "2" maps to sensor landscape, "1" to sensor
			// portrait, and anything else to unspecified. A non-numeric value throws
			// NumberFormatException.
			switch (Integer.parseInt(intent.getStringExtra("orientation"))) {
				case 2 : orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; break;
				case 1 : orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; break;
				default : orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}
			setRequestedOrientation(orientation);
		}
		// Restores position and dialog state first, so that a recreated activity resumes where the
		// cancel dialog left it.
		if (adType.equals("vad")) {
			if (savedInstanceState != null) {
				seekTime = savedInstanceState.getInt("seek_time");
				dialogShowing = savedInstanceState.getBoolean("dialog_showing");
			}
			videoContainer = new RelativeLayout(this);
			videoContainer.setLayoutParams(COVER_SCREEN_PARAMS);
			setContentView(videoContainer);
			videoPrepared = false;
			videoUrl = intent.getStringExtra("lpg");
			publisherId = intent.getStringExtra("pid");
			adId = intent.getStringExtra("adid");
			adGroupId = intent.getStringExtra("adgroupid");
			token = intent.getStringExtra("token");
			if (intent.hasExtra("customdata")) {
				customData = intent.getStringExtra("customdata");
			}
			videoContainer.removeAllViews();
			videoContainer.setBackgroundColor(Color.BLACK);
			if ((videoView == null) && (countdownView == null)) {
				videoView = new aa(this);
				videoView.setOnPreparedListener(new PreparedListener());
				videoView.setMediaController(new MediaController(this));
				videoView.setOnCompletionListener(new CompletionListener());
				videoView.setOnErrorListener(new ErrorListener());
				videoView.a(new aa.a(this));
				videoView.setVideoPath(videoUrl);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(params);
				// Only stored; the label text comes from computeRemainingSeconds on each tick.
				remainingSeconds = (videoView.getDuration() / 1000);
				countdownView = new TextView(this);
				countdownView.setTextSize(titleTextSize);
				countdownView.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
				LayoutParams calTxtParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				calTxtParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				countdownView.setLayoutParams(calTxtParam);
			}
			videoView.requestFocus();
			// If the dialog was showing, the video only seeks to the saved spot and stays paused;
			// otherwise it starts from 0.
			if (dialogShowing) {
				videoView.seekTo(seekTime);
			} else {
				videoView.seekTo(0);
				videoView.start();
			}
			// Any earlier timer is cancelled, so that only one schedule posts updates.
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			countdownTimer = new Timer();
			// The first tick comes after 500 ms, then one every 100 ms.
			countdownTimer.schedule(new CountdownTask(), 500L, 100L);
			// The video is added before the label, so the label draws on top of it at the bottom
			// edge.
			videoContainer.addView(videoView);
			videoContainer.addView(countdownView);
		} else {
			// Any type other than "vad" shows a web view built from the intent, registered for the
			// context menu so that long-pressed images can be saved.
			webView = new f(this, intent);
			chromeClient = new n(this);
			webView.setWebChromeClient(chromeClient);
			registerForContextMenu(webView); 
			setContentView(webView);
		}
	}
	
	
	/**
	 * Runs on the Timer's own thread and only posts countdownTask, so the TextView is changed on
	 * the main thread.
	 */
	final class CountdownTask extends TimerTask {
		private JallaTixActivity activity = JallaTixActivity.this;

		private CountdownTask() {}

		public final void run() {
			activity.uiHandler.post(activity.countdownTask);
		}
	}
	
	final Runnable countdownTask = new Runnable() {
		final public void run() {
			// onVideoViewDestroy nulls the label while posts may still be queued, hence the check.
			if (countdownView != null) {
				countdownView.setText(computeRemainingSeconds() + " 秒");
			}
		}
	};
	
	
	/**
	 * Duration 30000 ms at position 12500 ms gives 17500 / 1000 = 17. A negative difference, or no
	 * video view, gives 0.
	 */
	private int computeRemainingSeconds() {
		int remainingSeconds = 0;
		if (videoView != null) {
			remainingSeconds = (videoView.getDuration() - videoView
					.getCurrentPosition()) / 1000;
			if (remainingSeconds >= 0) {
				return remainingSeconds;
			}
		}
		return 0;
	}
 
	/**
	 * Marks playback as failed and finished and stops the countdown; returning false reports the
	 * error as not handled.
	 */
	final class ErrorListener implements MediaPlayer.OnErrorListener {
		private JallaTixActivity activity = JallaTixActivity.this;

		public final boolean onError(MediaPlayer mp, int what, int extra) {
			playbackError = true;
			activity.playbackFinished = true;
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
			return false;
		}
	}
	
	/**
	 * Pushes two actions under code 2009 unless an error was recorded. Whole seconds are used: a
	 * 15400 ms video sends wt "15", and one under 1000 ms gives 0 and sends nothing. In every case
	 * it clears the error flag and marks playback finished, so the back key no longer asks.
	 */
	final class CompletionListener implements MediaPlayer.OnCompletionListener {
		private JallaTixActivity activity = JallaTixActivity.this;

		public final void onCompletion(MediaPlayer mp) {
			if (!playbackError) {
				int duration = activity.videoView.getDuration() / 1000;
				if (duration != 0) {
					JallaTixAction viewAction = new JallaTixAction();
					viewAction.params.putString("AdGroupID", activity.adGroupId);
					viewAction.params.putString("AdID", activity.adId);
					viewAction.params.putString("Token", activity.token);
					if (activity.customData != null) {
						viewAction.params.putString("CustomData", activity.customData);
					}
					// The first action carries ve, ct (the current position in seconds) and wt;
					// the second carries EventType 2 and an empty Tag.
					viewAction.params.putString("ve", "2");
					viewAction.params.putString("ct",
							String.valueOf(activity.videoView.getCurrentPosition() / 1000));
					viewAction.params.putString("wt", String.valueOf(duration));
					viewAction.params.putString("pid", activity.publisherId);
					JallaTixTrackModule.getInstance().pushJallaTixAction(2009, viewAction);
					
					JallaTixAction jallaTixAction = new JallaTixAction();
					jallaTixAction.params.putString("EventType", String.valueOf(2));
					jallaTixAction.params.putString("Token", activity.token);
					jallaTixAction.params.putString("AdID", activity.adId);
					jallaTixAction.params.putString("AdGroupID", activity.adGroupId);
					jallaTixAction.params.putString("Tag", "");
					if (activity.customData != null) {
						jallaTixAction.params.putString("CustomData", activity.customData);
					}
					jallaTixAction.params.putString("PublisherID", activity.publisherId);
					JallaTixTrackModule.getInstance().pushJallaTixAction(2009, jallaTixAction);
				}
			}
			playbackError = false;
			activity.playbackFinished = true;
		}
	}
	
	final class PreparedListener implements MediaPlayer.OnPreparedListener {
		public final void onPrepared(MediaPlayer mp) {
		}
	}
	/**
	 * Item ids 0, 1 and 2 must match onOptionsItemSelected. If an icon fails to open, that item
	 * and the ones after it are not added. Each icon's stream is closed once it is read.
	 */
	public final boolean onCreateOptionsMenu(Menu menu) {
		try {
			InputStream icon = getAssets().open("jallatix/back.png");
			menu.add(0, 0, 0, "后退").setIcon(Drawable.createFromStream(icon, null));
			icon.close();
			icon = getAssets().open("jallatix/foward.png");
			menu.add(0, 1, 0, "前进").setIcon(Drawable.createFromStream(icon, null));
			icon.close();
			icon = getAssets().open("jallatix/close.png");
			menu.add(0, 2, 0, "关闭").setIcon(Drawable.createFromStream(icon, null));
			icon.close();
		} catch (IOException e) {
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	public final boolean onOptionsItemSelected(MenuItem menuItem) {
		switch(menuItem.getItemId()) {
			// The video screen has no page to go back or forward in.
			case 0 : if (webView != null) webView.goBack(); break;
			case 1 : if (webView != null) webView.goForward(); break;
			// Close finishes the activity in either mode, and every handled id returns true.
			case 2 : finish(); break;
			default : return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}
	
	/**
	 * The back key is handled in this order: hide a custom view from the chrome client; if the
	 * video is unfinished, pause it and ask; if it is finished but still playing, stop it and
	 * finish; otherwise fall through to super.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			if ((chromeClient != null) && (chromeClient.a())) {
				chromeClient.onHideCustomView();
				return true;
			}
			if (videoView != null) {
				if (!playbackFinished) {
					seekTime = videoView.getCurrentPosition();
					videoView.pause();
					// Must be set before showDialog, because onCreateDialog returns the still-null
					// field when this flag is false.
					dialogShowing = true;
					// Managed dialogs call onCreateDialog only the first time for id 0; later back
					// presses show the same dialog again.
					showDialog(0);
					return true;
				}
				if (videoView.isPlaying()) {
					videoView.stopPlayback();
					videoView.clearFocus();
					if (countdownTimer != null) {
						countdownTimer.cancel();
					}
					finish();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Acts only on WebView hits that are neither unknown nor edit text. Images get a save item
	 * with the URL as the header; other hit types get no items, though super is still called.
	 */
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v instanceof WebView) {
			WebView webView = (WebView) v;
			WebView.HitTestResult result = webView.getHitTestResult();
			if (result != null) {
				int type = result.getType();
				if (type != WebView.HitTestResult.UNKNOWN_TYPE && type != WebView.HitTestResult.EDIT_TEXT_TYPE) {
					final String url = result.getExtra();
					switch (type) {
						case WebView.HitTestResult.IMAGE_TYPE : {
							menu.setHeaderTitle(url);
							menu.add(0, 0, 0, "保存图片").setOnMenuItemClickListener(
									new SaveImageListener(this, url));
							break;
						}
						default : 
							break;
					}
					super.onCreateContextMenu(menu, v, menuInfo);
				}
			}
		}
	}
	
	/**
	 * Hands the image URL to JallaTixApkService as action 5 in a Bundle under "ExtraData". Start
	 * failures are printed, and the click is still reported as handled.
	 */
	final class SaveImageListener implements MenuItem.OnMenuItemClickListener {
		private final Activity activity;
		private final String url;

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			try {
				Intent intent = new Intent(activity, JallaTixApkService.class);
				Bundle extras = new Bundle();
				extras.putInt("action", 5); 
				extras.putString("lpg", url);
				intent.putExtra("ExtraData",extras);
				activity.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		public SaveImageListener(Activity activity, String url) {
			this.activity = activity;
			this.url = url;
		}
	}
	
	/**
	 * The timer is cancelled first, so no further label updates are posted. The video, label and
	 * container are then dropped, and the static flags are reset for the next activity. Any
	 * exception is swallowed.
	 */
	protected final void onVideoViewDestroy() {
		try {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			if (videoView != null) {
				videoView.destroyDrawingCache();
				// Passes null to the same a method that was given aa.a(this) in onCreate.
				videoView.a(null);
				videoView = null;
			}
			if (countdownView != null) {
				countdownView.destroyDrawingCache();
				countdownView = null;
			}
			videoPrepared = false;
			playbackError = false;
			if (videoContainer != null) {
				videoContainer.removeAllViews();
				videoContainer = null;
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	protected final void onDestroy() {
		// Video teardown happens before the ad listener hears g and the registry entry is removed.
		onVideoViewDestroy();
		m adView = adRegistry.get(this.adViewId);
		if (adView != null) {
			if (adView.mListener != null) {
				adView.mListener.g(adView);
			}
			adRegistry.remove(this.adViewId);
		}
		super.onDestroy();
	}
	
	protected final void onPause() {
		super.onPause();
		// The position is saved only while playing, so a video already paused keeps the seekTime
		// saved earlier.
		if ((videoView != null) && (videoView.isPlaying())) {
			seekTime = videoView.getCurrentPosition();
			videoView.pause();
		}
		if ((chromeClient != null) && (chromeClient.a())) {
			chromeClient.onHideCustomView();
		}
	}
	
	protected final void onResume() {
		super.onResume();
		// Pausing at 8200 ms leads to a seek to 8200 and a restart, unless the cancel dialog is
		// showing; a seekTime of 0 does nothing.
		if ((videoView != null) && (seekTime > 0)) {
			videoView.seekTo(seekTime);
			if (dialogShowing && (dialog != null) && (dialog.isShowing())) {
			} else {
				videoView.start();
			}
		}
	}
	
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (videoView != null) {
			seekTime = videoView.getCurrentPosition();
			// Writes the keys that onCreate reads back when the activity is recreated.
			outState.putBoolean("dialog_showing", dialogShowing);
			outState.putInt("seek_time", seekTime);
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		}
	}
	
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configChanging = true;
	}
	
	private Dialog dialog;
	/**
	 * With dialogShowing false, the current field is returned unchanged. Id 0 builds, shows and
	 * keeps the dialog: the negative button or a cancel resumes from seekTime and clears
	 * dialogShowing, and the positive button stops playback and finishes. Any other id yields
	 * null.
	 */
	protected final Dialog onCreateDialog(int id) {
		if (!dialogShowing) {
			return dialog;
		}
		switch (id) {
			case 0 : {
				final JallaTixActivity activity = this;
				dialog = new AlertDialog.Builder(this)
						.setTitle("取消播放?")
						.setMessage("视频未播放完毕,是否要取消播放视频?")
						.setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.videoView.seekTo(activity.seekTime);
								activity.videoView.requestFocus();
								activity.videoView.start();
								activity.dialogShowing = false;
							}
						}).setPositiveButton("不再播放", new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialoginterface, int i) {
										activity.videoView.stopPlayback();
										activity.videoView.clearFocus();
										activity.finish();
									}}).create();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public final void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						activity.videoView.seekTo(activity.seekTime);
						activity.videoView.requestFocus();
						activity.videoView.start();
						activity.dialogShowing = false;
					}
				});
				dialog.show();
				dialogShowing = true;
				break;
			}
			default : {
				dialog = null;				
			}
		}
		return dialog;
	}
}
