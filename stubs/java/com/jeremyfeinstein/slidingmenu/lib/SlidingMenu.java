/*
 * A small stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which is not
 * served. It keeps only the members the app calls and hands them on to the support DrawerLayout:
 * the content fills the layout and the menu is a drawer on the side set by setMode.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends DrawerLayout
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private int mMode = LEFT;
	private View mMenu;

	public SlidingMenu(Context context)
	{
		super(context);
	}

	/**
	 * LEFT or RIGHT; read when the menu is set, so call it before setMenu.
	 */
	public void setMode(int mode)
	{
		mMode = mode;
	}

	public void setContent(int layoutResId)
	{
		View content = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		// The content goes first so the menu drawer is drawn above it.
		addView(content, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId)
	{
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		// DrawerLayout leaves a margin beside a full-width drawer, so part of the content stays
		// visible, like the library's behind offset.
		addView(mMenu, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	/**
	 * Opens and closes without the slide animation, so the state is settled when the call returns.
	 */
	public void showMenu()
	{
		openDrawer(mMenu, false);
	}

	public void showContent()
	{
		closeDrawer(mMenu, false);
	}

	public void toggle()
	{
		if (isMenuShowing())
		{
			showContent();
		}
		else
		{
			showMenu();
		}
	}

	public boolean isMenuShowing()
	{
		return isDrawerOpen(mMenu);
	}
}
