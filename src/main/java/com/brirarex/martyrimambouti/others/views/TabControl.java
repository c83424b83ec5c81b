/*
 * Draws a horizontal tab bar for a ViewPager, with one equal-width column per title, a label above
 * a coloured indicator strip in each column, and thin separators between columns. Nothing is built
 * until initTabControl supplies the pager and the titles. The public colour and font fields are
 * read only during that build, so set them first. Clicking a tab stores its index, moves the pager
 * to that page and repaints the indicators so that only the selected one uses inColor.
 */
package com.brirarex.martyrimambouti.others.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabControl extends LinearLayout
{
	private Context _context;
	private ViewPager _viewPager;
	private String[] _tabs;
	private int _selectedTabIndex = 0;
	/**
	 * Height in dp; the label (31 dp) plus the indicator (7 dp) fill it exactly.
	 */
	private static final int TAB_CONTROL_HEIGHT = 38;
	private static final int TAB_INDICATOR_HEIGHT = 7;
	/**
	 * Holds one indicator per tab in tab order, so a list index equals its tab index; separators
	 * are not stored here.
	 */
	private ArrayList<View> _indicators = new ArrayList<View>();
	public int _fontSize = 7;
	public int fontColor = Color.rgb(20, 20, 20);
	public int bgColor = Color.rgb(240, 240, 240);
	public int inColor = Color.rgb(255, 100, 0);
	public int sepColor = Color.rgb(200, 200, 200);
	public int defInColor = Color.rgb(200, 200, 200);
	public int fontColor2 = Color.rgb(200, 200, 200);
	public int bgColor2 = Color.rgb(20, 20, 20);

	public TabControl(Context context)
	{
		super(context);
		_context = context;
	}

	public TabControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
	}

	@TargetApi(11)
	public TabControl(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_context = context;
	}

	public void initTabControl(ViewPager viewPager, String[] tabs)
	{
		_viewPager = viewPager;
		_tabs = tabs;
		initialize();
	}

	private void initialize()
	{
		// Converts dp to pixels by screen density, so 38 dp at density 2.0 gives 76 px. The view
		// must already have layout params, for example from an XML layout, because they are edited
		// in place rather than replaced.
		int height = (int) (TAB_CONTROL_HEIGHT * _context.getResources().getDisplayMetrics().density);
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = height;
		params.width = LayoutParams.MATCH_PARENT;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundColor(bgColor);
		for (int i = 0; i < _tabs.length; i++)
		{
			addView(createTab(i));
			// Separators go only between tabs, so n tabs get n - 1 separators.
			if (i + 1 < _tabs.length)
			{
				addView(createSep());
			}
		}
	}

	private View createSep()
	{
		View view = new View(_context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (1 * _context.getResources()
				.getDisplayMetrics().density), LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		int space = (int) (TAB_INDICATOR_HEIGHT * _context.getResources().getDisplayMetrics().density);
		view.setBackgroundColor(sepColor);
		((LayoutParams) view.getLayoutParams()).setMargins(0, space, 0, 0);
		return view;
	}

	private View createTab(final int i)
	{
		LinearLayout container = new LinearLayout(_context);
		// Zero width with weight 1 splits the bar's width equally among the tabs.
		LinearLayout.LayoutParams containerParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		container.setLayoutParams(containerParams);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setTag(i);
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The index comes from the container tag set above; clicks recolour the
				// indicators and move the ViewPager to that page.
				int tabIndex = (Integer) v.getTag();
				_selectedTabIndex = tabIndex;
				_viewPager.setCurrentItem(tabIndex);
				for (int i = 0; i < _tabs.length; i++)
				{
					if (i == _selectedTabIndex)
					{
						_indicators.get(i).setBackgroundColor(inColor);
					} else
					{
						_indicators.get(i).setBackgroundColor(defInColor);
					}
				}
			}
		});
		TextView tabName = new TextView(_context);
		int height = (int) (31 * _context.getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams tabNameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		tabName.setLayoutParams(tabNameParams);
		tabName.setText(_tabs[i]);
		tabName.setGravity(Gravity.CENTER);
		// The font size is multiplied by density before it is passed as scaled pixels, so 7 at
		// density 2.0 becomes 14.
		tabName.setTextSize(_fontSize * _context.getResources().getDisplayMetrics().density);
		tabName.setTextColor(fontColor);
		tabName.setBackgroundColor(bgColor);
		container.addView(tabName);

		View tabIndicator = new View(_context);
		LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (TAB_INDICATOR_HEIGHT * _context.getResources().getDisplayMetrics().density));
		tabIndicator.setLayoutParams(inParams);

		// Only the tab at _selectedTabIndex, which is 0 on the first build, starts highlighted.
		if (_selectedTabIndex == i)
		{
			tabIndicator.setBackgroundColor(inColor);
		} else
		{
			tabIndicator.setBackgroundColor(defInColor);
		}
		container.addView(tabIndicator);
		_indicators.add(tabIndicator);
		return container;
	}
}
