/*
 * Provides an abstract chart frame that draws a two-part grid, either a left column of formatted
 * axis labels or a text panel of contract quote fields, plus "no data" and "loading" hints.
 * onMeasure derives every coordinate from the view size and the static dp sizes, and onDraw reads
 * only those coordinates. Callers feed state through setData, setQuote, setShowQuote and
 * setNoData. These setters only store values, so a redraw needs refresh or refreshAsync.
 * Subclasses draw their own curves with the Paint getters and receive a linked view through
 * bindView.
 */
package fubao.android.ui.futures.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.util.DensityUtil;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.listener.ChartConfig;

import java.math.BigDecimal;

/**
 * 自定义图表View
 */
public abstract class FutureView extends View {
    /** 图表边缘填充 */
    public static int tinyGap = 0;
    /** 图表顶部附加距离 */
    public static int smallGap = 0;
    /** 图表上侧以及文字大小 */
    public static int gap = 0;
    /** Y轴文字大小 */
    public static int textSizeSmall = 0;
    /** 提示信息文字大小 */
    public static int textSizeLarge = 0;
    /** 超大文字大小 */
    public static int textSizeXLarge = 0;
    /** 文字之间间距 */
    public static int largeGap = 0;
    /** 数据显示行数 */
    private int rowCount = 6;
    /** 上边缘位置 */
    public float topMargin;
    /** 每行高度 */
    public float rowHeight;
    /** 上下文 */
    private Context context;
    /** 两个坐标系横坐标重心 */
    public float centerX;
    /** 整体高度、宽度 */
    public float viewHeight, viewWidth;
    /** 外侧边缘位置，左右两侧 */
    public float leftEdge, rightEdge;
    /** 纵向坐标：中线、上图底部、下图底部、下图顶部、下图中线 */
    public float midY, chartTop, chartBottom, rowBottom, lowY;
    /** 左侧纵轴横坐标 */
    public float leftAxis;
    /** 上轴标签 */
    private String topLabel = "";
    /** 上侧的标签 */
    private String upperLabel = "";
    /** 中侧的标签 */
    private String middleLabel = "";
    /** 下侧的标签 */
    private String lowerLabel = "";
    /** 底部的标签 */
    private String bottomLabel = "";
    /** 额外的标签 */
    private String extraLabel = "";
    /** 额外的标签 */
    private String extraLabel2 = "";
    /** 额外的标签，用于计算文字大小 */
    private String extraLabel3 = "";
    /** 除去中线外，侧边的附加标签 */
    private String sideLabel = "";
    /** 侧边的附加标签 */
    private String sideLabel2 = "";
    /** 布局子模式 */
    private int layoutVariant = 0;
    /** 关联布局 */
    private View targetView;
    /** 关联行情 */
    private FutureContract quote;
    /** 加载提示下标 */
    private int loadingIndex = 0;
    /** 加载中提示1 */
    private String loadingHintDots1 = "努力加载中.";
    /** 加载中提示2 */
    private String loadingHintDots2 = "努力加载中..";
    /** 加载中提示3 */
    private String loadingHintDots3 = "努力加载中...";
    /** 加载中提示数组 */
    private String[] loadingHints = new String[]{loadingHintDots1, loadingHintDots2, loadingHintDots3};
    /** 标签布局样式 */
    private int layoutMode;
    /** 样式，关系到比例 */
    private int style;
    /** 是否绘制行情数据，否则绘制坐标标签 */
    private boolean showQuote;
    /** 红色填充颜色 */
    public int redColor;
    /** 图像曲线填充颜色 */
    public int chartColor;
    /** 高亮色 */
    public int orangeColor;
    /** 是否无数据 */
    public boolean noData = false;
    /** 画笔 */
    private Paint[] paints;
    /** 对应的绘图配置 */
    public ChartConfig config;

