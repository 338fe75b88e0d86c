/*
 * Draws an intraday futures chart on top of FutureView: a filled price line, a hold line and
 * per-record volume bars in a lower panel, session boundary lines, and a touch crosshair with a
 * price and time readout. setQuotes copies and reverses the incoming records, stores the contract
 * info and starts a ChartDataLoader. updateRange derives the price, volume-delta and hold ranges,
 * passes them to setData, then calls updateScales, which turns ranges and view size into pixel
 * scales and rebuilds points from the quotes field. buildPoints maps each record's time to a slot
 * offset that skips the gaps between sessions, filling the coordinate maps read by onDraw and the
 * per-slot chartQuotes list read by the crosshair. The loading flag gates both drawing and touch
 * handling.
 */
package fubao.android.ui.futures.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.data.model.ContractInfo;
import fubao.android.model.futures.FutureContract;
import fubao.android.util.DateFormatter;
import fubao.android.util.StringUtils;
import fubao.android.ui.futures.FutureChartActivity;
import fubao.android.ui.futures.util.FutureFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 图表View
 */
public class ChartView extends FutureView {

    /**
     * Supplies the progress controller in bindView, so setActivity has to run before bindView.
     */
    private FutureChartActivity chartActivity;//activity上下文
    /**
     * The paints below start null; onDraw creates each on first use and reuses it on later frames.
     */
    private Paint upTextPaint;//上涨画笔
    private Paint downTextPaint;//下跌画笔
    private Paint priceTextPaint;//字体画笔
    private Paint volumePaint;//交易量画笔
    private Paint lineStrokePaint;//价线笔
    private Paint areaPaint;//价线背景画笔

    private Path path;
    /**
     * Last touch position in view pixels, truncated to int; onDraw only uses it while it lies
     * inside the plot bounds.
     */
    private int touchX = 0;//触摸点的x
    private int touchY = 0;//触摸点的y
    private boolean loading;//loading状态
    /**
     * While true, onDraw shows no crosshair or readout; ACTION_DOWN and ACTION_MOVE clear it and
     * ACTION_UP sets it.
     */
    private boolean touchReleased;//触摸结束
    /**
     * Records that buildPoints reads, and from which it removes out-of-session entries in place;
     * onDraw and onTouchEvent do nothing with an empty list.
     */
    List<FutureContract> quotes;//集合

    private float maxPrice = 0;//价格的最大值
    private float minPrice = 0;//_____最小值
    private float maxVolumeDelta = 0;//交易量的最大值
    private float minVolumeDelta = 0;//______最小值
    private float maxHold = 0;//持仓最大值
    private float minHold = 0;//____最小值

    /**
     * Pixels per price unit, set in updateScales from the price panel height and the price range.
     */
    private float priceScale = 0;//总高度除以最大_差值
    private float volumeScale = 0;
    private float holdScale = 0;
    /**
     * Horizontal pixels per time slot, so a record whose slot offset is k sits at leftAxis + k *
     * timeStep.
     */
    private float timeStep = 0;//x轴总长度除以数量

    /**
     * Slot count from contractInfo; updateScales does nothing while it is 0, so no points are
     * built before the first updateRange.
     */
    private int sumDot = 0;//刷新界面显示数量
    /**
     * X positions of the session boundary lines; buildPoints sets them and onDraw skips a boundary
     * whose value is 0.
     */
    private float nightBoundaryX = leftAxis;
    private float breakBoundaryX = leftAxis;

    /**
     * Keyed by kept-record index; buildPoints keeps the keys contiguous from 0, which onDraw
     * relies on when it iterates 0 to size - 1.
     */
    private Map<Integer, Float> pointXs;
    private Map<Integer, Float> priceYs;
    private Map<Integer, Float> volumeYs;
    private Map<Integer, Float> holdYs;

    private int pointCount = 0;
    /**
     * Holds one entry per time slot, so the crosshair can turn a touch x directly into a list
     * index.
     */
    private List<FutureContract> chartQuotes;//所有数量集合

