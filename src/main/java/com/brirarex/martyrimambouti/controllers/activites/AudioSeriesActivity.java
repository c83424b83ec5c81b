/*
 * Shows the audio sections as swipeable ViewPager pages under a title, with previous and next
 * buttons that wrap around at both ends. The current page is kept in the shared
 * TempVariableManager.mSelectedAudioSectionIndex. That index picks the first page on creation, is
 * rewritten on every swipe, and is read and advanced by both buttons. Page fragments come from
 * UiManager while titles come from DataManager's audio section list at the same position, so both
 * lists must hold the sections in the same order. Menu and key handling go through shared Utils
 * helpers, and views are unbound on destroy.
 */
package com.brirarex.martyrimambouti.controllers.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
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

public class AudioSeriesActivity extends ActionBarActivity 
{
	/**
	 * Boolean extra; when true, the up/home action is handled like EXTRA_IS_NORMAL_INTENT, without
	 * building a MainActivity intent.
	 */
	public static final String EXTRA_IS_FROM_SLIDE_INTENT = "IsFromSlideIntent";

	public static final String EXTRA_IS_NORMAL_INTENT = "IsNormalIntent";

	private ViewPager mViewPager;

	private TextView mGenericSectionName;
	
	private ImageButton mPrevious;
	
	private ImageButton mNext;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after content is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
			
		setContentView(R.layout.activity_series);

		mGenericSectionName = (TextView)findViewById(R.id.generic_section_name);
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		// The adapter is attached before setCurrentItem below, because a pager with no adapter
		// ignores the jump and the stored index would not be applied.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), UiManager.getInstance().getAudioSeriesFragments());
		mViewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(TempVariableManager.getInstance().mSelectedAudioSectionIndex);
		
		mGenericSectionName.setTypeface(ResourcesManager.getInstance().mTitleFont);
		// The title is read at the same stored index, so it matches the page shown even before any
		// swipe fires onPageSelected.
		mGenericSectionName.setText(ArabicUtil.Convert(DataManager.getInstance().getAudioSections().get(TempVariableManager.getInstance().mSelectedAudioSectionIndex).getAudio_section_name()));
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			// Keeps the shared index equal to the page on screen, which both buttons read as their
			// starting point.
			public void onPageSelected(int position) 
			{
				TempVariableManager.getInstance().mSelectedAudioSectionIndex = position;
				mGenericSectionName.setText(ArabicUtil.Convert(DataManager.getInstance().getAudioSections().get(position).getAudio_section_name()));
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{		
			}

			public void onPageScrollStateChanged(int state) 
			{
			}
		});
		
		mPrevious = (ImageButton)findViewById(R.id.prev);
		mPrevious.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				int countAudioSections = DataManager.getInstance().getAudioSections().size();
				
				int currentPageIndex = TempVariableManager.getInstance().mSelectedAudioSectionIndex;
				
				// Adding the count before the modulo keeps the result non-negative, since Java's %
				// keeps the sign of the left operand: with 5 sections at index 0, (0 - 1 + 5) % 5
				// = 4, wrapping to the last page.
				TempVariableManager.getInstance().mSelectedAudioSectionIndex = ((currentPageIndex - 1 + countAudioSections) % countAudioSections);

				mViewPager.setCurrentItem(TempVariableManager.getInstance().mSelectedAudioSectionIndex);
			}
		});
		
		mNext = (ImageButton)findViewById(R.id.next);
		mNext.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				int countAudioSections = DataManager.getInstance().getAudioSections().size();
				
				int currentPageIndex = TempVariableManager.getInstance().mSelectedAudioSectionIndex;
				
				// With 5 sections at index 4, (4 + 1) % 5 = 0 wraps back to the first page.
				TempVariableManager.getInstance().mSelectedAudioSectionIndex = ((currentPageIndex + 1) % countAudioSections);

				mViewPager.setCurrentItem(TempVariableManager.getInstance().mSelectedAudioSectionIndex);
			}
		});
		
		// Both branches enable the up arrow; only pre-Honeycomb devices also get the title string,
		// passed through ArabicUtil.Convert like the other displayed text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(ArabicUtil.Convert(getResources().getString(R.string.menu_audios))); 
		}
		else
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	} 

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (Utils.sharedOnKeyUp(this, keyCode, event))
			return true;
		else
			return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		Utils.sharedOnCreateOptionsMenu(this, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Either extra set to true sends the item to the shared handler with true and no intent.
		// Otherwise a MainActivity intent that opens the AUDIO content tab is passed with false. A
		// missing Bundle also falls through to that last branch.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_IS_NORMAL_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_NORMAL_INTENT))
		{
			Utils.sharedOnOptionsItemSelected(this, item, true, null);
		}
		else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_IS_FROM_SLIDE_INTENT) && getIntent().getExtras().getBoolean(EXTRA_IS_FROM_SLIDE_INTENT))
		{
			Utils.sharedOnOptionsItemSelected(this, item, true, null);
		}
		else
		{
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(MainActivity.EXTRA_OPEN_CUSTOM_CONTENT_TAB, ContentGenericType.AUDIO.getValue());
			Utils.sharedOnOptionsItemSelected(this, item, false, intent);
		}
		
		return super.onOptionsItemSelected(item);
	}
		
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    
	    // Report the activity start to analytics
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() 
	{
	    super.onStop();
	    
	    // Stop the analytics tracking
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	    
	    // Walks the layout from the root view to drop drawable callbacks and detach children, then
	    // requests a garbage collection.
	    unbindDrawables(findViewById(R.id.root));
	    System.gc();
	}
	
	// Releases drawable callbacks and child views recursively to free memory
	private void unbindDrawables(View view) 
	{
	    if (view.getBackground() != null) 
	    {
	    	view.getBackground().setCallback(null);
	    }
	    
	    try 
	    {
	    	if (view instanceof ViewGroup) 
	    	{
	    		// Children are unbound before removeAllViews, because detaching them first would
	    		// leave the loop nothing to visit; any exception from the traversal is ignored.
	    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	    		{
	    			unbindDrawables(((ViewGroup) view).getChildAt(i));
	    		}
	    		
	    		((ViewGroup) view).removeAllViews();
	    	}
		}
	    catch (Exception e) 
	    {
		}
	}
}