    /**
     * 根据文字长度调整文字大小
     *
     * @param text  显示文字
     * @param paint 画笔属性
     * @return 调整后的画笔
     */
    private static Paint fitTextSize(String text, Paint paint) {
        // Picks the quote-panel text size from length alone: under 10 chars gets
        // textSizeSmall+smallGap, 10–11 chars gets textSizeSmall+tinyGap, longer gets
        // textSizeSmall; e.g. "开:3520.0" has 8 chars, so it gets 10dp+3dp. The passed paint is
        // mutated and returned, so later draws with it keep this size.
        if (text.length() < 10) {
            paint.setTextSize(textSizeSmall + smallGap);
        } else if (text.length() < 12) {
            paint.setTextSize(textSizeSmall + tinyGap);
        } else {
            paint.setTextSize(textSizeSmall);
        }
        return paint;
    }

    /**
     * 默认的构造函数
     *
     * @param context 传入上下文对象
     */
    public FutureView(Context context) {
        super(context);
        // Both constructors run init, which also rewrites the static size fields that every
        // FutureView instance shares.
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context 传入上下文对象
     * @param attrs   属性
     */
    public FutureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 根据样式和文字长度调整文字大小属性
     *
     * @param text  显示文字
     * @param paint 画笔属性
     * @return 调整后的画笔
     */
    private Paint fitColumnTextSize(String text, Paint paint) {
        // Style 2 lets labels up to 8 chars use the large size, while other styles cut off at 6;
        // e.g. "3456.00" (7 chars) gets textSizeLarge under style 2 but textSizeSmall+tinyGap
        // otherwise.
        if (style == 2) {
            if (text.length() < 9) {
                paint.setTextSize(FutureView.textSizeLarge);
            } else {
                paint.setTextSize(textSizeSmall + tinyGap);
            }
        } else {
            if (text.length() < 7) {
                paint.setTextSize(FutureView.textSizeLarge);
            } else if (text.length() < 10) {
                paint.setTextSize(textSizeSmall + tinyGap);
            } else {
                paint.setTextSize(textSizeSmall);
            }
        }
        return paint;
    }

    /**
     * 初始化画笔、尺寸与颜色
     *
     * @param context 传入上下文对象
     */
    private void init(Context context) {
        this.context = context;
        // 初始化画笔
        paints = new Paint[10];
        // All ten paints start as black, anti-aliased, 1px strokes. Slots 0 and 8 are never
        // changed afterwards, so the grid and getStrokePaint keep this look.
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
            paints[i].setAntiAlias(true);
            paints[i].setColor(Color.BLACK);
            paints[i].setStrokeWidth(1);
            // 默认描边
            paints[i].setStyle(Paint.Style.STROKE);
        }
        // 初始化尺寸
        tinyGap = DensityUtil.dip2px(context, 2);
        // These are static, so each new instance recomputes them from its own context and
        // overwrites the values for all instances.
        smallGap = DensityUtil.dip2px(context, 3);
        gap = DensityUtil.dip2px(context, 5);
        textSizeSmall = DensityUtil.dip2px(context, 10);
        textSizeLarge = DensityUtil.dip2px(context, 15);
        textSizeXLarge = DensityUtil.dip2px(context, 18);
        largeGap = DensityUtil.dip2px(context, 40);
        // 虚线的画笔
        PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        // Dash pattern of 5px drawn and 5px skipped, starting 1px into the pattern.
        paints[1].setColor(Color.BLACK);
        paints[1].setStrokeWidth(1);
        paints[1].setPathEffect(effects);
        // 文字绘制
        paints[2].setTextSize(textSizeLarge);
        paints[2].setStyle(Paint.Style.FILL);
        // 提示文字
        paints[3].setTextSize(textSizeLarge);
        paints[3].setStyle(Paint.Style.FILL);
        // Colors are read once here, and getChartPaint, getRedPaint and getOrangePaint re-apply
        // them on every call.
        redColor = context.getResources().getColor(R.color.android_red);
        chartColor = context.getResources().getColor(R.color.chart_color);
        orangeColor = context.getResources().getColor(R.color.orange);
    }

