package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

// Builds the HTML table and legend shown with the graph of a financial calculation.
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends androidx.appcompat.app.d_2 {

	double[] balance;
	double[] interest;
	double[] dep;
	double[] bv1;
	double[] bv2;
	double[] accdep;
	double[] dep_rates;

	int type = 0; //1=amortization schedule, 3 to 7=depreciation schedules
	int size = 0; //the number of elements in the arrays

	double pmt = 0;
	String point = ""; //decimal point
	String principal = "";
	String rate = "";
	double cp_freq = 0;
	double pay_freq = 0;
	double cost = 0;
	double salvage = 0;
	int system = 0; //kind of amortization schedule

	// Called from the page's script, so every return is an HTML fragment built from the fields
	// above; type picks the table layout and unknown types give an empty string.
	public class GraphHandler {

		@JavascriptInterface
		public String getGraphTable() {

			StringBuilder html = new StringBuilder();

			// Two decimal places with grouping, e.g. 1234.5 becomes 1,234.50 under the default
			// symbols.
			NumberFormat dc = new DecimalFormat("#,##0.00");
			// Arabic locales, and a '.' decimal point while IsComma() holds, both force '.' as the
			// decimal mark and ',' for grouping so the table matches the point the calculator
			// shows.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar") || (point.equals(".") && IsComma())) {

				DecimalFormatSymbols p = new DecimalFormatSymbols(Locale.getDefault());
				p.setDecimalSeparator('.');
				p.setGroupingSeparator(',');
				dc = new DecimalFormat("#,##0.00", p);
			}

			switch (type) {
				case 1:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.period)).append("</td>");
					html.append("<td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.payment)).append("</td>");
					html.append("<td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.ppal)).append("</td>");
					html.append("<td style='padding-left: 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.interest)).append("</td>");
					html.append("<td style='padding-left:").append(" 5px; font-weight: bold; border: 1px solid white;'>").append(getMyString(R.string.end_bal)).append("</td></tr>");

					// balance and interest need at least size entries each for the amortization
					// rows.
					for (int i = 0; i < size; i++) {

						// Every system but 4 writes an extra period-0 row before the first entry,
						// so the table always has size + 1 data rows; any system outside 1 to 4
						// writes only the header.
						switch (system)	{

							case 4:

								html.append("<tr>");

								html.append("<td style='padding-left: 10px; border: 1px solid white;'>");

								// This branch leaves a cell open after its period-0 row, so the
								// shared line below closes it with the period number i + 1.
								if (i == 0) {

									html.append(i).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									// Period 0 shows only the opening balance; principal must
									// parse as a double here or the whole table fails with a
									// NumberFormatException.
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
									html.append("</tr><tr>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>");
								}

								html.append(i + 1).append("</td>");

								//the last payment also repays the principal
								if (i > 0 && i == (size - 1)) {

									// In system 4 the regular payment carries only interest, so
									// the final row adds the whole principal to the payment and to
									// the principal column.
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt + Double.parseDouble(principal))).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format((pmt + Double.parseDouble(principal)) - interest[i])).append("</td>");
								}
								else {

									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt - interest[i])).append("</td>");
								}

								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

								// An empty result from FormatNumber makes the balance cell a dash,
								// but a non-empty one is still shown through dc, so the two
								// formatters must agree on which values count as showable.
								if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
								else
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

								html.append("</tr>");
								break;

							case 3:

								if (i == 0) {

									double r;

									// With yearly compounding and yearly payments the nominal rate
									// already is the per-period rate, so no conversion is made.
									if ((cp_freq == 1) && (pay_freq == 1))
										r = Double.parseDouble(rate) / 100;
									else {

										//effective rate per payment period
										r = Double.parseDouble(rate) / 100;
										r = (r / cp_freq) + 1;
										// Converts the nominal annual rate to the effective rate
										// per payment, e.g. 12% compounded monthly (12) paid
										// quarterly (4): (0.12/12 + 1)^(12/4) - 1 = 0.030301.
										r = Math.pow(r, cp_freq / pay_freq) - 1;
									}

									html.append("<tr>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i).append("</td>");
									// In system 3 the period-0 row shows principal times the
									// per-period rate as both the payment and the interest, with
									// no principal repaid.
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal) * r)).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal) * r)).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
									html.append("</tr>");
								}

								html.append("<tr>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt - interest[i])).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

								if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
								else
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

								html.append("</tr>");
								break;

							case 2:

							if (i == 0) {

								html.append("<tr>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append("-").append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
								html.append("</tr>");
							}

							html.append("<tr>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
							// In system 2 pmt is the principal part of each row, so the payment
							// shown is pmt plus that period's interest.
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt + interest[i])).append("</td>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

							if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
							else
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

							html.append("</tr>");
							break;

							case 1:

								html.append("<tr>");

								if (i == 0) {

									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i).append("</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(Double.parseDouble(principal))).append("</td>");
									html.append("</tr>");
									html.append("<tr>");
								}

								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt)).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(pmt - interest[i])).append("</td>");
								html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(interest[i])).append("</td>");

								if (FormatNumber.doFormatNumber(Double.toString(balance[i]), point, 1, 2, false, 12).isEmpty())
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
								else
									html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(dc.format(balance[i])).append("</td>");

								html.append("</tr>");

						}
					}

					html.append("</tbody></table>");
					break;

				case 5:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>G</td>");

					// Each of the arrays bv1, bv2, dep, accdep and dep_rates needs at least size
					// entries, or the loop throws ArrayIndexOutOfBoundsException.
					for (int i = 0; i < size; i++) {

						html.append("<tr>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
						// Depreciation tables format through FormatNumber with point instead of
						// dc, so they follow the calculator's own decimal point rather than the
						// locale rule above.
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv1[i]), point, 4, 2, false, 12)).append("</td>");
						// The depreciation base is the same on every row, cost minus salvage, so
						// it is not kept in an array.
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(cost - salvage), point, 4, 2, false, 12)).append("</td>");
						// Rates are held as fractions, e.g. 0.2 shows as 20 with a percent sign.
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep_rates[i] * 100), point, 4, 2, false, 12)).append("%</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(accdep[i]), point, 4, 2, false, 12)).append("</td>");

						// Book value at the end of the period becomes a dash whenever FormatNumber
						// gives an empty string for it.
						if (FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12).isEmpty())
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
						else
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12)).append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody></table>");
					// The letter headers keep the columns narrow; this legend maps each letter to
					// its localized name and has to follow the column order above.
					html.append("<ul class='NORMAL'><li style='font-size: 12px;'>A = ").append(getMyString(R.string.period)).append("</li>");
					html.append("<li style='font-size: 12px;'>B = ").append(getMyString(R.string.bv1)).append("</li>");
					html.append("<li style='font-size: 12px;'>C = ").append(getMyString(R.string.dep_base)).append("</li>");
					html.append("<li style='font-size: 12px;'>D = ").append(getMyString(R.string.dep_rate)).append("</li>");
					html.append("<li style='font-size: 12px;'>E = ").append(getMyString(R.string.dep_amt)).append("</li>");
					html.append("<li style='font-size: 12px;'>F = ").append(getMyString(R.string.accu_dep)).append("</li>");
					html.append("<li style='font-size: 12px;'>G = ").append(getMyString(R.string.bv2)).append("</li></ul>");
					break;

				// Types 4, 6 and 7 share one layout, type 5 without the depreciation base column.
				case 4:
				case 6:
				case 7:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>F</td>");

					for (int i = 0; i < size; i++) {

						html.append("<tr>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv1[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep_rates[i] * 100), point, 4, 2, false, 12)).append("%</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(accdep[i]), point, 4, 2, false, 12)).append("</td>");

						if (FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12).isEmpty())
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
						else
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12)).append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody></table>");
					html.append("<ul class='NORMAL'><li style='font-size: 12px;'>A = ").append(getMyString(R.string.period)).append("</li>");
					html.append("<li style='font-size: 12px;'>B = ").append(getMyString(R.string.bv1)).append("</li>");
					html.append("<li style='font-size: 12px;'>C = ").append(getMyString(R.string.dep_rate)).append("</li>");
					html.append("<li style='font-size: 12px;'>D = ").append(getMyString(R.string.dep_amt)).append("</li>");
					html.append("<li style='font-size: 12px;'>E = ").append(getMyString(R.string.accu_dep)).append("</li>");
					html.append("<li style='font-size: 12px;'>F = ").append(getMyString(R.string.bv2)).append("</li></ul>");
					break;

				// Type 3 has no rate column, so only bv1, dep, accdep and bv2 are read there.
				case 3:

					html.append("<table style='text-align: right; font-size: 12px; background: #c0c0c0;'><tbody style='background: #f0f0f0;'>");
					html.append("<tr><td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>A</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>B</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>C</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>D</td>");
					html.append("<td style='text-align: center; padding-left: 5px; font-weight: bold; border: 1px solid white;'>E</td>");

					for (int i = 0; i < size; i++) {

						html.append("<tr>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(i + 1).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv1[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(dep[i]), point, 4, 2, false, 12)).append("</td>");
						html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(accdep[i]), point, 4, 2, false, 12)).append("</td>");

						if (FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12).isEmpty())
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>-</td>");
						else
							html.append("<td style='padding-left: 10px; border: 1px solid white;'>").append(FormatNumber.doFormatNumber(Double.toString(bv2[i]), point, 4, 2, false, 12)).append("</td>");

						html.append("</tr>");
					}

					html.append("</tbody></table>");
					html.append("<ul class='NORMAL'><li style='font-size: 12px;'>A = ").append(getMyString(R.string.period)).append("</li>");
					html.append("<li style='font-size: 12px;'>B = ").append(getMyString(R.string.bv1)).append("</li>");
					html.append("<li style='font-size: 12px;'>C = ").append(getMyString(R.string.dep_amt)).append("</li>");
					html.append("<li style='font-size: 12px;'>D = ").append(getMyString(R.string.accu_dep)).append("</li>");
					html.append("<li style='font-size: 12px;'>E = ").append(getMyString(R.string.bv2)).append("</li></ul>");
					break;
			}

			return html.toString();
		}
	}
}
