/*
 * Draws a circular download indicator: a full ring in the background color, a progress arc over it
 * that starts at the top, and an optional icon centered in the ring. The constructor reads radius,
 * stroke, colors and icon from styled attributes and then configures both paints. setProgress
 * stores the value, requests a redraw and notifies the listener when the value reaches 100.
 */
package com.valrorio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valrorio.app.bbcnews.R;

/**
 * 做进度下载View
 */
public class DownloadProgress extends View {

	/**
	 * 进度圆相对于MainView的半径
	 */
	private int mRadius = 10;
	/**
	 * 圆图轮廓粗细
	 */
	private int mBorderWidth = 2;
	/**
	 * 进度
	 */
	private int progress = 0;
	/**
	 * 背景色
	 */
	public int mBgProgressColor = Color.GRAY;
	/**
	 * 背景画笔
	 */
	private Paint bgPaint = new Paint();
	/**
	 * 进度条画笔
	 */
	private Paint mProgressPaint = new Paint();
	/**
	 * 进度条颜色
	 */
	private int mProgressColor = Color.GREEN;

	/**
	 * 屏幕像素密度
	 */
	private float mDensity = 0;

	/**
	 * 实例化一个 DownloadProgress
	 * 
	 * @param context
	 */
	public DownloadProgress(Context context) {
		this(context, null);
	}

	public DownloadProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private Drawable img = null;

	public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DownloadProgressView, defStyle, 0);
		// Attributes are read by index in the styleable's order: radius (default 20 px), border
		// width, background color, progress color and icon. Of the field defaults above, only the
		// two colors are used as fallbacks.
		mRadius = (int) a.getDimension(0, 20);
		mBorderWidth = (int) a.getDimension(1, 2);
		mBgProgressColor = a.getColor(2, mBgProgressColor);
		mProgressColor = a.getColor(3, mProgressColor);
		img = a.getDrawable(4);
		a.recycle();
		init();
		// initPaint must run after the attributes are read, because it copies the final border
		// width and colors into both paints.
		initPaint();
	}

	public ProgressComplete listener;

	public void setListener(ProgressComplete listener) {
		this.listener = listener;
	}

	public interface ProgressComplete {
		public void onComplete();
	}

	private void init() {
		mDensity = getContext().getResources().getDisplayMetrics().density;
	}

	private void initPaint() {
		// 背景Paint初始化
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setAntiAlias(true);
		bgPaint.setStrokeWidth(mBorderWidth);
		bgPaint.setColor(mBgProgressColor);

		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStrokeWidth(mBorderWidth);
		mProgressPaint.setColor(mProgressColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The ring needs its diameter plus the stroke on each side. For example, radius 20 and
		// border 2 give 44 px, plus padding.
		int desireWidht = getPaddingLeft() + getPaddingRight() + mRadius * 2
				+ mBorderWidth * 2;
		int desireHeight = getPaddingTop() + getPaddingBottom() + mRadius * 2
				+ mBorderWidth * 2;

		int width = 0;
		int height = 0;

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			// 两个最小一个
			width = Math.min(widthSize, desireWidht);
			break;
		case MeasureSpec.UNSPECIFIED:
			width = desireWidht;
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			height = Math.min(heightSize, desireHeight);
			break;
		case MeasureSpec.UNSPECIFIED:
			height = desireHeight;
			break;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * 获得文字“100%”的边界
	 * 
	 * @param textPaint
	 * @return
	 */
	private Rect getTextBounds(TextPaint textPaint) {
		Rect bounds = new Rect();

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("100%");

		textPaint.getTextBounds(sBuilder.toString(), 0, sBuilder.length(),
				bounds);
		return bounds;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The ring is centered horizontally in the padded area but sits at the top vertically, one
		// radius plus border below the top padding.
		int CenterX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int CenterY = getPaddingTop() + mRadius + mBorderWidth;

		// 画一个圆
		canvas.drawCircle(CenterX, CenterY, mRadius, bgPaint);
		// 画进度圆弧
		RectF circleRect = new RectF(CenterX - mRadius, CenterY - mRadius,
				CenterX + mRadius, CenterY + mRadius);
		// Each percent is 3.6 degrees, so 25 sweeps 90 degrees and 100 sweeps a full circle. A
		// start angle of -90 puts the start of the sweep at twelve o'clock, and it runs clockwise.
		float targetAngle = 3.6f * progress;
		canvas.drawArc(circleRect, -90, targetAngle, false, mProgressPaint);

		// 画一个小图标
		if (img != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The icon must be a BitmapDrawable, since any other drawable type fails this cast.
			// The bitmap is drawn at its own pixel size, centered on the ring.
			Bitmap bitmap = ((BitmapDrawable) img).getBitmap();
			canvas.drawBitmap(bitmap, CenterX - bitmap.getWidth() / 2, CenterY
					- bitmap.getHeight() / 2, paint);
		}
	}

	/**
	 * 改变做图时的进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Values outside 0 to 100 are ignored and cause no redraw. Because postInvalidate is used,
		// this can be called from a background thread.
		if (progress >= 0 && progress <= 100) {
			this.progress = progress;
			// 重画
			postInvalidate();
			// The listener fires on every call with 100, so two such calls give two callbacks. It
			// runs on the caller's thread.
			if (progress == 100 && listener != null) {
				listener.onComplete();
			}
		}
	}

	/**
	 * 从 资源 Id设置 圆图显示
	 * 
	 * @param id
	 */
	public void setImageResource(int id) {
		// Replaces the icon from a resource. The same BitmapDrawable requirement as in onDraw
		// applies.
		this.img = this.getContext().getResources().getDrawable(id);
		this.postInvalidate();
	}

}
