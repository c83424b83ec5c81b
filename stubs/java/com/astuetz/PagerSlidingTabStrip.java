/*
 * A stand-in for com.astuetz.PagerSlidingTabStrip, because the served 1.0.1 has no getTabs(), which
 * MyFilesFragment calls. A small replacement with only the members the app calls: one title tab per
 * pager page (a tap selects that page), an indicator under the selected tab that follows the pager's
 * scrolling, and dividers between the tabs.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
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
	private final PageListener mPageListener = new PageListener();

	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;

	private Paint mRectPaint;
	private Paint mDividerPaint;

	private int mIndicatorColor = 0xFF666666;
	private int mDividerColor = 0x1A000000;
	private int mTextColor = 0xFF666666;
	private boolean mShouldExpand = false;

	// Sizes in dp (the text size in sp), turned into pixels by the constructor.
	private int mIndicatorHeight = 8;
	private int mDividerPadding = 12;
	private int mDividerWidth = 1;
	private int mTabPadding = 24;
	private int mTextSize = 12;

	public PagerSlidingTabStrip(Context context)
	{
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight, dm);
		mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerPadding, dm);
		mDividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDividerWidth, dm);
		mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabPadding, dm);

		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);

		mDividerPaint = new Paint();
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setStrokeWidth(mDividerWidth);
	}

	/**
	 * Builds one tab per page of the pager's adapter, titled by getPageTitle, so the adapter and its
	 * titles must be set first.
	 */
	public void setViewPager(ViewPager pager)
	{
		mPager = pager;
		pager.addOnPageChangeListener(mPageListener);

		mTabsContainer.removeAllViews();
		mTabs.clear();

		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			addTab(i, adapter.getPageTitle(i));
		}

		mCurrentPosition = pager.getCurrentItem();
		mCurrentPositionOffset = 0f;
		invalidate();
	}

	private void addTab(final int position, CharSequence title)
	{
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		tab.setTextColor(mTextColor);
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setFocusable(true);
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
	 * Receives the pager's page events after the strip has followed them.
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

		// While the pager scrolls the indicator slides from the current tab toward the next one,
		// e.g. half way at offset 0.5.
		View currentTab = mTabs.get(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabs.size() - 1)
		{
			View nextTab = mTabs.get(mCurrentPosition + 1);
			lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
		}

		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

		// A divider on the left edge of every tab but the leftmost, whichever way the layout runs.
		mDividerPaint.setColor(mDividerColor);
		for (View tab : mTabs)
		{
			if (tab.getLeft() > 0)
			{
				canvas.drawLine(tab.getLeft(), mDividerPadding, tab.getLeft(), height - mDividerPadding, mDividerPaint);
			}
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			invalidate();

			if (mDelegatePageListener != null)
			{
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			invalidate();

			if (mDelegatePageListener != null)
			{
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (mDelegatePageListener != null)
			{
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