    private ContractInfo contractInfo;
    /**
     * Reused by formatTime for each readout rather than allocating a new Date per frame.
     */
    Date date = new Date();

    /**
     * Delegates to the two-argument constructor so both paths get the same initial state.
     */
    public ChartView(Context context) {
        this(context, null);

    }

    /**
     * Starts in the loading state with the touch released, so the first frames show the loading
     * indicator and no crosshair.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        loading = true;
        touchReleased = true;
        quotes = new ArrayList<FutureContract>();
        pointXs = new HashMap<Integer, Float>();
        priceYs = new HashMap<Integer, Float>();
        volumeYs = new HashMap<Integer, Float>();
        holdYs = new HashMap<Integer, Float>();
        chartQuotes = new ArrayList<FutureContract>();
    }

    /** 绑定view
     */
    @Override
    final void bindView(View view) {
        // Fetches the progress controller from chartActivity and makes it the click listener of
        // the previous and next buttons.
        config = chartActivity.getProgressController();
        TextView previousButton = (TextView) view.findViewById(R.id.previous);
        TextView nextButton = (TextView) view.findViewById(R.id.next);
        config.bindButtons(previousButton, nextButton);
        previousButton.setOnClickListener(config);
        nextButton.setOnClickListener(config);
    }

    public final void setActivity(FutureChartActivity activity) {
        this.chartActivity = activity;
    }