    /**
     * 设置标签布局样式
     *
     * @param layoutMode 标签布局样式
     */
    public final void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * 绘制加载中，主要跳几个点
     *
     * @param canvas 画布
     */
    public final void drawLoading(Canvas canvas) {
        // Cycles the index through 0, 1, 2 and back to 0, so each draw shows one more dot. It only
        // animates if the caller keeps redrawing.
        if (loadingIndex > 2)
            loadingIndex = 0;
        canvas.drawText(loadingHints[loadingIndex++], centerX - DensityUtil.dip2px(context, 30), midY + textSizeSmall,
                paints[3]);
    }

    /**
     * Called by setTargetView only when the given view is non-null.
     */
    abstract void bindView(View targetView);

    /**
     * 设置对应合约
     *
     * @param quote 对应行情合约
     */
    public final void setQuote(FutureContract quote) {
        this.quote = quote;
    }

    /**
     * 设置显示信息
     *
     * @param top         顶部
     * @param upper       上部
     * @param middle      中部
     * @param lower       低部
     * @param bottom      底部
     * @param extra       额外文字
     * @param extra2      额外文字
     * @param layoutMode  布局样式
     * @param decimals    数字位
     * @param side        侧边的附加标签
     * @param side2       侧边的附加标签
     * @param style       样式
     * @param extra3      额外文字
     */
    public final void setData(String top, String upper, String middle, String lower, String bottom, String extra,
                              String extra2, int layoutMode, int decimals, String side, String side2, int style, String extra3) {
        // Every label goes through the same decimal formatting. This call also overwrites
        // layoutMode and style, which choose which lower labels appear and how large the label
        // text is in onDraw.
        this.topLabel = FutureFormatter.formatDecimals(decimals, top);
        this.upperLabel = FutureFormatter.formatDecimals(decimals, upper);
        this.middleLabel = FutureFormatter.formatDecimals(decimals, middle);
        this.lowerLabel = FutureFormatter.formatDecimals(decimals, lower);
        this.bottomLabel = FutureFormatter.formatDecimals(decimals, bottom);
        this.extraLabel = FutureFormatter.formatDecimals(decimals, extra);
        this.extraLabel2 = FutureFormatter.formatDecimals(decimals, extra2);
        this.extraLabel3 = FutureFormatter.formatDecimals(decimals, extra3);
        this.layoutMode = layoutMode;
        this.sideLabel = FutureFormatter.formatDecimals(decimals, side);
        this.sideLabel2 = FutureFormatter.formatDecimals(decimals, side2);
        this.style = style;
    }

    /**
     * 设置无数据状态
     *
     * @param noData 无数据
     */
    public final void setNoData(boolean noData) {
        this.noData = noData;
    }

    /**
     * 设置布局子模式
     *
     * @param layoutMode 布局子模式
     */
    public final void setLayoutVariant(int layoutMode) {
        // layoutVariant is read only in onMeasure, and this setter calls no requestLayout, so the
        // new axis position appears after the next measure pass.
        this.layoutVariant = layoutMode;
    }

    /**
     * 设置关联的View
     *
     * @param targetView 关联View
     */
    public final void setTargetView(View targetView) {
        this.targetView = targetView;
        // A null view is stored but does not reach bindView.
        if (targetView != null) {
            bindView(this.targetView);
        }
    }

    /**
     * 设置是否显示行情
     *
     * @param showQuote 是否显示行情
     */
    public final void setShowQuote(boolean showQuote) {
        this.showQuote = showQuote;
    }

    /**
     * 获取坐标轴画笔
     *
     * @return 坐标轴画笔
     */
    public final Paint getAxisPaint() {
        // Slot 0 is the same paint onDraw uses for the grid, so changing it also restyles the
        // frame.
        return paints[0];
    }

    /**
     * 获取虚线画笔
     *
     * @return 虚线画笔
     */
    public final Paint getDashedPaint() {
        return paints[1];
    }

