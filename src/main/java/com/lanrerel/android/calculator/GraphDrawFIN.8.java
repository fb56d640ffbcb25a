package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Holds the fields the graph code reads and the JavaScript bridge that builds and sends the
 * graph data and axis and series labels to the web view.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity
{

	int type = 0;					// Type of graph to be drawn
	double[] bv1, bv2;				// Balance values for the balance graph
	double[] interest;				// Interest values for the payment graph
	double[] cfs, values;			// Values and cash flows for the single and two series graphs
	double[] fixed_cost, var_cost, total_cost, total_return_rate_cost, total_interest_cost, sales;	// Values for Break Even graphs
	double n;						// Number of periods in the value graphs
	int size = 0;					// Number of points to be calculated
	double pmt = 0;					// PMT value for the payment graph
	String point = "";				// Decimal point used when formatting numbers
	int system = 0;					// Determines what value to use for the second shown graph line of the payment graph
	// Must be at least 1 for the break even points to be spread out; at 0 every point would fall
	// on x = 0.
	int myindex = 1;				// Multiplier used for making x-axis values appropriate for Break Even graphs
	Bundle bundle = new Bundle();

/*********************************************************************************************************************/
/**                                                                                                                 **/
/**                           ------------------- Handle graph output data -------------------                      **/
/**                                                                                                                 **/
/*********************************************************************************************************************/
    public class GraphHandler
    {
        private final WebView mAppView;

		/**
		 * Keeps the web view so results can be sent back into it through loadUrl.
		 */
		GraphHandler(WebView appView)
		{
			mAppView = appView;
		}

		/**
		 * Label of the first series. Types 11 and 12 show a rate or series label, and the break
		 * even types 13 to 15 show the total financial profile. Any other type gets an empty
		 * string.
		 */
		@JavascriptInterface
		public String getLabel1()
		{
			String label = "";
			switch (type)
			{
				case 11:
					label = getMyString(R.string.Rate);
					break;
				case 12:
					label = getMyString(R.string.computer_mode_series);
					break;
				case 13:
				case 14:
				case 15:
					label = getMyString(R.string.total_financial_profile);
					break;
			}
			return label;
		}

		@JavascriptInterface
		public String getLabel2()
		{
			String label = "";
			switch (type)
			{
				case 11:
				case 12:
					label = getMyString(R.string.Cashflows);
					// Drops the last character of the Cashflows string for use as a series label.
					label = label.substring(0, label.length() - 1);
					break;
				case 13:
				case 14:
				case 15:
					label = getMyString(R.string.sales);
					break;
			}
			return label;
		}

		@JavascriptInterface
		public String getLabel3()
		{
			String label = "";
			switch (type)
			{
				case 13:
				case 14:
				case 15:
					label = getMyString(R.string.total_cost);
					break;
			}
			return label;
		}

		/**
		 * For type 13 the fourth label is net operating profit; for 14 and 15 it is total interest
		 * cost, matching the extra interest series those types draw.
		 */
		@JavascriptInterface
		public String getLabel4()
		{
			String label = "";
			switch (type)
			{
				case 13:
					label = getMyString(R.string.net_operating_profit);
					break;
				case 14:
				case 15:
					label = getMyString(R.string.total_interest_cost);
					break;
			}
			return label;
		}

		/**
		 * Net operating profit moves one slot later for type 14 and two slots later for type 15,
		 * since each of those adds a cost line ahead of it.
		 */
		@JavascriptInterface
		public String getLabel5()
		{
			String label = "";
			switch (type)
			{
				case 14:
				{
					label = getMyString(R.string.net_operating_profit);
					break;
				}
				case 15:
					label = getMyString(R.string.total_return_rate_cost);
					break;
			}
			return label;
		}

		@JavascriptInterface
		public String getLabel6()
		{
			String label = "";
			switch (type)
			{
				case 15:
					label = getMyString(R.string.net_operating_profit);
					break;
			}
			return label;
		}

		/**
		 * Called by the page for each y axis value that needs a label.
		 */
		@JavascriptInterface
		public String getYaxis(String val)
		{
			String myValue = "";
			// The value passed in from JavaScript is formatted with the chosen decimal point for
			// use as a y axis tick label.
			myValue = FormatNumber.doFormatNumber(val, point, 1, 2, false, 12);
			return myValue;
		}

        /**
         * Called by the page to request its data. Builds one series for each line of the current
         * graph type and hands them to GotGraph. A type with no case sends nothing.
         */
        @JavascriptInterface
		public void loadGraph()
		{
			final JSONArray graphs1 = new JSONArray();
			final  JSONArray graphs2 = new JSONArray();
			final  JSONArray graphs3 = new JSONArray();
			final  JSONArray graphs4 = new JSONArray();
			final  JSONArray graphs5 = new JSONArray();
			final  JSONArray graphs6 = new JSONArray();
			JSONArray points1 = new JSONArray();
			JSONArray points2 = new JSONArray();
			JSONArray points3 = new JSONArray();
			JSONArray points4 = new JSONArray();
			JSONArray points5 = new JSONArray();
			JSONArray points6 = new JSONArray();
            JSONObject series1 = new JSONObject();
			JSONObject series2 = new JSONObject();
			JSONObject series3 = new JSONObject();
			JSONObject series4 = new JSONObject();
			JSONObject series5 = new JSONObject();
			JSONObject series6 = new JSONObject();

			// Point and series puts swallow their own JSONException, so this outer catch only
			// receives other failures, mostly out of range or null array reads.
			try
			{
				switch (type)
				{
					case 2:
					{
						for (int g = 0; g < size; g++)	// Create Interest Points
						{
							JSONArray myPoint1 = new JSONArray();
							// Periods are numbered from 1, so the first interest value is drawn at
							// x = 1. interest needs at least size entries.
							int point1 = g + 1;
							double point2 = interest[g];
							try
							{
								myPoint1.put(point1);
								myPoint1.put(point2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(myPoint1);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);

						for (int g = 0; g < size; g++)	// Create Payment Points
						{
							JSONArray myPoint2 = new JSONArray();
							int point1 = g + 1;
							double point2 = pmt;
							// When system is 2 the second line stays flat at pmt; otherwise it is
							// the part of each payment left after interest, for example pmt 100
							// and interest 30 gives 70.
							if (system != 2)
							{
								point2 = pmt - interest[g];
							}
							try
							{
								myPoint2.put(point1);
								myPoint2.put(point2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(myPoint2);
						}
						try
						{
							series2.put("data", points2);
							series2.put("color", "#68D156");
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);

						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						// Splices two one-element arrays into one: drops the closing bracket of
						// the first and the opening bracket of the second, so "[{a}]" and "[{b}]"
						// become "[{a}, {b}]" and GotGraph gets a single array holding both
						// series.
						String output = graphs1String.substring(0, graphs1String.length() - 1)
								+ ", "
								+ graphs2String.substring(1);

						View post = mAppView;
						// Copied into a local that is never reassigned, so the Runnable can
						// capture it.
						String finalOutput = output;
						// loadUrl has to run on the web view's thread, while this bridge method is
						// called from the JavaScript thread, so the call is posted to the view.
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								mAppView.loadUrl("javascript:GotGraph(" + finalOutput + ")");
							}
						});
						break;
					}
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					{
						for (int g = 0; g <= size; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g;
							double num2;
							// Get next y value from array
							num2 = g == 0 ? bv1[g] : bv2[g - 1];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 8:
					{
						// Draws (int) n + 1 points starting at x = 0, so values must hold at least
						// that many entries; a fractional n is truncated first.
						for (int g = 0; g < (int) n + 1; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int x = g;
							double y = values[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 9:
					{
						// Walks values from the last index down to 0 while x climbs from 0 to n,
						// so the array is drawn reversed; values needs at least (int) n + 1
						// entries.
						for (int g = (int) n; g >= 0; g--)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int x = (int) n - g;
							double y = values[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 10:
					{
						// Unlike the two graph types above, only (int) n points are drawn, with x
						// running from 0 to n - 1.
						for (int g = 0; g < (int) n; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							int x = g;
							double y = values[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
							series1.put("color", "#D15668");
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
                        mAppView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
								mAppView.loadUrl("javascript:GotGraph(" + graphs1 + ")");
                            }
                        });

                        break;
					}
					case 11:
					case 12:
					{
						for (int g = 0; g < values.length; g++)	// Create Data Points
						{
							JSONArray row = new JSONArray();
							// Value points start at x = 1, while the cash flow points below start
							// at x = 0.
							int num1 = g + 1;
							double num2 = values[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < cfs.length; g++)	// Create Cash Flow Data Points
						{
							JSONArray row2 = new JSONArray();
							int num1 = g;
							double num2 = cfs[g];
							try
							{
								row2.put(num1);
								row2.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row2);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						// Keeps only the points array of the series: cuts from just after the
						// first colon (the one after "data") to before the closing "}]", so
						// "[{"data":[[1,2]]}]" becomes "[[1,2]]". This depends on "data" being the
						// only key in the object, which is why these series carry no "color".
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);

						View post = mAppView;
						String finalOutputOne = output1, finalOutputTwo = output2;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								mAppView.loadUrl("javascript:GotGraph(" + finalOutputOne + "," + finalOutputTwo + ")");
							}
						});
						break;
					}
					case 13:
					{
						for (int g = 0; g < fixed_cost.length; g++)	// Create Fixed Cost Data Points
						{
							JSONArray row = new JSONArray();
							// myindex scales the x positions; with myindex 10, entries 0, 1, 2 are
							// drawn at x = 0, 10, 20. Every break even series is scaled the same
							// way so their points line up.
							int num1 = g * myindex;
							double num2 = fixed_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < var_cost.length; g++)	// Create Variable Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = var_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						for (int g = 0; g < total_cost.length; g++)	// Create Total Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points3.put(row);
						}
						try
						{
							series3.put("data", points3);
						}
						catch (JSONException ignored)
						{
						}
						graphs3.put(series3);
						for (int g = 0; g < sales.length; g++)	// Create Sales Data Points
						{
							JSONArray row = new JSONArray();
							int x = g * myindex;
							double y = sales[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points4.put(row);
						}
						try
						{
							series4.put("data", points4);
						}
						catch (JSONException ignored)
						{
						}
						graphs4.put(series4);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						String graphs3String = graphs3.toString();
						String graphs4String = graphs4.toString();
						// Each series is cut down to its bare points array as in the two series
						// graph, and GotGraph receives one argument per series in the order of the
						// labels: fixed cost, variable cost, total cost, sales.
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);
						String output3 = graphs3String.substring(graphs3String.indexOf(":") + 1, graphs3String.length() - 2);
						String output4 = graphs4String.substring(graphs4String.indexOf(":") + 1, graphs4String.length() - 2);

						View post = mAppView;
						String finalOutputOne = output1, finalOutputTwo = output2, finalOutputThree = output3,
								finalOutputFour = output4;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								mAppView.loadUrl("javascript:GotGraph(" + finalOutputOne + "," + finalOutputTwo + "," + finalOutputThree + "," + finalOutputFour + ")");
							}
						});
						break;
					}
					case 14:
					{
						for (int g = 0; g < fixed_cost.length; g++)	// Create Fixed Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = fixed_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < var_cost.length; g++)	// Create Variable Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = var_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						for (int g = 0; g < total_cost.length; g++)	// Create Total Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points3.put(row);
						}
						try
						{
							series3.put("data", points3);
						}
						catch (JSONException ignored)
						{
						}
						graphs3.put(series3);
						for (int g = 0; g < total_interest_cost.length; g++)	// Create Total Interest Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_interest_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points4.put(row);
						}
						try
						{
							series4.put("data", points4);
						}
						catch (JSONException ignored)
						{
						}
						graphs4.put(series4);
						for (int g = 0; g < sales.length; g++)	// Create Sales Data Points
						{
							JSONArray row = new JSONArray();
							int x = g * myindex;
							double y = sales[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points5.put(row);
						}
						try
						{
							series5.put("data", points5);
						}
						catch (JSONException ignored)
						{
						}
						graphs5.put(series5);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						String graphs3String = graphs3.toString();
						String graphs4String = graphs4.toString();
						String graphs5String = graphs5.toString();
						// Five bare point arrays are passed, with total interest cost placed
						// before sales; the order must stay in step with getLabel4 and getLabel5
						// and with the arguments GotGraph expects.
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);
						String output3 = graphs3String.substring(graphs3String.indexOf(":") + 1, graphs3String.length() - 2);
						String output4 = graphs4String.substring(graphs4String.indexOf(":") + 1, graphs4String.length() - 2);
						String output5 = graphs5String.substring(graphs5String.indexOf(":") + 1, graphs5String.length() - 2);

						View post = mAppView;
						String finalOutputOne = output1, finalOutputTwo = output2, finalOutputThree = output3,
								finalOutputFour = output4, finalOutputFive = output5;
						post.post(new Runnable()
						{
							@Override
							public void run()
							{
								mAppView.loadUrl("javascript:GotGraph(" + finalOutputOne + "," + finalOutputTwo + "," + finalOutputThree + "," + finalOutputFour + "," + finalOutputFive + ")");
							}
						});
						break;
					}
					case 15:
					{
						for (int g = 0; g < fixed_cost.length; g++)	// Create Fixed Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = fixed_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points1.put(row);
						}
						try
						{
							series1.put("data", points1);
						}
						catch (JSONException ignored)
						{
						}
						graphs1.put(series1);
						for (int g = 0; g < var_cost.length; g++)	// Create Variable Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = var_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points2.put(row);
						}
						try
						{
							series2.put("data", points2);
						}
						catch (JSONException ignored)
						{
						}
						graphs2.put(series2);
						for (int g = 0; g < total_cost.length; g++)	// Create Total Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points3.put(row);
						}
						try
						{
							series3.put("data", points3);
						}
						catch (JSONException ignored)
						{
						}
						graphs3.put(series3);
						for (int g = 0; g < total_interest_cost.length; g++)	// Create Total Interest Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_interest_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points4.put(row);
						}
						try
						{
							series4.put("data", points4);
						}
						catch (JSONException ignored)
						{
						}
						graphs4.put(series4);
						for (int g = 0; g < total_return_rate_cost.length; g++)	// Create Total Return Rate Cost Data Points
						{
							JSONArray row = new JSONArray();
							int num1 = g * myindex;
							double num2 = total_return_rate_cost[g];
							try
							{
								row.put(num1);
								row.put(num2);
							}
							catch (JSONException ignored)
							{
							}
							points5.put(row);
						}
						try
						{
							series5.put("data", points5);
						}
						catch (JSONException ignored)
						{
						}
						graphs5.put(series5);
						for (int g = 0; g < sales.length; g++)	// Create Sales Data Points
						{
							JSONArray row = new JSONArray();
							int x = g * myindex;
							double y = sales[g];
							try
							{
								row.put(x);
								row.put(y);
							}
							catch (JSONException ignored)
							{
							}
							points6.put(row);
						}
						try
						{
							series6.put("data", points6);
						}
						catch (JSONException ignored)
						{
						}
						graphs6.put(series6);
						String graphs1String = graphs1.toString();
						String graphs2String = graphs2.toString();
						String graphs3String = graphs3.toString();
						String graphs4String = graphs4.toString();
						String graphs5String = graphs5.toString();
						String graphs6String = graphs6.toString();
						// Six bare point arrays are passed, ordered fixed, variable, total,
						// interest, return rate, sales; adding a key to any series would move the
						// first colon and corrupt its cut.
						String output1 = graphs1String.substring(graphs1String.indexOf(":") + 1, graphs1String.length() - 2);
						String output2 = graphs2String.substring(graphs2String.indexOf(":") + 1, graphs2String.length() - 2);
						String output3 = graphs3String.substring(graphs3String.indexOf(":") + 1, graphs3String.length() - 2);
						String output4 = graphs4String.substring(graphs4String.indexOf(":") + 1, graphs4String.length() - 2);
						String output5 = graphs5String.substring(graphs5String.indexOf(":") + 1, graphs5String.length() - 2);
						String output6 = graphs6String.substring(graphs6String.indexOf(":") + 1, graphs6String.length() - 2);

						mAppView.post(new Runnable()
						{
							@Override
							public void run()
							{
								mAppView.loadUrl("javascript:GotGraph(" + output1 + "," + output2 + "," + output3 + "," + output4 + "," + output5 + "," + output6 + ")");
							}
						});
						break;
					}
				}
			}
			catch (Exception exception)
			{
				Intent myIntent = new Intent();
				myIntent.putExtras(bundle);
				setResult(RESULT_OK, myIntent);
				GraphDrawFIN.this.finish();
			}
        }

    }

}
