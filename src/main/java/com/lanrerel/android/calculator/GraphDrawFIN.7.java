package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends androidx.appcompat.app.d_2 {

	int type = 0;
	String point = "";
	double[] values, cfs;
	double[] units_table, var_cost_table, sales_table;
	double fixed_costs = 0, interest_costs = 0, return_rate_costs = 0;
	double breakeven = 0;
	int factor = 0;
	int be_position = 0;
	Bundle bundle = new Bundle();

	/*
	 * Builds the HTML table (and legend) shown with the financial graph.
	 * On any error the activity is closed and null is returned.
	 */
	public class GraphHandler
	{
		/**
		 * Called from the page's script in the WebView. The returned string is inserted there as
		 * HTML.
		 */
		@JavascriptInterface
		public String getGraphicTable()
		{
			// Each type appends its own opening tags. The shared "</tbody></table>" close is added
			// at the end, so a type not listed here returns only that closing text.
			StringBuilder data_table = new StringBuilder();
			try
			{
			// type selects the table layout. Cases 8 to 12 list per-period values, and 13 to 15
			// list break-even tables with a growing set of cost columns.
			switch (type)
			{
			case 8:
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131952709));
				data_table.append("</td>");
				for (int counter =0; counter < values.length;counter++)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(counter);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					// Every number goes through the same FormatNumber call with the current point
					// setting, so all cells are formatted alike.
					data_table.append(FormatNumber.doFormatNumber(Double.toString
							(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				break;
			case 9:
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131952709));
				data_table.append("</td>");
				// Rows are read from the end of values while the first column counts up from 0.
				// With 3 values, row 0 shows values[2] and row 2 shows values[0].
				for (int counter =values.length-1; counter >=0;counter--)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(values.length-1-counter);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				break;
			case 10:
			{
				String string = getMyString(2131954346);
				// The header is the looked-up string minus its last character. An empty string
				// would throw here and end in the catch block.
				String irr = string.substring(0, string.length() - 1);
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(irr);
				data_table.append("</td>");
				for (int counter =0; counter < values.length;counter++)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(counter);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString
							(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				// Extra final row is numbered values.length, one past the last listed index. It
				// shows the "total" extra from the launching intent.
				data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
				data_table.append(values.length);
				data_table.append("</td>");
				// Without extras this final row gets only its number cell and no closing tag.
				if (getIntent().getExtras() != null)
				{
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString
							(getIntent().getExtras().getDouble("total")), point, 1, 2, false, 12));
					data_table.append("</td></tr>");
				}
			}
			break;
			case 11:
			case 12:
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getMyString(2131953712));
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				// The cash-flow column comes before the values column, matching the order of the
				// cells in each row below.
				data_table.append(getLabel2());
				data_table.append("</td>");
				data_table.append("<td style='padding-left: 10px; font-weight: bold; border: 1px solid white;'>");
				data_table.append(getLabel1());
				data_table.append("</td></tr>");
				for (int counter =0; counter < values.length;counter++)
				{
					data_table.append("<tr><td style='padding-left: 10px; border: 1px solid white;'>");
					// Periods here are numbered from 1, not 0. cfs is read at the same index as
					// values, so it must be at least as long.
					data_table.append(counter+1);
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString(cfs[counter]), point, 1, 2, false, 12));
					data_table.append("</td>");
					data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
					data_table.append(FormatNumber.doFormatNumber(Double.toString(values[counter]), point, 1, 2, false, 12));

					data_table.append("</td></tr>");
				}
				break;
			case 13:
			{
				// Sampling step so roughly 100 rows are listed: 1000 entries give a step of 10,
				// 250 entries give 2. The step relies on integer division, so the table holds at
				// least 100 entries here.
				factor = units_table.length/100;
				// Break-even types put a lettered legend before the table. The column headers are
				// then just the letters A to E, or A to F in the wider tables.
				data_table.append("<ul class='NORMAL'>");
				data_table.append("<li style='font-size: 12px;'>A = ");
				data_table.append(getMyString(2131954242));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>B = ");
				data_table.append(getMyString(2131954241));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>C = ");
				data_table.append(getMyString(2131954601));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>D = ");
				data_table.append(getMyString(2131954508));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>E = ");
				data_table.append(getMyString(2131953885));
				data_table.append("</li></ul>");
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");

				boolean CF_set = false;
				// Index 0 is never listed. The walk starts at 1 and reads every factor-th entry,
				// so with 1000 entries and a step of 10 it lists indices 1, 11, 21 and so on up to
				// 991.
				for (int counter =1; counter < units_table.length;counter+=factor)
				{
					// highlighted break-even row, inserted once the break-even point is reached
					if ( units_table[counter] >= breakeven  && !CF_set)
					{
						data_table.append("<tr>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						// Column D is variable cost plus fixed_costs at the same level.
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						// Net column is sales minus total cost (variable plus fixed). A negative
						// value means the level lies below break-even.
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( sales_table[be_position] -
										(var_cost_table[be_position] + fixed_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
						CF_set = true;
					}
					// After the break-even row, a sampled row is dropped if it is the be_position
					// entry or has the same units. This keeps the break-even values from showing
					// twice, once highlighted and once plain.
					if (!CF_set || (counter != be_position && units_table[counter] != units_table[be_position]))
					{
						data_table.append("<tr>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter] -
										(var_cost_table[counter] +fixed_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
					}
				}
				break;
			}
			case 14:
			{
				factor = units_table.length/100;
				data_table.append("<ul class='NORMAL'>");
				data_table.append("<li style='font-size: 12px;'>A = ");
				data_table.append(getMyString(2131954242));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>B = ");
				data_table.append(getMyString(2131954241));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>C = ");
				data_table.append(getMyString(2131954601));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>D = ");
				data_table.append(getMyString(2131954508));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>E = ");
				data_table.append(getMyString(2131954509));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>F = ");
				data_table.append(getMyString(2131953885));
				data_table.append("</li></ul>");
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");

				boolean CF_set = false;
				for (int counter =1; counter < units_table.length;counter+=factor)
				{
					// highlighted break-even row, inserted once the break-even point is reached
					if ( units_table[counter] >= breakeven  && !CF_set)
					{
						data_table.append("<tr>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						// Cost total adds interest_costs on top of the variable plus fixed column
						// before it. Both the highlighted and plain rows use the same sum, so the
						// two must be kept alike.
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs + interest_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( sales_table[be_position] -
										(var_cost_table[be_position] + fixed_costs + interest_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
						CF_set = true;
					}
					// Same duplicate check as in the other break-even tables. The comparison is on
					// the sampled index and its units value, not on breakeven itself.
					if (!CF_set || (counter != be_position && units_table[counter] != units_table[be_position]))
					{
						data_table.append("<tr>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs + interest_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter] -
										(var_cost_table[counter] +fixed_costs + interest_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
					}
				}
				break;
			}
			case 15:
			{
				factor = units_table.length/100;
				data_table.append("<ul class='NORMAL'>");
				data_table.append("<li style='font-size: 12px;'>A = ");
				data_table.append(getMyString(2131954242));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>B = ");
				data_table.append(getMyString(2131954241));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>C = ");
				data_table.append(getMyString(2131954601));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>D = ");
				data_table.append(getMyString(2131954508));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>E = ");
				data_table.append(getMyString(2131954510));
				data_table.append("</li>");
				data_table.append("<li style='font-size: 12px;'>F = ");
				data_table.append(getMyString(2131953885));
				data_table.append("</li></ul>");
				data_table.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'>" +
						"<tbody style='background: #f0f0f0;'>");
				data_table.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
				data_table.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");

				boolean CF_set = false;
				for (int counter =1; counter < units_table.length;counter+=factor)
				{
					// highlighted break-even row, inserted once the break-even point is reached
					if ( units_table[counter] >= breakeven  && !CF_set)
					{
						data_table.append("<tr>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[be_position] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						// The last cost column sums variable, fixed, interest and
						// return_rate_costs. The net column below subtracts that same full total.
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[be_position] + fixed_costs + interest_costs +
												return_rate_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='background: #96FFFF; padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( sales_table[be_position] -
										(var_cost_table[be_position] + fixed_costs + interest_costs +
										return_rate_costs)),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
						CF_set = true;
					}
					// Same duplicate check as in the other break-even tables.
					if (!CF_set || (counter != be_position && units_table[counter] != units_table[be_position]))
					{
						data_table.append("<tr>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(units_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter]), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString( var_cost_table[counter] + fixed_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(var_cost_table[counter] + fixed_costs + interest_costs +
										return_rate_costs),
								point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("<td style='padding-left: 10px; border: 1px solid white;'>");
						data_table.append(FormatNumber.doFormatNumber(
								Double.toString(sales_table[counter] -
										(var_cost_table[counter] + fixed_costs + interest_costs +
												return_rate_costs)), point, 1, 2, false, 12));
						data_table.append("</td>");
						data_table.append("</tr>");
					}
				}
				break;
			}
			}
			}
			catch (Exception e)
			{
				// Any failure, such as a missing array or an index past an array's end, closes the
				// activity. It returns RESULT_OK with the stored bundle, and null is handed back
				// to the page.
				Intent rintent = new Intent();
				rintent.putExtras(bundle);
				setResult(RESULT_OK, rintent);
				finish();
				return null;
			}
			// The closing tags are added only on success. The error path returns null rather than
			// partial HTML.
			return data_table.append("</tbody></table>").toString();
		}
	}
}
