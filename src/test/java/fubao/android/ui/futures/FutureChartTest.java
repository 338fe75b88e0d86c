/*
 * Drives the futures chart screen under Robolectric against a stub server that each test starts,
 * signs into as "demo" and stops afterwards. open() starts the screen with the extras the futures
 * tab passes and waits until the header has loaded. lines() draws the intraday chart onto fresh
 * 480-pixel canvases until its line count stops changing, and kline() builds a standalone K-line
 * view of sixty identical bars for the touch tests. The tests then check the header, the spacing
 * of points across trading sessions, a tick merged after a minute of main-looper time, the K-line
 * and history pages, and adding a contract to the user's list.
 */
package fubao.android.ui.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.data.model.ContractInfo;
import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.widget.ChartView;
import fubao.android.ui.futures.widget.KLineView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FutureChartTest {

    /**
     * Created in setUp and stopped in tearDown, so no test leaves a server running for the next
     * one.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every test starts signed in, so screens that load per-user data, such as the option
        // button's text, have a user.
        TestSupport.signIn("demo", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a contract as the futures tab does and waits for the intraday chart and the header. */
    private FutureChartActivity_ open(String code, String name) throws Exception {
        // The contract goes under "data", and a one-element list with position 0 points back at
        // it, with an empty "optionList" beside them.
        FutureContract contract = new FutureContract();
        contract.setCode(code);
        contract.setName(name);
        ArrayList<FutureContract> list = new ArrayList<FutureContract>();
        list.add(contract);
        Intent intent = new Intent(TestSupport.context(), FutureChartActivity_.class).putExtra("data", contract)
                .putExtra("list", list).putExtra("position", 0).putStringArrayListExtra("optionList", new ArrayList<String>());
        // setup() runs create, start and resume, so loading begins here. The option button turning
        // visible is taken as the sign that the header has arrived.
        FutureChartActivity_ chart = Robolectric.buildActivity(FutureChartActivity_.class, intent).setup().get();
        TestSupport.waitFor(() -> chart.optionButton.getVisibility() == View.VISIBLE);
        return chart;
    }

    /** The lines the intraday chart draws (three per minute) once its worker thread has placed the points. */
    private static int lines(FutureChartActivity_ chart) throws Exception {
        // A one-element array lets the lambda keep the previous poll's count from one call to the
        // next.
        int[] last = { -1 };
        TestSupport.waitFor(() -> {
            // Each poll draws onto a new canvas, so the count covers one draw and does not pile up
            // across polls.
            Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
            chart.findViewById(R.id.chartView).draw(canvas);
            int now = shadowOf(canvas).getLinePaintHistoryCount();
            // The count has settled when it exceeds 300 and equals the previous poll's count. The
            // first poll can never settle, because last starts at -1.
            boolean settled = now > 300 && now == last[0];
            last[0] = now;
            return settled;
        });
        return last[0];
    }

    private static String price(FutureChartActivity_ chart) {
        // The header price is looked up under the chart's parent page by the id future_news, not
        // from the activity root.
        View page = (View) chart.findViewById(R.id.chartView).getParent();
        return ((TextView) page.findViewById(R.id.future_news)).getText().toString();
    }

    @Test
    public void showsTheIntradayChartAndTheHeader() throws Exception {
        FutureChartActivity_ chart = open("cu2406", "沪铜2406");
        assertEquals("沪铜2406", chart.titleText.getText().toString());
        // The stub's price for cu2406 before any refresh; aRefreshedTickIsMergedIntoTheChart waits
        // for it to become 71880.
        assertEquals("71870", price(chart));
        assertEquals("更多", chart.optionButton.getText().toString());
        // At three lines per minute, more than 1080 lines means more than 360 minutes of points
        // were drawn.
        assertTrue(lines(chart) > 3 * 360);
    }

    @Test
    public void aRowAtTheDaySessionsOpenIsFollowedByTheMorningsSteps() throws Exception {
        FutureChartActivity_ chart = open("cu2406", "沪铜2406");
        // Waiting for the activity's own data first keeps it from landing after the rows set
        // below.
        lines(chart);
        ContractInfo info = new ContractInfo();
        // A split session: night 21:00–23:00, then a day session of 09:00–11:30 and 13:30–15:00.
        // The point total comes from calcSumDot on the same info.
        info.setIsDuan(1);
        info.setNightOpenTime("2024-05-20 21:00:00");
        info.setNightCloseTime("2024-05-20 23:00:00");
        info.setStartTime("2024-05-21 09:00:00");
        info.setBrkTime("2024-05-21 11:30:00");
        info.setCtnTime("2024-05-21 13:30:00");
        info.setColseTime("2024-05-21 15:00:00");
        info.setSumdot(FutureFormatter.calcSumDot(info));
        ArrayList<FutureContract> rows = new ArrayList<FutureContract>(); // newest first, as the server sends them
        // One row at each session open: afternoon, morning and the previous night, in that order.
        for (String time : new String[] { "2024-05-21 13:30:00", "2024-05-21 09:00:00", "2024-05-20 21:00:00" }) {
            FutureContract row = new FutureContract();
            row.setUpdatetime(time);
            // rows.size() is the index before the add, so the prices run 71000, 71010, 71020, and
            // the night row gets 71020.
            row.setNew_(String.valueOf(71000 + rows.size() * 10));
            row.setHold(String.valueOf(180000 + rows.size()));
            row.setVolume(String.valueOf(90000 - rows.size()));
            row.setLast_av("71000");
            row.setDec("0");
            rows.add(row);
        }
        ChartView view = (ChartView) chart.findViewById(R.id.chartView);
        view.setQuotes(rows, info, false);
        List<ShadowCanvas.LinePaintHistoryEvent> price = new ArrayList<ShadowCanvas.LinePaintHistoryEvent>();
        TestSupport.waitFor(() -> {
            Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            // Only the latest draw counts, since each poll uses a new canvas.
            price.clear();
            for (int i = 0; i < shadowOf(canvas).getLinePaintHistoryCount(); i++) {
                ShadowCanvas.LinePaintHistoryEvent line = shadowOf(canvas).getDrawnLine(i);
                // Only lines in this one paint colour are collected. With three rows, exactly two
                // such segments join consecutive points.
                if (line.paint.getColor() == Color.rgb(0x1E, 0x71, 0xB4)) {
                    price.add(line);
                }
            }
            return price.size() == 2;
        });
        // 21:00 to 09:00 is the 120 minutes of the night session; 09:00 to 13:30 the morning's 150.
        float night = price.get(0).startX - price.get(0).stopX, morning = price.get(1).startX - price.get(1).stopX;
        // 150 / 120 = 1.25, with a tolerance of 0.01.
        assertEquals(150f / 120, morning / night, 0.01);
        assertEquals("71020", rows.get(2).getNew_()); // the oldest row, the chart's first, keeps its price
    }

    /** A K-line view made in code, 480 px square, with 60 bars. */
    private static KLineView kline(String lastAv) {
        // Measured at exactly 480 × 480 so the view has a size without being attached to a window.
        KLineView view = new KLineView(TestSupport.context());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        List<FutureContract> bars = new ArrayList<FutureContract>();
        // All bars share open 3500, high 3600, low 3400 and close 3512.4 and differ only in
        // volume. Whichever bar a touch lands on therefore shows the same figures.
        for (int i = 0; i < 60; i++) {
            FutureContract bar = new FutureContract();
            bar.setOpen("3500");
            bar.setHigh("3600");
            bar.setLow("3400");
            bar.setNew_("3512.4");
            // The previous price comes from each test's case, so one builder serves the
            // exact-change case and the no-previous-price case.
            bar.setLast_av(lastAv);
            bar.setVolume(String.valueOf(1000 + i));
            bar.setHold("2000");
            bar.setDec("1");
            bars.add(bar);
        }
        view.loadData(bars);
        // The tests draw only after both loadData and finishLoading have run.
        view.finishLoading();
        return view;
    }

    private static ShadowCanvas drawn(View view) {
        // The canvas matches the view's measured size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static MotionEvent touch(int action, float x, float x2) {
        // The first pointer sits at x and at y = 100, with no meta state.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
        // A positive x2 adds a second finger at the same height; 0 means a single finger.
        if (x2 > 0) {
            shadowOf(event).setPointer2(x2, 100);
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            shadowOf(event).setPointerIndex(1); // the second finger
        }
        return event;
    }

    @Test
    public void aTouchedKLineBarShowsItsExactChange() throws Exception {
        // previous price -> change shown under 涨跌 for the price 3512.4
        for (String[] row : new String[][] { { "3500.2", "12.2" }, { "", "-" } }) {
            KLineView view = kline(row[0]);
            // x = 300 falls inside the sixty bars; which bar it hits does not matter, since all
            // are equal.
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 0));
            ShadowCanvas canvas = drawn(view);
            List<String> texts = new ArrayList<String>();
            // Every string from the draw is collected, and the assertion only needs the expected
            // change to be among them.
            for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                texts.add(canvas.getDrawnTextEvent(i).text);
            }
            assertTrue(texts.contains(row[1]));
        }
    }

    @Test
    public void pinchingInShowsMoreBars() throws Exception {
        KLineView view = kline("3500");
        // The number of drawn rects before the pinch serves as the baseline count of bars.
        int candles = drawn(view).getRectPaintHistoryCount();
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 0));
        // The fingers go down at 200 and 400, 200 px apart. The move brings them to 210 and 390,
        // 180 px apart, which is a pinch in.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 200, 400));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 210, 390)); // the fingers closer
        assertTrue(drawn(view).getRectPaintHistoryCount() > candles);
    }

    @Test
    public void aRefreshedTickIsMergedIntoTheChart() throws Exception {
        FutureChartActivity_ chart = open("cu2406", "沪铜2406");
        int before = lines(chart);
        // Advancing the main looper's clock by sixty seconds lets the scheduled refresh run. The
        // header changing to 71880 shows that the new tick has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitFor(() -> price(chart).equals("71880"));
        // the tick falls on the newest point's minute: it replaces that point
        assertEquals(before, lines(chart));
    }

    @Test
    public void theKLinePageLoadsBars() throws Exception {
        FutureChartActivity_ chart = open("au2406", "沪金2406");
        // Page 1 is the K-line page, and its first load is expected to hold sixty bars.
        chart.viewPager.setCurrentItem(1);
        TestSupport.waitFor(() -> chart.getKLineItems().size() == 60);
        chart.findViewById(R.id.week_1).performClick();
        // The wait passes only once a non-empty list shorter than sixty replaces the first load.
        TestSupport.waitFor(() -> chart.getKLineItems().size() > 0 && chart.getKLineItems().size() < 60);
        assertTrue(chart.getKLineItems().size() >= 12 && chart.getKLineItems().size() <= 13);
    }

    @Test
    public void theHistoryPageLoadsTheChosenDatesAndRefusesAnInvalidOne() throws Exception {
        FutureChartActivity_ chart = open("IF2405", "沪深300指数2405");
        // Page 2 is the history page, and its default load holds sixty rows.
        chart.viewPager.setCurrentItem(2);
        TestSupport.waitFor(() -> chart.historyAdapter.getCount() == 60);
        // Counts the weekdays in the fourteen days from start to end inclusive. The test expects
        // one history row per weekday in that range.
        LocalDate end = LocalDate.now(), start = end.minusDays(13);
        int weekdays = 0;
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            weekdays += day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
        }
        chart.startDateEdit.setText(start.toString());
        chart.endDateEdit.setText(end.toString());
        chart.findViewById(R.id.soso).performClick();
        // Copied into an effectively final local so the lambda can read it.
        int expected = weekdays;
        TestSupport.waitFor(() -> chart.historyAdapter.getCount() == expected);
        // Item 0 is the newest row, and its time must lie between the chosen dates.
        String newest = chart.historyAdapter.getItem(0).getUpdatetime();
        assertTrue(newest.compareTo(start.toString()) >= 0 && newest.compareTo(end.toString()) <= 0);

        // Month 13 is refused with a toast, asserted without a wait, and the table keeps the rows
        // from the previous search.
        chart.startDateEdit.setText("2024-13-01");
        chart.findViewById(R.id.soso).performClick();
        assertEquals("时间输入不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(expected, chart.historyAdapter.getCount());

        // A range without a trading day leaves the table empty under "无数据".
        LocalDate saturday = end.with(TemporalAdjusters.previous(DayOfWeek.SATURDAY));
        chart.startDateEdit.setText(saturday.toString());
        chart.endDateEdit.setText(saturday.plusDays(1).toString());
        chart.findViewById(R.id.soso).performClick();
        TestSupport.waitFor(() -> chart.historyAdapter.getCount() == 0);
        // The list view stays visible even with zero rows.
        assertEquals(View.VISIBLE, chart.findViewById(R.id.datalist).getVisibility());
    }

    @Test
    public void addPutsTheContractOnTheUsersList() throws Exception {
        FutureChartActivity_ chart = open("cu2407", "沪铜2407");
        // cu2407 is not on the user's list yet, so the button offers to add it.
        assertEquals("添加", chart.optionButton.getText().toString());
        chart.optionButton.performClick();
        // contentEquals is used because getText returns a CharSequence.
        TestSupport.waitFor(() -> "更多".contentEquals(chart.optionButton.getText()));
        assertEquals("已加入自选", ShadowToast.getTextOfLatestToast());
        // the server keeps it: opening the contract again shows it as the user's
        assertEquals("更多", open("cu2407", "沪铜2407").optionButton.getText().toString());
    }
}
