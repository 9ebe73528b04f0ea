/*
 * Stand-in for the outside GIF view library (com.ant.liao, a jar no registry serves): a small view that shows
 * the image resource it is given, with the two members the app calls (setGifImageType, setGifImage).
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	private f type = f.COVER;
	private Drawable image;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(f type) {
		this.type = type;
	}

	public void setGifImage(int resId) {
		image = getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null) {
			image.setBounds(0, 0, getWidth(), getHeight());
			image.draw(canvas);
		}
	}
}
