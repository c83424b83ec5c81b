/*
 * A stand-in for com.astuetz.PagerSlidingTabStrip, because the served 1.0.1 has no getTabs(), which
 * MyFilesFragment calls. A small replacement with only the members the app calls: one title tab per
 * pager page (a tap selects that page), an indicator under the selected tab and dividers between
 * the tabs.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PagerSlidingTabStrip extends HorizontalScrollView
{
	private LinearLayout mTabsContainer;
	private List<View> mTabs = new ArrayList<View>();
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private int mCurrentPosition = 0;

	private final Paint mPaint = new Paint();
	private final float mDensity;

	private int mIndicatorColor = 0xFF666666;
	private int mDividerColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	private boolean mShouldExpand = false;

	public PagerSlidingTabStrip(Context context)
	{
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mDensity = getResources().getDisplayMetrics().density;

		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Called once: builds one tab per page of the pager's adapter, titled by getPageTitle, so the
	 * adapter and its titles must be set first.
	 */
	public void setViewPager(ViewPager pager)
	{
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				mCurrentPosition = position;
				invalidate();

				if (mDelegatePageListener != null)
				{
					mDelegatePageListener.onPageSelected(position);
				}
			}
		});

		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			addTab(i, adapter.getPageTitle(i));
		}

		mCurrentPosition = pager.getCurrentItem();
	}

	private void addTab(final int position, CharSequence title)
	{
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tab.setTextColor(mTextColor);
		tab.setPadding((int) (24 * mDensity), 0, (int) (24 * mDensity), 0);
		tab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPager.setCurrentItem(position);
			}
		});

		// Expanded tabs share the strip's width equally.
		LinearLayout.LayoutParams params = mShouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTabsContainer.addView(tab, params);
		mTabs.add(tab);
	}

	/**
	 * The tab views in page order.
	 */
	public List<View> getTabs()
	{
		return mTabs;
	}

	/**
	 * Receives the pager's page selections (the only events the app's listeners act on) after the
	 * strip has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mDelegatePageListener = listener;
	}

	public void setIndicatorColor(int indicatorColor)
	{
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor)
	{
		mDividerColor = dividerColor;
		invalidate();
	}

	public void setTextColor(int textColor)
	{
		mTextColor = textColor;

		for (View tab : mTabs)
		{
			((TextView) tab).setTextColor(textColor);
		}
	}

	/**
	 * Applies to the tabs built by the next setViewPager.
	 */
	public void setShouldExpand(boolean shouldExpand)
	{
		mShouldExpand = shouldExpand;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mTabs.isEmpty())
		{
			return;
		}

		final int height = getHeight();

		View currentTab = mTabs.get(mCurrentPosition);
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(currentTab.getLeft(), height - 8 * mDensity, currentTab.getRight(), height, mPaint);

		// A divider on the left edge of every tab but the leftmost, whichever way the layout runs.
		mPaint.setColor(mDividerColor);
		mPaint.setStrokeWidth(mDensity);
		for (View tab : mTabs)
		{
			if (tab.getLeft() > 0)
			{
				canvas.drawLine(tab.getLeft(), 12 * mDensity, tab.getLeft(), height - 12 * mDensity, mPaint);
			}
		}
	}
}
