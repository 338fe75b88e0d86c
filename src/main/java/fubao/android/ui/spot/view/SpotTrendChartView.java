/*
 * Draws a price trend line of Quote average prices over a fixed grid, with a gradient fill under
 * the line, price labels on the left and three date labels below. Layout sizes come from the
 * screen's display metrics and orientation, not the measured view size. setData turns each quote
 * into a pixel point; onDraw paints the grid, then either loading text or the chart. Touch events
 * pick the nearest point for a red crosshair and readout. Quotes are drawn in reverse list order,
 * so the last list element sits at the left.
 */
package fubao.android.ui.spot.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import fubao.android.model.spot.Quote;
import fubao.android.util.DensityUtil;

import java.util.List;

public class SpotTrendChartView extends View {
	private Context context;
	private int pointCount;
	/**
	 * Pixel positions of the points; index i holds the quote at list position pointCount - i - 1,
	 * and setData reallocates both arrays to the list size.
	 */
	private float[] xCoords;
	private float[] yCoords;
	private float viewWidth;
	private float viewHeight;
	private float paddingLeft;
	private float paddingTop;
	private float chartRight;
	private float chartBottom;
	/**
	 * Horizontal gap between points: chart width divided by the point count, so the last point
	 * sits one step short of the right edge.
	 */
	private float xStep = 0;
	/**
	 * Pixels per price unit, chosen so four rows span maxPrice minus minPrice.
	 */
	private float yScale = 0;
	private float maxPrice = 0;
	private float minPrice = 0;
	/**
	 * Height of one grid row; the chart is four rows tall, from paddingTop to chartBottom.
	 */
	private float rowHeight;
	private List<Quote> data;
	private Path path = new Path();
	private boolean loading;
	private boolean touched;
	/**
	 * Point index under the last touch, in drawing order; it may exceed the last index until
	 * onDraw clamps it.
	 */
	private int selectedIndex;

	public SpotTrendChartView(Context context) {
		super(context);
		initLayout();
	}

	public SpotTrendChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public SpotTrendChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/**
	 * Builds a closed path from the bottom-left corner through each point and down to chartBottom,
	 * then fills it with a vertical gradient. Black segments are stroked between neighbouring
	 * points. Needs at least one point; with only one, no segments are drawn.
	 */
	private void drawGradientArea(Canvas canvas) {
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画线
		linePaint.setColor(Color.BLACK); // 线的颜色
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setStrokeWidth(1.0f); // 线宽
		Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 填充面积
		// 设置线性梯度填充
		Shader shader = new LinearGradient(paddingLeft, paddingTop, paddingLeft,
				chartBottom, Color.rgb(12, 41, 121), Color.rgb(52, 123, 205),
				Shader.TileMode.MIRROR);
		gradientPaint.setStyle(Paint.Style.FILL);
		gradientPaint.setShader(shader);
		path.reset();
		path.moveTo(paddingLeft, chartBottom);
		for (int i = 0; i < xCoords.length - 1; i++) {
			// The fill edge runs 0.1 px above each point except the last.
			path.lineTo(xCoords[i], yCoords[i] - 0.1f);
			canvas.drawLine(xCoords[i], yCoords[i], xCoords[i + 1],
					yCoords[i + 1], linePaint);
		}
		path.lineTo(xCoords[xCoords.length - 1], yCoords[yCoords.length - 1]);
		path.lineTo(xCoords[xCoords.length - 1], chartBottom);
		path.close();
		canvas.drawPath(path, gradientPaint);
	}