    /** 刷新数据
     */
    public final void updateRange(List<FutureContract> list) {
        // Leaves every range and scale unchanged for a null or empty list.
        if (list == null || list.size() == 0) {
            return;
        }
        // Volume deltas restart at 0 while the price and hold extremes are seeded from the first
        // record, since deltas only exist between consecutive records.
        maxVolumeDelta = 0;minVolumeDelta = 0;
        maxPrice = Float.parseFloat(list.get(0).getNew_());
        minPrice = Float.parseFloat(list.get(0).getNew_());
        maxHold = Float.parseFloat(list.get(0).getHold());// 最大持仓量
        minHold = Float.parseFloat(list.get(0).getHold());// 最小持仓量
        // Taken from the first record and handed to setData unchanged.
        int dec = Integer.parseInt(list.get(0).getDec());

        // The first record's last_av is the centre the price range is later made symmetric around.
        float lastAv = Float.parseFloat(list.get(0).getLast_av());
        float halfRange = 0;// 中间变量
        for (int i = 0; i < list.size(); i++) {// 刷新最大，最小值
            FutureContract quotation = list.get(i);
            if (maxPrice < Float.parseFloat(quotation.getNew_())){
                maxPrice = Float.parseFloat(quotation.getNew_());
            }
            // The upper bound also considers last_av, so the reference level stays inside the
            // chart; the lower bound checks only new_.
            if (maxPrice < Float.parseFloat(quotation.getLast_av())){
                maxPrice = Float.parseFloat(quotation.getLast_av());
            }
            if (minPrice > Float.parseFloat(quotation
                    .getNew_())){
                minPrice = Float.parseFloat(quotation.getNew_());
            }
            // Index 0 has no predecessor, so volume deltas are taken from the second record on.
            if (i > 0) {
                if (maxVolumeDelta < Float.parseFloat(list.get(i)
                        .getVolume())
                        - Float.parseFloat(list.get(i - 1).getVolume())) {
                    maxVolumeDelta = Float.parseFloat(list.get(i).getVolume())
                            - Float.parseFloat(list.get(i - 1).getVolume());
                }
                if (minVolumeDelta > Float.parseFloat(list.get(i).getVolume())
                        - Float.parseFloat(list.get(i - 1).getVolume())) {
                    minVolumeDelta = Float.parseFloat(list.get(i).getVolume())
                            - Float.parseFloat(list.get(i - 1).getVolume());
                }
            }
            if (maxHold < Float.parseFloat(quotation.getHold())){
                maxHold = Float.parseFloat(quotation.getHold());
            }
            if (minHold > Float.parseFloat(quotation.getHold())){
                minHold = Float.parseFloat(quotation.getHold());
            }
        }
        // Flat price case. All prices 105 with lastAv 100 gives a range of 95 to 105; all prices
        // 95 gives 95 to 105; prices equal to lastAv give lastAv ± 10, so the range is never zero
        // wide here.
        if (maxPrice == minPrice) {
            if (minPrice > lastAv) {
                minPrice = lastAv - Math.abs(maxPrice - lastAv);
            } else if (maxPrice < lastAv) {
                maxPrice = lastAv + Math.abs(maxPrice - lastAv);
            }
            else {
                maxPrice = lastAv + 10;
                minPrice = lastAv - 10;
            }
        } else {
            // 以昨结算价为中点上下两方涨跌点数之较大者作为上下两限
            if (Math.abs(maxPrice - lastAv) >= Math.abs(lastAv - minPrice)) {
                // Example: lastAv 100 with prices from 98 to 104 gives halfRange 4 and a range of 96 to
                // 104, so lastAv always lies halfway between minPrice and maxPrice.
                halfRange = Math.abs(maxPrice - lastAv);
                minPrice = lastAv - halfRange;
            } else {
                halfRange = Math.abs(lastAv - minPrice);
                maxPrice = lastAv + halfRange;
            }
        }

        // minVolumeDelta starts at 0 and only moves down, so after this clamp it is always 0 and
        // the volume axis runs from 0 to maxVolumeDelta.
        if (minVolumeDelta < 0) {// 交易量不可能为负数
            minVolumeDelta = 0;
        }
        String maxAvStr;
        String minAvStr;
        String midAvStr;
        // 刷新平均价最大最小值

        if (list != null && list.size() > 0) {
            // The middle reference comes from the last record's last_av, and the upper and lower
            // references sit halfway between it and the range edges; last_av 100 with maxPrice 104
            // gives 102.
            midAvStr = list.get(list.size() - 1).getLast_av();
            maxAvStr = (Float.parseFloat(midAvStr) + maxPrice) / 2 + "";
            minAvStr = (Float.parseFloat(midAvStr) + minPrice) / 2 + "";
        } else {
            maxAvStr = ((maxPrice + minPrice) / 2 + maxPrice) / 2 + "";
            minAvStr = ((maxPrice + minPrice) / 2 + minPrice) / 2 + "";
            midAvStr = (maxPrice + minPrice) / 2 + "";
        }
        // setData takes the values as strings, so each float is turned into text here.
        super.setData(maxPrice + "", minPrice + "",
                midAvStr, maxHold + "", minHold + "", maxVolumeDelta + "", minVolumeDelta + "", 0,
                dec, maxAvStr, minAvStr, 1, (maxVolumeDelta + minVolumeDelta) / 2 + "");
        // Needs contractInfo, which setQuotes stores before starting the loader.
        sumDot = contractInfo.getSumdot();
        updateScales(sumDot);
    }

