/*
 * Feeds a ViewPager with fragments from the list given at construction, one page per entry. Page
 * titles come from a separate array set later through setTitles.
 */
package com.brirarex.martyrimambouti.controllers.view_adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brirarex.martyrimambouti.utils.ArabicUtil;

import java.util.List;

public class MyPagerAdapter extends FragmentStatePagerAdapter
{
	private List<Fragment> _list;
	private String[] _titles;
	

    public MyPagerAdapter(FragmentManager fm, List<Fragment> lst) {
        super(fm);
        _list = lst;
    }

    @Override
    public Fragment getItem(int position) {
        return _list.get(position);
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    public void setTitles(String[] titles) {
        this._titles = titles;
    }

    /**
     * Reads the title at the fragment's own position, so setTitles must be called first with at
     * least getCount() entries, and the result goes through ArabicUtil.Convert.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return ArabicUtil.Convert(_titles[position]);
    }
}
