/*
 * Draws up to seven functions as line series on a scrollable, zoomable graph, with an HTML legend
 * shown in a WebView above it. onCreate reads display preferences and takes the legend fragments,
 * the expression strings and the x range from the launching intent. It then counts how many series
 * to draw. For each expression it calls doConstructTable, which steps x across the range,
 * substitutes each x into the expression, reduces nested parenthesis and bracket groups through
 * Standardcalc.doCalculations, and returns "x,y" strings. onCreate splits those strings into
 * GraphViewData points and adds one styled series per expression to a LineGraphView. The menu and
 * back key finish the activity with a result bundle whose "source" entry tells the caller how the
 * screen was closed.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrerel.android.calculator.GraphView.GraphViewData;
import com.lanrerel.android.calculator.GraphViewSeries.GraphViewSeriesStyle;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;

public class GraphDrawFS extends Activity{
	
	/**
	 * Reused buffer for the legend page; it is cleared before the HTML is built so any earlier
	 * content is dropped.
	 */
	StringBuilder output = new StringBuilder(""); 
	
	/**
	 * Legend fragments for series 1 to 7, read from the extras "function" to "function6"; each is
	 * spliced raw into the legend HTML and also used as its series' description.
	 */
	java.lang.String function = "";
	java.lang.String function1 = "";
	java.lang.String function2 = "";
	java.lang.String function3 = "";
	java.lang.String function4 = "";
	java.lang.String function5 = "";
	java.lang.String function6 = "";
	
	/**
	 * Number of series to draw, 1 to 7; set in onCreate from which function extras are present,
	 * and used to pick the branch in every switch below.
	 */
	int graphs = 1;
	
	/**
	 * Scratch values for the point currently being parsed from a table row.
	 */
	double x = 0;
	double y = 0;
	
	/**
	 * Rows returned by doConstructTable, one array per expression, each row in the form "x,y".
	 */
	String[] table; String[] table1; String[] table2; String[] table3; 
	String[] table4; String[] table5; String[] table6;
	
	/**
	 * Menu ids held as constants so onOptionsItemSelected can switch on them.
	 */
	private static final int QUIT_ID = R.id.quit;
	private static final int SET_ID = R.id.settings;
	private static final int GRAPH_ID = R.id.graph;
	private static final int HELP_ID = R.id.help;
	
	/**
	 * Localized text that Standardcalc returns for an undefined result; loaded in onCreate and
	 * compared against results so such values plot as positive infinity.
	 */
	String undefined = "";
	
	/**
	 * Filled by getPrefs: trig is the angle mode passed to every Standardcalc call, the two
	 * booleans control the window flags, and exponententiation is passed to Standardcalc but reset
	 * to false by doConstructTable.
	 */
	int trig = 2;
	int decimals = 4;
	boolean screen_on = false;
	boolean full_screen = false;
	boolean exponententiation = false;
	
	double[] pm_x;
	double[] pm_y;
	
	/**
	 * Points for series 1 to 7, filled in onCreate from table to table6 in the same order.
	 */
	GraphViewData[] graphdata1; GraphViewData[] graphdata2; GraphViewData[] graphdata3; GraphViewData[] graphdata4;
	GraphViewData[] graphdata5; GraphViewData[] graphdata6; GraphViewData[] graphdata7;
	
	/**
	 * Default range, replaced in onCreate by the "x_min" and "x_max" extras; BigDecimal keeps the
	 * repeated step additions in doConstructTable exact for decimal steps.
	 */
	BigDecimal x_min = new BigDecimal("-10.0");
	BigDecimal x_max = new BigDecimal("10.0");
	/**
	 * Number of equal steps the range is divided into; the loop samples both ends, so 100 steps
	 * give 101 points.
	 */
	BigDecimal records = new BigDecimal("100");
	/**
	 * Step width and running x value of doConstructTable; they are fields, and each call resets
	 * both before sampling.
	 */
	BigDecimal difference = BigDecimal.ZERO;
	BigDecimal i = BigDecimal.ZERO;
	BigDecimal factor = BigDecimal.ONE;
	
	java.lang.String calctext = "";
	java.lang.String calctext1 = "";
	java.lang.String calctext2 = "";
	java.lang.String calctext3 = "";
	java.lang.String calctext4 = "";
	java.lang.String calctext5 = "";
	java.lang.String calctext6 = "";
	
	java.lang.String point = "";
	
	
	/**
	 * Result extras returned to the caller; onCreate starts it with "back_key" set to "notback",
	 * and the menu and back handlers add "source" (and "quit") before finishing.
	 */
	Bundle bundle = new Bundle();
	
	Button show_table;
    /**
     * WebView that shows the legend HTML.
     */
    WebView content;
    
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plot_fs);
        
        // Preferences must be read before the window flags below are decided.
        getPrefs();  
        
        // Screen size in pixels, used after the series are added to choose between a square graph
        // in portrait and a free-shaped one in landscape.
        final int width = getResources().getDisplayMetrics().widthPixels;
		final int height = getResources().getDisplayMetrics().heightPixels;
		
        bundle.putString("back_key", "notback");
        
        undefined = getString(R.string.undefined);
        
		// Hides the window title bar through its container view; if the title view is absent,
		// findViewById returns null, getParent throws, and the empty catch leaves the layout
		// unchanged.
		try {
		    final View titleView = findViewById(android.R.id.title);
		    final View titleContainer = (View) titleView.getParent();
		    titleContainer.setVisibility(View.GONE);
		    }
		    catch (final Exception e) {}
        
		// Flags are cleared as well as added, so a setting that was switched off also takes
		// effect.
		if (full_screen) {
	   		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);}
		    else{getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);} 
		if (screen_on) {getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
   	 	   else{getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} 
   	 	
   		// Each missing functionN extra leaves its field null, which is how the series count is
   		// derived below; the calctextN extras hold the matching expressions for doConstructTable.
   		function = getIntent().getExtras().getString("function");
   		function1 = getIntent().getExtras().getString("function1");
   		function2 = getIntent().getExtras().getString("function2");
   		function3 = getIntent().getExtras().getString("function3");
   		function4 = getIntent().getExtras().getString("function4");
   		function5 = getIntent().getExtras().getString("function5");
   		function6 = getIntent().getExtras().getString("function6");
   		
   		calctext = getIntent().getExtras().getString("calctext");
   		calctext1 = getIntent().getExtras().getString("calctext1");
   		calctext2 = getIntent().getExtras().getString("calctext2");
   		calctext3 = getIntent().getExtras().getString("calctext3");
   		calctext4 = getIntent().getExtras().getString("calctext4");
   		calctext5 = getIntent().getExtras().getString("calctext5");
   		calctext6 = getIntent().getExtras().getString("calctext6");
   		
   		point = getIntent().getExtras().getString("point");
   		
   		// The range arrives as decimal strings; a malformed value makes the BigDecimal constructor
   		// throw and onCreate fail.
   		x_min = new BigDecimal(getIntent().getExtras().getString("x_min"));
		x_max = new BigDecimal(getIntent().getExtras().getString("x_max"));
   		
   		// Each later test overwrites the earlier one, so graphs ends as one more than the highest
   		// N whose functionN is non-null; e.g. function1 and function2 present and the rest null
   		// gives 3.
   		if(function1 != null) {graphs = 2;}
   	    if(function2 != null) {graphs = 3;}
   	    if(function3 != null) {graphs = 4;}
   	    if(function4 != null) {graphs = 5;}
   	    if(function5 != null) {graphs = 6;}
   	    if(function6 != null) {graphs = 7;}
   	    
   	    content = (WebView) findViewById(R.id.legend_values);
   	    
   	    content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
   	    // With one or two series the legend needs less room, so its height is cut to a third or
   	    // two thirds of its laid-out height. The runnable is posted to the view's queue, so it
   	    // runs after onCreate returns, once the WebView has been given a height.
   	    if(graphs < 3){
   	    try{	
   	    content.post(new Runnable() {
   	    	  public void run() {
	   	    ViewGroup.LayoutParams params = content.getLayoutParams();
	   	    int myheight = content.getHeight();
	   	    switch (graphs) {
   	           case 1:  
   	        	   // A measured height of 600 gives 200 here; for two series, case 2 gives (600 /
   	        	   // 3) * 2 = 400.
   	        	   params.height = (myheight / 3);
   	           break;
   	           case 2:
   	        	   params.height = (int) (myheight / 3) * 2;
   	           break;	}
   	         }    
   	    });}catch(Exception e) {}}
   	 	
	   	    content.getSettings().setFixedFontFamily("sans");
	 	   
	 	    // The legend page wraps the fragments in a minimal HTML document with fixed text
	 	    // colour, background colour and list bullet style.
	 	    output.setLength(0);
			output.append("<html><head>");
			output.append("<style> ul {list-style-type:square;} </style>");
	   		output.append("<style type=\"text/css\">");
			output.append("body{color: #380B00; background-color: #FFFFFF; text-align: justify;}");
			output.append(" </style></head><body>");
			
			// Only the first graphs fragments are appended, in series order, so the legend order
			// matches the series order below.
			switch (graphs) {
			   case 1:  
				   output.append(function + "</body></html>");
			   break;
			   case 2:
				   output.append(function + function1 + "</body></html>");
			   break;
			   case 3:
				   output.append(function + function1 + function2 +  "</body></html>");
			   break;
			   case 4:
				   output.append(function + function1 + function2 + function3 + "</body></html>");
			   break;
			   case 5:
				   output.append(function + function1 + function2 + function3 + function4 + "</body></html>");
			   break;
			   case 6:
				   output.append(function + function1 + function2 + function3 + function4 + function5 + "</body></html>");
			   break;
			   case 7:
				   output.append(function + function1 + function2 + function3 + function4 + function5 + function6 + "</body></html>");}
			
			content.setVisibility(View.VISIBLE);
			// A null base URL loads the page as inline data, decoded as UTF-8.
			content.loadDataWithBaseURL(null, output.toString(), "text/html", "utf-8", null);
			
		    // Case N builds one table for each of the first N expressions, then splits every "x,y"
		    // row into two doubles, filling graphdata1 to graphdataN in order.
		    switch (graphs) {
			   case 1:  
				   table = doConstructTable(calctext, x_min, x_max);
				   graphdata1 = new GraphViewData[table.length];
				   
				   // This int loop variable shadows the BigDecimal field i that doConstructTable
				   // steps through.
				   for(int i = 0; i < table.length; i++){
					      // The y text comes from Double.toString, so it may be "NaN", "Infinity"
					      // or "-Infinity"; Double.parseDouble accepts all three, so undefined
					      // points become non-finite values in the series.
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
			   break;
			   case 2:  
				   table = doConstructTable(calctext, x_min, x_max);
				   table1 = doConstructTable(calctext1, x_min, x_max);
				   
				   graphdata1 = new GraphViewData[table.length];
				   for(int i = 0; i < table.length; i++){
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
				   graphdata2 = new GraphViewData[table1.length];
				   for(int i = 0; i < table1.length; i++){
					      x = Double.parseDouble(table1[i].substring(0, table1[i].indexOf(",")));
					      y = Double.parseDouble(table1[i].substring(table1[i].indexOf(",") + 1)); 
					      graphdata2[i] = new GraphViewData(x,y);}
				   
			   break;
			   case 3:
				   table = doConstructTable(calctext, x_min, x_max);
				   table1 = doConstructTable(calctext1, x_min, x_max);
				   table2 = doConstructTable(calctext2, x_min, x_max);
				   
				   graphdata1 = new GraphViewData[table.length];
				   for(int i = 0; i < table.length; i++){
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
				   graphdata2 = new GraphViewData[table1.length];
				   for(int i = 0; i < table1.length; i++){
					      x = Double.parseDouble(table1[i].substring(0, table1[i].indexOf(",")));
					      y = Double.parseDouble(table1[i].substring(table1[i].indexOf(",") + 1)); 
					      graphdata2[i] = new GraphViewData(x,y);}
				   
				   graphdata3 = new GraphViewData[table2.length];
				   for(int i = 0; i < table2.length; i++){
					      x = Double.parseDouble(table2[i].substring(0, table2[i].indexOf(",")));
					      y = Double.parseDouble(table2[i].substring(table2[i].indexOf(",") + 1)); 
					      graphdata3[i] = new GraphViewData(x,y);}
				   
			   break;
			   case 4:  
				   table = doConstructTable(calctext, x_min, x_max);
				   table1 = doConstructTable(calctext1, x_min, x_max);
				   table2 = doConstructTable(calctext2, x_min, x_max);
				   table3 = doConstructTable(calctext3, x_min, x_max);
				   
				   graphdata1 = new GraphViewData[table.length];
				   for(int i = 0; i < table.length; i++){
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
				   graphdata2 = new GraphViewData[table1.length];
				   for(int i = 0; i < table1.length; i++){
					      x = Double.parseDouble(table1[i].substring(0, table1[i].indexOf(",")));
					      y = Double.parseDouble(table1[i].substring(table1[i].indexOf(",") + 1)); 
					      graphdata2[i] = new GraphViewData(x,y);}
				   
				   graphdata3 = new GraphViewData[table2.length];
				   for(int i = 0; i < table2.length; i++){
					      x = Double.parseDouble(table2[i].substring(0, table2[i].indexOf(",")));
					      y = Double.parseDouble(table2[i].substring(table2[i].indexOf(",") + 1)); 
					      graphdata3[i] = new GraphViewData(x,y);}
				   
				   graphdata4 = new GraphViewData[table3.length];
				   for(int i = 0; i < table3.length; i++){
					      x = Double.parseDouble(table3[i].substring(0, table3[i].indexOf(",")));
					      y = Double.parseDouble(table3[i].substring(table3[i].indexOf(",") + 1)); 
					      graphdata4[i] = new GraphViewData(x,y);}
				   
			   break;
			   case 5:  
				   table = doConstructTable(calctext, x_min, x_max);
				   table1 = doConstructTable(calctext1, x_min, x_max);
				   table2 = doConstructTable(calctext2, x_min, x_max);
				   table3 = doConstructTable(calctext3, x_min, x_max);
				   table4 = doConstructTable(calctext4, x_min, x_max);
				   
				   graphdata1 = new GraphViewData[table.length];
				   for(int i = 0; i < table.length; i++){
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
				   graphdata2 = new GraphViewData[table1.length];
				   for(int i = 0; i < table1.length; i++){
					      x = Double.parseDouble(table1[i].substring(0, table1[i].indexOf(",")));
					      y = Double.parseDouble(table1[i].substring(table1[i].indexOf(",") + 1)); 
					      graphdata2[i] = new GraphViewData(x,y);}
				   
				   graphdata3 = new GraphViewData[table2.length];
				   for(int i = 0; i < table2.length; i++){
					      x = Double.parseDouble(table2[i].substring(0, table2[i].indexOf(",")));
					      y = Double.parseDouble(table2[i].substring(table2[i].indexOf(",") + 1)); 
					      graphdata3[i] = new GraphViewData(x,y);}
				   
				   graphdata4 = new GraphViewData[table3.length];
				   for(int i = 0; i < table3.length; i++){
					      x = Double.parseDouble(table3[i].substring(0, table3[i].indexOf(",")));
					      y = Double.parseDouble(table3[i].substring(table3[i].indexOf(",") + 1)); 
					      graphdata4[i] = new GraphViewData(x,y);}
				   
				   graphdata5 = new GraphViewData[table4.length];
				   for(int i = 0; i < table4.length; i++){
					      x = Double.parseDouble(table4[i].substring(0, table4[i].indexOf(",")));
					      y = Double.parseDouble(table4[i].substring(table4[i].indexOf(",") + 1)); 
					      graphdata5[i] = new GraphViewData(x,y);}
				   
			   break;
			   case 6:  
				   table = doConstructTable(calctext, x_min, x_max);
				   table1 = doConstructTable(calctext1, x_min, x_max);
				   table2 = doConstructTable(calctext2, x_min, x_max);
				   table3 = doConstructTable(calctext3, x_min, x_max);
				   table4 = doConstructTable(calctext4, x_min, x_max);
				   table5 = doConstructTable(calctext5, x_min, x_max);
				   
				   graphdata1 = new GraphViewData[table.length];
				   for(int i = 0; i < table.length; i++){
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
				   graphdata2 = new GraphViewData[table1.length];
				   for(int i = 0; i < table1.length; i++){
					      x = Double.parseDouble(table1[i].substring(0, table1[i].indexOf(",")));
					      y = Double.parseDouble(table1[i].substring(table1[i].indexOf(",") + 1)); 
					      graphdata2[i] = new GraphViewData(x,y);}
				   
				   graphdata3 = new GraphViewData[table2.length];
				   for(int i = 0; i < table2.length; i++){
					      x = Double.parseDouble(table2[i].substring(0, table2[i].indexOf(",")));
					      y = Double.parseDouble(table2[i].substring(table2[i].indexOf(",") + 1)); 
					      graphdata3[i] = new GraphViewData(x,y);}
				   
				   graphdata4 = new GraphViewData[table3.length];
				   for(int i = 0; i < table3.length; i++){
					      x = Double.parseDouble(table3[i].substring(0, table3[i].indexOf(",")));
					      y = Double.parseDouble(table3[i].substring(table3[i].indexOf(",") + 1)); 
					      graphdata4[i] = new GraphViewData(x,y);}
				   
				   graphdata5 = new GraphViewData[table4.length];
				   for(int i = 0; i < table4.length; i++){
					      x = Double.parseDouble(table4[i].substring(0, table4[i].indexOf(",")));
					      y = Double.parseDouble(table4[i].substring(table4[i].indexOf(",") + 1)); 
					      graphdata5[i] = new GraphViewData(x,y);}
				   
				   graphdata6 = new GraphViewData[table5.length];
				   for(int i = 0; i < table5.length; i++){
					      x = Double.parseDouble(table5[i].substring(0, table5[i].indexOf(",")));
					      y = Double.parseDouble(table5[i].substring(table5[i].indexOf(",") + 1)); 
					      graphdata6[i] = new GraphViewData(x,y);}
				   
			   break;
			   case 7:  
				   table = doConstructTable(calctext, x_min, x_max);
				   table1 = doConstructTable(calctext1, x_min, x_max);
				   table2 = doConstructTable(calctext2, x_min, x_max);
				   table3 = doConstructTable(calctext3, x_min, x_max);
				   table4 = doConstructTable(calctext4, x_min, x_max);
				   table5 = doConstructTable(calctext5, x_min, x_max);
				   table6 = doConstructTable(calctext6, x_min, x_max);
				   
				   graphdata1 = new GraphViewData[table.length];
				   for(int i = 0; i < table.length; i++){
					      x = Double.parseDouble(table[i].substring(0, table[i].indexOf(",")));
					      y = Double.parseDouble(table[i].substring(table[i].indexOf(",") + 1)); 
					      graphdata1[i] = new GraphViewData(x,y);}
				   
				   graphdata2 = new GraphViewData[table1.length];
				   for(int i = 0; i < table1.length; i++){
					      x = Double.parseDouble(table1[i].substring(0, table1[i].indexOf(",")));
					      y = Double.parseDouble(table1[i].substring(table1[i].indexOf(",") + 1)); 
					      graphdata2[i] = new GraphViewData(x,y);}
				   
				   graphdata3 = new GraphViewData[table2.length];
				   for(int i = 0; i < table2.length; i++){
					      x = Double.parseDouble(table2[i].substring(0, table2[i].indexOf(",")));
					      y = Double.parseDouble(table2[i].substring(table2[i].indexOf(",") + 1)); 
					      graphdata3[i] = new GraphViewData(x,y);}
				   
				   graphdata4 = new GraphViewData[table3.length];
				   for(int i = 0; i < table3.length; i++){
					      x = Double.parseDouble(table3[i].substring(0, table3[i].indexOf(",")));
					      y = Double.parseDouble(table3[i].substring(table3[i].indexOf(",") + 1)); 
					      graphdata4[i] = new GraphViewData(x,y);}
				   
				   graphdata5 = new GraphViewData[table4.length];
				   for(int i = 0; i < table4.length; i++){
					      x = Double.parseDouble(table4[i].substring(0, table4[i].indexOf(",")));
					      y = Double.parseDouble(table4[i].substring(table4[i].indexOf(",") + 1)); 
					      graphdata5[i] = new GraphViewData(x,y);}
				   
				   graphdata6 = new GraphViewData[table5.length];
				   for(int i = 0; i < table5.length; i++){
					      x = Double.parseDouble(table5[i].substring(0, table5[i].indexOf(",")));
					      y = Double.parseDouble(table5[i].substring(table5[i].indexOf(",") + 1)); 
					      graphdata6[i] = new GraphViewData(x,y);}
				   
				   graphdata7 = new GraphViewData[table6.length];
				   for(int i = 0; i < table6.length; i++){
					      x = Double.parseDouble(table6[i].substring(0, table6[i].indexOf(",")));
					      y = Double.parseDouble(table6[i].substring(table6[i].indexOf(",") + 1)); 
					      graphdata7[i] = new GraphViewData(x,y);}
				   
			   break;
			}
		
		LineGraphView graphView = new LineGraphView(this, ""); // headline
		
		graphView.setPadding(10, 0, 10, 0);
		
		// One style per series slot, each built from a colour int and a line thickness of 4;
		// series N always uses gphN.
		GraphViewSeriesStyle gph1 = new GraphViewSeriesStyle(-3058072, 4);
		GraphViewSeriesStyle gph2 = new GraphViewSeriesStyle(-11114287, 4);
	    GraphViewSeriesStyle gph3 = new GraphViewSeriesStyle(-9907882, 4);
	    GraphViewSeriesStyle gph4 = new GraphViewSeriesStyle(-46582, 4);
	    GraphViewSeriesStyle gph5 = new GraphViewSeriesStyle(-10869516, 4);
	    GraphViewSeriesStyle gph6 = new GraphViewSeriesStyle(-776979, 4);
	    GraphViewSeriesStyle gph7 = new GraphViewSeriesStyle(-11064831, 4);
			    
		// Series are added in legend order, and each series is labelled with the same fragment
		// shown in the legend.
		switch (graphs) {
		   case 1: 
			   graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
		   break;
		   case 2:
				graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
				graphView.addSeries(new GraphViewSeries(function1, gph2, graphdata2));
		   break;
		   case 3:
				graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
				graphView.addSeries(new GraphViewSeries(function1, gph2, graphdata2));
				graphView.addSeries(new GraphViewSeries(function2, gph3, graphdata3));
		   break;
		   case 4:
				graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
				graphView.addSeries(new GraphViewSeries(function1, gph2, graphdata2));
				graphView.addSeries(new GraphViewSeries(function2, gph3, graphdata3));
				graphView.addSeries(new GraphViewSeries(function3, gph4, graphdata4));
		   break;
		   case 5:
				graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
				graphView.addSeries(new GraphViewSeries(function1, gph2, graphdata2));
				graphView.addSeries(new GraphViewSeries(function2, gph3, graphdata3));
				graphView.addSeries(new GraphViewSeries(function3, gph4, graphdata4));
				graphView.addSeries(new GraphViewSeries(function4, gph5, graphdata5));
		   break;
		   case 6:
			    graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
				graphView.addSeries(new GraphViewSeries(function1, gph2, graphdata2));
				graphView.addSeries(new GraphViewSeries(function2, gph3, graphdata3));
				graphView.addSeries(new GraphViewSeries(function3, gph4, graphdata4));
				graphView.addSeries(new GraphViewSeries(function4, gph5, graphdata5));
				graphView.addSeries(new GraphViewSeries(function5, gph6, graphdata6));
		   break;
		   case 7:
			    graphView.addSeries(new GraphViewSeries(function, gph1, graphdata1));
				graphView.addSeries(new GraphViewSeries(function1, gph2, graphdata2));
				graphView.addSeries(new GraphViewSeries(function2, gph3, graphdata3));
				graphView.addSeries(new GraphViewSeries(function3, gph4, graphdata4));
				graphView.addSeries(new GraphViewSeries(function4, gph5, graphdata5));
				graphView.addSeries(new GraphViewSeries(function5, gph6, graphdata6));
				graphView.addSeries(new GraphViewSeries(function6, gph7, graphdata7));}
					
		// The viewport starts at x_min and spans x_max minus x_min; for -10 to 10 it starts at -10
		// with width 20, so the whole sampled range shows first.
		graphView.setViewPort(x_min.doubleValue(),x_max.subtract(x_min).doubleValue());
		// In landscape the graph keeps a free shape; in portrait it is made square, with the
		// screen width minus one passed as its height.
		if (width > height) {graphView.setSquare(false);} else {graphView.setSquare(true); graphView.setMyheight(width - 1);}
	    // Scrolling and scaling let the user move the viewport, but points exist only within the
	    // sampled range.
	    graphView.setScrollable(true);
	    graphView.setScalable(true);
	    graphView.setBackgroundColor(0xffffffff);
	    
	    // The graph is appended to the container defined in the plot_fs layout.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.graph_layout); 
	    layout.addView(graphView);
	    
	    }
	
	/**
	 * Sorts the given array in place and returns its first element, so the caller's array stays
	 * sorted; for {3, 1, 2} it returns 1 and leaves {1, 2, 3}. An empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double doPM_min(double[] input){
		Arrays.sort(input);
		return input[0];
	}
	
	/**
	 * Uses the same in-place sort and returns the last element; for {3, 1, 2} it returns 3.
	 */
	public double doPM_max(double[] input){
		Arrays.sort(input);
		return input[input.length-1];
	}
	
	
	/**
	 * Samples the expression at records + 1 evenly spaced x values from x_min to x_max and returns
	 * one "x,y" string per sample. The y text is a double or a non-finite value. A failure at any
	 * x stops sampling early.
	 */
	public String[] doConstructTable(String parentheses, BigDecimal x_min, BigDecimal x_max){
		
		ArrayList<String> result =  new ArrayList<String>();
		boolean comp_error = false;
		double number = 0;
		
		// Resetting the shared field means every Standardcalc call in this method passes false,
		// whatever getPrefs read.
		exponententiation = false;
		
		String[] temp_powers;
		
		StringBuilder power_result;
		
		String temp_input1;
		String temp_input;
		String calculation_output;
		String[] temp;
		
		String shortinput;
		String output_value;
		String before;
		String calc;
		String calc1;
		String after;
		
		// An expression starting with "-x$" is rewritten so its leading minus stays outside a
		// bracket group. The text after the minus, up to the first "~", goes inside "#[ ... ]#",
		// and the rest from "~" on follows. For example "-x$3" becomes "-#[x$3]#". Expressions of
		// three characters or fewer are left unchanged.
		if(parentheses.length() > 3){
			if(parentheses.substring(0,3).equals("-x$")){
				if(parentheses.contains("~")){
					parentheses = "-#[" + parentheses.substring(1, parentheses.indexOf("~")) + "]#" + parentheses.substring(parentheses.indexOf("~"));}
				else{
					parentheses = "-#[" + parentheses.substring(1) + "]#";
				}
			}
		}
		
		MathContext mc = new MathContext(308, RoundingMode.HALF_UP); // 308 for limiting decimals - otherwise could be infinite since no max-value
		// Step width is range over records; for -10 to 10 it is 20 / 100 = 0.2, so x takes -10.0,
		// -9.8, up to 10.0, which is 101 values. When the division has to round, the final step
		// may land just short of or past x_max, and that decides whether the upper end is sampled.
		difference = x_max.subtract(x_min).divide(records,mc).stripTrailingZeros();
		i = x_min;
		
		// Each pass evaluates one x value; any exception inside the body ends the whole loop
		// through the catch.
		while (i.compareTo(x_max) <= 0)
		    {try{
		    	// "-x" is replaced before "x" so a negated variable becomes the number minus x
		    	// itself; at x = -2, "-x" becomes "2.0" rather than "--2.0". Both replacements use
		    	// the text produced by Double.toString.
		    	temp_input1 = parentheses.replaceAll("-x",Double.toString(-i.doubleValue()));
			    temp_input = temp_input1.replaceAll("x",Double.toString(i.doubleValue()));
			    
			    // "#" marks the bracket groups made by the rewrite above; each segment between
			    // marks is reduced on its own, then all are joined for one final evaluation.
			    if(temp_input.contains("#")){
			       temp = temp_input.split("#");
			       
			       StringBuilder interim_result = new StringBuilder();
			       for(int j = 0; j < temp.length; j++) {
				     // Within a segment, "@" separates parts. Each part containing "(" is replaced
				     // by the value of the text between its first "(" and its last ")", and text
				     // of that part outside this span is not copied. Parts without "(" are copied
				     // unchanged.
				     if(temp[j].contains("(")){
				    	 temp_powers = temp[j].split("@");
				    	 power_result = new StringBuilder();
				    	 for(int k = 0; k < temp_powers.length; k++){
				    		 if(temp_powers[k].contains("(")){
				    	     // A part with "(" but no ")" makes substring throw, which ends the
				    	     // table through the catch below.
				    	     shortinput = temp_powers[k].substring(temp_powers[k].indexOf("(") + 1, temp_powers[k].lastIndexOf(")"));
				    	     if(shortinput.contains("(")){
				    	    	 while (shortinput.substring(0, shortinput.toString().length()).contains("(")) {   // when containing parenthesis still within the other
			    	             	 // Innermost groups go first: the last "(" is found, and the
			    	             	 // first ")" after it closes that group. E.g. "2*(3+(1+1))"
			    	             	 // becomes "2*(3+2)" and then "2*5" before the final
			    	             	 // evaluation.
			    	             	 before = shortinput.substring(0, shortinput.lastIndexOf("("));
			    	    	         calc = shortinput.substring(shortinput.lastIndexOf("("));
			    	    	         calc1 = calc.substring(1, calc.indexOf(")"));
			    	    	         calc1 = Standardcalc.doCalculations(calc1, trig, undefined, exponententiation);
			    	    	         // Division by zero or an undefined result inside a group
			    	    	         // becomes "Infinity", so the enclosing evaluation still
			    	    	         // receives a number-like token.
			    	    	         if(calc1.equals("divide by zero")){calc1 = "Infinity";} else if(calc1.equals(undefined)){calc1 = "Infinity";}
			    	    	         after = calc.substring(calc.indexOf(")") + 1);
			    	    	         shortinput = before + calc1 + after;}
							     output_value = Standardcalc.doCalculations(shortinput, trig, undefined, exponententiation);
							     if(output_value.equals("divide by zero")){output_value = "Infinity";} else if(output_value.equals(undefined)){output_value = "Infinity";}
							     power_result.append(output_value);}
				    	    else{output_value = Standardcalc.doCalculations(shortinput, trig, undefined, exponententiation);
				    	    	if(output_value.equals("divide by zero")){output_value = "Infinity";} else if(output_value.equals(undefined)){output_value = "Infinity";}
				    	    	power_result.append(output_value);}}
				    	     else{power_result.append(temp_powers[k]);}}
				    	 temp[j] = power_result.toString();}
				    	  
				     // A bracket segment loses its first and last characters, the "[" and "]"
				     // placed by the rewrite; nested brackets are then reduced innermost first,
				     // the same way as parentheses.
				     if(temp[j].contains("[")){
					     shortinput = temp[j].substring(1, temp[j].length()-1);
					     if(shortinput.contains("[")){
			    	    	 while (shortinput.substring(0, shortinput.toString().length()).contains("[")) {   // when containing brackets still within the other
		    	             	 before = shortinput.substring(0, shortinput.lastIndexOf("["));
		    	    	         calc = shortinput.substring(shortinput.lastIndexOf("["));
		    	    	         calc1 = calc.substring(1, calc.indexOf("]"));
		    	    	         calc1 = Standardcalc.doCalculations(calc1, trig, undefined, exponententiation);
		    	    	         if(calc1.equals("divide by zero")){calc1 = "Infinity";} else if(calc1.equals(undefined)){calc1 = "Infinity";}
		    	    	         after = calc.substring(calc.indexOf("]") + 1);
		    	    	         shortinput = before + calc1 + after;}
						    	output_value = Standardcalc.doCalculations(shortinput, trig, undefined, exponententiation);
						    	if(output_value.equals("divide by zero")){output_value = "Infinity";} else if(output_value.equals(undefined)){output_value = "Infinity";}
						    	interim_result.append(output_value);}
						    else{output_value = Standardcalc.doCalculations(shortinput, trig, undefined, exponententiation);
						         if(output_value.equals("divide by zero")){output_value = "Infinity";} else if(output_value.equals(undefined)){output_value = "Infinity";}
						         interim_result.append(output_value);}}
				         else{interim_result.append(temp[j]);}
			       }	    
				   
			     // The joined segment values are evaluated once more and the text is mapped to a
			     // double. "NaN" stays NaN. "divide by zero", "Infinity", the undefined text or
			     // the infinity sign become positive infinity. "-Infinity" or a minus infinity
			     // sign becomes negative infinity. Anything else is parsed, and a parse failure
			     // ends sampling.
			     calculation_output = Standardcalc.doCalculations(interim_result.toString(), trig, undefined, exponententiation);
			     if(calculation_output.equals("NaN")){number = Double.NaN;}
				  else if(calculation_output.equals("divide by zero")){number = Double.POSITIVE_INFINITY;}
				  else if(calculation_output.equals("Infinity") || calculation_output.equals(undefined) || calculation_output.equals("\u221e")){number = Double.POSITIVE_INFINITY;}
				  else if(calculation_output.equals("-Infinity") || calculation_output.equals("-\u221e")){number = Double.NEGATIVE_INFINITY;}
				  else {number =  Double.parseDouble(calculation_output);}}
			    
			     else if(temp_input.contains("(")){
				       // With no "#" marks but with parentheses, the "@"-separated parts are
				       // reduced as above, and their concatenation is evaluated and mapped the
				       // same way.
				       temp_powers = temp_input.split("@");
				       power_result = new StringBuilder();
				       for(int k = 0; k < temp_powers.length; k++){
				    		 if(temp_powers[k].contains("(")){
				    	     shortinput = temp_powers[k].substring(temp_powers[k].indexOf("(") + 1, temp_powers[k].lastIndexOf(")"));
				    	     if(shortinput.contains("(")){
				    	    	 while (shortinput.substring(0, shortinput.toString().length()).contains("(")) {   // when containing parenthesis still within the other
			    	             	 before = shortinput.substring(0, shortinput.lastIndexOf("("));
			    	    	         calc = shortinput.substring(shortinput.lastIndexOf("("));
			    	    	         calc1 = calc.substring(1, calc.indexOf(")"));
			    	    	         calc1 = Standardcalc.doCalculations(calc1, trig, undefined, exponententiation);
			    	    	         if(calc1.equals("divide by zero")){calc1 = "Infinity";} else if(calc1.equals(undefined)){calc1 = "Infinity";}
			    	    	         after = calc.substring(calc.indexOf(")") + 1);
			    	    	         shortinput = before + calc1 + after;}
							     output_value = Standardcalc.doCalculations(shortinput, trig, undefined, exponententiation);
							     if(output_value.equals("divide by zero")){output_value = "Infinity";} else if(output_value.equals(undefined)){output_value = "Infinity";}
							     power_result.append(output_value);}
				    	    else{output_value = Standardcalc.doCalculations(shortinput, trig, undefined, exponententiation);
				    	    	if(output_value.equals("divide by zero")){output_value = "Infinity";} else if(output_value.equals(undefined)){output_value = "Infinity";}
				    	    	power_result.append(output_value);}}
				    	     else{power_result.append(temp_powers[k]);}}
				    	    
				    	 calculation_output = Standardcalc.doCalculations(power_result.toString(), trig, undefined, exponententiation);
				    	 if(calculation_output.equals("NaN")){number = Double.NaN;}
						  else if(calculation_output.equals("divide by zero")){number = Double.POSITIVE_INFINITY;}
						  else if(calculation_output.equals("Infinity") || calculation_output.equals(undefined) || calculation_output.equals("\u221e")){number = Double.POSITIVE_INFINITY;}
						  else if(calculation_output.equals("-Infinity") || calculation_output.equals("-\u221e")){number = Double.NEGATIVE_INFINITY;}
						  else {number =  Double.parseDouble(calculation_output);}}
				       
				      else{
				    	  // An expression without groups goes straight to Standardcalc in a single
				    	  // evaluation.
				    	  calculation_output = Standardcalc.doCalculations(temp_input, trig, undefined, exponententiation);
					      if(calculation_output.equals("NaN")){number = Double.NaN;}
					       else if(calculation_output.equals("divide by zero")){number = Double.POSITIVE_INFINITY;}
					       else if(calculation_output.equals("Infinity") || calculation_output.equals(undefined) || calculation_output.equals("\u221e")){number = Double.POSITIVE_INFINITY;}
					       else if(calculation_output.equals("-Infinity") || calculation_output.equals("-\u221e")){number = Double.NEGATIVE_INFINITY;}
					       else {number =  Double.parseDouble(calculation_output);}}
			    
			    // onCreate splits each row at its first comma; both halves come from toString of a
			    // BigDecimal or a double, neither of which contains a comma.
			    result.add(i.toString() + "," + Double.toString(number));
			    
			    // The step is added only after a row has been stored; since any failure leaves the
			    // loop, no x value is ever repeated.
			    i = i.add(difference);
		    }
		    catch(Exception e){showLongToast(getString(R.string.plot_nosuccess)); comp_error = true; break;}}
		
	    // On failure the toast has been shown and finish() is requested, but the rows gathered
	    // before the failure are still returned and plotted until the activity closes.
	    if(comp_error){finish();}
		
		return result.toArray(new String[result.size()]);
		
	  }
	
	


	    
	@Override
	protected void onStop(){
	  super.onStop();
	}
	
	@Override
	  protected void onPause() {
	    super.onPause();
	  }
	  
	/**
	 * Settings may change while the settings screen opened from the menu is in front, so they are
	 * read again and the window flags reapplied on every resume.
	 */
	@Override
	  protected void onResume() {
	     super.onResume();
	     getPrefs();
	     if (full_screen) {
		   		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);}
		    else{getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);} 
		    if (screen_on) {getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
		   	 	   else{getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);} 
	  }
	
	
	@Override
	protected void onStart(){
	  super.onStart();
	  }
	
		
/**
 * Shows msg, read as HTML, in the custom special_toast layout with a sans-serif font, centred
 * vertically for the long duration; doConstructTable uses it to report a failed table.
 */
public void showLongToast(String msg) {
	LayoutInflater inflater = getLayoutInflater(); 
	View layout = inflater.inflate(R.layout.special_toast, (ViewGroup) findViewById(R.id.toast_layout_root)); 
	TextView text = (TextView) layout.findViewById(R.id.toast_text);
	text.setTypeface(Typeface.SANS_SERIF);
	@SuppressWarnings("deprecation")
	Spanned msg2 = Html.fromHtml(msg);
	text.setText(msg2); 
	Toast toast = new Toast(getApplicationContext());
	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); 
	toast.setDuration(Toast.LENGTH_LONG); 
	toast.setView(layout); 
	toast.show();
	}
	
/**
 * Inflates the menu shared with other screens and removes the entries that do not apply here;
 * onOptionsItemSelected handles help, settings, quit and graph.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu, menu);
	menu.removeItem(R.id.about);
	menu.removeItem(R.id.history);
	menu.removeItem(R.id.scicalc);
	menu.removeItem(R.id.binary);
	menu.removeItem(R.id.matrix);
	menu.removeItem(R.id.complex);
	menu.removeItem(R.id.formulas);
	menu.removeItem(R.id.converter);
	menu.removeItem(R.id.time);
	menu.removeItem(R.id.periodic);
	return true;
	}
	
/**
 * Help and settings start other activities and leave this one running. Quit and graph finish it
 * with RESULT_OK: quit sets "source" to "direct" and adds "quit", while graph sets "source" to
 * "indirect". Other ids go to the superclass.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	    
      switch (item.getItemId()) {
      
      	case HELP_ID:
        Intent intent_help = new Intent().setClass(this, Helplist.class);
		this.startActivity(intent_help);
		break;
      	
        case SET_ID:
        Intent intent_settings = new Intent().setClass(this, com.lanrerel.android.calculator.Preferences.class);
		this.startActivity(intent_settings);
		break;
	  
 	   case QUIT_ID: 	    
 		bundle.putString("source", "direct");
 	    bundle.putString("quit", "quit");
    	Intent returnvalue1 = new Intent();
		returnvalue1.putExtras(bundle);
		setResult(RESULT_OK, returnvalue1);
    	finish();
 	    break; 
 	    
 	   case GRAPH_ID: 	    
  	    bundle.putString("source", "indirect");
   	    Intent returnvalue = new Intent();
		returnvalue.putExtras(bundle);
		setResult(RESULT_OK, returnvalue);
    	finish();
  	    break;  

       default:
    	   return super.onOptionsItemSelected(item);}
      
      return true;
      }
	
/**
 * The two list preferences are stored as strings and parsed to ints, so a non-numeric stored value
 * throws NumberFormatException; the given defaults apply when a key is absent.
 */
public void getPrefs() {
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	trig = Integer.parseInt(settings.getString("prefs_list3", "2"));
	decimals = Integer.parseInt(settings.getString("prefs_list2", "4"));
	screen_on = settings.getBoolean("prefs_checkbox7", false);
	full_screen = settings.getBoolean("prefs_checkbox8", false);
	exponententiation = settings.getBoolean("prefs_checkbox27", false);
}

/**
 * Back is tracked from its first press and consumed, so held-key repeats do nothing; the action
 * itself happens in onKeyUp.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        event.startTracking();
        return true;
    }
    return super.onKeyDown(keyCode, event);
}

/**
 * Only a tracked, uncancelled release counts, and it is routed through onBackPressed so the result
 * bundle is set.
 */
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK 
            && event.isTracking() && !event.isCanceled()) {
    	onBackPressed();
        return true;
    }
    return super.onKeyUp(keyCode, event);
}

/**
 * Finishes with the same result as the graph menu item: RESULT_OK with "source" set to "indirect",
 * along with the "back_key" entry set in onCreate.
 */
@Override
public void onBackPressed(){
	bundle.putString("source", "indirect");
	Intent returnvalue = new Intent();
	returnvalue.putExtras(bundle);
	setResult(RESULT_OK, returnvalue);
	finish();}


}