    /**
     * 获取绘图画笔
     *
     * @return 绘图画笔
     */
    public final Paint getChartPaint() {
        // Color, style, width and text size are reset on every call, so a caller's changes to this
        // paint last only until the next call.
        paints[4].setTextSize(this.gap * 2);
        paints[4].setColor(this.chartColor);
        paints[4].setStrokeWidth(1);
        paints[4].setStyle(Paint.Style.FILL);
        return paints[4];
    }

    /**
     * Sets no color, so the paint keeps black or whatever color a caller last gave it.
     */
    public final Paint getFillPaint() {
        paints[9].setStrokeWidth(1);
        paints[9].setStyle(Paint.Style.FILL);
        return paints[9];
    }

    /**
     * 获取红色画笔
     *
     * @return paints[5]
     */
    public final Paint getRedPaint() {
        // Like getChartPaint, this resets the red fill and 2*gap text size each time it is
        // fetched.
        paints[5].setColor(this.redColor);
        paints[5].setStrokeWidth(1);
        paints[5].setStyle(Paint.Style.FILL);
        paints[5].setTextSize(this.gap * 2);
        return paints[5];
    }

    /**
     * 获取文字画笔
     *
     * @return paints[6]
     */
    public final Paint getFillTextPaint() {
        // Leaves color untouched, so it stays black unless a caller changes it.
        paints[6].setStyle(Paint.Style.FILL);
        paints[6].setTextSize(this.gap * 2);
        return paints[6];
    }

    /**
     * 获取高亮画笔
     *
     * @return paints[7]
     */
    public final Paint getOrangePaint() {
        paints[7].setTextSize(this.gap * 2);
        paints[7].setColor(this.orangeColor);
        paints[7].setStrokeWidth(1);
        paints[7].setStyle(Paint.Style.FILL);
        return paints[7];
    }

    public final Paint getStrokePaint() {
        return paints[8];
    }

    /**
     * 是否包含行情图表
     *
     * @return 行情图表
     */
    public final boolean isShowQuote() {
        return showQuote;
    }

    /**
     * 图表刷新
     */
    public final void refresh() {
        // invalidate must be called on the UI thread. refreshAsync uses postInvalidate for calls
        // from other threads.
        this.invalidate();
    }

