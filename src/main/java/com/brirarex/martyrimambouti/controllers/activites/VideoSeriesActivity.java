/*
 * Shows the app's video sections as swipeable pages in a ViewPager and keeps a title label in step
 * with the visible page. The selected section index lives in TempVariableManager and is shared
 * state: the pager listener, the previous/next buttons and onCreate all read or write it. The code
 * assumes page i matches entry i of DataManager's section list, because the title for a page is
 * looked up by that same index. The menu's up action either returns the normal way or opens
 * MainActivity on the video tab, depending on the extras the activity was launched with.
 */
package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.TempVariableManager;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.MyPagerAdapter;
import com.brirarex.martyrimambouti.others.enums.ContentGenericType;
import com.brirarex.martyrimambouti.utils.ArabicUtil;
import com.brirarex.martyrimambouti.utils.ResourcesManager;
import com.brirarex.martyrimambouti.utils.Utils;

public class VideoSeriesActivity extends ActionBarActivity {
	/**
	 * Filled from UiManager's section fragments. Its page index is treated as the section index
	 * everywhere in this class.
	 */
	private ViewPager mViewPager;

	private ImageButton mPrevious ;
	private ImageButton mNext ;

	private TextView mGenericSectionName ;

	/**
	 * Either of these two extras set to true makes onOptionsItemSelected use the normal return
	 * path instead of building a MainActivity intent.
	 */
	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";
	public static final String EXTRA_IS_FROM_SLIDE_INTENT = "IsFromSlideIntent";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature only works before setContentView, which is why this check comes
		// first.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.activity_series);

		mGenericSectionName = (TextView) findViewById(R.id.generic_section_name);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager() , UiManager.getInstance().getVideoSeriesFragments()) ;
		mViewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The page is restored before the change listener is attached, so onPageSelected does not
		// fire here and the title must be set by hand below.
		mViewPager.setCurrentItem(TempVariableManager.getInstance().mSelectedVideoSectionIndex);
		mGenericSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		mGenericSectionName.setText(ArabicUtil.Convert(DataManager.getInstance().getVideoSections().get(TempVariableManager.getInstance().mSelectedVideoSectionIndex).getVideo_section_name()));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pageIndex) {
				// A swipe also writes the shared index, so the buttons always step from the page
				// that is actually shown.
				TempVariableManager.getInstance().mSelectedVideoSectionIndex = pageIndex ;
				mGenericSectionName.setText(ArabicUtil.Convert(DataManager.getInstance().getVideoSections().get(pageIndex).getVideo_section_name()));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mPrevious = (ImageButton) findViewById(R.id.prev);
		mPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int countVideoSections = DataManager.getInstance().getVideoSections().size();
				int currentPageIndex = TempVariableManager.getInstance()
						.mSelectedVideoSectionIndex;
				// Adding the count keeps the left side non-negative, because Java's % keeps the
				// sign of a negative operand. For example, count 5 and current 0 gives (-1 + 5) %
				// 5 = 4, which wraps to the last page.
				TempVariableManager.getInstance().mSelectedVideoSectionIndex = (((currentPageIndex - 1) + countVideoSections) % countVideoSections) ;
				// Moving the pager fires onPageSelected, which updates the title.
				mViewPager.setCurrentItem(TempVariableManager.getInstance().mSelectedVideoSectionIndex);
			}
		});

		mNext = (ImageButton) findViewById(R.id.next);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int countVideoSections = DataManager.getInstance().getVideoSections().size();
				int currentPageIndex = TempVariableManager.getInstance().mSelectedVideoSectionIndex  ;
				// For example, count 5 and current 4 gives 5 % 5 = 0, which wraps to the first
				// page.
				TempVariableManager.getInstance().mSelectedVideoSectionIndex = ((currentPageIndex  + 1) % countVideoSections) ;
				mViewPager.setCurrentItem(TempVariableManager.getInstance().mSelectedVideoSectionIndex);
			}
		});
		// Older platforms use the support action bar and set the title here; newer ones only
		// enable the up arrow.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_videos)));
		}else{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (Utils.sharedOnKeyUp(this, keyCode, event)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Utils.sharedOnCreateOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both launch flags lead to the same shared handler with no intent. Otherwise the up
		// target is MainActivity, opened on the VIDEO content tab. The superclass result is
		// returned in every case.
		if(getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT)){
			Utils.sharedOnOptionsItemSelected(this, item,true , null);
		}else if(getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey(EXTRA_IS_FROM_SLIDE_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_FROM_SLIDE_INTENT)){
			Utils.sharedOnOptionsItemSelected(this, item,true , null);
		}else{
			Intent showCustomContent = new Intent(this , MainActivity.class);
			showCustomContent.putExtra(MainActivity.EXTRA_OPEN_CUSTOM_CONTENT_TAB, ContentGenericType.VIDEO.getValue());
			Utils.sharedOnOptionsItemSelected(this, item,false , showCustomContent);
		}

		return super.onOptionsItemSelected(item);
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
		// Clears the drawable links of the whole view tree so the destroyed activity's views can
		// be released.
		unbindDrawables(findViewById(R.id.root));
		System.gc();
	}

	/**
	 * Works depth-first: it detaches the view's background callback, recurses into each child,
	 * then empties the group. Any exception during the traversal is swallowed, so teardown never
	 * throws from here.
	 */
	private void unbindDrawables(View view){
		if(view.getBackground()!=null)
			view.getBackground().setCallback(null);
		try{if(view instanceof ViewGroup)	{
			for(int i=0;i<((ViewGroup)view).getChildCount();i++)
				unbindDrawables(((ViewGroup)view).getChildAt(i));

			((ViewGroup)view).removeAllViews();
		}
		}catch (Exception e) {
		}
	}
}
