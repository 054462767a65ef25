/*
 * Plays a story as a hands-free slideshow: each page image sits in a ViewFlipper, and a worker
 * thread plays the matching page audio on the shared MyApplication.mp player, then asks the
 * main-thread handler to flip to the next page. Stories come from the Dao's downloaded list, and
 * currentSong indexes the one on screen, with the previous and next titles shown beside it and
 * wrapping around the list ends. setMp3Sign rebuilds the pages and starts a fresh MyRun worker.
 * Message 1 flips a page, message 2 moves to the next story after the last page, and message 3
 * restarts on a story picked with the previous or next buttons. onPause stops the worker, and
 * onResume starts a replacement when it finds the worker stopped.
 */
package com.drabedex.android.story;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;
import com.drabedex.android.story.widget.MenuRightAnimations;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ReadAutoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Current page counter. It is written by the MyRun worker thread; message 1 carries its value
	 * to the handler on the main thread. Zero means nothing has played yet.
	 */
	int page = 0;
	Context mContext;
	/**
	 * Thread running myRun; the previous and next buttons set it to null until message 3 starts a
	 * new one.
	 */
	Thread myThread;
	/**
	 * The current worker; onResume reads its stop flag and its model to decide whether to start a
	 * replacement for the same story.
	 */
	MyRun myRun;
	SongEntity model;
	/**
	 * Stories cycled through; onCreate leaves at least one entry, which the wrap-around index
	 * arithmetic and every get(currentSong) rely on.
	 */
	List<SongEntity> storylist = new ArrayList<SongEntity>();
	DisplayImageOptions options;
	private LinearLayout composerButtonsWrapper;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;
	/**
	 * Whether the right-hand menu is expanded; onClickView flips it each time it opens or closes
	 * the menu.
	 */
	private boolean areButtonsShowing;
	ImageButton video_back;
	Dao dao;
	/**
	 * Defaults to false, so after a story's last page the worker hands over to the next story.
	 */
	boolean isSingle;
	private ViewFlipper mFlipper;
	private LinearLayout videoplayer_top_layout;
	ImageView ib_change, ib_pre, ib_next, ib_back;
	private TextView pre_tv, current_tv, next_tv;
	/**
	 * Index into storylist of the story on screen; every change wraps it back into 0..size-1.
	 */
	int currentSong;
	/**
	 * Separate from MyRun's own stop flag; the worker loop reads only the MyRun field.
	 */
	boolean flag;
	int type;
	long firstClick;
	/**
	 * Holds the ad view; initAds replaces its children, and the handler and the menu toggle its
	 * visibility.
	 */
	LinearLayout layoutMain;
	/**
	 * Loads the story list, finds the opened story in it, builds its pages and starts playback at
	 * once, then wires the buttons and the neighbour titles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_read_auto);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		dao = new Dao(mContext);
		// Expected to be non-null: it is dereferenced below, either when matching conids or as the
		// sole list entry.
		model = (SongEntity) getIntent().getSerializableExtra(
				"StoryDynamicEntity");
		type = getIntent().getIntExtra("type", 1);
		switch (type) {
		case 1:
			storylist = MyApplication.oneList;
			break;
		case 2:
			storylist = MyApplication.twoList;
			break;
		case 3:
			storylist = MyApplication.threeList;
			break;
		
		}
		// The Dao's downloaded stories are the list this screen plays; the loop picks the index
		// whose conid matches the opened story, and if none matches, currentSong stays 0.
		storylist = dao.getAlreadDownSong();
		if(storylist!=null&&storylist.size()!=0){
		for (int i = 0; i < storylist.size(); i++) {
			SongEntity tempEntity = storylist.get(i);
			System.out.println(tempEntity.getTitle());
			if (model.getConid() == tempEntity.getConid()) {
				currentSong = i;
				break;
			}
		}} else {
			// Nothing is stored as downloaded yet, so the opened story is the only one.
			storylist = new ArrayList<SongEntity>();
			storylist.add(model);
		}
		mFlipper = (ViewFlipper) findViewById(R.id.flipper);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placehold_1280x720)
				.showImageOnFail(R.drawable.placehold_1280x720)
				.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Needs mFlipper and options set first, because it fills the flipper with page views and
		// starts the worker thread immediately.
		setMp3Sign(storylist.get(currentSong));
		ib_change = (ImageView) findViewById(R.id.ib_change);
		ib_pre = (ImageView) findViewById(R.id.ib_pre);
		ib_next = (ImageView) findViewById(R.id.ib_next);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_change.setOnClickListener(this);
		ib_pre.setOnClickListener(this);
		ib_next.setOnClickListener(this);
		ib_back.setOnClickListener(this);

		findViewById(R.id.video_back).setOnClickListener(this);
		// 右侧菜单
		composerButtonsWrapper = (LinearLayout) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		composerButtonsShowHideButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickView(v, false);
					}
				});
		composerButtonsShowHideButton.startAnimation(MenuRightAnimations
				.getRotateAnimation(0, 360, 200)); // 隔200毫秒 转一周
		videoplayer_top_layout = (LinearLayout) findViewById(R.id.videoplayer_top_layout);

		pre_tv = (TextView) findViewById(R.id.pre_song_tv);
		current_tv = (TextView) findViewById(R.id.current_song_tv);
		next_tv = (TextView) findViewById(R.id.next_song_tv);
		// Neighbour titles wrap around the list ends: with 3 stories and currentSong 2, next
		// becomes 0 and previous 1; with a single story all three labels show the same title.
		int next_int = currentSong + 1;
		int pre_int = currentSong - 1;
		current_tv.setText(storylist.get(currentSong).getTitle());
		if (next_int == storylist.size()) {
			next_int = 0;
		}
		if (pre_int < 0) {
			pre_int = storylist.size() - 1;
		}
		next_tv.setText(storylist.get(next_int).getTitle());
		pre_tv.setText(storylist.get(pre_int).getTitle());
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
	}
	/**
	 * Builds a new ad layout and makes it the only child of layoutMain; the listener only logs
	 * events, and its custom-platform callback returns null.
	 */
	private void initAds(){
		 AdsMogoLayout adsMogoLayoutCode = new AdsMogoLayout(this, "YOUR_ADSMOGO_APP_ID");
		 adsMogoLayoutCode.setAdsMogoListener(new AdsMogoListener() {
				
				@Override
				public void onRequestAd(String arg0) {
					System.out.println("--onRequestAd--" + arg0);
				}
				
				@Override
				public void onReceiveAd(ViewGroup arg0, String arg1) {
					System.out.println("--onReceiveAd--");
				}
				
				@Override
				public void onRealClickAd() {
					System.out.println("--onRealClickAd--");
				}
				
				@Override
				public void onFailedReceiveAd() {
					System.out.println("--onFailedReceiveAd--");
				}
				
				@Override
				public void onCloseMogoDialog() {
					System.out.println("--onReceiveAd--");
				}
				
				@Override
				public boolean onCloseAd() {
					System.out.println("--onCloseAd--");
					return true;
				}
				
				@Override
				public void onClickAd(String arg0) {
					System.out.println("--onClickAd--");
				}
				
				@Override
				public Class getCustomEvemtPlatformAdapterClass(
						AdsMogoCustomEventPlatformEnum arg0) {
					return null;
				}
			});
		 layoutMain.removeAllViews();
		 layoutMain.addView(adsMogoLayoutCode);
	}
	/**
	 * Built on the main thread with the no-argument constructor, so it runs on the main looper;
	 * the worker sends messages here because only the main thread may touch the views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("----"+storylist.get(currentSong).getPic_sh()
						+ "----" + page);
				// Runs on every flip, not just the last, so each page swaps in a fresh ad layout;
				// its visibility is decided separately below and by the menu.
				initAds();
				// showNext wraps from the last child back to the first, so after page N the
				// flipper shows page 1 again, which message 2 then rebuilds or, in single mode,
				// the worker replays.
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.push_up_in));   
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.push_up_out));   
				mFlipper.showNext();
				
				
				
				// The ad area is shown only once the last page has been reached. The worker may
				// already have reset page, so the page comes with the message.
				if(Integer.parseInt(storylist.get(currentSong).getPic_sh())==msg.arg1){
					layoutMain.setVisibility(View.VISIBLE);
				}
				break;
			// Sent by the worker after the last page when isSingle is false; that worker has
			// already ended its loop, so this hides the ads, moves to the next story (the last
			// index goes back to 0), refreshes the three titles and starts a new worker through
			// setMp3Sign.
			case 2:
				layoutMain.setVisibility(View.GONE);
				flag = false;
				currentSong = (currentSong+1);
				if (currentSong < 0) {
					currentSong = storylist.size() - 1;
				} else if (currentSong >= storylist.size()) {
					currentSong = 0;
				}
				
				int next_int = currentSong + 1;
				int pre_int = currentSong - 1;
				if (next_int < 0) {
					next_int = storylist.size() - 1;
				} else if (next_int >= storylist.size()) {
					next_int = 0;
				}
				if (pre_int < 0) {
					pre_int = storylist.size() - 1;
				} else if (pre_int >= storylist.size()) {
					pre_int = 0;
				}

				next_tv.setText(storylist.get(next_int).getTitle());
				pre_tv.setText(storylist.get(pre_int).getTitle());
				current_tv.setText(storylist.get(currentSong).getTitle());
				handler.removeCallbacks(myRun);
				setMp3Sign(storylist.get(currentSong));
				break;
			// Sent by the previous and next buttons after they stopped the old worker; page goes
			// back to 0, so the new worker starts at 1.mp3 of the chosen story.
			case 3:
				MyApplication.mp.pause();
				SongEntity model = (SongEntity) msg.obj;
			
				page = 0;
				flag = false;
				
				
				setMp3Sign(model);
				break;
			}
		}
	};

	/**
	 * Replaces the flipper's children with one view per page, Pic_sh of them, and then starts a
	 * new MyRun thread for this story; Pic_sh must parse as an integer or parseInt throws. Page i,
	 * counted from 0, shows image (i+1).png from the story's conid folder and the label (i+1)/N,
	 * e.g. 2/5 for the second of five pages.
	 */
	private void setMp3Sign(final SongEntity model) {
		mFlipper.removeAllViews();
		for (int i = 0; i < Integer.parseInt(model.getPic_sh()); i++) {
			View imageLayout = getLayoutInflater().inflate(
					R.layout.item_my_album, null, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.item_img);
			ImageLoader.getInstance().displayImage(
					"file://" + Tools.getSDPath() + "/qinbao/gushihui/" + model.getConid() + "/"
							+ (i + 1) + ".png", imageView, options);
			TextView tv_page = (TextView) imageLayout.findViewById(R.id.tv_page);
			tv_page.setText((i + 1) + "/" + model.getPic_sh());
			mFlipper.addView(imageLayout);
		}
		// The new worker reads the shared page field, so callers first reset page to 0 (message 3)
		// or rely on the old worker's reset after the last page (message 2).
		myRun = new MyRun(model, false);
		myThread = new Thread(myRun);
		myThread.start();
	}

	/**
	 * Plays page i's audio, i.mp3 in the story's conid folder, on the shared player and blocks the
	 * calling worker thread until the clip should have finished. reset, setDataSource and prepare
	 * run synchronously off the main thread; their exceptions are printed and swallowed, so a
	 * missing file does not stop the loop.
	 */
	private void setPlayerMp3(int i, SongEntity model)
			throws InterruptedException {
		String url = Tools.getSDPath()
				+ "/qinbao/gushihui/"
				+ model.getConid() + "/" + i + ".mp3";
		MediaPlayer mMediaPlayer = MyApplication.mp;
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Holds the worker for the clip length plus one second, e.g. a 42,000 ms clip keeps it
		// 43,000 ms, which paces the page flips; an interrupt from onPause or the previous/next
		// buttons ends the wait with InterruptedException.
		Thread.sleep(mMediaPlayer.getDuration() + 1000);
	}

	/**
	 * With isOnlyClose true it only collapses an open menu and does nothing when the menu is
	 * closed; otherwise it toggles, rotating the icon to -315 degrees on open and back to 0 on
	 * close, and showing or hiding the four buttons, the top bar and the ad area together.
	 */
	public void onClickView(View v, boolean isOnlyClose) {
		if (isOnlyClose) { // 无论什么条件下,只关闭不打开
			if (areButtonsShowing) {// 菜单正在显示时才关闭
				composerButtonsShowHideButtonIcon
						.startAnimation(MenuRightAnimations
								.getRotateAnimation(-315, 0, 300));
				// This branch flips the state itself, because the toggle at the end belongs only
				// to the other branch.
				areButtonsShowing = !areButtonsShowing;
				ib_change.setVisibility(View.GONE);
				ib_next.setVisibility(View.GONE);
				ib_pre.setVisibility(View.GONE);
				ib_back.setVisibility(View.GONE);
				videoplayer_top_layout.setVisibility(View.GONE);
				layoutMain.setVisibility(View.GONE);
			}
		} else { // 点击按钮本身
			if (!areButtonsShowing) { // 菜单展开. 把所有菜单都显示出来.
				composerButtonsShowHideButtonIcon
						.startAnimation(MenuRightAnimations
								.getRotateAnimation(0, -315, 300));
				ib_change.setVisibility(View.VISIBLE);
				ib_next.setVisibility(View.VISIBLE);
				ib_pre.setVisibility(View.VISIBLE);
				ib_back.setVisibility(View.VISIBLE);
				videoplayer_top_layout.setVisibility(View.VISIBLE);
				layoutMain.setVisibility(View.VISIBLE);
			} else { // 菜单收缩. 把所有菜单都隐藏.
				composerButtonsShowHideButtonIcon
						.startAnimation(MenuRightAnimations
								.getRotateAnimation(-315, 0, 300));
				ib_change.setVisibility(View.GONE);
				ib_next.setVisibility(View.GONE);
				ib_pre.setVisibility(View.GONE);
				ib_back.setVisibility(View.GONE);
				videoplayer_top_layout.setVisibility(View.GONE);
				layoutMain.setVisibility(View.GONE);
			}
			areButtonsShowing = !areButtonsShowing;
		}

	}

	/**
	 * Plays one story's pages in order until its own flag is set, either by itself after the last
	 * page in loop mode, by its interrupt handler, or by setFlag from the main thread.
	 */
	class MyRun implements Runnable {
		SongEntity model;
		/**
		 * Volatile, so a setFlag from the main thread is seen by the loop running on the worker
		 * thread.
		 */
		volatile boolean flag;

		public MyRun(SongEntity model, boolean flag) {
			this.model = model;
			this.flag = flag;
		}

		@Override
		public void run() {
			// Each pass plays the next page's audio and then flips the flipper. The field page is
			// incremented before playing, so audio files are numbered from 1, e.g. 1.mp3, 2.mp3 …
			// N.mp3 for N pages.
			while (!flag) {
				System.out.println("--------"+page);
				page++;
				try {
					setPlayerMp3(page, model);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// A stopped worker leaves page to whoever starts the next one, which may
					// already have begun counting.
					flag = true;
				}
				// Skipped once the worker has been stopped, so the interrupted pass sends no flip
				// or story change.
				if (!flag) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = page;
					handler.sendMessage(msg);
					// After the last page: in single mode (isSingle true) the same story restarts
					// from page 1. Otherwise the loop ends and message 2 moves on to the next
					// story.
					if (page == Integer.parseInt(model.getPic_sh())) {
						if (isSingle) {
							page = 0;
						} else {
							flag = true;
							page = 0;

							msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}

					}
				}
			}
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
	}


	/**
	 * The player is a static field of MyApplication, so it is only paused here, and page returns
	 * to 0 as the worker is told to stop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		page = 0;
		// onPause has already interrupted the worker's sleep, so it ends at once.
		myRun.setFlag(true);
		if (MyApplication.mp != null) {
			 MyApplication.mp.pause();
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back:
			// finish only schedules the close, so the pause below still runs.
			finish();
			if (MyApplication.mp!= null) {
				try {
					if (MyApplication.mp.isPlaying()) {
						 MyApplication.mp.pause();
					}
				} catch (Exception e) {
				}
			}
			break;
		// Steps back with wrap-around: with 3 stories, index 0 becomes 2.
		case R.id.ib_pre:
			currentSong = (currentSong-1);
			if (currentSong < 0) {
				currentSong = storylist.size() - 1;
			} else if (currentSong == storylist.size()){
				currentSong = 0;
			}	
			System.out.println("---1---"+storylist.get(currentSong).getTitle());

			// Interrupting the old worker ends its sleep, and setting its flag ends its loop;
			// message 3 is handled later on the main thread and starts the chosen story. Until
			// then myThread stays null, which onPause allows for with its null check.
			flag = true;
			MyApplication.mp.pause();
			myThread.interrupt();
			myThread = null;
			myRun.setFlag(true);
			handler.removeCallbacks(myRun);
			Message msg = Message.obtain();
			msg.what = 3;
			msg.obj = storylist.get(currentSong);
			handler.sendMessage(msg);
			
		
			int next_int = currentSong + 1;
			int pre_int = currentSong - 1;
			if (next_int < 0) {
				next_int = storylist.size() - 1;
			} else if (next_int >= storylist.size()) {
				next_int = 0;
			}
			if (pre_int < 0) {
				pre_int = storylist.size() - 1;
			} else if (pre_int >= storylist.size()) {
				pre_int = 0;
			}

			next_tv.setText(storylist.get(next_int).getTitle());
			pre_tv.setText(storylist.get(pre_int).getTitle());
			current_tv.setText(storylist.get(currentSong).getTitle());
			break;
		// Same stop-and-restart sequence as the previous button, moving forward, with the last
		// index wrapping to 0.
		case R.id.ib_next:
			currentSong = (currentSong+1);
			if (currentSong < 0) {
				currentSong = storylist.size() - 1;
			} else if (currentSong >= storylist.size()) {
				currentSong = 0;
			}
			System.out.println("---2---"+storylist.get(currentSong).getTitle());

			flag = true;
			MyApplication.mp.pause();
			myThread.interrupt();
			myThread = null;
			myRun.setFlag(true);
			handler.removeCallbacks(myRun);
			Message msg2 = Message.obtain();
			msg2.what = 3;
			msg2.obj = storylist.get(currentSong);
			handler.sendMessage(msg2);
			
			
			int next_int1 = currentSong + 1;
			int pre_int1 = currentSong - 1;
			if (next_int1 < 0) {
				next_int1 = storylist.size() - 1;
			} else if (next_int1 >= storylist.size()) {
				next_int1 = 0;
			}
			if (pre_int1 < 0) {
				pre_int1 = storylist.size() - 1;
			} else if (pre_int1 >= storylist.size()) {
				pre_int1 = 0;
			}

			next_tv.setText(storylist.get(next_int1).getTitle());
			pre_tv.setText(storylist.get(pre_int1).getTitle());
			current_tv.setText(storylist.get(currentSong).getTitle());
			break;
		// Opens ReadActivity for the current story, passing it under the same extra key this
		// screen reads, and closes this screen.
		case R.id.ib_change:
			Intent intent = new Intent(mContext, ReadActivity.class);
			intent.putExtra("StoryDynamicEntity", storylist.get(currentSong));
			startActivity(intent);
			finish();
			break;
		case R.id.ib_back://false:循环播放  true:单一播放
			// The worker thread reads isSingle when a story's last page ends, so a toggle takes
			// effect at the next story boundary.
			if (!isSingle) {
				isSingle = true;
				Tools.showToast(mContext, "单一播放");
				ib_back.setImageResource(R.drawable.play_one_nor);
			}else{
				isSingle = false;
				Tools.showToast(mContext, "循环播放");
				ib_back.setImageResource(R.drawable.play_for_nor);
			}
			break;
		}
	}
	
	/**
	 * Pauses the shared player only if it is playing and swallows any exception the player throws;
	 * the worker is stopped after that.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (MyApplication.mp!= null) {
			try {
				if (MyApplication.mp.isPlaying()) {
					 MyApplication.mp.pause();
				}
			} catch (Exception e) {
			}
		}
		// The worker stops too, so no page turns or plays while the screen is away.
		myRun.setFlag(true);
		if (myThread != null) {
			myThread.interrupt();
		}
	}

	/**
	 * Restarts the shared player if it is not playing and swallows its exceptions. On the first
	 * resume after onCreate the worker is still running with its flag false, so no second worker
	 * starts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.mp!= null) {
			try {
				if (!MyApplication.mp.isPlaying()) {
					 MyApplication.mp.start();
				}
			} catch (Exception e) {
			}
		}
		// A worker stopped by onPause starts again with the page it was playing.
		if (myRun.isFlag()) {
			// Stepping page back once makes the new worker's increment land on the same page:
			// paused during page 3, page becomes 2, and the worker plays 3.mp3 again from its
			// start while the flipper still shows page 3's image.
			if (page > 0) {
				page--;
			}
			myRun = new MyRun(myRun.model, false);
			myThread = new Thread(myRun);
			myThread.start();
		}
	}

	
}
