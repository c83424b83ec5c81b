/*
 * Shows the saved-files screen as two levels of tabs. A base strip with two tabs and a sub strip
 * with three tabs each drive a pager of empty pages, while a third pager holds the six real pages.
 * The page shown is the base index times 3 plus the sub index. Changing either strip moves the
 * six-page pager, and swiping that pager maps its position back to both strips by division and
 * remainder. The inflated view and its adapters are created once and reused whenever the view is
 * requested again.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.managers.UiManager;
import com.brirarex.martyrimambouti.controllers.view_adapters.MyPagerAdapter;

public class MyFilesFragment extends Fragment
{
    private View vLayout;
    private ViewPager vPager4AllTabs;
    private ViewPager vPager4BasicTabs;
    private ViewPager vPager4SubTabs;
    private PagerSlidingTabStrip vBaseTabs;
    private PagerSlidingTabStrip vSubTabs;
    private MyPagerAdapter mAdapter4BasicTabs;
    private MyPagerAdapter mAdapter4SubTabs;
    /**
     * Holds the six content pages: the three sub pages for base tab 0, then the three for base tab
     * 1.
     */
    private MyPagerAdapter mAdapter4AllTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (container == null)
        {
            return null;
        }

        // The view, its tab position and its pages are kept across recreations; the view is
        // detached from an old parent it still has before being returned again, which a view
        // requires before it can be re-added, and the pages already added make their lists anew.
        if (vLayout == null)
        {
            vLayout = inflater.inflate(R.layout.fragment_my_files, container, false);

            initializeViews();

            initializeViewsEvents();
        }
        else
        {
            if (vLayout.getParent() != null)
            {
                ((ViewGroup)vLayout.getParent()).removeView(vLayout);
            }

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < mAdapter4AllTabs.getCount(); i++)
            {
                Fragment page = mAdapter4AllTabs.getItem(i);
                if (page.isAdded())
                {
                    transaction.detach(page).attach(page);
                }
            }
            transaction.commit();
        }

        return vLayout;
    }

    private void initializeViews()
    {
        vPager4AllTabs = (ViewPager)vLayout.findViewById(R.id.pager_4all_tabs);
        vPager4BasicTabs = (ViewPager)vLayout.findViewById(R.id.pager_4basic_tabs);
        vPager4SubTabs = (ViewPager)vLayout.findViewById(R.id.pager_4sub_tabs);
        vBaseTabs = (PagerSlidingTabStrip)vLayout.findViewById(R.id.tabs_4basic);
        vSubTabs = (PagerSlidingTabStrip)vLayout.findViewById(R.id.tabs_4sub);

        mAdapter4AllTabs = new MyPagerAdapter(getActivity().getSupportFragmentManager(),
                UiManager.getInstance().getAllTabsFragments());

        // Six titles, the three sub titles repeated once for each base tab, matching the page
        // order.
        mAdapter4AllTabs.setTitles(new String[]{"المرئيات", "الصوتيات", "الكتابات", "المرئيات", "الصوتيات", "الكتابات"});

        // The base and sub pagers hold only empty fragments, one per tab, so that their strips
        // have pages to select.
        mAdapter4BasicTabs = new MyPagerAdapter(getActivity().getSupportFragmentManager(),
                UiManager.getInstance().getEmptyFragments(2));

        mAdapter4BasicTabs.setTitles(new String[]{"التحميلات", "المفضلة"});

        mAdapter4SubTabs = new MyPagerAdapter(getActivity().getSupportFragmentManager(),
                UiManager.getInstance().getEmptyFragments(3));

        mAdapter4SubTabs.setTitles(new String[]{"المرئيات", "الصوتيات", "الكتابات"});

        vPager4AllTabs.setAdapter(mAdapter4AllTabs);

        vPager4BasicTabs.setAdapter(mAdapter4BasicTabs);

        vPager4SubTabs.setAdapter(mAdapter4SubTabs);

        vBaseTabs.setViewPager(vPager4BasicTabs);
        vSubTabs.setViewPager(vPager4SubTabs);

        vBaseTabs.setIndicatorColor(Color.rgb(220, 100, 0));
        vBaseTabs.setDividerColor(Color.rgb(150, 150, 150));
        vBaseTabs.setTextColor(Color.rgb(75, 75, 75));

        vSubTabs.setIndicatorColor(Color.rgb(220, 100, 0));
        vSubTabs.setDividerColor(Color.rgb(150, 150, 150));
        vSubTabs.setTextColor(Color.rgb(75, 75, 75));
    }

    private void initializeViewsEvents()
    {
        // The strip forwards its pager's page changes to this listener.
        vBaseTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Combines the new base tab with the current sub tab; base 1 with sub 2, for
                // example, gives page 5.
                int subTabIndex = vPager4SubTabs.getCurrentItem();
                final int index = (position * 3) + subTabIndex;

                View baseTab = vBaseTabs.getTabs().get(position);
                baseTab.performClick();

                // Moving the six-page pager fires its own onPageSelected, which clicks the
                // matching base and sub tabs in turn.
                vPager4AllTabs.setCurrentItem(index);
            }
        });

        vSubTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                int baseTabIndex = vPager4BasicTabs.getCurrentItem();
                // Combines the current base tab with the new sub tab; base 0 with sub 1, for
                // example, gives page 1.
                final int index = (baseTabIndex * 3) + position;

                View subTab = vSubTabs.getTabs().get(position);
                subTab.performClick();

                vPager4AllTabs.setCurrentItem(index);
            }
        });

        vPager4AllTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position)
            {
                // Splits the page back into its two tab indexes; page 4, for example, gives base 1
                // and sub 1.
                final int baseTabIndex = position / 3;
                final int subTabIndex = position % 3;

                View viewBase = vBaseTabs.getTabs().get(baseTabIndex);
                viewBase.performClick();

                View viewSub = vSubTabs.getTabs().get(subTabIndex);
                viewSub.performClick();
            }
        });
    }
}