    /**
     * 绘制坐标、标签或行情数据
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制坐标
        canvas.drawRect(leftEdge, topMargin, rightEdge, chartBottom, paints[0]);
        // 左侧纵轴
        canvas.drawLine(leftAxis, topMargin, leftAxis, chartBottom, paints[0]);
        // 上下两图的分隔线
        canvas.drawLine(leftAxis, chartTop, rightEdge, chartTop, paints[0]);
        // 下图中线
        canvas.drawLine(leftAxis, lowY, rightEdge, lowY, paints[0]);
        // Quarter lines of the upper chart, halfway between its top and midY and halfway between
        // midY and chartTop. sideLabel and sideLabel2 are placed against them.
        canvas.drawLine(leftAxis, (midY + topMargin) / 2, rightEdge, (midY + topMargin) / 2, paints[0]);
        canvas.drawLine(leftAxis, (midY + chartTop) / 2, rightEdge, (midY + chartTop) / 2, paints[0]);
        // The hint is centered on centerX by shifting left half its measured width. Labels or
        // quote text are still drawn after it.
        if (noData) {
            canvas.drawText("无数据", centerX - paints[3].measureText("无数据") / 2, midY + textSizeSmall, paints[3]);
        }
        // When showQuote is false, the label column is drawn; otherwise the quote panel is drawn,
        // and only if a quote is set.
        if (!showQuote) {
            Paint textPaint = fitColumnTextSize(topLabel, paints[2]);
            // Subtracting the measured width right-aligns each label against leftAxis. Adding
            // textSizeLarge to topMargin drops the baseline so the first label sits inside the
            // frame.
            canvas.drawText(topLabel, leftAxis - textPaint.measureText(topLabel), topMargin
                    + FutureView.textSizeLarge, textPaint);
            textPaint = fitColumnTextSize(upperLabel, paints[2]);
            canvas.drawText(upperLabel, leftAxis - textPaint.measureText(upperLabel), chartTop - gap, textPaint);
            textPaint = fitColumnTextSize(middleLabel, paints[2]);
            canvas.drawText(middleLabel, leftAxis - textPaint.measureText(middleLabel), midY + gap, textPaint);
            textPaint = fitColumnTextSize(sideLabel, paints[2]);
            canvas.drawText(sideLabel, leftAxis - textPaint.measureText(sideLabel),
                    ((midY + topMargin) / 2) + gap, textPaint);
            textPaint = fitColumnTextSize(sideLabel2, paints[2]);
            canvas.drawText(sideLabel2, leftAxis - textPaint.measureText(sideLabel2),
                    ((midY + chartTop) / 2) + gap, textPaint);
            // layoutMode 0 and 1 both put lowerLabel under the separator. Mode 0 adds extraLabel
            // at the lower midline, mode 1 adds bottomLabel at the bottom, and mode 2 uses
            // extraLabel and extraLabel2 instead. Any other value draws no lower-chart labels.
            if (layoutMode == 0) {
                textPaint = fitColumnTextSize(lowerLabel, paints[2]);
                canvas.drawText(lowerLabel, leftAxis - textPaint.measureText(lowerLabel), chartTop
                        + FutureView.textSizeLarge, textPaint);
                // Text size comes from extraLabel3's length while extraLabel is the text drawn and
                // right-aligned.
                textPaint = fitColumnTextSize(extraLabel3, paints[2]);
                canvas.drawText(extraLabel, leftAxis - textPaint.measureText(extraLabel), lowY + gap,
                        textPaint);
            } else if (layoutMode == 1) {
                textPaint = fitColumnTextSize(lowerLabel, paints[2]);
                canvas.drawText(lowerLabel, leftAxis - textPaint.measureText(lowerLabel), chartTop
                        + FutureView.textSizeLarge, textPaint);
                textPaint = fitColumnTextSize(bottomLabel, paints[2]);
                canvas.drawText(bottomLabel, leftAxis - textPaint.measureText(bottomLabel), chartBottom
                        - gap, textPaint);
            } else if (layoutMode == 2) {
                textPaint = fitColumnTextSize(extraLabel, paints[2]);
                canvas.drawText(extraLabel, leftAxis - textPaint.measureText(extraLabel), chartTop
                        + FutureView.textSizeLarge, textPaint);
                textPaint = fitColumnTextSize(extraLabel2, paints[2]);
                canvas.drawText(extraLabel2, leftAxis - textPaint.measureText(extraLabel2), chartBottom
                        - gap, textPaint);
            }
        } else if (quote != null) {
            // Quote rows stack down from topMargin, one textSizeLarge apart, rows 1 to 12. Each
            // row is sized separately by fitTextSize on the shared paints[2].
            String fieldStr = FutureFormatter.formatUpdateTime(quote.getUpdatetime());
            canvas.drawText(fieldStr, leftEdge + tinyGap, topMargin + FutureView.textSizeLarge,
                    fitTextSize(fieldStr, paints[2]));
            fieldStr = "开:" + quote.getOpen();
            canvas.drawText(fieldStr, leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 2,
                    fitTextSize(fieldStr, paints[2]));
            fieldStr = "高:" + quote.getHigh();
            canvas.drawText(fieldStr, leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 3,
                    fitTextSize(fieldStr, paints[2]));
            fieldStr = "低:" + quote.getLow();
            canvas.drawText("低:" + quote.getLow(), leftEdge + tinyGap, topMargin + FutureView.textSizeLarge
                    * 4, fitTextSize(fieldStr, paints[2]));
            fieldStr = "收:" + quote.getNew_();
            canvas.drawText(fieldStr, leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 5,
                    fitTextSize(fieldStr, paints[2]));
            fieldStr = "结:" + quote.getAverage();
            canvas.drawText(fieldStr, leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 6,
                    fitTextSize(fieldStr, paints[2]));
            // The change is new price minus the value from getLast_av, computed exactly; a null
            // or non-numeric value shows "-".
            try {
                // Example: new "3520" and getLast_av "3500" give "20"; new "3500.5" and "3520"
                // give "-19.5", and toPlainString keeps it out of exponent form.
                fieldStr = new BigDecimal(quote.getNew_().trim()).subtract(new BigDecimal(quote.getLast_av().trim())).toPlainString();
            } catch (RuntimeException e) {
                fieldStr = "-";
            }
            canvas.drawText("涨跌:", leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 7,
                    fitTextSize("涨跌:", paints[2]));
            canvas.drawText(fieldStr, leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 8,
                    fitTextSize(fieldStr, paints[2]));
            fieldStr = quote.getHold();
            canvas.drawText("持仓:", leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 9,
                    fitTextSize("持仓:", paints[2]));
            // Hold and volume values are indented by gap instead of tinyGap, so they sit slightly
            // right of their captions.
            canvas.drawText(fieldStr, leftEdge + gap, topMargin + FutureView.textSizeLarge * 10,
                    fitTextSize(fieldStr, paints[2]));
            fieldStr = quote.getVolume();
            canvas.drawText("成交:", leftEdge + tinyGap, topMargin + FutureView.textSizeLarge * 11,
                    fitTextSize("成交:", paints[2]));
            canvas.drawText(fieldStr, leftEdge + gap, topMargin + FutureView.textSizeLarge * 12,
                    fitTextSize(fieldStr, paints[2]));
        }
        super.onDraw(canvas);
    }

    /**
     * 重载计算画板高度以及真实高度
     *
     * @param widthMeasureSpec  测量控件宽度
     * @param heightMeasureSpec 测量控件高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as given whatever its mode. Only the height is adjusted.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // AT_MOST uses the suggested minimum height plus 10px, capped by the space the
                // parent offers.
                int desired = Math.max(0, this.getSuggestedMinimumHeight()) + 10;
                heightSize = Math.min(desired, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                // UNSPECIFIED has no limit to respect, so the height is the suggested minimum plus
                // 10px.
                heightSize = Math.max(0, this.getSuggestedMinimumHeight()) + 10;
                break;
        }
        viewWidth = widthSize;
        viewHeight = heightSize;
        setMeasuredDimension(widthSize, heightSize);
        // 网格布局
        int variant = layoutVariant;
        leftEdge = tinyGap;
        // Variant 0 reserves 5*textSizeSmall+gap for the label column and keeps a tinyGap margin
        // on the right. Any other variant reserves 7*textSizeSmall+gap and runs to the full width;
        // e.g. with textSizeSmall 10 and gap 5 that is 55px versus 75px.
        if (variant == 0) {
            leftAxis = FutureView.textSizeSmall * 5 + gap;
            rightEdge = viewWidth - tinyGap;
        } else {
            leftAxis = FutureView.textSizeSmall * 7 + gap;
            rightEdge = viewWidth;
        }
        // The height below the top margin is split into rowCount (6) rows: four for the upper
        // chart and two for the lower one. E.g. height 313, gap 5, smallGap 3, tinyGap 2 gives
        // rowHeight 50, topMargin 13, chartTop 213, midY 113, chartBottom 309 and lowY 261.
        rowHeight = (viewHeight - gap * 2 - FutureView.smallGap) / rowCount;
        topMargin = gap * 2 + FutureView.smallGap;
        chartTop = topMargin + rowHeight * 4;
        midY = (topMargin + chartTop) / 2;
        rowBottom = chartTop;
        // The lower chart is trimmed by two tinyGaps so its bottom edge stays inside the view.
        chartBottom = rowBottom + rowHeight * 2 - FutureView.tinyGap * 2;
        lowY = (rowBottom + chartBottom) / 2;
        centerX = (leftAxis + rightEdge) / 2;
    }

    /**
     * 异步更新界面
     */
    public final void refreshAsync() {
        this.postInvalidate();
    }
}
