package com.brirarex.martyrimambouti.others.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dalrolio.android.webimageview.WebImageView;

/**
 * WebImageView drawn inside the largest circle centred in the view, as used for the person
 * picture of the side menu.
 */
public class RoundedImageView extends WebImageView
{
	private Path _clipPath = new Path();

	public RoundedImageView(Context context)
	{
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		_clipPath.reset();
		_clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);

		canvas.save();
		canvas.clipPath(_clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