    /** 设置数据
     */
    public final void setQuotes(List<FutureContract> list, ContractInfo contract, boolean reload) {
        // A non-reload call ends the loading state even when the list is empty.
        if (!reload) {
            loading = false;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        // Works on a copy so reversing the order leaves the caller's list untouched.
        List<FutureContract> cl = new ArrayList<FutureContract>();
        cl.addAll(list);
        contractInfo = contract;
        Collections.reverse(cl);
        // contractInfo is already set at this point, so the loader can pass the reversed records
        // on to code that reads the contract times.
        ChartDataLoader cdl = new ChartDataLoader(this, cl);
        cdl.start();
    }

    /** 是否loading状态
     */
    public final boolean isLoading() {
        return loading;
    }

    /** 重新加载
     */
    public final void reload() {
        // Raises the loading flag so onDraw shows the indicator and touches are ignored until
        // finishLoading or a non-reload setQuotes clears it.
        loading = true;
        ChartRefresher cr = new ChartRefresher(this);
        cr.start();
    }

    /** 结束loading
     */
    public final void finishLoading() {
        loading = false;
    }

    /** 清除集合
     */
    public final void clearPoints() {
        // Also clears chartQuotes so the crosshair cannot read slots from a previous build.
        pointXs.clear();
        priceYs.clear();
        volumeYs.clear();
        holdYs.clear();
        chartQuotes.clear();
    }
    /**
     * Empties the list buildPoints draws from; it is cleared apart from the coordinate maps.
     */
    public final void clearQuotes() {
        quotes.clear();
    }

    /** 更新坐标
     */
    private void updateScales(int dotCounts) {
        // 更新坐标缩放数据
        if (dotCounts > 0) {
            // Width 600 px from leftAxis to rightEdge with 300 slots gives timeStep 2; a price
            // range of 8 over a 200 px price panel gives priceScale 25.
            timeStep = (rightEdge - leftAxis) / (float) dotCounts;
            priceScale = (chartTop - topMargin)
                    / Float.parseFloat(maxPrice - minPrice + "");
            // Volume and hold both map onto the lower panel between rowBottom and chartBottom, so
            // they share the same pixel height.
            volumeScale = (chartBottom - rowBottom)
                    / (maxVolumeDelta - minVolumeDelta);
            holdScale = (chartBottom - rowBottom) / (maxHold - minHold);
            // Rebuilds every point from quotes, because the scales just changed.
            buildPoints(quotes);
        }
    }

    /** 绘制时间分割线
     */
    private void drawSegment(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        // Uses a fresh Path per call so it does not disturb the shared area path.
        Path segPath = new Path();
        segPath.moveTo(startX, startY);
        segPath.lineTo(stopX, stopY);
        canvas.drawPath(segPath, getAxisPaint());
    }

    /** 绘制整个界面
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Turns the base quote display off before the base class draws axes and labels.
        super.setShowQuote(false);
        super.onDraw(canvas);
        if (loading) {
            drawLoading(canvas);
        } else {
            if (quotes.size() > 0) {
                try {
                    if(areaPaint == null) {
                        areaPaint = getFillPaint();
                        areaPaint.setColor(Color.rgb(0xFF, 0xF7, 0xD2));
                    }
                    if(priceTextPaint == null) {
                        priceTextPaint = getFillTextPaint();
                        priceTextPaint.setColor(Color.rgb(0xEF, 0x4E, 0x53));
                    }
                    if(volumePaint == null) {
                        volumePaint = getOrangePaint();
                        volumePaint.setColor(Color.rgb(0x47, 0x94, 0x36));
                    }
                    if(lineStrokePaint == null) {
                        lineStrokePaint = getStrokePaint();
                        lineStrokePaint.setColor(Color.rgb(0x1E, 0x71, 0xB4));
                        lineStrokePaint.setStrokeWidth(1.5f);
                    }

                    // The area path is rebuilt each frame from the current point maps.
                    path.reset();
                    path.moveTo(leftAxis, chartTop);
                    if (pointXs != null && priceYs != null) {
                        // draw path
                        for (int i = 0; i < priceYs.size(); i++) {
                            // The first point starts the fill at the bottom of the price panel and
                            // has no predecessor to join a line to.
                            if (i == 0) {
                                path.moveTo(pointXs.get(i), chartTop);
                                // The fill edge is placed 0.1 px above each price point.
                                path.lineTo(pointXs.get(i), priceYs.get(i) - 0.1f);
                                // The hold line starts with a flat segment from the left axis to
                                // the first point.
                                canvas.drawLine(leftAxis, holdYs.get(i), pointXs.get(i), holdYs.get(i), priceTextPaint);
                            } else {
                                path.lineTo(pointXs.get(i), priceYs.get(i) - 0.1f);
                                // Later points join price and hold to the previous point, and each
                                // draws a vertical volume bar from its volume y down to
                                // chartBottom.
                                canvas.drawLine(pointXs.get(i), priceYs.get(i), pointXs.get(i-1), priceYs.get(i-1), lineStrokePaint);
                                canvas.drawLine(pointXs.get(i), holdYs.get(i), pointXs.get(i-1), holdYs.get(i-1), priceTextPaint);
                                canvas.drawLine(pointXs.get(i), volumeYs.get(i), pointXs.get(i), chartBottom, volumePaint);
                            }
                        }
                        // Drops back to the panel bottom under the last point so close() seals the
                        // area.
                        path.lineTo(pointXs.get(pointXs.size() - 1), chartTop);
                    }

                    path.close();
                    canvas.drawPath(path, areaPaint);
                }
                catch (Exception ex) {
                    // A missing map entry or a bad value stops the price drawing for this frame
                    // without crashing the view; the overlay below still draws.
                    ex.printStackTrace();
                }
            }

            // The crosshair is shown only for touches strictly inside the plot area.
            if (touchX > leftAxis && touchY > topMargin
                    && touchX < rightEdge && touchY < chartBottom) {

                if(priceTextPaint == null) {
                    priceTextPaint = getFillTextPaint();
                }
                // After release, only empty strings are drawn, so no readout appears.
                if (touchReleased) {
                    canvas.drawText("", leftEdge, topMargin - smallGap, priceTextPaint);
                    canvas.drawText("", rightEdge, topMargin - smallGap, priceTextPaint);
                } else {
                    // Converts touch x to a slot index; leftAxis 40, timeStep 2 and touchX 100
                    // give slot 30.
                    int point = (int) ((touchX - leftAxis) / timeStep);
                    // Touches past the last built slot show the last record.
                    if (point >= this.chartQuotes.size()) {
                        point = this.chartQuotes.size() - 1;
                    }
                    if (this.chartQuotes.size() > 0) {
                        FutureContract quotation = this.chartQuotes.get(point);
                        String uad = quotation.getUad();
                        // An empty or dash change value is treated as 0 so parseFloat below does
                        // not throw.
                        if (StringUtils.isEmpty(uad) || "-".equals(uad)) {
                            uad = "0";
                        }
                        String changeRatio = quotation.getChange();
                        String newPrice = "最新" + quotation.getNew_() + "  " + uad;
                        if(upTextPaint == null) {
                            upTextPaint = getRedPaint();
                        }
                        // The sign of the change picks the arrow and paint; zero shows a plain 0
                        // with the up paint.
                        if (Float.parseFloat(uad) > 0) {
                            canvas.drawText(newPrice + " ↑ " + changeRatio, leftEdge, topMargin - smallGap, upTextPaint);
                        } else if (Float.parseFloat(uad) < 0) {
                            if(downTextPaint == null) {
                                downTextPaint = getChartPaint();
                            }
                            canvas.drawText(newPrice + " ↓ " + changeRatio, leftEdge, topMargin - smallGap, downTextPaint);
                        } else {
                            canvas.drawText(newPrice + "  0", leftEdge, topMargin - smallGap, upTextPaint);
                        }

                        // The time string is right-aligned by subtracting its measured width from
                        // rightEdge.
                        String str = formatTime(point, quotation);
                        canvas.drawText(str,
                                rightEdge - priceTextPaint.measureText(str), topMargin - smallGap, priceTextPaint);
                        // Same mapping as buildPoints; topMargin 20, maxPrice 104, price 100 and
                        // priceScale 25 give y 120.
                        float tempY = topMargin
                                + ((maxPrice - Float.parseFloat(quotation.getNew_())) * priceScale);
                        canvas.drawLine(leftAxis, tempY, rightEdge, tempY, upTextPaint);
                        canvas.drawLine(touchX, topMargin, touchX, chartBottom, upTextPaint);
                    }
                }
            }
            // Dashed horizontal guide at midY across the full plot width.
            Path midPath = new Path();
            midPath.moveTo(leftAxis, midY);
            midPath.lineTo(rightEdge, midY);
            canvas.drawPath(midPath, getDashedPaint());
            canvas.drawLine(leftAxis, topMargin, leftAxis, chartBottom, getAxisPaint());
            // Mode 1 draws both the night and break boundaries, mode 2 only the break; lines span
            // the price panel only.
            if (contractInfo != null && contractInfo.getIsDuan() == 1 && nightBoundaryX != 0 && breakBoundaryX != 0) {
                drawSegment(canvas, nightBoundaryX, topMargin, nightBoundaryX, chartTop);
                drawSegment(canvas, breakBoundaryX, topMargin, breakBoundaryX, chartTop);
            } else if (contractInfo != null && contractInfo.getIsDuan() == 2 && breakBoundaryX != 0) {
                drawSegment(canvas, breakBoundaryX, topMargin, breakBoundaryX, chartTop);
            }
        }
    }

    /** 格式化时间
     */
    private String formatTime(int point, FutureContract quotation) {
        String timeStr = null;
        try {
            // Each slot is read as one minute here.
            long timeMillis = point * 1000 * 60;
            long time;
            long nightOpen, breakStart, dayStart, nightClose, resumeTime;
            // Offsets are counted from the night open; readouts past night close move into the
            // day, and the record's update time decides which day segment they land in.
            if (contractInfo.getIsDuan() == 1) {// 两断且存在夜盘交易
                nightOpen = DateFormatter.parseDate(contractInfo.getNightOpenTime()).getTime();
                time = timeMillis + nightOpen;
                nightClose = DateFormatter.parseDate(contractInfo.getNightCloseTime()).getTime();
                dayStart = DateFormatter.parseDate(contractInfo.getStartTime()).getTime();
                breakStart = DateFormatter.parseDate(contractInfo.getBrkTime()).getTime();
                resumeTime = DateFormatter.parseDate(contractInfo.getCtnTime()).getTime();
                long update = DateFormatter.parseDate(quotation.getUpdatetime()).getTime();
                // Night 21:00 to 23:00 and slot 150 give 23:30; with an update before resume this
                // becomes 23:30 − 23:00 + 9:00 = 9:30.
                if (time > nightClose && update < resumeTime) {
                    time = time - nightClose + DateFormatter.parseDate(contractInfo.getStartTime()).getTime();
                } else if (time > nightClose && update > resumeTime) {
                    // Subtracts the night length and the morning length from the offset and counts
                    // the rest from the resume time.
                    time = timeMillis - (nightClose - nightOpen) - (breakStart - dayStart) + resumeTime;
                }
            } else if (contractInfo.getIsDuan() == 2) {// 两断不存在夜盘交易
                // Start 9:00, break 11:30, resume 13:30 and slot 180 give 12:00, which is past the
                // break and becomes 12:00 − 11:30 + 13:30 = 14:00.
                time = timeMillis + DateFormatter.parseDate(contractInfo.getStartTime()).getTime();
                breakStart = DateFormatter.parseDate(contractInfo.getBrkTime()).getTime();
                if (time > breakStart) {
                    resumeTime = DateFormatter.parseDate(contractInfo.getCtnTime()).getTime();
                    time = time - breakStart + resumeTime;
                }
            } else {// 一断不存在夜盘交易
                // Any other mode counts straight from the start time.
                time = timeMillis + DateFormatter.parseDate(contractInfo.getStartTime()).getTime();
            }
            // The deprecated Date getters read these fields in the device's local time zone.
            date.setTime(time);
            String hours;
            if (date.getHours() >= 10) {
                hours = date.getHours() + "";
            } else {
                hours = "0" + date.getHours();
            }
            String minutes;
            if (date.getMinutes() >= 10) {
                minutes = date.getMinutes() + "";
            } else {
                minutes = "0" + date.getMinutes();
            }
            String month;
            if (1 + date.getMonth() >= 10) {
                month = (1 + date.getMonth()) + "";
            } else {
                month = "0" + (1 + date.getMonth());
            }
            String day;
            if (date.getDate() >= 10) {
                day = date.getDate() + "";
            } else {
                day = "0" + date.getDate();
            }
            // Built as MM-dd HH:mm, each field zero-padded to two digits.
            timeStr = month + "-" + day + " " + hours + ":" + minutes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timeStr;
    }

    /** 测量后更新坐标缩放数据
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout variant is set before the base measure, and scales are recomputed afterwards
        // so points follow the measured size.
        super.setLayoutVariant(0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateScales(sumDot);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent mEvent) {
        // Touches change nothing while loading or with no quotes, but they are still consumed.
        if (!loading && quotes.size() != 0) {
            switch (mEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) mEvent.getX();
                    touchY = (int) mEvent.getY();
                    touchReleased = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) mEvent.getX();
                    touchY = (int) mEvent.getY();
                    touchReleased = false;
                    break;
                case MotionEvent.ACTION_UP:
                    touchReleased = true;
                    break;
                default:
                    break;
            }
            // Redraws so the crosshair follows the finger or disappears on release.
            invalidate();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 组装点集
     */
    private void buildPoints(List<FutureContract> list) {
        // Clears first so an empty list leaves no stale points behind.
        clearPoints();
        if (list == null || list.size() == 0) {
            return;
        }
        // Differences of these parsed times are used directly as slot counts, one slot per
        // timeStep.
        long timeNO = FutureFormatter.parseTime(contractInfo.getNightOpenTime());
        long timeNC = FutureFormatter.parseTime(contractInfo.getNightCloseTime());
        long timeC = FutureFormatter.parseTime(contractInfo.getColseTime());
        long timeS = FutureFormatter.parseTime(contractInfo.getStartTime());
        long timeM = FutureFormatter.parseTime(contractInfo.getBrkTime());
        long timeC2 = FutureFormatter.parseTime(contractInfo.getCtnTime());
        long zt1 = FutureFormatter.parseTime(list.get(0).getUpdatetime());
        // Only the first record is checked here: it is dropped if it lies before night open,
        // between night close and day start, inside the break, or after close.
        if (zt1 < timeNO || (zt1 > timeNC && zt1 < timeS) || (zt1 > timeM && zt1 < timeC2) || (zt1 > timeC)) {
            list.remove(0);
        }
        long t1 = FutureFormatter.parseTime(list.get(0).getUpdatetime());
        long t2 = 0;
        int d2 = 0;
        int d3 = 0;// 差分量
        float tx = 0;// 点的x坐标
        float ty = 0;// 价格y坐标
        float tym = 0;// 持仓y坐标
        float tyv = 0;
        // d2 is the first record's slot offset with session gaps removed; with night 0–120, day
        // start 600 and t1 630, mode 1 gives 630 − 0 − 480 = 150.
        if (contractInfo.getIsDuan() == 1) {// 有夜盘交易两断
            if (t1 <= timeNC) {
                d2 = (int) (t1 - timeNO);
            } else if (t1 >= timeS && t1 <= timeM) {
                d2 = (int) (t1 - timeNO - (timeS - timeNC));
            } else if (t1 >= timeC2 && t1 <= timeC) {
                d2 = (int) (t1 - timeNO - (timeS - timeNC) - (timeC2 - timeM));
            }
        } else if (contractInfo.getIsDuan() == 2) {// 无夜盘交易两断
            if (t1 >= timeC2) {
                d2 = (int) (t1 - timeS - (timeC2 - timeM));
            } else {
                d2 = (int) (t1 - timeS);
            }
        } else if (contractInfo.getIsDuan() == 3) {// 一断
            d2 = (int) (t1 - timeS);
        }
        // Price maxPrice maps to topMargin and minPrice to chartTop; hold maps maxHold to
        // rowBottom.
        ty = topMargin + ((maxPrice - Float.parseFloat(list.get(0).getNew_())) * priceScale);
        tx = leftAxis + timeStep * d2;
        tym = rowBottom + ((maxHold - Float.parseFloat(list.get(0).getHold())) * holdScale);
        pointXs.put(0, tx);
        priceYs.put(0, ty);
        volumeYs.put(0, 0f);
        holdYs.put(0, tym);
        FutureContract q0 = list.get(0);
        // Slots 0 to d2 all refer to the first record, so touches left of the first point still
        // find a record.
        for (int num = 0; num <= d2; num++) {
            chartQuotes.add(q0);
        }
        if (contractInfo.getIsDuan() == 1) {// 有夜盘交易两断
            // timeStep 2, leftAxis 40 and a night of 120 slots put the night boundary at 280; the
            // break boundary adds the morning length.
            nightBoundaryX = leftAxis + timeStep * (timeNC - timeNO);// 夜盘分界线
            breakBoundaryX = leftAxis + timeStep * (timeNC - timeNO + timeM - timeS); // 休息分界线
        } else if (contractInfo.getIsDuan() == 2) {// 无夜盘交易两断
            breakBoundaryX = leftAxis + timeStep * (timeM - timeS);// 休息分界线
        }
        pointCount = chartQuotes.size();
        // 差分量未重新计算时沿用上一次的值
        d3 = d2;
        // 提取每分排后第一个点坐标
        try {
            // t1 always holds the time of the last kept record, so d3 measures the slot distance
            // from it.
            for (int pCount = 1; pCount < list.size(); pCount++) {
                t2 = FutureFormatter.parseTime(list.get(pCount).getUpdatetime());
                // Same session test as for the first record; records failing it are removed below.
                if (t2 >= timeNO && !(t2 > timeNC && t2 < timeS)
                        && !(t2 > timeM && t2 < timeC2) && t2 <= timeC) {
                    ty = topMargin + ((maxPrice - Float.parseFloat(list.get(pCount).getNew_())) * priceScale);
                    tym = rowBottom + ((maxHold - Float.parseFloat(list.get(pCount).getHold())) * holdScale);
                    // After removals, pCount - 1 is the previous kept record; a falling cumulative
                    // volume counts as 0.
                    float cp1 = Float.parseFloat(list.get(pCount).getVolume()) - Float.parseFloat(list.get(pCount - 1).getVolume());
                    if (cp1 < 0) {
                        cp1 = 0;
                    }
                    // A delta equal to maxVolumeDelta maps to rowBottom and a delta of 0 to
                    // chartBottom, where the bar has no height.
                    tyv = rowBottom + ((maxVolumeDelta - cp1) * volumeScale);
                    if (contractInfo.getIsDuan() == 3) {// 一断
                        d3 = (int) (t2 - t1);
                    } else if (contractInfo.getIsDuan() == 2) {// 无夜盘交易两断
                        if (t2 >= timeC2 && t1 <= timeM) {
                            d3 = (int) (timeM - t1 + (t2 - timeC2));
                        } else {
                            d3 = (int) (t2 - t1);
                        }
                    } else if (contractInfo.getIsDuan() == 1) {
                        if (t2 >= timeS && t1 <= timeNC && t2 <= timeM) {// 夜盘
                            // Night to morning skips the gap between night close and day start.
                            d3 = (int) (timeNC - t1 + (t2 - timeS));
                        } else if (t2 >= timeC2 && t1 <= timeM) {// 中间空点
                            // A t1 from timeS on lies in the morning session, before it in the
                            // night session.
                            if (t1 >= timeS) {
                                d3 = (int) (timeM - t1 + (t2 - timeC2));
                            } else if (t1 < timeS) {
                                // Night 0–120, morning 600–750, afternoon from 870: t1 100 and t2
                                // 900 give 20 + 30 + 150 = 200 slots.
                                d3 = (int) (timeNC - t1 + (t2 - timeC2) + (timeM - timeS));
                            }
                        } else {
                            d3 = (int) (t2 - t1);
                        }
                    } else {
                        // An unknown mode ends the build, keeping the points made so far.
                        return;
                    }
                    // Adding d3 copies keeps the last chartQuotes index equal to this point's
                    // slot, so slots between two points map to the later record.
                    tx = tx + timeStep * d3;
                    for (int i = 0; i < d3; i++) {
                        chartQuotes.add(list.get(pCount));
                    }
                    pointXs.put(pCount, tx);
                    priceYs.put(pCount, ty);
                    volumeYs.put(pCount, tyv);
                    holdYs.put(pCount, tym);
                } else {
                    // Removing and stepping pCount back keeps the map keys contiguous; resetting
                    // t2 keeps t1 at the last kept time.
                    list.remove(pCount);
                    pCount--;
                    t2 = t1;
                }
                t1 = t2;
            }
        } catch (Exception ex) {
            // A failing record stops the build there, leaving the points already placed.
            ex.printStackTrace();
        }
    }
}
