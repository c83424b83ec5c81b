package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.astuetz.PagerSlidingTabStrip;
import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.MyPagerAdapter;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.Utils;

/**
 * Search results for the query typed in the action bar, in three tabs: videos, audios and texts.
 */
public class SearchActivity extends ActionBarActivity {

	public static final String EXTRA_QUERY_TEXT = "QueryText";

	private ViewPager vPager;
	private PagerSlidingTabStrip vTabs;
	private MyPagerAdapter mAdapter;

	private String mQueryText;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_search);

		mQueryText = getIntent().getStringExtra(EXTRA_QUERY_TEXT);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(mQueryText));
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		vPager = (ViewPager) findViewById(R.id.pager);
		vTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// The fragments come in the order video, audio, text, the same as the titles.
		mAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				UiManager.getInstance().getSearchTabsFragments(mQueryText));
		mAdapter.setTitles(new String[]{"المرئيات", "الصوتيات", "الكتابات"});
		vPager.setAdapter(mAdapter);

		// The three tabs share the strip's width.
		vTabs.setShouldExpand(true);
		vTabs.setViewPager(vPager);
		vTabs.setIndicatorColor(Color.rgb(220, 100, 0));
		vTabs.setDividerColor(Color.rgb(150, 150, 150));
		vTabs.setTextColor(Color.rgb(75, 75, 75));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Utils.sharedOnCreateOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search is only opened from another screen's search box, so up goes back to it.
		Utils.sharedOnOptionsItemSelected(this, item, true, null);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (Utils.sharedOnKeyUp(this, keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.root));
		System.gc();
	}

	private void unbindDrawables(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					unbindDrawables(((ViewGroup) view).getChildAt(i));

				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}
}
