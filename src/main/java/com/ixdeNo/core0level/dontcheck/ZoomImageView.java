/*
 * An ImageView that draws through its own Matrix and fits the drawable inside the view, keeping
 * its aspect ratio and centring it. onMeasure does the fit only when the measured size differs
 * from the last one recorded and the extra zoom factor is still 1. fixTranslation then clamps the
 * translation so the content cannot drift out of place. setImageDrawable clears the recorded size,
 * so a newly set image is fitted on the next measure pass.
 */
package com.ixdeNo.core0level.dontcheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ZoomImageView extends ImageView {

	float maxZoom;
	Matrix matrix;

	/**
	 * Size of the image in view pixels after the fit, before the extra zoom factor in scale is
	 * applied.
	 */
	protected float drawnWidth;
	protected float drawnHeight;
	/**
	 * Extra zoom factor on top of the fit; fixTranslation multiplies the drawn size by it, and
	 * onMeasure refits only while it is 1.
	 */
	float scale;
	int viewWidth;
	int viewHeight;
	/**
	 * Last non-zero measured size, compared in onMeasure so the fit runs only when the size
	 * changes.
	 */
	int lastViewWidth;
	int lastViewHeight;
	/**
	 * Reusable buffer for the nine matrix entries, so fixTranslation does not allocate on each
	 * call.
	 */
	float[] values;

	//Fit image into view
	void fixTranslation() {
		matrix.getValues(values);
		float transX = values[Matrix.MTRANS_X];
		float transY = values[Matrix.MTRANS_Y];
		float fixTransX = getTranslationCorrection(transX, viewWidth, drawnWidth * scale);
		float fixTransY = getTranslationCorrection(transY, viewHeight, drawnHeight * scale);
		if (fixTransX != 0 || fixTransY != 0) {
			matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	/**
	 * Returns the offset to add to trans to bring it into range. If the content is larger than the
	 * view, the range is [viewSize - contentSize, 0], so no gap opens at an edge; otherwise it is
	 * [0, viewSize - contentSize]. Example: view 1000, content 1500 and trans 100 give the range
	 * [-500, 0], so the result is -100; content 600 and trans -50 give [0, 400], so the result is
	 * 50.
	 */
	float getTranslationCorrection(float trans, float viewSize, float contentSize) {
		float minTrans = viewSize - contentSize;
		float maxTrans = 0;

		if (contentSize <= viewSize) {
			maxTrans = viewSize - contentSize;
			minTrans = 0;
		}

		if (trans < minTrans) {
			return -trans + minTrans;
		}
		if (trans > maxTrans) {
			return -trans + maxTrans;
		}
		return 0;
	}

	//Always fit the image into the view
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		//if view size changed then fit the image
		if (lastViewWidth != viewWidth || lastViewHeight != viewHeight) {
			// A zero size can come from an early measure pass; skipping it keeps 0x0 from being
			// recorded and avoids fitting to a zero ratio.
			if(viewWidth!=0 && viewHeight!=0) {
				lastViewHeight = viewHeight;
				lastViewWidth = viewWidth;
				//Rescale the image on first view load
				if (scale == 1) {
					Drawable d = getDrawable();
					if (d == null || d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) {
						// The size has already been recorded, so the fit is tried again only after
						// setImageDrawable resets it or the view size changes.
						return;
					}
					int drawableWidth = d.getIntrinsicWidth();
					int drawableHeight = d.getIntrinsicHeight();
					float widthRatio = (float) viewWidth / (float) drawableWidth;
					float heightRatio = (float) viewHeight / (float) drawableHeight;
					// The smaller ratio makes the whole image fit. Example: a 1000x500 view and a
					// 200x200 drawable give ratios 5 and 2.5, so the scale is 2.5, the drawn size
					// is 500x500, and the leftover space is 250 on x and 0 on y.
					float scaleX = Math.min(widthRatio, heightRatio);
					float scaleY = Math.min(widthRatio, heightRatio);
					matrix.setScale(scaleX, scaleY);
					float redundantYSpace = ((float) viewHeight - (scaleY * (float) drawableHeight));
					float redundantXSpace = ((float) viewWidth - (scaleX * (float) drawableWidth));
					redundantYSpace /= 2;
					redundantXSpace /= 2;
					matrix.postTranslate(redundantXSpace, redundantYSpace);
					// This equals the scale times the drawable size, because twice the centring
					// margin is taken back off the view size.
					drawnWidth = viewWidth - (2 * redundantXSpace);
					drawnHeight = viewHeight - (2 * redundantYSpace);
					setImageMatrix(matrix);
				}
				fixTranslation();
			}
		}
	}

	// A new image (a later load) is fitted on the next measure
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Zeroing forces the size comparison in onMeasure to fail, which triggers a refit for the
		// new drawable.
		lastViewWidth = 0;
		lastViewHeight = 0;
	}

	public void setMaxZoom(float x) {
		maxZoom = x;
	}

	protected ZoomImageView() {
		super(null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		values = new float[9];
		scale = 1;
		// MATRIX scale type makes the view draw with the matrix given to setImageMatrix instead of
		// its own scaling.
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}
}
