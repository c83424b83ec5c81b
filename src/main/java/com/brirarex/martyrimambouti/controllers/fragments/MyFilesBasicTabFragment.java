/*
 * Builds, in code, a tab strip above a view pager inside an inflated container; the pager pages
 * through three sub-tab fragments that UiManager supplies for the displayFavs flag. initFragment
 * must be called before the view is created, because initializeViews reads the flag to choose both
 * the page fragments and the view ids.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.MyPagerAdapter;

public class MyFilesBasicTabFragment extends Fragment
{
	private int mTabsId;
	private int mPagerId;
	/**
	 * Set only through initFragment, and false until then.
	 */
	private boolean mDisplayFavs;
	private ViewGroup vLayout;
	private ViewPager vPager;
	private PagerSlidingTabStrip vTabs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		}

		vLayout = (ViewGroup) inflater.inflate(R.layout.fragment_basic_tab, container, false);

		initializeViews();

		initializeViewsEvents();

		return vLayout;
	}
	
	public void initFragment(boolean displayFavs)
	{
		mDisplayFavs = displayFavs;
	}

	private void initializeViews()
	{
		// Each mode gets its own pair of ids, so the strip and pager made in one mode never share
		// ids with those of the other mode.
		if (mDisplayFavs)
		{
			mTabsId = 111111;
			mPagerId = 222221;
		}
		else
		{
			mTabsId = 111112;
			mPagerId = 222222;
		}

		vTabs =  new PagerSlidingTabStrip(getActivity());
		vTabs.setId(mTabsId);
		vTabs.setShouldExpand(true);
		// Converts 45 dp to pixels; at density 2.0, for example, the strip is 90 px tall.
		int height = (int)(45 * this.getResources().getDisplayMetrics().density);
		vTabs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		vLayout.addView(vTabs);
		
		vPager = new ViewPager(getActivity());
		vPager.setId(mPagerId);
		vPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		vLayout.addView(vPager);

		// The pages are managed by the activity's fragment manager, not by a child fragment
		// manager.
		MyPagerAdapter adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager(),
				UiManager.getInstance().getSubTabsFragments(mDisplayFavs));
		
		String[] tabTitles = new String[] {"المرئيات", "الصوتيات", "الكتابات"};

		adapter.setTitles(tabTitles);
		
		vPager.setAdapter(adapter);

		// The strip takes its tabs from the pager's adapter, so the adapter and its titles are set
		// first.
		vTabs.setViewPager(vPager);
		vTabs.setIndicatorColor(Color.rgb(220, 100, 0));
        vTabs.setDividerColor(Color.rgb(150, 150, 150));
        vTabs.setTextColor(Color.rgb(75, 75, 75));
 	}

	private void initializeViewsEvents()
	{

	}
}
