/*
 * Drives the financial calculator screen: it opens FinMath, picks a function in FinFunctionlist,
 * fills the input boxes and presses Calculate. Several cases go on to the screens FinMath opens:
 * charts and tables in GraphDrawFIN, history and its action list, memory, currency conversion,
 * help and the compounding keypad. Robolectric starts none of these itself. Each one is built from
 * the intent FinMath recorded, driven, and its result handed back to FinMath with receiveResult.
 * History contents are also checked by reading DatabaseHelper directly.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FinMathTest {

    /**
     * calculate fills these boxes in order from its arguments, so the first argument always goes
     * to fin_in1. More than seven arguments would run past the array.
     */
    private static final int[] BOXES = {R.id.fin_in1, R.id.fin_in2, R.id.fin_in3, R.id.fin_in4,
            R.id.fin_in5, R.id.fin_in6, R.id.fin_in7};

    static FinMath open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(11, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FinMath.class, intent).setup().get();
    }

    /**
     * A tall layout makes the RecyclerView create views for every row used here before one is
     * clicked.
     */
    private static void tap(RecyclerView rv, int row) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(row).performClick();
    }

    // taps the rows in FinFunctionlist and hands its answer back to FinMath
    static void pick(FinMath fin, int... rows) {
        // The rows are tapped in order: the first chooses a group, the second a function in it. A
        // single row works when the first level is itself a function. The list must finish after
        // the last tap.
        fin.findViewById(R.id.fin_functions).performClick();
        Intent intent = shadowOf(fin).getNextStartedActivityForResult().intent;
        FinFunctionlist list = Robolectric.buildActivity(FinFunctionlist.class, intent).setup().get();
        for (int row : rows) {
            tap(list.findViewById(R.id.rv), row);
        }
        assertTrue(list.isFinishing());
        shadowOf(fin).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Only the first inputs.length boxes are written; the rest keep the text they already had.
     */
    static String calculate(FinMath fin, String... inputs) {
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) fin.findViewById(BOXES[i])).setText(inputs[i]);
        }
        fin.findViewById(R.id.fin_calculate).performClick();
        return ((TextView) fin.findViewById(R.id.fin_result)).getText().toString();
    }

    @Test
    public void futureValueIsComputedAndKeptInTheHistory() {
        FinMath fin = open();
        pick(fin, 1, 0);   // time value of money: future value
        assertEquals("Future value (FV)", ((TextView) fin.findViewById(R.id.fin_function)).getText().toString());
        // 1000 growing at 5 % for 10 periods is 1000 × 1.05^10 = 1628.8946.
        assertEquals("1628.8946", calculate(fin, "10", "5", "-1000", "0", "1"));
        // payments at the start of the period earn one period more
        assertEquals("1320.6787", calculate(fin, "10", "5", "0", "-100", "2"));
        // A fresh DatabaseHelper reads the financial history table that the calculation just wrote
        // to.
        String rows = new DatabaseHelper(fin).selectAllFinancial().toString();
        assertTrue(rows, rows.contains("Future value (FV) = 1628.8946; Number of periods: 10"));
    }

    @Test
    public void bondIsPricedOverTheYearsFromSettlementToMaturity() {
        FinMath fin = open();
        pick(fin, 6, 0);   // clean bond price: 5 % coupons twice a year for ten years, yield 6 %, below par
        // Coupons of 25 over 20 half-years at a 3 % rate are worth 371.94, and the 1000 at
        // maturity is worth 553.68. Together that is 925.61, below par.
        assertEquals("925.6126", calculate(fin, "5", "6", "1000", "01152020", "01152030", "2"));
        pick(fin, 6, 2);   // yield to maturity of that price, in percent
        // Feeding that price back in must return the 6 % yield that produced it.
        assertEquals("6", calculate(fin, "5", "925.6126", "1000", "01152020", "01152030", "2"));
        pick(fin, 6, 1);   // accrued interest from the 01/15 coupon to settlement 03/15: 60 of 182 days, 60 of 180 on 30/360
        // The accrued interest is 25 × 60 / 182 = 8.2418 on an actual-day count. With the last
        // flag 0, it is 25 × 60 / 180 = 8.3333 on 30/360.
        assertEquals("8.2418", calculate(fin, "5", "1000", "2", "03152020", "07152020", "1"));
        assertEquals("8.3333", calculate(fin, "5", "1000", "2", "03152020", "07152020", "0"));
        // next coupon in June: the last one was in December, 91 of 183 days
        assertEquals("12.4317", calculate(fin, "5", "1000", "2", "03152020", "06152020", "1"));
    }

    @Test
    public void loanPaymentOpensItsAmortizationTable() {
        FinMath fin = open();
        pick(fin, 2, 0);   // level payments
        // A 1000 loan over 12 months at 1 % a month gives 10 / (1 − 1.01^−12) = 88.8488.
        assertEquals("88.8488", calculate(fin, "1000", "12", "1", "12"));
        fin.findViewById(R.id.fin_table).performClick();
        Intent intent = shadowOf(fin).getNextStartedActivity();
        GraphDrawFIN chart = Robolectric.buildActivity(GraphDrawFIN.class, intent).setup().get();
        // GraphHandler is an inner class of the chart activity, so it is built through the
        // instance. A null WebView is enough for producing the table HTML.
        String table = chart.new GraphHandler(null).getGraphTable();
        assertTrue(table, table.contains(">12</td><td style='padding-left: 10px; border: 1px solid white;'>88.85<"));
        // In the first period, interest is 1000 × 1 % = 10.00 and the rest of the payment, 78.85,
        // goes to principal.
        assertTrue(table, table.contains(">1</td><td style='padding-left: 10px; border: 1px solid white;'>88.85</td><td style='padding-left: 10px; border: 1px solid white;'>78.85</td><td style='padding-left: 10px; border: 1px solid white;'>10.00<"));
        // Chart: the stacked chart page gets interest and principal of each period through GotGraph
        fin.findViewById(R.id.fin_chart).performClick();
        chart = Robolectric.buildActivity(GraphDrawFIN.class, shadowOf(fin).getNextStartedActivity()).setup().get();
        WebView page = chart.findViewById(R.id.webView1);
        // The chart page is loaded first; loadGraph then posts a javascript: URL, which runs once
        // the looper is idled.
        assertEquals("file:///android_asset/flot/stacked_chart.html", shadowOf(page).getLastLoadedUrl());
        chart.new GraphHandler(page).loadGraph();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String call = shadowOf(page).getLastLoadedUrl();
        // The first series carries the interest of each period, starting at [1,10]; the principal
        // series starts at 78.848.
        assertTrue(call, call.startsWith("javascript:GotGraph([{\"data\":[[1,10],") && call.contains("[1,78.848"));
    }

    @Test
    public void constantAmortizationTableIsExportedOnceWithPaymentsOfPrincipalAndInterest() throws Exception {
        FinMath fin = open();
        pick(fin, 2, 2);   // constant amortization: 1000 over 12 months at 12 %, 83.33 of principal each month
        calculate(fin, "1000", "12", "1", "12");
        fin.findViewById(R.id.fin_table).performClick();
        GraphDrawFIN chart = Robolectric.buildActivity(GraphDrawFIN.class, shadowOf(fin).getNextStartedActivity()).setup().get();
        // The export runs twice to show that a repeat does not append the table again.
        chart.new GraphHandler(null).doExportTable();
        chart.new GraphHandler(null).doExportTable();   // pressed again: the file holds the table once
        String csv = new String(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(),
                android.os.Environment.DIRECTORY_DOWNLOADS + "/" + chart.filename).toPath()), "UTF-8");
        // The file holds 14 lines, which includes one row per month for 12 months. The first month
        // pays 83.33 + 10 = 93.33 and leaves 916.67 owed.
        assertEquals(csv, 14, csv.split("\n").length);
        assertTrue(csv, csv.contains("\n1,93.33,83.33,10,916.67\n"));
    }

    @Test
    public void interestRateOfAnAnnuityWhosePaymentIsNegative() {
        FinMath fin = open();
        pick(fin, 11, 0);
        // ten payments of 100 bought for 700, paid at the end, then at the start of each period
        assertEquals("7.0728", calculate(fin, "10", "-100", "700", "0", "1"));
        assertEquals("8.9805", calculate(fin, "10", "-100", "700", "0", "2"));
        assertEquals("7.0728", calculate(fin, "10", "100", "-700", "0", "1"));
    }

    @Test
    public void futureAndPresentValueChartsShowTheResult() {
        FinMath fin = open();
        pick(fin, 1, 0);
        assertEquals("1628.8946", calculate(fin, "10", "5", "-1000", "0", "1"));
        fin.findViewById(R.id.fin_chart).performClick();
        GraphDrawFIN chart = Robolectric.buildActivity(GraphDrawFIN.class, shadowOf(fin).getNextStartedActivity()).setup().get();
        String title = chart.new GraphHandler(null).getGraphTitle();
        // The chart title shows the result with thousands separators and two decimals.
        assertTrue(title, title.contains("Future value: 1,628.89<br />"));
        pick(fin, 1, 1);   // what 1000 paid in ten years is worth now at 10 %
        // 1000 / 1.1^10 = 385.5433.
        assertEquals("385.5433", calculate(fin, "10", "10", "0", "-1000", "1"));
        fin.findViewById(R.id.fin_chart).performClick();
        chart = Robolectric.buildActivity(GraphDrawFIN.class, shadowOf(fin).getNextStartedActivity()).setup().get();
        WebView page = chart.findViewById(R.id.webView1);
        title = chart.new GraphHandler(page).getGraphTitle();
        assertTrue(title, title.startsWith("Future value: -1,000.00<br />") && title.contains("Present value: 385.54<br />"));
        // the series runs from that present value up to the 1000 paid
        chart.new GraphHandler(page).loadGraph();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String call = shadowOf(page).getLastLoadedUrl();
        // The series grows from 385.54 at period 0 to 1000 at period 10, since 385.54 × 1.1^10 =
        // 1000.
        assertTrue(call, call.startsWith("javascript:GotGraph([{\"data\":[[0,385.54") && call.contains("[10,1000"));
    }

    @Test
    public void cashFlowsGiveNpvAndIrr() {
        FinMath fin = open();
        pick(fin, 4, 0);
        // At 10 %, the flows are worth 454.55 + 330.58 + 225.39 = 1010.52, and subtracting the
        // 1000 outlay leaves 10.5184.
        assertEquals("10.5184", calculate(fin, "1000", "10", "500|400|300"));
        pick(fin, 4, 2);
        String irr = calculate(fin, "1000", "500|400|300");
        // Only the leading digits of the internal rate are fixed, about 10.6 %.
        assertTrue(irr, irr.startsWith("10.6"));
    }

    @Test
    public void firstRowOfTheListIsAFunctionAndBadInputShowsNoResult() {
        FinMath fin = open();
        pick(fin, 0);   // simple interest, picked at the first level
        // 1000 at 10 % for 73 days of a 365-day year is 1000 × 0.10 × 73 / 365 = 20.
        assertEquals("20", calculate(fin, "1000", "10", "73", "1"));
        // An empty second box gives the no-result text instead of a number.
        assertEquals(fin.getString(R.string.fin_no_result), calculate(fin, "1000", "", "73", "1"));
    }

    @Test
    public void compoundingSetOnTheKeypadChangesTheRateOfAPeriod() {
        FinMath fin = open();
        pick(fin, 1, 0);
        fin.findViewById(R.id.fin_cy).performClick();
        Intent intent = shadowOf(fin).getNextStartedActivityForResult().intent;
        ChangeCYPYSettingsList keypad = Robolectric.buildActivity(ChangeCYPYSettingsList.class, intent).setup().get();
        // The keypad's OK key does nothing until a number is typed.
        keypad.findViewById(R.id.btn_sto).performClick();   // OK with nothing typed stays open
        assertTrue(!keypad.isFinishing());
        for (int key : new int[]{R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_sto}) {
            keypad.findViewById(key).performClick();
        }
        shadowOf(fin).receiveResult(intent, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        // The keys 0, 1, 2 enter 12 compoundings a year. The next calculation then compounds 5
        // %/12 monthly: (1 + 0.05/12)^120 × 1000 = 1647.0095.
        assertEquals("C/Y = 12", ((TextView) fin.findViewById(R.id.fin_cy)).getText().toString());
        // 5 % a year compounded monthly, paid yearly: 10 years
        assertEquals("1647.0095", calculate(fin, "10", "5", "-1000", "0", "1"));
    }

    @Test
    public void helpListOpensTheTopicPicked() {
        FinMath fin = open();
        fin.findViewById(R.id.fin_help).performClick();
        FinHelplist list = Robolectric.buildActivity(FinHelplist.class, shadowOf(fin).getNextStartedActivity()).setup().get();
        // Row 4 of the help list is the topic whose page is checked below.
        tap(list.findViewById(R.id.recycler_view), 4);
        FinHelpdetail help = Robolectric.buildActivity(FinHelpdetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The help page is read from the HTML handed to the WebView together with its base URL.
        String page = shadowOf((WebView) help.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>Cash flows</h3>"));
        // the page is loaded with file:///android_asset/ as its base: each file it names is in the assets
        Matcher files = Pattern.compile("(?:href|src)=\"(?:file:///android_asset/)?([^\"]+)\"").matcher(page);
        // Each href or src in the page, with any asset prefix removed, must be a file under
        // src/main/assets, read relative to the module directory. The page should contain three
        // such references.
        int found = 0;
        while (files.find()) {
            assertTrue(files.group(1), new File("src/main/assets", files.group(1)).isFile());
            found++;
        }
        assertEquals(3, found);
    }

    // taps a row of Memorylist (screen 8) opened by the STO or RCL key, and hands its answer back
    private static void memory(FinMath fin, int key, int row) {
        // STO and RCL both open Memorylist for a result, and the tapped row's answer is handed
        // back to FinMath.
        fin.findViewById(key).performClick();
        Intent intent = shadowOf(fin).getNextStartedActivityForResult().intent;
        Memorylist memories = Robolectric.buildActivity(Memorylist.class, intent).setup().get();
        tap(memories.findViewById(R.id.rv), row);
        shadowOf(fin).receiveResult(intent, shadowOf(memories).getResultCode(), shadowOf(memories).getResultIntent());
    }

    @Test
    public void resultIsStoredAndRecalledIntoTheBoxTypedIn() {
        FinMath fin = open();
        pick(fin, 1, 0);
        calculate(fin, "10", "5", "-1000", "0", "1");
        memory(fin, R.id.fin_sto, 2);
        pick(fin, 1, 1);   // present value: the stored future value goes into its box
        // The focused box decides which input the recalled value goes into.
        fin.findViewById(R.id.fin_in4).requestFocus();
        memory(fin, R.id.fin_rcl, 2);
        assertEquals("1628.8946", ((EditText) fin.findViewById(R.id.fin_in4)).getText().toString());
        // The fourth box still holds the recalled 1628.8946, so the present value at 5 % over 10
        // periods comes out as −1000.
        assertEquals("-1000", calculate(fin, "10", "5", "0"));
    }

    @Test
    public void historyListsTheCalculations() {
        FinMath fin = open();
        pick(fin, 5, 0);
        // The results match 10000 / (40 − 10) = 333.3333 and 10000 / (30 − 10) = 500.
        assertEquals("333.3333", calculate(fin, "40", "10", "10000"));
        assertEquals("500", calculate(fin, "30", "10", "10000"));
        fin.findViewById(R.id.fin_history).performClick();
        // The controller is kept so the history screen can be paused, stopped and resumed around
        // the action list below.
        ActivityController<FinHistory> controller = Robolectric.buildActivity(FinHistory.class, shadowOf(fin).getNextStartedActivityForResult().intent).setup();
        FinHistory history = controller.get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        String row = ((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString();
        assertTrue(row, row.contains("= 500; Unit price: 30"));
        // The display starts with the number of records, here 2.
        assertTrue(((TextView) history.findViewById(R.id.display)).getText().toString().startsWith("2 "));
        // a long press offers FinHistorylist's choices; the second copies the record
        rows.getChildAt(0).performLongClick();
        Intent intent = shadowOf(history).getNextStartedActivityForResult().intent;
        FinHistorylist choices = Robolectric.buildActivity(FinHistorylist.class, intent).setup().get();
        // a dialog leaves the history paused behind it; a full screen would stop it and start it again
        boolean dialog = choices.getWindow().isFloating();
        controller.pause();
        if (!dialog) controller.stop();
        tap(choices.findViewById(R.id.recycler_view), 1);
        if (!dialog) controller.restart();
        shadowOf(history).receiveResult(intent, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
        controller.resume();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) history.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy action puts the record's text on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("= 500; Unit price: 30"));
        // each record is listed once
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void historyComingBackToTheFrontListsEachRecordOnce() {
        FinMath fin = open();
        pick(fin, 5, 0);
        calculate(fin, "30", "10", "10000");
        calculate(fin, "40", "10", "10000");
        fin.findViewById(R.id.fin_history).performClick();
        ActivityController<FinHistory> controller = Robolectric.buildActivity(FinHistory.class, shadowOf(fin).getNextStartedActivityForResult().intent).setup();
        // A full trip through the background and back must not add a second copy of each row when
        // the list is reloaded.
        controller.pause().stop().restart().resume();
        RecyclerView rows = controller.get().findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptyHistorySaysSoAndStaysOpen() {
        FinMath fin = open();
        fin.findViewById(R.id.fin_history).performClick();
        FinHistory history = Robolectric.buildActivity(FinHistory.class, shadowOf(fin).getNextStartedActivityForResult().intent).setup().get();
        // An empty history stays open and says so in its display.
        assertFalse(history.isFinishing());
        assertTrue(((TextView) history.findViewById(R.id.display)).getText().toString().endsWith("No records found"));
    }

    @Test
    public void depreciationChartLoadsAPageWhoseScriptsAreInTheAssets() throws Exception {
        FinMath fin = open();
        pick(fin, 3, 0);
        calculate(fin, "10000", "1000", "5", "12");
        fin.findViewById(R.id.fin_chart).performClick();
        GraphDrawFIN chart = Robolectric.buildActivity(GraphDrawFIN.class, shadowOf(fin).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) chart.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals("file:///android_asset/flot/depreciation.html", url);
        // The script paths are resolved against the page's own folder under the assets, and three
        // scripts are expected.
        File page = new File("src/main/assets", url.substring("file:///android_asset/".length()));
        Matcher scripts = Pattern.compile("src=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(page.toPath()), "UTF-8"));
        int found = 0;
        while (scripts.find()) {
            assertTrue(scripts.group(1), new File(page.getParentFile(), scripts.group(1)).isFile());
            found++;
        }
        assertEquals(3, found);
    }

    @Test
    public void resultIsConvertedAtTheStoredRatesAndKeptInTheForexHistory() {
        FinMath fin = open();
        ((EditText) fin.findViewById(R.id.fin_in1)).setText("100");   // no result yet: the first box is converted
        // With no result yet, the first box's 100 is what gets converted.
        fin.findViewById(R.id.fin_currency).performClick();
        Intent intent = shadowOf(fin).getNextStartedActivityForResult().intent;
        FinConvertlist list = Robolectric.buildActivity(FinConvertlist.class, intent).setup().get();
        tap(list.findViewById(R.id.recycler_view), 7);   // from euros (the list is sorted by code)
        // The second RecyclerView holds the target currency.
        RecyclerView to = list.findViewById(R.id.recycler_view1);
        tap(to, 22);                                      // to US dollars
        shadowOf(fin).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // the ECB's rates of 19 June 2009, shipped with the app: 1.3932 US dollars to the euro
        assertEquals("100 Euro (EUR) = 139.32 US Dollar (USD)", ((TextView) fin.findViewById(R.id.fin_result)).getText().toString());
        // The conversion line shown on the screen must also be the first row of the forex history.
        fin.findViewById(R.id.fin_forex).performClick();
        FinForexHistory forex = Robolectric.buildActivity(FinForexHistory.class, shadowOf(fin).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = forex.findViewById(R.id.RecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        assertEquals("100 Euro (EUR) = 139.32 US Dollar (USD)", ((TextView) rows.getChildAt(0).findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void recordPickedForDeletionIsDeletedAndTheOtherKept() {
        FinMath fin = open();
        pick(fin, 5, 0);
        calculate(fin, "30", "10", "10000");
        calculate(fin, "40", "10", "10000");
        fin.findViewById(R.id.fin_history).performClick();
        FinHistory history = Robolectric.buildActivity(FinHistory.class, shadowOf(fin).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.getChildAt(0).performLongClick();
        Intent intent = shadowOf(history).getNextStartedActivityForResult().intent;
        FinHistorylist choices = Robolectric.buildActivity(FinHistorylist.class, intent).setup().get();
        // Row 0 of the action list is delete, which ticks the pressed record.
        tap(choices.findViewById(R.id.recycler_view), 0);   // delete: the pressed record is ticked
        shadowOf(history).receiveResult(intent, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // the other record is ticked by a tap on its row, then unticked in its box
        rows.getChildAt(1).performClick();
        ((android.widget.CompoundButton) rows.getChildAt(1).findViewById(R.id.checkbox)).setChecked(false);
        // The add button asks for confirmation; pressing the positive button deletes the marked
        // record.
        history.findViewById(R.id.add).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the 333.3333 record was deleted, so the 500 record must remain.
        String left = new DatabaseHelper(fin).selectAllFinancial().toString();
        // the newest record is listed first
        assertTrue(left, left.contains("= 500;") && !left.contains("= 333.3333;"));
    }

    @Test
    public void screensTakeTheDesignsBackgroundAndTitleColour() {
        // The design preference is written before any screen opens, since screens read it when
        // they are created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefs_list1", "8").commit();
        // Forest (8): FinMath on its finance background, with the function's title readable on it
        FinMath fin = open();
        // FinMath shows a plain colour background, with the function title in black against it.
        assertEquals(0xFF6CA793, ((ColorDrawable) fin.findViewById(R.id.science_content).getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) fin.findViewById(R.id.fin_function)).getCurrentTextColor());
        // Percentage (category 21) on Forest's keypad background with white texts
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(21, main);
        // Category 21 opens Percentage, which uses a different background and white result text
        // under the same design.
        Percentage pc = Robolectric.buildActivity(Percentage.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(0xFF434F60, ((ColorDrawable) pc.findViewById(R.id.science_content).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) pc.findViewById(R.id.pc_result)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // labels wrapped as drawn
    public void forexHistorySharesTheTopAndHeightOfStoCurrencyAndRcl() {
        FinMath fin = open();
        TextView forex = fin.findViewById(R.id.fin_forex);
        // At the given screen size, the forex key's label wraps onto two lines.
        assertEquals(2, forex.getLineCount());
        // its two-line label pushed it 11 px down and made it 7 px taller
        for (int id : new int[] {R.id.fin_sto, R.id.fin_currency, R.id.fin_rcl}) {
            View key = fin.findViewById(id);
            // STO, currency and RCL must line up with the forex key's top and match its height,
            // even though its label is taller.
            assertEquals(forex.getTop(), key.getTop());
            assertEquals(forex.getHeight(), key.getHeight());
        }
    }
}
