/*
 * Draws a candlestick chart of futures records in a window that can be scrolled and zoomed. MA5,
 * MA10 and MA30 lines sit over the candles, and the lower band shows either volume bars or a hold
 * line. Data arrives through loadDataAsync, which hands a reversed copy to a DataLoadThread, or
 * through loadData, which fills dataList and the three moving-average lists so they line up index
 * for index. setVisibleRange and the touch handlers set the window [startIndex, endIndex),
 * updateScale derives value ranges and pixel scales for it, and onDraw paints from them. The
 * loading flag is set by reload and cleared by finishLoading, and setActivity must come before
 * bindView.
 */
package fubao.android.ui.futures.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.util.DensityUtil;
import fubao.android.ui.futures.FutureChartActivity;
import fubao.android.ui.futures.util.FutureFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KLineView extends FutureView {
	
	/**
	 * Created on the first release that leaves a quote shown and then reused, so the next finger
	 * down can cancel the pending post.
	 */
	private TouchReleaseTask touchReleaseTask;

	/**
	 * Source of the progress controller that bindView wires to the buttons.
	 */
	private FutureChartActivity activity;
	
	/**
	 * Set true when an arrow is pressed; cleared on finger release and when moveBy reaches either
	 * end of the data.
	 */
	boolean scrollable = true; // 用于左右箭头按钮

	/**
	 * touchX is also the x that onDraw uses to pick the selected candle and place the vertical
	 * crosshair.
	 */
	private float touchX = 0 , touchY = 0; // 手指最近点击的位置

	private int[] arrowIcons = { R.drawable.kleft, R.drawable.kright }; // 左右两个箭头
	private Bitmap[] arrowBitmaps = new Bitmap[2]; // 用于保存左右箭头的Bitmap

	/**
	 * upPaint also draws MA30 and downPaint draws MA5, so each label in onDraw shares the colour
	 * of its line.
	 */
	private Paint upPaint, downPaint, linePaint; // 开盘价不低于最新价时的画笔、开盘价低于最新价时的画笔、持仓量线和MA10的画笔

	/**
	 * Starts true, so onDraw shows only the loading state until finishLoading is called.
	 */
	private boolean loading = true; // 当前是否正处于加载数据的状态

	/**
	 * Pinch zoom changes these in steps of 0.4 and 0.15 px; their sum is the slot pitch used for
	 * layout and hit testing.
	 */
	private float candleWidth = 0, candleGap = 0; // K线图的宽度和K线图间的间隔
	private int visibleCount = 0; // 屏幕上可以显示多少个k线图
	/**
	 * Half-open window into dataList that updateScale and drawCandles loop over.
	 */
	private int startIndex = 0, endIndex = 0; // 显示区间第一项的索引和结束索引（不含）

	/**
	 * onDraw resets these to true each frame, so drawCandles starts each MA line with a flat
	 * segment instead of joining from a stale value.
	 */
	private boolean firstMa5 = true, firstMa10 = true, firstMa30 = true; // 是否第一次画MA均线图（MA5、MA10、MA30）

	/**
	 * Pixels per unit, set by updateScale; a price v is drawn at topMargin + (maxPrice - v) *
	 * priceScale, and volume and hold are placed the same way from rowBottom.
	 */
	private float priceScale = 0, volumeScale = 0, holdScale = 0; // 价格、成交量、持仓量的高度缩放比例

	private float maxPrice = 0, minPrice = 0, maxVolume = 0, minVolume = 0,
			maxHold = 0, minHold = 0;
	/**
	 * Taken from record 0 by updateScale and passed to setData for the axis labels.
	 */
	private int decimals = 0;

	/**
	 * Kept across frames, so the last selected MA values stay on screen after the quote is hidden.
	 */
	String ma5Label = "", ma10Label = "", ma30Label = "";

	/**
	 * Candles start 5 dp wide with a 3 dp gap, converted to pixels; the arrow bitmaps are decoded
	 * once here and freed by recycleBitmaps.
	 */
	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		candleWidth = DensityUtil.dip2px(context, 5);
		candleGap = DensityUtil.dip2px(context, 3);
		dataList = new ArrayList<FutureContract>();
		ma5List = new ArrayList<Float>();
		ma10List = new ArrayList<Float>();
		ma30List = new ArrayList<Float>();
		for (int i = 0; i < arrowIcons.length; i++) {
			arrowBitmaps[i] = BitmapFactory.decodeResource(getResources(),
					arrowIcons[i]);
		}
	}

	public KLineView(Context context) {
		this(context, null);
	}

	public final void finishLoading() {
		loading = false;
	}

	@Override
	final void bindView(View targetView) {
		config = activity.getProgressController();
		TextView dayButton = (TextView) targetView.findViewById(R.id.day_3);
		TextView weekButton = (TextView) targetView.findViewById(R.id.week_1);
		TextView monthButton = (TextView) targetView.findViewById(R.id.month_2);
		TextView leftButton = (TextView) targetView.findViewById(R.id.previous);
		TextView rightButton = (TextView) targetView.findViewById(R.id.next);
		targetView.findViewById(R.id.previous).setOnClickListener(this.config);
		rightButton.setOnClickListener(this.config);
		this.config.setPeriodButtons(dayButton, weekButton, monthButton);
		this.config.setPageButtons(leftButton, rightButton);
		dayButton.setOnClickListener(this.config);
		weekButton.setOnClickListener(this.config);
		monthButton.setOnClickListener(this.config);
	}

	public final void setActivity(FutureChartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Null or empty input returns at once, so the data already shown stays. Reversing the copy
	 * makes the input's last element index 0 and leaves the caller's list in its order.
	 */
	public final void loadDataAsync(List<FutureContract> newList) {
		if (newList == null || newList.size() == 0) {
			return;
		}
		List<FutureContract> data = new ArrayList<FutureContract>();
		data.clear();
		data.addAll(newList);
		Collections.reverse(data); // 逆转集合顺序
		new DataLoadThread(this, data).start();
	}

	/**
	 * clearData empties all four lists first. Each MA list is padded before it is filled, so entry
	 * i holds the average of records i-period+1 through i: seven records give MA5 four zeros and
	 * then three averages. Any exception, such as an unparsable price, is swallowed and leaves the
	 * lists as far as they got.
	 */
	public final void loadData(List<FutureContract> data) {
		try {
			clearData();
			if (data != null && data.size() > 0) {
				dataList.addAll(data);
				// 计算mA5、mA10、mA30
				padMovingAverage(5);
				computeMovingAverage(5);
				padMovingAverage(10);
				computeMovingAverage(10);
				padMovingAverage(30);
				computeMovingAverage(30);
			}
			// Whenever data exists, the window jumps to the end of dataList.
			if (dataList.size() > 0) {
				setVisibleRange(dataList.size());
			}
		} catch (Exception e) {
		}
	}

	public final boolean isLoading() {
		return this.loading;
	}

	/**
	 * Leaves both slots null, so this must be the last use of the view, because onDraw draws these
	 * bitmaps.
	 */
	public final void recycleBitmaps() {
		for (int i = 0; i < arrowBitmaps.length; i++) {
			arrowBitmaps[i].recycle();
			arrowBitmaps[i] = null;
		}
	}

	/**
	 * delta 1 moves the window one record toward index 0 and delta 2 one record toward the end;
	 * any other value only rescales and redraws. At either end it clears scrollable and returns
	 * without redrawing. Because it uses postInvalidate, it may be called off the UI thread.
	 */
	public final void moveBy(int delta) {
		try {
			if (delta == 1) {
				if (this.startIndex <= 0) {
					scrollable = false;
					return;
				}
				this.startIndex--;
				this.endIndex--;
			} else if (delta == 2) {
				if (this.endIndex >= this.dataList.size()) {
					scrollable = false;
					return;
				}
				this.startIndex++;
				this.endIndex++;
			}
			this.updateScale();
			this.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the loading state until finishLoading clears the flag, and starts a RefreshThread.
	 */
	public final void reload() {
		loading = true;
		new RefreshThread(this).start();
	}

	public final void clearData() {
		dataList.clear();
		ma5List.clear();
		ma10List.clear();
		ma30List.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// While loading, only the loading state and the middle axis line are drawn.
			if (loading) {
				drawLoading(canvas);
			} else {
				if (linePaint == null) {
					linePaint = getFillTextPaint();
				}
				// The arrows sit in the row above chartTop that onTouchEvent hit-tests for
				// scrolling.
				canvas.drawBitmap(arrowBitmaps[0], leftAxis - gap, chartTop
						- rowHeight, linePaint);
				canvas.drawBitmap(arrowBitmaps[1], rightEdge
						- textSizeXLarge * 2, chartTop - rowHeight, linePaint);
				this.firstMa30 = true;
				this.firstMa10 = true;
				this.firstMa5 = true; // 第一次画MA均线图
				// Axis labels come from the window's range: maxPrice 110 and minPrice 90 give a
				// median of 100 and quarter labels of 105 and 95.
				float median = (maxPrice + minPrice) / 2;
				setData(String.valueOf(maxPrice) + "",
						String.valueOf(minPrice) + "",
						String.valueOf(median) + "",
						String.valueOf(maxHold) + "",
						String.valueOf(minHold) + "",
						String.valueOf(maxVolume) + "",
						String.valueOf(minVolume) + "",
						1,
						decimals,
						String.valueOf((maxPrice + median) / 2) + "",
						String.valueOf((minPrice + median) / 2) + "",
						2, "0");
				drawCandles(canvas);
				if (this.showVolume) {
					super.setLayoutMode(2); // 显示成交量表
				} else {
					super.setLayoutMode(1); // 显示持仓量表
				}
				// The quote needs all three MA lists filled, and loadData fills them together with
				// dataList.
				if (isShowQuote() && dataList.size() > 0 && ma5List.size() > 0 && ma10List.size() > 0 && ma30List.size() > 0) {
					// 为K线图上的点击事件查找当前K线图
					int selectedIndex = (int) ((touchX - leftAxis) / (candleWidth + candleGap));
					int selected = startIndex + selectedIndex;
					FutureContract selectedRecord = null;
					float mA5Value = 0, mA10Value = 0, mA30Value = 0;
					if ((dataList.size() - selectedIndex) > 0) {
						if (selected > dataList.size() - 1) {
							selected = dataList.size() - 1;
						}
						selectedRecord = dataList.get(selected);
						mA5Value = (float) ma5List.get(selected);
						mA10Value = (float) ma10List.get(selected);
						mA30Value = (float) ma30List.get(selected);
					}
					if (selectedRecord != null) {
						if (downPaint == null)
							downPaint = getRedPaint();
						canvas.drawLine(touchX, topMargin, touchX, chartBottom, downPaint);
						// The horizontal crosshair runs through the middle of the candle body,
						// which is the mean of the open and new pixel heights.
						float avgPx = (topMargin + (maxPrice - Float.parseFloat(selectedRecord.getOpen())) * priceScale + (topMargin + (maxPrice - Float.parseFloat(selectedRecord.getNew_())) * priceScale)) / 2;
						canvas.drawLine(leftAxis, avgPx, rightEdge, avgPx, downPaint);
						// The labels use the selected record's decimals, not the field set in
						// updateScale.
						int decimals = Integer.parseInt(selectedRecord.getDec());
						ma5Label = "MA5:" + FutureFormatter.format(decimals, String.valueOf(mA5Value));
						ma10Label = "MA10:" + FutureFormatter.format(decimals, String.valueOf(mA10Value));
						ma30Label = "MA30:" + FutureFormatter.format(decimals, String.valueOf(mA30Value));
						super.setQuote(selectedRecord);
					}
				}
				if (downPaint == null) {
					downPaint = getRedPaint();
				}
				if (linePaint == null) {
					linePaint = getFillTextPaint();
				}
				if (upPaint == null) {
					upPaint = getChartPaint();
				}
				// MA5 is left aligned, MA10 centred between leftEdge and rightEdge, and MA30 right
				// aligned, all just above topMargin.
				canvas.drawText(ma5Label, leftEdge, topMargin - smallGap, downPaint);
				canvas.drawText(ma10Label, (leftEdge + rightEdge) / 2 - linePaint.measureText(ma10Label) / 2, topMargin - smallGap, linePaint);
				canvas.drawText(ma30Label, rightEdge - linePaint.measureText(ma30Label), topMargin - smallGap, upPaint);
			}
			// Drawn in both states. An exception above skips the rest of the chart, but
			// super.onDraw below still runs.
			canvas.drawLine(leftAxis, midY, rightEdge, midY, getAxisPaint()); // 画中间横线
		} catch (Exception e) {
		}
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout variant is set before the superclass measures. The window is rebuilt
		// afterwards because the width between leftAxis and rightEdge may have changed.
		super.setLayoutVariant(1);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (dataList.size() > 0) {
			setVisibleRange(dataList.size());
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, but none acts while loading or when there is no data.
		if (loading || dataList.size() == 0) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels the release task left pending by the last lift.
			if (handler != null && touchReleaseTask != null) {
				this.handler.removeCallbacks(touchReleaseTask);
			}
			touchX = event.getX();
			touchY = event.getY(); //记录最近一次点击事件的位置
			downX = touchX;
			downY = touchY;
			// The left arrow box spans largeGap from leftAxis, and the right one spans
			// textSizeXLarge * 2 left of rightEdge, both in the row above chartTop. A ScrollThread
			// starts only if the window can still move that way.
			if (touchX > leftAxis && touchY > chartTop - rowHeight && touchX < leftAxis + largeGap && touchY < chartTop) { // 位于左箭头上
				scrollable = true; // 手指落下以后一直触发滚动事件，直到手指松开
				if (startIndex > 0) {
					new ScrollThread(this, 1).start();
				}
			} else if (touchX > rightEdge - textSizeXLarge * 2 && touchY > chartTop - rowHeight && touchX < rightEdge && touchY < chartTop) { // 位于右箭头上
				scrollable = true; // 手指落下以后一直触发滚动事件，直到手指松开
				if (endIndex < dataList.size()) {
					new ScrollThread(this, 2).start();
				}
			} else if (touchX > leftAxis && touchX < rightEdge && touchY > rowBottom && touchY < chartBottom) { // 位于成交量/持仓量区域
				this.showVolume = !this.showVolume;
				this.invalidate();
			} else {
				// Any other spot goes to selectAt, which shows a quote only inside the price area.
				this.selectAt(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			scrollable = false; // 通知left和right箭头线程当手指离开屏幕后停止滚动
			// The release task runs 500 ms later, and only when a quote is shown.
			if (isShowQuote()) {
				if (handler == null) {
					handler = new Handler();
				}
				if (touchReleaseTask == null) {
					touchReleaseTask = new TouchReleaseTask(this);
				}
				handler.postDelayed(touchReleaseTask, 500L); // 点击效果延迟
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 记录两指触屏的初始距离
			lastPinchDistance = pinchDistance(event);
			pinchStartX0 = event.getX(0);
			pinchStartX1 = event.getX(1);
			break;
		case MotionEvent.ACTION_MOVE:
			// Each two-finger move event is one zoom step, because lastPinchDistance is replaced
			// after every event.
			if (event.getPointerCount() >= 2 && touchX > leftAxis) { // 多点触控，放大缩小，只能大于左坐标轴
				if (pinchDistance(event) > lastPinchDistance) { // 计算之前新增的距离，大于之前保存的距离，放大
					float pinchCenterX = (pinchStartX0 + pinchStartX1) / 2 ;//获取多点触控放大之前的中间点的坐标
					float newCandleWidth = candleWidth + 0.4f;
					float newCandleGap = candleGap + 0.15f;
					// Zooming in keeps the candle under the pinch centre in place by shifting
					// startIndex by the drop in slots to its left. With the centre 200 px from
					// leftAxis, pitch 8 gives 25 slots and pitch 8.55 gives 23, so startIndex
					// grows by 2.
					int indexFromLeft1 = (int) ((pinchCenterX - leftAxis) / (candleWidth + candleGap)) ;//算出放大之前的中间点的坐标距离左坐标轴有多少个item的间隔
					int newVisibleCount = (int) ((rightEdge - leftAxis) / (newCandleWidth + newCandleGap));
					if (newVisibleCount >= 5) {//不能放的太大，屏幕中至少要有5个item
						setCandleSize(newCandleWidth,   newCandleGap);
						
						//放大以后的中间点的坐标距离左坐标轴有多少个item的间隔，indexFromLeft1 - indexFromLeft2 = 增加了几个item，startIndex向左移动几个，startIndex - (indexFromLeft1 - indexFromLeft2) = 新的startIndex
						int indexFromLeft2 = (int) ((pinchCenterX - leftAxis) / (candleWidth + candleGap));	
						visibleCount = (int) ((rightEdge - leftAxis) / (candleWidth + candleGap));
						
						startIndex = (startIndex + indexFromLeft1 ) -(indexFromLeft2 );
						endIndex = startIndex + visibleCount;
						if (endIndex > dataList.size()) { // 如果缩放后所有点的索引大于集合长度，则等于集合长度
							endIndex = dataList.size();
						}
					}
				}
				if (pinchDistance(event) < lastPinchDistance) { // 计算之前新增的距离，小于之前保存的距离，缩小
					float pinchCenterX = (pinchStartX0 + pinchStartX1) / 2;//以多点触控前的中间点坐标为准缩小
					float newCandleWidth = candleWidth - 0.4f;
					float newCandleGap = candleGap - 0.15f;
					// Zooming out stops once the width or gap would reach zero or below.
					if (newCandleWidth <= 0 || newCandleGap <= 0) {
						
					} else {
						// Zooming out anchors on the right: with the centre 200 px from rightEdge,
						// pitch 8 gives 25 slots and pitch 7.45 gives 26, so endIndex grows by 1
						// before it is clamped to the data size.
						int indexFromRight1 = (int) ((rightEdge - pinchCenterX) / (candleWidth + candleGap)) ;//算出缩小之前的中间点的坐标距离右坐标轴有多少个item的间隔
						int newVisibleCount = (int) ((rightEdge - leftAxis) / (newCandleWidth + newCandleGap));
						// At most twice the record count may fit across the width.
						if (newVisibleCount <= dataList.size()*2 ) {
							setCandleSize(newCandleWidth, newCandleGap);
							int indexFromRight2 = (int) ((rightEdge - pinchCenterX ) / (candleWidth + candleGap));
							//缩小以后的中间点的坐标距离右坐标轴有多少个item的间隔，indexFromRight2-indexFromRight1 = 增加了几个item，endIndex向右移动几个，endIndex+(indexFromRight2-indexFromRight1 )
							visibleCount = (int) ((rightEdge - leftAxis) / (candleWidth + candleGap));
							 
							endIndex  = endIndex + indexFromRight2 - indexFromRight1;
							if ( endIndex > dataList.size()) { // 如果缩放后所有点的索引大于集合长度，则等于集合长度
								endIndex = dataList.size();
							}
							startIndex = endIndex - visibleCount;
							if (startIndex < 0) {
								startIndex = 0;
							}
							// When the window reaches index 0 but more records exist than fit, the
							// window is filled from the start instead.
							if(startIndex == 0 && dataList.size() > visibleCount  ){
								endIndex = visibleCount;
							}
						}
					}
				}
				lastPinchDistance = pinchDistance(event);
				this.updateScale(); // 更新维度索引
				invalidate();
			} else {
				// A single finger moving more than 7 px horizontally from the down point drags the
				// crosshair.
				if (Math.abs(event.getX() - downX) > 7) {
					this.selectAt(event);
				}
			}
			break;
		}
		return true;
	}

	private float downX = 0; // 用于计算单击
	private float downY = 0;
	private float lastPinchDistance;
	private float pinchStartX0;
	private float pinchStartX1;
	private Handler handler; 
	
	/**
	 * Straight-line distance between the first two pointers.
	 */
	private static float pinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Also recomputes visibleCount from the new pitch; the callers then set startIndex and
	 * endIndex.
	 */
	private void setCandleSize(float candleWidth, float candleGap) {
		this.candleWidth = candleWidth;
		this.candleGap = candleGap;
		this.visibleCount = (int) ((rightEdge - leftAxis) / (candleWidth + candleGap));
	}

	// 点击位于K线图区域时显示该位置的行情
	private void selectAt(MotionEvent event) {
		// The position is stored even outside the price area, so a quote already shown follows it
		// on the next draw.
		touchX = event.getX();
		touchY = event.getY();
		if (touchX > leftAxis && touchX < rightEdge && touchY > topMargin && touchY < chartTop) {
			super.setShowQuote(true);
			invalidate();
		}
	}

	/**
	 * Shows all entries from index 0 when they fit. Otherwise it shows the last visibleCount
	 * entries. Any scroll or zoom position is dropped.
	 */
	private void setVisibleRange(int rangeEnd) {
		try {
			this.visibleCount = (int) ((rightEdge - leftAxis) / (this.candleWidth + this.candleGap));
			if (rangeEnd > this.visibleCount) {
				// Example: 100 entries and visibleCount 40 give startIndex 60 and endIndex 100, so
				// 40 candles are drawn.
				this.startIndex = rangeEnd - this.visibleCount; // 加载数据后设置startIndex的位置在0以上
				this.endIndex = rangeEnd;
				this.updateScale();
			} else {
				this.startIndex = 0;
				this.endIndex = rangeEnd;
				this.updateScale();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean showVolume = true; // 在成交量和持仓量之间来回切换
	
	/**
	 * Seeds every min and max from the record at startIndex, clamped to the last record, and then
	 * scans the window. MA values can raise maxPrice, but only non-zero ones can lower minPrice,
	 * so the zero padding does not pull the range down to 0.
	 */
	private void updateScale() {
		if (this.startIndex < 0) {
			this.startIndex = 0;
		}
		int indexs = startIndex;
		if (indexs > dataList.size() - 1) {
			indexs = dataList.size() - 1;
		}
		this.maxPrice = Float.parseFloat(dataList.get(indexs).getHigh());
		this.minPrice = Float.parseFloat(dataList.get(indexs).getLow());
		this.maxVolume = Float.parseFloat(dataList.get(indexs).getVolume());
		this.minVolume = Float.parseFloat(dataList.get(indexs).getVolume());
		this.maxHold = Float.parseFloat(dataList.get(indexs).getHold());
		this.minHold = Float.parseFloat(dataList.get(indexs).getHold());
		// Decimals always come from record 0, whatever the window.
		decimals = Integer.parseInt(dataList.get(0).getDec());
		for (int i = startIndex; i < endIndex; i++) { // 循环需要显示的开盘索引，获取其中最大值、最小值
			if (maxPrice < Float.parseFloat(dataList.get(i).getHigh())) {
				this.maxPrice = Float.parseFloat(dataList.get(i).getHigh());
			}
			if (this.maxPrice < this.ma5List.get(i)) { // 比较MA5的最大值与K线图最大值，取最大
				this.maxPrice = this.ma5List.get(i);
			}
			if (this.maxPrice < this.ma10List.get(i)) { // 比较MA10的最大值与K线图最大值，取最大
				this.maxPrice = this.ma10List.get(i);
			}
			if (this.maxPrice < this.ma30List.get(i)) { // 比较MA30的最大值与K线图最大值，取最大
				this.maxPrice = this.ma30List.get(i);
			}
			if (this.minPrice > Float.parseFloat(dataList.get(i).getLow())) {
				this.minPrice = Float.parseFloat(dataList.get(i).getLow());
			}
			if (this.ma5List.get(i) != 0) {
				if (this.minPrice > this.ma5List.get(i)) { // 比较MA5的最小值与K线图最小值，取最小
					this.minPrice = this.ma5List.get(i);
				}
			}
			if (this.ma10List.get(i) != 0) {
				if (this.minPrice > this.ma10List.get(i)) { // 比较MA10的最小值与K线图最小值，取最小
					this.minPrice = this.ma10List.get(i);
				}
			}
			if (this.ma30List.get(i) != 0) {
				if (this.minPrice > this.ma30List.get(i)) { // 比较MA30的最小值与K线图最小值，取最小
					this.minPrice = this.ma30List.get(i);
				}
			}
			if (this.maxVolume < Float.parseFloat(dataList.get(i).getVolume())) {
				this.maxVolume = Float.parseFloat(dataList.get(i).getVolume());
			}
			if (this.minVolume > Float.parseFloat(dataList.get(i).getVolume())) {
				this.minVolume = Float.parseFloat(dataList.get(i).getVolume());
			}
			if (this.maxHold < Float.parseFloat(dataList.get(i).getHold())) {
				this.maxHold = Float.parseFloat(dataList.get(i).getHold());
			}
			if (this.minHold > Float.parseFloat(dataList.get(i).getHold())) {
				this.minHold = Float.parseFloat(dataList.get(i).getHold());
			}
		}
		// Maps maxPrice to topMargin and minPrice to chartTop. With 200 px between them, maxPrice
		// 110 and minPrice 90, priceScale is 10, so a price of 100 lands 100 px below topMargin.
		priceScale = (chartTop - topMargin) / (maxPrice - minPrice); // 获取价格的高度缩放比例
		// The largest volume reaches rowBottom, and the smallest gets a zero-height bar at
		// chartBottom.
		volumeScale = (chartBottom - rowBottom) / (maxVolume - minVolume); // 获取成交量的高度缩放比例
		holdScale = (chartBottom - rowBottom) / (maxHold - minHold);
	}

	/**
	 * Candles start one gap right of leftAxis and advance by width plus gap, which matches the
	 * slot maths in onDraw and onTouchEvent. updateScale must already have set the scales for this
	 * window.
	 */
	private void drawCandles(Canvas canvas) {
		if (upPaint == null)
			upPaint = getChartPaint();
		if (downPaint == null)
			downPaint = getRedPaint();
		if (linePaint == null)
			linePaint = getFillTextPaint();
		float candleLeft = leftAxis + candleGap, candleRight = candleLeft + candleWidth;
		if (dataList.size() == 0)
			return;
		float lastMA5 = 0, lastMA10 = 0, lastMA30 = 0;
		for (int i = startIndex; i < endIndex; i++) {
			// When open is not below new, upPaint draws the body with separate wicks from high to
			// open and from new to low. Otherwise downPaint draws one wick from high to low
			// through the body.
			if (Float.parseFloat(dataList.get(i).getOpen()) >= Float.parseFloat(dataList.get(i).getNew_())) {
				if (Float.parseFloat(dataList.get(i).getOpen()) == Float.parseFloat(dataList.get(i).getNew_())) {
					System.err.println(Float.parseFloat(dataList.get(i).getOpen()) + "=========" + Float.parseFloat(dataList.get(i).getNew_()));
				}
				canvas.drawRect(candleLeft, topMargin + (maxPrice - Float.parseFloat(dataList.get(i).getOpen())) * priceScale, candleRight, topMargin 
						+ (maxPrice - Float.parseFloat(dataList.get(i).getNew_())) * priceScale - 1, upPaint);
				canvas.drawLine((candleLeft + candleRight) / 2, topMargin
						+ (maxPrice - Float.parseFloat(dataList.get(i).getHigh())) * priceScale, (candleLeft + candleRight) / 2, topMargin
						+ (maxPrice - Float.parseFloat(dataList.get(i).getOpen())) * priceScale, upPaint);
				canvas.drawLine((candleLeft + candleRight) / 2, topMargin
						+ (maxPrice - Float.parseFloat(dataList.get(i).getNew_())) * priceScale, (candleLeft + candleRight) / 2, topMargin
						+ (maxPrice - Float.parseFloat(dataList.get(i).getLow())) * priceScale, upPaint);
				if (showVolume) {
					canvas.drawRect(candleLeft, rowBottom + (maxVolume - Float.parseFloat(dataList.get(i).getVolume())) * volumeScale,
							candleRight, chartBottom, upPaint); // 画成交量
				} else {
					// The hold line begins with a flat segment from leftAxis at the first visible
					// record. After that, each segment joins the previous record's level at the
					// previous candle's right edge to this record's level at this candle's right
					// edge.
					if (i == startIndex) {
						canvas.drawLine(leftAxis, rowBottom + (maxHold - Float.parseFloat(dataList.get(i).getHold())) * holdScale ,  candleRight, rowBottom + (maxHold - Float.parseFloat(dataList.get(i).getHold())) * holdScale , linePaint);
					} else {
						canvas.drawLine(candleLeft - candleGap, rowBottom + (maxHold - Float.parseFloat(dataList.get(i-1).getHold())) * holdScale ,
								candleRight, rowBottom + (maxHold - Float.parseFloat(dataList.get(i).getHold())) * holdScale, linePaint);
					}
				}
			} else {
				canvas.drawRect(candleLeft, topMargin + (maxPrice - Float.parseFloat(dataList.get(i).getOpen())) * priceScale, candleRight,
						topMargin + (maxPrice - Float.parseFloat(dataList.get(i).getNew_())) * priceScale, downPaint);
				canvas.drawLine((candleLeft + candleRight) / 2, topMargin
						+ (maxPrice - Float.parseFloat(dataList.get(i).getHigh())) * priceScale, (candleLeft + candleRight) / 2, topMargin
						+ (maxPrice - Float.parseFloat(dataList.get(i).getLow())) * priceScale, downPaint);
				if (showVolume) {
					canvas.drawRect(candleLeft, rowBottom + (maxVolume - Float.parseFloat(dataList.get(i).getVolume())) * volumeScale,
							candleRight, chartBottom, downPaint); // 画成交量
				} else {
					if (i == startIndex) {
						canvas.drawLine(leftAxis, rowBottom + (maxHold - Float.parseFloat(dataList.get(i).getHold())) * holdScale ,  candleRight, rowBottom + (maxHold - Float.parseFloat(dataList.get(i).getHold())) * holdScale , linePaint);
					} else {
						canvas.drawLine(candleLeft - candleGap, rowBottom + (maxHold - Float.parseFloat(dataList.get(i-1).getHold())) * holdScale ,
								candleRight, rowBottom + (maxHold - Float.parseFloat(dataList.get(i).getHold())) * holdScale, linePaint);
					}
				}
			}
         
			// Zero values are skipped, so each line begins at the first record with a full period;
			// later segments join from the last drawn value.
			if (this.ma5List.size() > i) {
				float mA5Value = this.ma5List.get(i);
				if (mA5Value != 0) {
					if (this.firstMa5) {
						canvas.drawLine(candleLeft - candleGap, topMargin + (maxPrice - mA5Value) * priceScale, candleRight, topMargin + (maxPrice - mA5Value) * priceScale, downPaint);
					} else {
						canvas.drawLine(candleLeft - candleGap, topMargin + (maxPrice - lastMA5) * priceScale, candleRight, topMargin + (maxPrice - mA5Value) * priceScale, downPaint);
					}
					this.firstMa5 = false;
					lastMA5 = mA5Value;
				}
			}
			if (this.ma10List.size() > i) {
				float mA10Value = this.ma10List.get(i);
				if (mA10Value != 0) {
					if (this.firstMa10) {
						canvas.drawLine(candleLeft - candleGap, topMargin + (maxPrice - mA10Value) * priceScale, candleRight, topMargin + (maxPrice - mA10Value) * priceScale, linePaint);
					} else {
						canvas.drawLine(candleLeft - candleGap, topMargin + (maxPrice - lastMA10) * priceScale, candleRight, topMargin + (maxPrice - mA10Value) * priceScale, linePaint);
					}
					this.firstMa10 = false;
					lastMA10 = mA10Value;
				}
			}
			if (this.ma30List.size() > i) {
				float mA30Value = this.ma30List.get(i);
				if (mA30Value != 0) {
					if (this.firstMa30) {
						canvas.drawLine(candleLeft - candleGap, topMargin + (maxPrice - mA30Value) * priceScale, candleRight, topMargin + (maxPrice - mA30Value) * priceScale, upPaint);
					} else {
						canvas.drawLine(candleLeft - candleGap, topMargin + (maxPrice - lastMA30) * priceScale, candleRight, topMargin + (maxPrice - mA30Value) * priceScale, upPaint);
					}
					this.firstMa30 = false;
					lastMA30 = mA30Value;
				}
			}
			candleLeft = candleRight + candleGap; // 移动到下一个k线图的左边座标
			candleRight = candleLeft + candleWidth; // 移动到下一个k线图的右边座标
		}
	}

	private List<FutureContract> dataList;

	/**
	 * After loadData each holds at least dataList.size() entries, with zero wherever no full
	 * period exists.
	 */
	private List<Float> ma5List, ma10List, ma30List;

	// 计算mA5、mA10、mA30
	private void computeMovingAverage(int price) {
		if (dataList.size() >= price) {
			for (int q = 0; q <= dataList.size() - price; q++) {
				float total = 0;
				for (int m = q; m < q + price; m++) {
					total += Float.parseFloat(dataList.get(m).getNew_());
				}
				float average = total / (float) price;
				if (price == 5) {
					ma5List.add(average);
				} else if (price == 10) {
					ma10List.add(average);
				} else {
					ma30List.add(average);
				}
			}
		}
	}

	// 均线前面不足一个周期的位置补0
	private void padMovingAverage(int price) {
		for (int q = 1; q < price; q++) {
			if (price == 5) {
				ma5List.add((float) 0);
			} else if (price == 10) {
				ma10List.add((float) 0);
			} else {
				ma30List.add((float) 0);
			}
		}
		
	}

}
