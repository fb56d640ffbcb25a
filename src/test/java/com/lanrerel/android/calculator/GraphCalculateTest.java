/*
 * Drives graph mode, GraphCalculate, as a user would, and follows each plot button to the screen
 * it starts. open() reaches it through SciCalculate and StartMode category 3. type() presses
 * keypad buttons found by their labels, so keys are named as they read on screen. Each plot test
 * takes the intent GraphCalculate started, checks its extras, builds the plot activity from it,
 * and reads its parsed functions, a drawn bitmap or the HTML given to its WebView. The library,
 * memory, gallery and CSV picker are built from started intents too, with their results passed
 * back through receiveResult.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphCalculateTest {

    // graph mode as the main screen opens it: category 3
    static GraphCalculate open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(3, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The graph screen must arrive with from set to sci, so any change in how SciCalculate
        // starts graph mode fails here first.
        assertEquals("sci", intent.getStringExtra("from"));
        return Robolectric.buildActivity(GraphCalculate.class, intent).setup().get();
    }

    static void type(GraphCalculate graph, String... keys) {
        // Each label is searched for again from the keypad root. A label that matches no button is
        // skipped without failing the test.
        for (String key : keys) press(graph.findViewById(R.id.graph_keypad), key);
    }

    private static boolean press(View view, String key) {
        // The depth-first search stops at the first matching button whose performClick returns
        // true. performClick returns false when no click listener is set, and the search then goes
        // on to later buttons with the same label.
        if (view instanceof Button && ((Button) view).getText().toString().equals(key)) return view.performClick();
        // Children are tried in index order, so of two buttons with the same label, the one
        // earlier in the tree is clicked.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (press(((ViewGroup) view).getChildAt(i), key)) return true;
        return false;
    }

    /**
     * Only pixels whose ARGB value equals the colour exactly are counted, so blended edge pixels
     * of a curve do not count.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    // opened from the main screen: the toolbar and the drawer, graph entry checked, a picked category opens its screen
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void buttonLabelsShowWholeOnOneLine() {
        GraphCalculate graph = open();
        // Idling lets queued layout work finish before the line counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // six and five buttons a row broke them as "Full scree / n", "CSV surfac / e"
        for (int id : new int[]{R.id.graph_full_screen, R.id.graph_scatter, R.id.graph_csv}) {
            TextView label = graph.findViewById(id);
            // The label text is the failure message, so a failure names the button. A line count
            // of 1 means the label fits at the w411dp width.
            assertEquals(label.getText().toString(), 1, label.getLineCount());
        }
    }

    @Test
    public void toolbarAndDrawerOpenTheOtherScreens() {
        GraphCalculate graph = open();
        assertTrue(graph.findViewById(R.id.toolbar).isShown());
        NavigationView nav = graph.findViewById(R.id.navview);
        // The drawer marks graph as the current screen, and picking matrixcalc from it starts the
        // Matrix activity.
        assertTrue(nav.getMenu().findItem(R.id.graph).isChecked());
        nav.getMenu().performIdentifierAction(R.id.matrixcalc, 0);
        assertEquals(Matrix.class.getName(), shadowOf(graph).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plotsTwoTypedFunctionsEachInItsColour() throws Exception {
        GraphCalculate graph = open();
        type(graph, "x", "x\u00b2", "\u2212", "1");
        // Clicking the second function row selects it, so the next keys go into y2.
        graph.findViewById(R.id.graph_function2).performClick();
        type(graph, "sin", "(", "2", "x", ")");
        // Hyphens are turned into U+2212 so the check holds whichever minus sign the row uses. The
        // typed x² reads back as x2 in plain text.
        assertEquals("y1 = x2\u22121", ((TextView) graph.findViewById(R.id.graph_function1)).getText().toString()
                .replace("-", "\u2212"));
        // Plot starts GraphDrawMT with every row's text as extras.
        graph.findViewById(R.id.graph_plot).performClick();

        Intent intent = shadowOf(graph).getNextStartedActivity();
        // calctext and calctext1 carry rows 1 and 2 in the keypad's coded form. GraphDrawMT turns
        // them into the plain forms checked below.
        assertEquals("x$A~minus~1", intent.getStringExtra("calctext"));
        assertEquals("$a#[2~\u00d7~x]#", intent.getStringExtra("calctext1"));
        GraphDrawMT plot = Robolectric.buildActivity(GraphDrawMT.class, intent).setup().get();
        assertEquals("x^2-1", plot.functions[0]);
        assertEquals("sin(2*x)", plot.functions[1]);
        // the square root of a bracketed x, plus x: the text after the root's group stays
        assertEquals("(x)^(1/2)~+~(x)", plot.doParseFunction("2$\u010e#[x]#~+~#[x]#"));

        GraphView canvas = plot.findViewById(R.id.graph_canvas);
        // The canvas is measured and laid out at exactly 400×600, so the window maps to known
        // pixels.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 600);
        // setWindow(-3, -5, 3, 5) spreads 6 units across 400 px and 10 units down 600 px.
        canvas.setWindow(-3, -5, 3, 5);
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        // The PNG goes to target/graph_mt.png so it can be viewed. FileOutputStream throws if
        // target/ does not exist in the working directory.
        try (FileOutputStream out = new FileOutputStream(new File("target/graph_mt.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the parabola's vertex (0, -1) lies on the first curve, in the first colour
        assertEquals(GraphView.COLORS[0], bitmap.getPixel(200, 360));
        // More than 500 pixels in each exact colour shows that both curves were drawn, not only
        // the first.
        assertTrue(count(bitmap, GraphView.COLORS[0]) > 500);
        assertTrue(count(bitmap, GraphView.COLORS[1]) > 500);
    }

    @Test
    public void rootWhoseDegreeIsABracketGroupTakesTheGroupAsDegree() {
        GraphCalculate graph = open();
        type(graph, "x");
        graph.findViewById(R.id.graph_plot).performClick();
        // the root of degree (1+1) of x: no branch took the group, so the degree was empty, "x^(1/)(1+1)"
        Intent intent = shadowOf(graph).getNextStartedActivity().putExtra("calctext", "x$q#[1~plus~1]#");
        // putExtra has replaced calctext on the started intent, so the hand-written expression
        // takes the place of the typed x while the other extras stay.
        GraphDrawMT plot = Robolectric.buildActivity(GraphDrawMT.class, intent).setup().get();
        // The degree (1+1) goes into the exponent's denominator inside its own brackets.
        assertEquals("x^(1/(1+1))", plot.functions[0]);
    }

    @Test
    public void fullScreenPlotsTheTableOfTheFunctionOverTheChosenRange() {
        GraphCalculate graph = open();
        type(graph, "x", "\u00d7", "x");
        ((android.widget.EditText) graph.findViewById(R.id.graph_x_min)).setText("-2");
        ((android.widget.EditText) graph.findViewById(R.id.graph_x_max)).setText("2");
        // Full screen uses the range typed into graph_x_min and graph_x_max.
        graph.findViewById(R.id.graph_full_screen).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        GraphDrawFS plot = Robolectric.buildActivity(GraphDrawFS.class, intent).setup().get();
        // 100 steps from -2 to 2, both ends included; y = x times x
        assertEquals("-2,4.0", plot.table[0]);
        assertEquals("2.00,4.0", plot.table[100]);
        assertEquals(101, plot.table.length);

        // The line graph is the first child of graph_layout. It is laid out at 300×300 and drawn
        // into a bitmap.
        LineGraphView line = (LineGraphView) ((ViewGroup) plot.findViewById(R.id.graph_layout)).getChildAt(0);
        line.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        line.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        // More than 300 pixels in the first curve colour shows the table was plotted.
        assertTrue(count(bitmap, GraphView.COLORS[0]) > 300);
    }

    @Test
    public void threeDimensionalPlotPutsTheSurfaceFunctionIntoItsPage() {
        GraphCalculate graph = open();
        type(graph, "x", "\u00d7", "y");
        // The 3D button sends the selected row's coded text, and threeDimensionalPage builds
        // GraphDraw3D and returns the HTML it loads.
        graph.findViewById(R.id.graph_3d).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        assertEquals("x~\u00d7~\u00ff", intent.getStringExtra("calctext"));
        String page = threeDimensionalPage(intent);
        // the page's script computes each height of the surface from the function of x (m*d) and y (n*d)
        assertTrue(page.contains("var value = (m*d*n*d);"));
        // The page also sets up its SurfacePlot on the surfacePlotDiv element.
        assertTrue(page.contains("SurfacePlot(document.getElementById(\"surfacePlotDiv\"))"));
    }

    @Test
    public void threeDimensionalPlotDividesOnlyTheBracketedLogByLn10() {
        GraphCalculate graph = open();
        type(graph, "log", "(", "x", ")", "+", "y");
        graph.findViewById(R.id.graph_3d).performClick();
        String page = threeDimensionalPage(shadowOf(graph).getNextStartedActivity());
        // log(x) + y: the division by ln 10 was put after y
        assertTrue(page.contains("var value = (Math.log(m*d)/Math.LN10+n*d);"));
    }

    // a bracket group after a plus that starts with a number and holds a times: onCreate looped on it for ever
    @Test
    public void threeDimensionalPlotOfANumberTimesXInBracketsOpens() {
        GraphCalculate graph = open();
        type(graph, "x", "+", "(", "2", "\u00d7", "x", ")");
        graph.findViewById(R.id.graph_3d).performClick();
        String page = threeDimensionalPage(shadowOf(graph).getNextStartedActivity());
        // The page is the failure message, so a mismatch prints the whole generated script.
        assertTrue(page, page.contains("var value = (m*d+(2*m*d));"));
    }

    // one over x minus y divides by zero at every test point (x and y alike): the screen closes, it did not crash
    @Test
    public void threeDimensionalPlotOfOneOverXMinusYCloses() {
        GraphCalculate graph = open();
        type(graph, "1", "\u00f7", "(", "x", "\u2212", "y", ")");
        graph.findViewById(R.id.graph_3d).performClick();
        GraphDraw3D plot = Robolectric.buildActivity(GraphDraw3D.class, shadowOf(graph).getNextStartedActivity()).setup().get();
        // isFinishing is already true after setup, so GraphDraw3D closes during its startup
        // without showing a page.
        assertTrue(plot.isFinishing());
    }

    // halving the range to 176, 88, 44, 22, 11 meets the pole of x squared over x minus 11: the screen closes, it did not crash
    @Test
    public void threeDimensionalPlotThatMeetsAPoleWhileHalvingTheRangeCloses() {
        GraphCalculate graph = open();
        // The keys spell x² ÷ (x − 11), with 11 entered as two 1 keys.
        type(graph, "x", "x\u00b2", "\u00f7", "(", "x", "\u2212", "1", "1", ")");
        graph.findViewById(R.id.graph_3d).performClick();
        GraphDraw3D plot = Robolectric.buildActivity(GraphDraw3D.class, shadowOf(graph).getNextStartedActivity()).setup().get();
        assertTrue(plot.isFinishing());
    }

    // the plus of the leading 1 was still held as the operator when the bracket group (2) had none: onCreate crashed
    @Test
    public void threeDimensionalPlotOfANumberInBracketsAfterAConstantOpens() {
        GraphCalculate graph = open();
        type(graph, "1", "+", "x", "\u00f7", "(", "2", ")");
        graph.findViewById(R.id.graph_3d).performClick();
        String page = threeDimensionalPage(shadowOf(graph).getNextStartedActivity());
        // The expected script keeps the bracketed 2 as the divisor of x, and the leading "1 +"
        // does not appear in the height expression.
        assertTrue(page, page.contains("var value = (m*d/(2));"));
    }

    // the 2 of x plus 2 times x was cut off as if it were a constant term, leaving x times x for the surface
    @Test
    public void threeDimensionalPlotKeepsANumberThatMultipliesX() {
        GraphCalculate graph = open();
        type(graph, "x", "+", "2", "\u00d7", "x");
        graph.findViewById(R.id.graph_3d).performClick();
        String page = threeDimensionalPage(shadowOf(graph).getNextStartedActivity());
        // m*d stands for x in the page's script, so m*d+2*m*d is x + 2x.
        assertTrue(page, page.contains("var value = (m*d+2*m*d);"));
    }

    // x over y became m*d/n*d, which divides by n alone and multiplies by d again: the heights and values were wrong
    @Test
    public void threeDimensionalPlotDividesByTheWholeY() {
        GraphCalculate graph = open();
        type(graph, "x", "\u00f7", "y");
        graph.findViewById(R.id.graph_3d).performClick();
        String page = threeDimensionalPage(shadowOf(graph).getNextStartedActivity());
        assertTrue(page, page.contains("var value = (m*d/(n*d));"));
    }

    // the skip over the power's brackets stopped 8 places short, so the 2 of the exponent was cut off as a constant
    @Test
    public void threeDimensionalPlotKeepsTheNumberInsideAPower() {
        GraphCalculate graph = open();
        type(graph, "x", "^", "\u2212", "2", "+", "y");
        graph.findViewById(R.id.graph_3d).performClick();
        String page = threeDimensionalPage(shadowOf(graph).getNextStartedActivity());
        // x^−2 + y becomes Math.pow(m*d, (-2)) plus n*d, with the exponent in its own brackets.
        assertTrue(page, page.contains("var value = (Math.pow(m*d, (-2))+n*d);"));
    }

    // picks a row of the function library's menu and hands its result back to graph mode
    private static void library(GraphCalculate graph, int row) {
        // Each call opens a new FunctionLibrarylist from the button, checks its header, taps the
        // given row and hands the result back.
        graph.findViewById(R.id.graph_library).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        FunctionLibrarylist list = Robolectric.buildActivity(FunctionLibrarylist.class, intent).setup().get();
        assertEquals("Function library", ((TextView) list.findViewById(R.id.dialog_header)).getText().toString());
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        // The list is laid out at 400×1000 so the menu rows exist as child views.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 1000);
        rows.getChildAt(row).performClick();
        shadowOf(graph).receiveResult(intent, android.app.Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void functionLibrarySavesLoadsAndCommentsAFunction() {
        GraphCalculate graph = open();
        type(graph, "x", "x\u00b2");
        library(graph, 0);
        type(graph, "C");
        library(graph, 2);
        // Row 2 shows an AlertDialog, and its first item starts a screen that asks for a comment,
        // with type 1 and the function's id as extras.
        android.app.AlertDialog pick = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(0);
        Intent comment = shadowOf(graph).getNextStartedActivity();
        assertEquals(1, comment.getIntExtra("type", 0));
        // The comment screen's result is supplied by hand: back_key notback, myinput parabola and
        // the same id, so the comment goes with that function.
        shadowOf(graph).receiveResult(comment, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("back_key", "notback").putExtra("myinput", "parabola").putExtra("id", comment.getStringExtra("id")));
        library(graph, 1);
        pick = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Row 1's dialog lists each saved function above its comment, separated by a newline.
        // Picking it fills y1.
        assertEquals("x2\nparabola", shadowOf(pick).getItems()[0].toString());
        shadowOf(pick).clickOnItem(0);
        assertEquals("y1 = x2", ((TextView) graph.findViewById(R.id.graph_function1)).getText().toString());
    }

    private static androidx.recyclerview.widget.RecyclerView memory(GraphCalculate graph, int button) {
        // Both memory buttons start Memorylist with screen set to 6, the value this helper asserts
        // for graph mode.
        graph.findViewById(button).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        assertEquals("6", intent.getStringExtra("screen"));
        Memorylist memories = Robolectric.buildActivity(Memorylist.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = memories.findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // Row 1 is tapped. Only a list that has finished hands a result back, so a store that
        // leaves the list open delivers none.
        rows.getChildAt(1).performClick();
        if (memories.isFinishing())
            shadowOf(graph).receiveResult(intent, shadowOf(memories).getResultCode(), shadowOf(memories).getResultIntent());
        return rows;
    }

    @Test
    public void storedFunctionIsRecalledIntoTheSelectedRow() {
        GraphCalculate graph = open();
        type(graph, "sin", "x");
        // sinx in y1 is stored in memory row 1. Then y3 is selected and the same memory row is
        // recalled into it.
        memory(graph, R.id.graph_memory_store);
        graph.findViewById(R.id.graph_function3).performClick();
        memory(graph, R.id.graph_memory_recall);
        assertEquals("y3 = sinx", ((TextView) graph.findViewById(R.id.graph_function3)).getText().toString());
    }

    @Test
    public void galleryPutsTheChosenSurfaceIntoTheSelectedRow() {
        GraphCalculate graph = open();
        // Row 2 is selected before the gallery opens, so the picked surface goes into that row.
        graph.findViewById(R.id.graph_function2).performClick();
        graph.findViewById(R.id.graph_gallery).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        Galleries gallery = Robolectric.buildActivity(Galleries.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = gallery.findViewById(R.id.graphrecycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 1000);
        // Gallery row 2 shows f(x,y) = xy. After it is picked, 3D sends the same calctext that
        // typing x × y sends in threeDimensionalPlotPutsTheSurfaceFunctionIntoItsPage.
        assertEquals("f(x,y) = xy", ((TextView) rows.getChildAt(2).findViewById(R.id.graphtext)).getText().toString());
        rows.getChildAt(2).performClick();
        shadowOf(graph).receiveResult(intent, android.app.Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        graph.findViewById(R.id.graph_3d).performClick();
        assertEquals("x~\u00d7~\u00ff", shadowOf(graph).getNextStartedActivity().getStringExtra("calctext"));
    }

    @Test
    public void scatterPlotFitsTheTypedPoints() {
        GraphCalculate graph = open();
        // The keys type x|y pairs separated by ";": (1, 3), (2, 5), (3, 7) and (4, 9), all on y =
        // 2x + 1.
        type(graph, "1", "|", "3", ";", "2", "|", "5", ";", "3", "|", "7", ";", "4", "|", "9");
        graph.findViewById(R.id.graph_scatter).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        assertEquals("1|3\u00ae2|5\u00ae3|7\u00ae4|9", intent.getStringExtra("calctext"));
        GraphDrawXYScatter plot = Robolectric.buildActivity(GraphDrawXYScatter.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf((android.webkit.WebView) plot.findViewById(R.id.graph_webview)).getLastLoadDataWithBaseURL().data;
        // the least-squares line through the four points, its fit, and the points on the board
        assertTrue(page.contains("f(x) = 2.0x + 1.0<br />Pearson correlation coefficient: 1.0<br />Coefficient of determination: 1.0"));
        assertTrue(page.contains("board.create('point', [4, 9]"));
        // The fitted line is also drawn on the JSXGraph board as the snippet 2*x+1.
        assertTrue(page.contains("board.jc.snippet('2*x+1'"));
    }

    @Test
    public void implicitPlotHandsTheEquationToItsPage() {
        GraphCalculate graph = open();
        // with the row empty, the row plots open nothing
        graph.findViewById(R.id.graph_implicit).performClick();
        graph.findViewById(R.id.graph_scatter).performClick();
        // getNextStartedActivity returns the oldest start not yet taken, so one null check covers
        // both clicks.
        assertNull(shadowOf(graph).getNextStartedActivity());
        // x² + y² − 4 = 0 is the circle of radius 2 about the origin.
        type(graph, "x", "x\u00b2", "+", "y", "x\u00b2", "\u2212", "4");
        graph.findViewById(R.id.graph_implicit).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        GraphDrawIMP plot = Robolectric.buildActivity(GraphDrawIMP.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf((android.webkit.WebView) plot.findViewById(R.id.webview2)).getLastLoadDataWithBaseURL().data;
        // the page's plotter (assets/jsxgraph/implicit.js) draws where x^2+y^2-4 changes sign
        assertTrue(page.contains("var eqn = \"x^2+y^2-4\";"));
        assertTrue(page.contains("<script src=\"jsxgraph/implicit.js\""));
    }

    private static String threeDimensionalPage(Intent intent) {
        GraphDraw3D plot = Robolectric.buildActivity(GraphDraw3D.class, intent).setup().get();
        // Idling runs anything queued on the main looper, so a WebView load made from a posted
        // task is also recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.webkit.WebView) plot.findViewById(R.id.graph_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static String surfacePage(Intent intent) {
        // Works like threeDimensionalPage, but for GraphDraw3DSurface, whose WebView has the id
        // graphscreen.
        GraphDraw3DSurface plot = Robolectric.buildActivity(GraphDraw3DSurface.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.webkit.WebView) plot.findViewById(R.id.graphscreen)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void surfacePlotDrawsTheSelectedFunctionWithVisJs() throws Exception {
        GraphCalculate graph = open();
        type(graph, "sin", "x", "+", "y", "x\u00b2");
        ((android.widget.EditText) graph.findViewById(R.id.graph_x_min)).setText("-3");
        graph.findViewById(R.id.graph_3d_surface).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        // The typed minimum travels as the text "-3" in x_min_3d.
        assertEquals("-3", intent.getStringExtra("x_min_3d"));
        String page = surfacePage(intent);
        try (FileOutputStream out = new FileOutputStream(new File("target/surface.html"))) {
            // The page is written to target/surface.html as UTF-8 so it can be opened in a
            // browser. target/ must already exist.
            out.write(page.getBytes("UTF-8"));
        }
        // the page's height function in JavaScript, the grid from -3 to 10, and the library from assets/vis
        assertTrue(page.contains("function custom(x, y) { return (Math.sin(x)+Math.pow(y, 2)); }"));
        assertTrue(page.contains("var axisMin = -3 * factor;var axisMax = 10 * factor;"));
        // The heading shows the function with the exponent as an HTML superscript.
        assertTrue(page.contains("<p>z = sinx+y<sup><small>2</small></sup></p>"));
        assertTrue(page.contains("<script src=\"vis/vis.min.js\""));
        // A Scanner with the delimiter \A reads the whole asset as one token, so the check covers
        // the full library text.
        java.util.Scanner lib = new java.util.Scanner(graph.getAssets().open("vis/vis.min.js")).useDelimiter("\\A");
        assertTrue(lib.next().contains("Graph3d"));
    }

    @Test
    public void surfacePlotDividesOnlyTheBracketedLogByLn10() {
        GraphCalculate graph = open();
        type(graph, "log", "(", "x", ")", "+", "y");
        graph.findViewById(R.id.graph_3d_surface).performClick();
        String page = surfacePage(shadowOf(graph).getNextStartedActivity());
        // log(x) + y: the division by ln 10 was put after y
        assertTrue(page.contains("function custom(x, y) { return (Math.log(x)/Math.LN10+y); }"));
    }

    @Test
    public void surfacePlotOfALogWithoutBracketsClosesItsBracketOnce() {
        GraphCalculate graph = open();
        type(graph, "log", "x", "+", "y");
        graph.findViewById(R.id.graph_3d_surface).performClick();
        String page = surfacePage(shadowOf(graph).getNextStartedActivity());
        // log x + y: the log was closed twice, a script error that left the page without a surface
        assertTrue(page.contains("function custom(x, y) { return (Math.log(x)/Math.LN10+y); }"));
    }

    @Test
    public void surfacePlotTakesABracketGroupAsTheExponent() {
        GraphCalculate graph = open();
        type(graph, "x", "^", "(", "1", "+", "1", ")", "+", "y");
        graph.findViewById(R.id.graph_3d_surface).performClick();
        String page = surfacePage(shadowOf(graph).getNextStartedActivity());
        // x to the (1 + 1), plus y: no branch took the group, so the exponent was empty, "Math.pow(x, )(1+1)"
        assertTrue(page.contains("function custom(x, y) { return (Math.pow(x, (1+1))+y); }"));
    }

    // hands graph mode a picked CSV file holding the given text
    private static Intent pickCsv(GraphCalculate graph, String text) throws Exception {
        // The CSV button starts ACTION_OPEN_DOCUMENT. The test writes the file into the cache
        // directory and answers with its file URI.
        graph.findViewById(R.id.graph_csv).performClick();
        Intent pick = shadowOf(graph).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File file = new File(graph.getCacheDir(), "points.csv");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        // Handing back the picked file makes GraphCalculate read it. The returned intent is the
        // surface screen it started, or null when nothing started.
        shadowOf(graph).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        return shadowOf(graph).getNextStartedActivity();
    }

    @Test
    public void surfacePlotDrawsTheRowsOfAPickedCsvFile() throws Exception {
        GraphCalculate graph = open();
        // a heading row is skipped, spaces are dropped
        Intent intent = pickCsv(graph, "x,y,z\n1, 2, 3\n-1.5,0,2.25\n");
        assertTrue(intent.getBooleanExtra("csv", false));
        String page = surfacePage(intent);
        // Each data row becomes a data.add entry numbered from 0, and its style is its z value.
        assertTrue(page.contains("data.add({id:0,x:1,y:2,z:3,style:3});data.add({id:1,x:-1.5,y:0,z:2.25,style:2.25});"));
        // The picked file's name becomes the page's heading.
        assertTrue(page.contains("<p>points.csv</p>"));
        // the drawer's graph entry goes back to graph mode
        GraphDraw3DSurface plot = Robolectric.buildActivity(GraphDraw3DSurface.class, intent).setup().get();
        com.google.android.material.navigation.NavigationView nav = plot.findViewById(R.id.navview);
        // Choosing graph in the drawer closes the plot and sets its result source to indirect.
        nav.getMenu().performIdentifierAction(R.id.graph, 0);
        assertTrue(plot.isFinishing());
        assertEquals("indirect", shadowOf(plot).getResultIntent().getStringExtra("source"));
    }

    @Test
    public void csvWithCommaDecimalsIsReadBySemicolonsAndAFileWithoutRowsPlotsNothing() throws Exception {
        // prefs_checkbox19 makes CSV reading take ";" as the field separator and commas as decimal
        // points.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox19", true).commit();
        GraphCalculate graph = open();
        // "0,5;1;2,5" reads as x 0.5, y 1 and z 2.5. x_list and z_list are list extras whose
        // toString shows the single row.
        Intent intent = pickCsv(graph, "0,5;1;2,5\n");
        assertEquals("[0.5]", intent.getSerializableExtra("x_list").toString());
        assertEquals("[2.5]", intent.getSerializableExtra("z_list").toString());
        // The second call writes over the same points.csv with a heading and a two-field row.
        // Nothing starts, and a toast shows invalid_csv_data.
        assertEquals(null, pickCsv(graph, "x;y;z\n1;2\n"));
        assertEquals(graph.getString(R.string.invalid_csv_data), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rootOfAGroupKeepsTheGroupsAfterIt() {
        // open() is called only to set the app up. ParseFunction is then called directly.
        open();
        // the cube root of [8] plus [1]: the part after the first group was cut off
        assertEquals("(8)^(1/3)+(1)", ParseFunction.doParseFunction("3$\u010e#[8]#~plus~#[1]#", 1, 1));
    }
}
