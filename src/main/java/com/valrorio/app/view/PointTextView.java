/*
 * A TextView that measures to a small dot size unless it is given an exact size. It draws its text
 * normally and then a filled circle of radius 5 px in the current text color, centered in the
 * padded area.
 */
package com.valrorio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PointTextView extends TextView {
	private int minWidth = 10;
	private int minHeight = 10;
	private int radius = 5;
	public PointTextView(Context context) {
		super(context);
		
	}
	
	public PointTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		
	}
	
	public PointTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// The desired size is 10 px plus padding, and the text is not counted, so wrap_content
		// measures only the dot area.
		int desiredWidth = minWidth + getPaddingLeft() + getPaddingRight();
		int desiredHeight = minHeight + getPaddingTop() + getPaddingBottom();
		
		int width;
		int height;
		switch (widthMode) {
		// EXACTLY takes the parent's size, AT_MOST caps the desired size by it, and UNSPECIFIED
		// takes the desired size.
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			width = Math.min(desiredWidth, widthSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			width = desiredWidth;
			break;

		default:
			width = 0;
			break;
		}
		
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(desiredHeight,heightSize);
			break;
		case MeasureSpec.UNSPECIFIED:
			height = desiredHeight;
			break;

		default:
			height = 0;
			break;
		}
		
		setMeasuredDimension(width, height);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn first, so the dot is painted on top of it.
		super.onDraw(canvas);
		// A new Paint on each draw picks up the current text color, including changes from a color
		// state list.
		Paint paint = new Paint();
		paint.setColor(this.getCurrentTextColor());
		// The center sits in the middle of the area inside the padding.
		int CenterX =getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight())/2;
		int CenterY =getPaddingTop() + (getHeight() - getPaddingBottom() - getPaddingTop())/2;
		canvas.drawCircle(CenterX, CenterY, radius, paint);
	}
}
