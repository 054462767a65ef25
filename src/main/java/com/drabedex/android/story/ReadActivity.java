/*
 * Shows a downloaded picture story page by page in a ViewPager and plays each page's audio from
 * the SD card on the MediaPlayer shared through MyApplication. onCreate builds the story list from
 * the database, finds the opened story's index, fills the pager with one fragment per page image
 * and plays page 1; each later page change plays the matching mp3. The previous and next buttons
 * move currentSong around the list with wrap-around and call setNextStorty, which rebuilds the
 * pager for that story. isSoundOff and pageSound are shared by the sound toggle, setMp3 and the
 * lifecycle methods that pause or restart playback.
 */
package com.drabedex.android.story;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.fragment.MyAlbumFragment;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;
import com.drabedex.android.story.widget.HackyViewPager;
import com.drabedex.android.story.widget.MenuRightAnimations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/***
 * 阅读模式
 * 
 ***/
public class ReadActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Stories the previous and next buttons cycle through; currentSong indexes into it and the
	 * wrap-around in onClick keeps it within 0 to size minus 1.
	 */
	List<SongEntity> storylist = new ArrayList<SongEntity>();
	Context mContext;
	private MyPagerAdapter adapter;
	private HackyViewPager pager;
	private TextView pre_tv,current_tv,next_tv;
	private boolean areButtonsShowing;
    private RelativeLayout composerButtonsShowHideButton;
    private LinearLayout composerButtonsWrapper,videoplayer_top_layout;
    LinearLayout layoutMain;
    ImageView ib_change,ib_pre,ib_next,ib_back;
    private ImageView composerButtonsShowHideButtonIcon;
    SongEntity model;
    /**
     * True while sound is switched off; setMp3 and onResumeFragments check it before playing.
     */
    boolean isSoundOff;
    int currentSong;
    Dao dao;
    /**
     * pageSound is the zero-based page now shown, while audio and image files are numbered from 1,
     * so callers add 1 to it.
     */
    int type,pageSound;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_read);
		mContext = this;
		dao = new Dao(mContext);
		MyApplication.getInstance().addActivity(this);
		
		model = (SongEntity) getIntent().getSerializableExtra("StoryDynamicEntity");
		// A missing extra counts as type 1.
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
		// The list the reader steps through is the set of downloaded stories read from the
		// database.
		storylist = dao.getAlreadDownSong();
		if (storylist.isEmpty()) {
			// Nothing is stored as downloaded yet, so the opened story is the only one.
			storylist.add(model);
		}
		
		// Finds the opened story by conid; if none matches, currentSong keeps its default 0, so
		// the titles come from the first stored story while the pager still shows the opened
		// model.
		for(int i=0;i<storylist.size();i++){
			SongEntity tempEntity = storylist.get(i);
			System.out.println(tempEntity.getTitle());
			if(model.getConid()==tempEntity.getConid()){
				currentSong = i;
				break;
			}
		}
		

		pager = (HackyViewPager) findViewById(R.id.pager);
		List<String> list = new ArrayList<String>();
		// getPic_sh() holds the page count as a string; with "3" the pager gets file URIs ending
		// in /1.png, /2.png and /3.png under the story's conid folder. A non-numeric value throws
		// NumberFormatException here.
		for (int i = 0; i < Integer.parseInt(model.getPic_sh()); i++) {
			list.add("file://" + Tools.getSDPath() + "/qinbao/gushihui/" + model.getConid()
					+ "/" + (i + 1) + ".png");
		}
		adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(adapter);
		
		// Page 1's audio is started directly because the listener is attached afterwards and only
		// reacts to later page changes.
		setMp3(model, 1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				System.out.println("-left-" + position);
				// With position 2 this records page index 2 and plays 3.mp3.
				pageSound = position;
				setMp3(model, position + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		composerButtonsWrapper = (LinearLayout) findViewById(R.id.composer_buttons_wrapper);

        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Passing false means toggle, so each tap on the round button opens or closes the
                // menu.
                onClickView(v,false);
			}
		});
        
        ib_change = (ImageView) findViewById(R.id.ib_change);
        ib_pre = (ImageView) findViewById(R.id.ib_pre);
        ib_next = (ImageView) findViewById(R.id.ib_next);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_change.setOnClickListener(this);
        ib_pre.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        findViewById(R.id.video_back).setOnClickListener(this);
        composerButtonsShowHideButton.startAnimation(MenuRightAnimations.getRotateAnimation(0, 360, 200));
        videoplayer_top_layout = (LinearLayout) findViewById(R.id.videoplayer_top_layout);
		pre_tv= (TextView) findViewById(R.id.pre_song_tv);
		current_tv = (TextView) findViewById(R.id.current_song_tv);
		next_tv = (TextView) findViewById(R.id.next_song_tv);
		// The neighbours wrap around the list. With 5 stories, index 4 has next 0 and index 0 has
		// last 4.
		int next = 0, last = 0;
		next = currentSong + 1;
		last = currentSong - 1;
		current_tv.setText(storylist.get(currentSong).getTitle());
		// With 5 stories and currentSong 4, next is 5 and wraps to 0.
		if (next == storylist.size()) {
			next = 0;
		}
		if (last < 0) {
			last = storylist.size() - 1;
		}

		next_tv.setText(storylist.get(next).getTitle());
		pre_tv.setText(storylist.get(last).getTitle());
		
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		initAds();
	}
	/** 投放广告 */
	private void initAds() {
		// The banner goes into layoutMain, which onClickView shows and hides together with the
		// menu buttons; the listener callbacks only log.
		AdsMogoLayout adsMogoLayoutCode= new AdsMogoLayout(this, "YOUR_ADSMOGO_APP_ID");
		adsMogoLayoutCode.setAdsMogoListener(new AdsMogoListener() {
			@Override
			public void onRequestAd(String arg0) {
				System.out.println("--onRequestAd--"+arg0);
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
			public Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum arg0) {
				return null;
			}
		});
		layoutMain.addView(adsMogoLayoutCode);
	}
	
	/**
	 * Plays the page's audio on the player shared through MyApplication.mp, doing nothing while
	 * isSoundOff is true (sound switched off). reset() returns the player to idle so setDataSource is
	 * accepted even if it was playing. prepare() runs on the calling thread. On any failure the
	 * stack trace is printed and the page stays silent.
	 */
	private void setMp3(SongEntity model, int i) {
		if (!isSoundOff) {
			// For conid 12 and page 2 the file is the SD path followed by
			// /qinbao/gushihui/12/2.mp3, the same folder that holds the page images.
			String url = Tools.getSDPath() + "/qinbao/gushihui/"
					+ model.getConid() + "/" + i + ".mp3";
			MediaPlayer mMediaPlayer = MyApplication.mp;
			try {
				mMediaPlayer.reset();
				mMediaPlayer
						.setDataSource(url);
				mMediaPlayer.prepare(); // 缓冲
				mMediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Serves one MyAlbumFragment per page image URI, passing the URI, the page total and the
	 * position; FragmentStatePagerAdapter keeps only saved state for pages out of view rather than
	 * every fragment.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		List<String> list;

		public MyPagerAdapter(FragmentManager fm, List<String> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The page title is the image URI itself.
			return list.get(position).toString();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return MyAlbumFragment.newInstance(list.get(position), list.size(),
					position);
		}
	}
	
	/**
	 * Rebuilds the pager for another story using the same file layout as onCreate; a new adapter
	 * replaces the old one so the page count matches the new story.
	 */
	private void setNextStorty(SongEntity model) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Integer.parseInt(model.getPic_sh()); i++) {
			list.add("file://" + Tools.getSDPath() + "/qinbao/gushihui/" + model.getConid()
					+ "/" + (i + 1) + ".png");
		}
		System.out.println("------size-----" + list.size());
		adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
		pager.setAdapter(adapter);
		// Reset to 0 to match the page 1 audio started below, so turning sound back on replays the
		// first page of the new story.
		pageSound = 0;

		setMp3(model, 1);

		// The listener is replaced so page changes play audio from this story rather than the one
		// the previous listener captured.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				System.out.println("-left-" + position);
				pageSound = position;
				setMp3(model, position + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	/**
	 * Toggles the composer buttons; when hide is set, only closes them if shown.
	 *
	 * @param hide Whether to only close the buttons.
	 */
	public void onClickView(View v,boolean hide) {
		// In hide mode the flag flips only when the menu was open, so repeated calls leave the
		// state unchanged.
		if (hide) {
			if (areButtonsShowing) {
				composerButtonsShowHideButtonIcon.startAnimation(MenuRightAnimations.getRotateAnimation(-315, 0, 300));
				ib_change.setVisibility(View.GONE);
				ib_next.setVisibility(View.GONE);
				ib_pre.setVisibility(View.GONE);
				ib_back.setVisibility(View.GONE);
				videoplayer_top_layout.setVisibility(View.GONE);
				layoutMain.setVisibility(View.GONE);
				areButtonsShowing = !areButtonsShowing;
			}
		} else {
			if (!areButtonsShowing) {
				// Opening rotates the icon from 0 to -315 degrees and shows the buttons, the top
				// bar and the ad layout; closing reverses the rotation and hides them.
				composerButtonsShowHideButtonIcon.startAnimation(MenuRightAnimations.getRotateAnimation(0, -315, 300));
					ib_change.setVisibility(View.VISIBLE);
					ib_next.setVisibility(View.VISIBLE);
					ib_pre.setVisibility(View.VISIBLE);
					ib_back.setVisibility(View.VISIBLE);
					videoplayer_top_layout.setVisibility(View.VISIBLE);
					layoutMain.setVisibility(View.VISIBLE);
			} else {
				composerButtonsShowHideButtonIcon.startAnimation(MenuRightAnimations.getRotateAnimation(-315, 0, 300));
				ib_change.setVisibility(View.GONE);
				ib_next.setVisibility(View.GONE);
				ib_pre.setVisibility(View.GONE);
				ib_back.setVisibility(View.GONE);
				videoplayer_top_layout.setVisibility(View.GONE);
				layoutMain.setVisibility(View.GONE);
			}
			// The flag flips after either branch, so it always matches what was just shown or
			// hidden.
			areButtonsShowing = !areButtonsShowing;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pauses rather than releases because the player belongs to MyApplication and setMp3
		// reuses it; any exception from the player's state is ignored.
		if (MyApplication.mp != null) {
			try {
				MyApplication.mp.pause();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_change:
			// Opens ReadAutoActivity on the current list story; finish() then removes this screen
			// so Back does not return to it.
			Intent intent = new Intent(mContext, ReadAutoActivity.class);
			intent.putExtra("StoryDynamicEntity", storylist.get(currentSong));
			startActivity(intent);
			finish();
			break;
		case R.id.ib_pre:
			// Steps back with wrap-around: with 3 stories, index 0 becomes -1 and then 2.
			currentSong = currentSong - 1;
			if (currentSong < 0) {
				currentSong = storylist.size() - 1;
			} else if (currentSong == storylist.size()) {
				currentSong = 0;
			}
			System.out.println("------" + storylist.get(currentSong).getTitle());
			// Loads the new story's pages and starts its page 1 audio before the three titles are
			// refreshed.
			setNextStorty(storylist.get(currentSong));
			// The neighbour titles wrap the same way as in onCreate: with 3 stories and index 2,
			// next is 0 and last is 1.
			int next = 0, last = 0;
			next = currentSong + 1;
			last = currentSong - 1;
			if (next < 0) {
				next = storylist.size() - 1;
			} else if (next >= storylist.size()) {
				next = 0;
			}
			if (last < 0) {
				last = storylist.size() - 1;
			} else if (last >= storylist.size()) {
				last = 0;
			}
			next_tv.setText(storylist.get(next).getTitle());
			pre_tv.setText(storylist.get(last).getTitle());
			current_tv.setText(storylist.get(currentSong).getTitle());
			break;
		case R.id.ib_next:
			// Steps forward with wrap-around: with 3 stories, index 2 becomes 3 and then 0.
			currentSong = currentSong + 1;
			if (currentSong < 0) {
				currentSong = storylist.size() - 1;
			} else if (currentSong >= storylist.size()) {
				currentSong = 0;
			}
			System.out.println("------" + storylist.get(currentSong).getTitle());
			setNextStorty(storylist.get(currentSong));
			int next1 = 0, last1 = 0;
			next1 = currentSong + 1;
			last1 = currentSong - 1;
			if (next1 < 0) {
				next1 = storylist.size() - 1;
			} else if (next1 >= storylist.size()) {
				next1 = 0;
			}
			if (last1 < 0) {
				last1 = storylist.size() - 1;
			} else if (last1 >= storylist.size()) {
				last1 = 0;
			}

			next_tv.setText(storylist.get(next1).getTitle());
			pre_tv.setText(storylist.get(last1).getTitle());
			current_tv.setText(storylist.get(currentSong).getTitle());
			break;
		// Toggles sound. isSoundOff true means muted: playback pauses and the icon changes.
		case R.id.ib_back:
			if (!isSoundOff) {
				Tools.showToast(mContext, "关掉声音");
				if (MyApplication.mp != null) {
					try {
						if (MyApplication.mp.isPlaying()) {
							MyApplication.mp.pause();
						}
					} catch (Exception e) {
					}
				}
				isSoundOff = true;
				ib_back.setImageResource(R.drawable.play_sound_no_nor);
			} else {
				Tools.showToast(mContext, "开启声音");
				ib_back.setImageResource(R.drawable.play_sound_nor);
				isSoundOff = false;
				System.out.println("--isSoundOff--"+isSoundOff);
				// Playback starts from the beginning of the current page's audio, since setMp3
				// resets and re-prepares the player; on the third page pageSound is 2, so 3.mp3
				// plays.
				setMp3(storylist.get(currentSong), pageSound + 1);
			}
			break;
		case R.id.video_back:
			// finish() only schedules closing, so the pause below still runs in this call.
			finish();
			if (MyApplication.mp != null) {
				try {
					if (MyApplication.mp.isPlaying()) {
						MyApplication.mp.pause();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops audio when the screen leaves the foreground; onResumeFragments starts it again
		// unless sound is off.
		if (MyApplication.mp != null) {
			try {
				if (MyApplication.mp.isPlaying()) {
					MyApplication.mp.pause();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Restarts the shared player each time fragments resume, if it is not already playing and
		// sound is on. Errors from its state are swallowed.
		if (MyApplication.mp != null && !isSoundOff) {
			try {
				if (!MyApplication.mp.isPlaying()) {
					MyApplication.mp.start();
				}
			} catch (Exception e) {
			}
		}
	}
}
