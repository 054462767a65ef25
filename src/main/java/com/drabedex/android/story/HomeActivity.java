/*
 * Builds the app's main screen: five tabs, each hosting its own activity, switched from a custom
 * bottom bar of five layouts with icons. onCreate inflates the layout, then initTabs creates the
 * tab intents, caches the bar views and registers this activity as their click listener, then
 * setupIntent adds the tabs under fixed tags. initTabs must run first because setupIntent reads
 * mHost and the intents it fills. On each bar click, onClick shows the matching tab by tag and
 * redraws all five icons so only the clicked one uses its selected drawable.
 */
package com.drabedex.android.story;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

public class HomeActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Assigned in initTabs from getTabHost and null until then, so buildTabSpec and onClick both
	 * depend on initTabs having run.
	 */
	public TabHost mHost;
	Intent discoverIntent = null;
	Intent topIntent = null;
	Intent downloadIntent = null;
	Intent moreIntent = null;
	Intent favoriteIntent = null;

	ImageView icon1;
	ImageView icon2;
	ImageView icon3;
	ImageView icon4;
	ImageView icon5;
	LinearLayout lin1_lay;
	LinearLayout lin2_lay;
	LinearLayout lin3_lay;
	LinearLayout lin4_lay;
	LinearLayout lin5_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initTabs, because getTabHost and every findViewById there look inside
		// this layout.
		setContentView(R.layout.main_tab);
		initTabs();
		setupIntent();

	}

	private void initTabs() {
		mHost = getTabHost();
		discoverIntent = new Intent(this, DynamicActivity.class);
		topIntent = new Intent(this, StorySortActivity.class);
		downloadIntent = new Intent(this, FollowActivity.class);
		favoriteIntent = new Intent(this, FollowActivity.class);
		moreIntent = new Intent(this, MoreActivity.class);

		icon1 = (ImageView) findViewById(R.id.icon1);
		// Only the first icon gets a drawable here, set to its selected form to match the first
		// added tab, which the TabHost shows at start; the other four keep the layout's images
		// until the first click.
		icon1.setBackgroundResource(R.drawable.bottom_icon_01);
		icon2 = (ImageView) findViewById(R.id.icon2);
		icon3 = (ImageView) findViewById(R.id.icon3);
		icon4 = (ImageView) findViewById(R.id.icon4);
		icon5 = (ImageView) findViewById(R.id.icon5);
		lin1_lay = (LinearLayout) findViewById(R.id.lin1_lay);
		lin2_lay = (LinearLayout) findViewById(R.id.lin2_lay);
		lin3_lay = (LinearLayout) findViewById(R.id.lin3_lay);
		lin4_lay = (LinearLayout) findViewById(R.id.lin4_lay);
		lin5_lay = (LinearLayout) findViewById(R.id.lin5_lay);

		// All five layouts share one listener, and onClick tells them apart by comparing the
		// clicked view with these fields.
		lin1_lay.setOnClickListener(this);
		lin2_lay.setOnClickListener(this);
		lin3_lay.setOnClickListener(this);
		lin4_lay.setOnClickListener(this);
		lin5_lay.setOnClickListener(this);

	}

	/**
	 * The tag strings given here must match those in onClick exactly, or setCurrentTabByTag will
	 * not reach the intended tab.
	 */
	private void setupIntent() {
		mHost.addTab(buildTabSpec("main_recom", "动态",
				R.drawable.main_recom_b, discoverIntent));
		mHost.addTab(buildTabSpec("main_search", "分类", R.drawable.main_more,
				topIntent));
		mHost.addTab(buildTabSpec("main_category", "关注",
				R.drawable.main_category, downloadIntent));
		mHost.addTab(buildTabSpec("main_hot", "购物车", R.drawable.main_more,
				favoriteIntent));
		mHost.addTab(buildTabSpec("main_more", "更多", R.drawable.main_more,
				moreIntent));

	}

	/**
	 * Chains a new spec for the tag with a text-and-icon indicator and the intent whose activity
	 * fills the tab's content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
			final Intent content) {
		return mHost.newTabSpec(tag)

		.setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);

	}

	@Override
	public void onClick(View v) {
		// Exactly one branch runs per click, and each sets all five icons, so the bar never shows
		// two selected icons; for example, tapping lin3_lay shows "main_category", gives icon3
		// bottom_icon_03 and the other four their _nor drawables. A click on any other view
		// changes nothing.
		if (v.equals(lin1_lay)) {
			mHost.setCurrentTabByTag("main_recom");
			icon1.setBackgroundResource(R.drawable.bottom_icon_01);
			icon2.setBackgroundResource(R.drawable.bottom_icon_02_nor);
			icon3.setBackgroundResource(R.drawable.bottom_icon_03_nor);
			icon4.setBackgroundResource(R.drawable.bottom_icon_04_nor);
			icon5.setBackgroundResource(R.drawable.bottom_icon_05_nor);
		} else if (v.equals(lin2_lay)) {
			mHost.setCurrentTabByTag("main_search");
			icon1.setBackgroundResource(R.drawable.bottom_icon_01_nor);
			icon2.setBackgroundResource(R.drawable.bottom_icon_02);
			icon3.setBackgroundResource(R.drawable.bottom_icon_03_nor);
			icon4.setBackgroundResource(R.drawable.bottom_icon_04_nor);
			icon5.setBackgroundResource(R.drawable.bottom_icon_05_nor);
		} else if (v.equals(lin3_lay)) {
			mHost.setCurrentTabByTag("main_category");
			icon1.setBackgroundResource(R.drawable.bottom_icon_01_nor);
			icon2.setBackgroundResource(R.drawable.bottom_icon_02_nor);
			icon3.setBackgroundResource(R.drawable.bottom_icon_03);
			icon4.setBackgroundResource(R.drawable.bottom_icon_04_nor);
			icon5.setBackgroundResource(R.drawable.bottom_icon_05_nor);
		} else if (v.equals(lin4_lay)) {
			mHost.setCurrentTabByTag("main_hot");
			icon1.setBackgroundResource(R.drawable.bottom_icon_01_nor);
			icon2.setBackgroundResource(R.drawable.bottom_icon_02_nor);
			icon3.setBackgroundResource(R.drawable.bottom_icon_03_nor);
			icon4.setBackgroundResource(R.drawable.bottom_icon_04);
			icon5.setBackgroundResource(R.drawable.bottom_icon_05_nor);
		} else if (v.equals(lin5_lay)) {
			mHost.setCurrentTabByTag("main_more");
			icon1.setBackgroundResource(R.drawable.bottom_icon_01_nor);
			icon2.setBackgroundResource(R.drawable.bottom_icon_02_nor);
			icon3.setBackgroundResource(R.drawable.bottom_icon_03_nor);
			icon4.setBackgroundResource(R.drawable.bottom_icon_04_nor);
			icon5.setBackgroundResource(R.drawable.bottom_icon_05);
		}
	}

}