	/**
	 * Draws five price labels, from minPrice on the bottom grid line up to maxPrice on the top
	 * one. Below the chart go three dates: the last quote at the left, the middle one centred and
	 * the first at the right.
	 */
	private void drawAxisLabels(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0.5f);
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil.dip2px(context, 11));

		// Example: minPrice 99 and maxPrice 202 give a step of 25.75, so the labels read 99,
		// 124.75, 150.5, 176.25 and 202.
		float priceRow = (maxPrice - minPrice) / 4;
		// 纵轴刻度
		for (int i = 0; i < 4; i++) {
			canvas.drawText(minPrice + i * priceRow + "",
					paddingLeft + DensityUtil.dip2px(context, 3), paddingTop + rowHeight * (4 - i)
							+ DensityUtil.dip2px(context, 4), paint);
		}

		canvas.drawText(maxPrice + "", paddingLeft
				+ DensityUtil.dip2px(context, 3),
				paddingTop + DensityUtil.dip2px(context, 4), paint);

		// 横坐标日期
		int length = pointCount;
		int mediumIndex = pointCount / 2;
		String[] axisLabels = new String[] {
				data.get(length - 1).getDatetime(),
				data.get(mediumIndex).getDatetime(),
				data.get(0).getDatetime() };
		canvas.drawText(axisLabels[0], paddingLeft, chartBottom
				+ DensityUtil.dip2px(context, 15), paint);
		// The middle and right dates are placed using the width of a fixed sample string, not the
		// actual label, so labels of another length are not exactly centred or right-aligned.
		canvas.drawText(axisLabels[1], paddingLeft + (viewWidth - 2
				* paddingLeft)
				/ 2
				- paint.measureText("2013-10-10")
				/ 2, chartBottom
				+ DensityUtil.dip2px(context, 15), paint);
		canvas.drawText(axisLabels[2], (viewWidth - paddingLeft)
				- paint.measureText("2013-10-10"), chartBottom
				+ DensityUtil.dip2px(context, 15), paint);
	}

	/**
	 * Called from every constructor; picks the layout for the current orientation.
	 */
	public final void initLayout() {
		context = this.getContext();
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else {
			initPortraitLayout();
		}
	}

	private void initPortraitLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		viewHeight = dm.heightPixels;
		viewWidth = dm.widthPixels;
		paddingLeft = DensityUtil.dip2px(context, 10);
		paddingTop = DensityUtil.dip2px(context, 20);
		// The height minus both paddings and 15 dp is split into ten rows, of which the chart uses
		// only the top four.
		rowHeight = (viewHeight - 2 * paddingTop - DensityUtil
				.dip2px(context, 15)) / 10;
		chartRight = viewWidth - paddingLeft;
		chartBottom = paddingTop + rowHeight * 4;
	}

	private void initLandscapeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Requires the context to be an Activity to read its status bar height; the remaining
		// height minus paddings becomes four rows.
		viewHeight = dm.heightPixels - DensityUtil.getStatusBarHeight((Activity) context);
		viewWidth = dm.widthPixels;
		paddingLeft = DensityUtil.dip2px(context, 10);
		paddingTop = DensityUtil.dip2px(context, 20);
		chartRight = viewWidth - paddingLeft;
		rowHeight = (viewHeight - 2 * paddingTop) / 4;
		chartBottom = paddingTop + rowHeight * 4;
	}

	/**
	 * The list must not be null, and the view keeps this reference rather than a copy; invalidate
	 * here needs the UI thread.
	 */
	public final void setData(List<Quote> data) {
		this.data = data;
		loading = false;
		pointCount = data.size();
		xCoords = new float[pointCount];
		yCoords = new float[pointCount];
		updatePoints();
		invalidate();
	}

	/**
	 * Uses postInvalidate, so it can be called from a worker thread; repeated calls while already
	 * loading do nothing.
	 */
	public final void showLoading() {
		if (!loading) {
			loading = true;
			postInvalidate();
		}
	}

	public final void hideLoading() {
		loading = false;
		invalidate();
	}

	private void updatePoints() {
		if (data != null) {
			float[] range = findPriceRange();
			maxPrice = range[0];
			minPrice = range[1];
			// Example: with a 1080 px width, 30 px padding and four quotes, xStep is 255 and
			// points fall at x 30, 285, 540 and 795.
			xStep = (viewWidth - 2 * paddingLeft) / data.size();
			yScale = rowHeight * 4 / (maxPrice - minPrice);
			for (int i = 0; i < pointCount; i++) {
				xCoords[i] = paddingLeft + xStep * i;
				// Example: rowHeight 100, minPrice 99 and maxPrice 202 make a price of 202 land
				// 400 px above chartBottom, which is exactly paddingTop.
				yCoords[i] = chartBottom
						- (float) Math.abs(data.get(pointCount - i - 1)
								.getAvgPrice() - minPrice)
						* yScale;
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initLandscapeLayout();
		} else {
			initPortraitLayout();
		}
		// Points are recomputed because the layout sizes changed; nothing is recomputed when no
		// data has been set.
		updatePoints();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns max and min average prices, widened by 1% each way; on an empty list the exception
	 * is caught and both entries stay 0.
	 */
	private float[] findPriceRange() {
		float[] result = new float[2];
		try {
			double max = data.get(0).getAvgPrice();
			double min = data.get(0).getAvgPrice();
			for (int i = 0; i < data.size(); i++) {
				if (max < data.get(i).getAvgPrice())
					max = data.get(i).getAvgPrice();
				min = min > data.get(i).getAvgPrice() ? data.get(i)
						.getAvgPrice() : min;
			}
			result[0] = (float) (max * 1.01);
			result[1] = (float) (min * 0.99);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The grid is drawn first in every case: five horizontal lines one row apart and three
	 * vertical lines at the chart's left, middle and right. Loading text replaces the chart, and
	 * without data nothing more is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.0f);
		// 绘制虚拟网格的横线
		for (int i = 0; i < 5; i++) {
			canvas.drawLine(paddingLeft, paddingTop + rowHeight * i, viewWidth
					- paddingLeft, paddingTop + rowHeight * i, paint);
		}
		// 绘制虚拟网格的竖线
		for (int i = 0; i < 3; i++) {
			canvas.drawLine(paddingLeft + (viewWidth - 2 * paddingLeft) / 2 * i,
					paddingTop, paddingLeft + (viewWidth - 2 * paddingLeft) / 2
							* i, paddingTop + rowHeight * 4, paint);
		}
		if (loading) {
			Paint loadingPaint = new Paint();
			loadingPaint.setAntiAlias(true);
			loadingPaint.setColor(Color.BLACK);
			loadingPaint.setStyle(Paint.Style.FILL);
			loadingPaint.setStrokeWidth(0.5f);
			loadingPaint.setTextSize(DensityUtil.dip2px(context, 14));
			canvas.drawText("努力加载中...", viewWidth / 2
					- DensityUtil.dip2px(context, 40), chartBottom / 2, loadingPaint);
			return;
		}
		if (data == null || data.isEmpty())
			return;
		drawGradientArea(canvas);
		drawAxisLabels(canvas);
		if (touched) {
			// Touches near the right edge round past the last point, so the index is clamped here.
			if (selectedIndex > pointCount - 1) {
				selectedIndex = pointCount - 1;
			}
			Paint highlightPaint = new Paint();
			highlightPaint.setColor(Color.RED);
			highlightPaint.setAntiAlias(true);
			canvas
					.drawCircle(xCoords[selectedIndex],
							yCoords[selectedIndex],
							DensityUtil.dip2px(context, 2), highlightPaint);
			canvas.drawLine(xCoords[selectedIndex], paddingTop,
					xCoords[selectedIndex], chartBottom, highlightPaint);
			canvas.drawLine(paddingLeft, yCoords[selectedIndex], chartRight,
					yCoords[selectedIndex], highlightPaint);
			highlightPaint.setColor(Color.BLACK);
			highlightPaint.setTextSize(DensityUtil.dip2px(context, 13));
			// Converts from drawing order back to list order to show the selected quote's date at
			// top right and its price at top left.
			Quote selectedQuote = data.get(pointCount - selectedIndex - 1);
			canvas.drawText(selectedQuote.getDatetime(), viewWidth
					- highlightPaint.measureText(selectedQuote.getDatetime())
					- DensityUtil.dip2px(context, 10), DensityUtil.dip2px(
					context, 12), highlightPaint);
			canvas.drawText(selectedQuote.getAvgPrice() + "",
					DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 12), highlightPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:// 触发多次
			float x = event.getX();
			float y = event.getY();
			if (x >= paddingLeft && x <= viewWidth - paddingLeft
					&& y >= paddingTop && y <= chartBottom) {
				// Rounds to the nearest point: x at paddingLeft plus 2.6 steps selects index 3.
				selectedIndex = (int) ((x - paddingLeft) / xStep + 0.5);
				touched = true;
				invalidate();
			}
			break;
		}
		// Returning true keeps later move events coming; touched is not reset on release, so the
		// highlight stays after the finger lifts.
		return true;
	}
}
