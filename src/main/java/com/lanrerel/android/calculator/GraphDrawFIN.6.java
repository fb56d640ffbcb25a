package com.lanrerel.android.calculator;

import static com.lanrerel.android.calculator.FormatNumber.doFormatNumber;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity {
    // Per-period payment. Totals multiply it by size, the number of periods.
    double pmt = 0.0; // payment
    // Interest amount for each period. It is summed for the totals of systems 2 and 4.
    double[] interest; // interest per period
    double cp_freq = 0.0; // compounding freq
    double pay_freq = 0.0; // payment freq
    double f; // future value
    double n;
    double p; // present value
    double y;

    // Selects the branch of getGraphTitle. Values 1 to 15 are handled, and any other value yields
    // an empty title.
    int type = 0; // which graph is shown
    int size = 0;
    // Selects the variant lines in types 1 and 2. Values 1 to 4 are handled, and others add no
    // variant line and no total line.
    int system = 0;

    // term, rate and principal are held as strings. rate and principal are parsed with
    // Double.parseDouble for system 3 and system 4 totals.
    String term = ""; // payment term
    String rate = ""; // interest rate
    String cashflow = "";

    // Passed to doFormatNumber with every formatted value.
    String point = "";
    String principal = "";

    // Exposed to the graph page's JavaScript; supplies the HTML title above the graph.
    public class GraphHandler {
        @JavascriptInterface
        public String getGraphTitle() {
            StringBuilder line = new StringBuilder();
            // Runs on a WebView background thread, not the UI thread, and reads the activity's
            // fields as they stand at call time. An unmatched type returns an empty string.
            switch (type) {
                case 1:
                    switch (system) {
                        case 1:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951685)).append("<br />");
                            break;
                        case 2:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951684)).append("<br />");
                            break;
                        case 3:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951686)).append("<br />");
                            break;
                        case 4:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951683)).append("<br />");
                            break;
                    }
                    line.append(getMyString(2131953877)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131951706)).append(" ").append(doFormatNumber(term, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952962)).append(" ").append(doFormatNumber(rate, point, 5, 2, false, 0x0C)).append("%").append("<br />");

                    switch (system) {
                        case 1:
                            // For system 1 the total is the payment times size. For example, pmt
                            // 100 and size 12 give 1200.
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 2:
                            double total1 = 0;
                            // For systems 2 and 4, interest must be assigned before the page asks
                            // for the title, since it is iterated directly. An empty array adds 0.
                            for (double element1 : interest)
                                total1 += element1;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total1 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 3:
                            double intrst;
                            // Exact double comparison: the shortcut applies only when both
                            // frequencies are exactly 1.0. Otherwise the nominal annual rate is
                            // converted to an effective rate per payment period. For example, rate
                            // "12" with cp_freq 12 and pay_freq 1 gives 1.01^12 - 1 ≈ 0.126825.
                            // With cp_freq 12 and pay_freq 12 it gives 0.01.
                            if ((cp_freq == 1) && (pay_freq == 1))
                                intrst = Double.parseDouble(rate) / 100;
                            else
                                intrst = Math.pow((Double.parseDouble(rate) / 100 / cp_freq) + 1, cp_freq / pay_freq) - 1;

                            // For system 3 the total adds one period's interest on the full
                            // principal to pmt * size. rate and principal must parse as doubles,
                            // or parseDouble throws NumberFormatException.
                            double total3 = intrst * Double.parseDouble(principal);
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total3 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 4:
                            double total4 = 0;
                            for (double element2 : interest)
                                total4 += element2;

                            // For system 4 the total is the summed interest plus the principal,
                            // not plus pmt * size.
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total4 + Double.parseDouble(principal)), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                    }
                    // Frequencies are formatted with 1 where the amounts above use 4, matching the
                    // n lines in types 8 to 10.
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 2:
                    switch (system) {
                        case 1:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951685)).append("<br />");
                            break;
                        case 2:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951684)).append("<br />");
                            break;
                        case 3:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951686)).append("<br />");
                            break;
                        case 4:
                            line.append(getMyString(2131951688)).append(" ").append(getMyString(2131951683)).append("<br />");
                            break;
                    }
                    line.append(getMyString(2131953877)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131951706)).append(" ").append(doFormatNumber(term, point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952962)).append(" ").append(doFormatNumber(rate, point, 5, 2, false, 0x0C)).append("%").append("<br />");
                    // The payment line is left out for system 2 only. The total below is still
                    // built from pmt for that system.
                    if (system != 2)
                        line.append(getMyString(2131953713)).append(" ").append(doFormatNumber(Double.toString(pmt), point, 4, 2, false, 0x0C)).append("<br />");

                    switch (system) {
                        case 1:
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 2:
                            double total1 = 0;
                            for (double element1 : interest)
                                total1 += element1;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total1 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 3:
                            // Same effective-rate conversion as type 1. For example, rate "6" with
                            // cp_freq 4 and pay_freq 12 gives 1.015^(1/3) - 1 ≈ 0.004975.
                            double intrst;
                            if ((cp_freq == 1) && (pay_freq == 1))
                                intrst = Double.parseDouble(rate) / 100;
                            else
                                intrst = Math.pow((Double.parseDouble(rate) / 100 / cp_freq) + 1, cp_freq / pay_freq) - 1;

                            double total3 = intrst * Double.parseDouble(principal);
                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total3 + pmt * size), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                        case 4:
                            double total4 = 0;
                            for (double element2 : interest)
                                total4 += element2;

                            line.append(getMyString(2131954507)).append(" ").append(doFormatNumber(Double.toString(total4 + Double.parseDouble(principal)), point, 4, 2, false, 0x0C)).append("<br />");
                            break;
                    }
                    // Unlike the other branches, this last line ends without "<br />".
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C));
                    break;
                case 3:
                    line.append("<center><u>").append(getMyString(2131954341)).append("</u></center>");
                    break;
                case 4:
                    line.append("<center><u>").append(getMyString(2131952640)).append("</u></center>");
                    break;
                case 5:
                    line.append("<center><u>").append(getMyString(2131954448)).append("</u></center>");
                    break;
                case 6:
                    line.append("<center><u>").append(getMyString(2131952593)).append("</u></center>");
                    break;
                case 7:
                    line.append("<center><u>").append(getMyString(2131952214)).append("</u></center>");
                    // The factor line is added only when the intent carries extras. A missing
                    // "factor" key is appended as the text "null".
                    if (getIntent().getExtras() != null)
                        line.append("<center><u>").append(getMyString(2131952584)).append(" ").append(getIntent().getExtras().getString("factor")).append("</u></center>");
                    break;
                case 8:
                    // p and y are shown with their sign flipped, so a stored -1000 displays as
                    // 1000.
                    line.append(getMyString(2131953899)).append(" ").append(doFormatNumber(Double.toString(-p), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953548)).append(" ").append(doFormatNumber(Double.toString(n), point, 1, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953676)).append(" ").append(doFormatNumber(Double.toString(-y), point, 4, 2, false, 0x0C)).append("<br />");
                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952962)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%<br />");
                        String payTypeTVM = getIntent().getExtras().getString("pay_type");
                        // Only the values "1" and "2" add a payment-type line. Any other value
                        // adds nothing.
                        if (payTypeTVM != null) {
                            if (payTypeTVM.equals("1"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953687)).append("<br />");
                            else if (payTypeTVM.equals("2"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953688)).append("<br />");
                        }
                    }
                    line.append(getMyString(2131952712)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("fv"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 9:
                    // f is shown as stored, while y is still sign-flipped as in type 8.
                    line.append(getMyString(2131952712)).append(" ").append(doFormatNumber(Double.toString(f), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953548)).append(" ").append(doFormatNumber(Double.toString(n), point, 1, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953676)).append(" ").append(doFormatNumber(Double.toString(-y), point, 4, 2, false, 0x0C)).append("<br />");
                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952962)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%<br />");
                        String payTypeTVM = getIntent().getExtras().getString("pay_type");
                        if (payTypeTVM != null) {
                            if (payTypeTVM.equals("1"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953687)).append("<br />");
                            else if (payTypeTVM.equals("2"))
                                line.append(getMyString(2131953685)).append(" ").append(getMyString(2131953688)).append("<br />");
                        }
                    }
                    line.append(getMyString(2131953899)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("pv"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 10:
                    // Unlike type 8, p is shown without negation here.
                    line.append(getMyString(2131953899)).append(" ").append(doFormatNumber(Double.toString(p), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131953548)).append(" ").append(doFormatNumber(Double.toString(n), point, 1, 2, false, 0x0C)).append("<br />");

                    if (getIntent().getExtras() != null) {
                        String days_type = getIntent().getExtras().getString("days_type");

                        if (days_type != null) {
                            // Only "1" and "2" add a day-count line. Any other value adds nothing.
                            if (days_type.equals("1"))
                                line.append(getMyString(2131952212)).append(" ").append(getMyString(2131952200)).append("<br />");
                            else if (days_type.equals("2"))
                                line.append(getMyString(2131952212)).append(" ").append(getMyString(2131952201)).append("<br />");
                        }
                    }
                    line.append(getMyString(2131952962)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%").append("<br />");
                    line.append(getMyString(2131954345)).append(" ").append(doFormatNumber(getIntent().getExtras().getString("interest"), point, 4, 2, false, 0x0C)).append("<br />");
                    // Bundle.getDouble returns 0.0 when "total" is absent, so a missing extra
                    // shows as zero rather than failing.
                    line.append(getMyString(2131954346)).append(" ").append(doFormatNumber(Double.toString(getIntent().getExtras().getDouble("total")), point, 4, 2, false, 0x0C)).append("<br />");
                    break;
                case 11:
                    line.append(getMyString(2131952976)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    // String.split drops trailing empty strings. So "10|20|" gives ["10","20"] and
                    // "10|20" gives the same two entries. An empty cashflow gives one empty entry.
                    String[] cfList = cashflow.split("\\|"); // \ needed to escape |
                    StringBuilder cashFlow = new StringBuilder();
                    String test2;

                    for (int z = 0; z < cfList.length; z++) {
                        // Only the last split entry can need separator handling. Every earlier
                        // entry always gets "; ".
                        if (z == cfList.length - 1) {
                            // the last entry gets no separator unless the list ended with "|"
                            if (!cashflow.endsWith("|")) {
                                cashFlow.append(doFormatNumber(cfList[z], point, 4, 2, false, 0x0C));
                                continue;
                            } else
                                test2 = cfList[z];
                        } else
                            test2 = cfList[z];

                        cashFlow.append(doFormatNumber(test2, point, 4, 2, false, 0x0C)).append("; ");
                    }

                    line.append(getMyString(2131951936)).append(" ").append(cashFlow).append("<br />");

                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952284)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 4, 2, false, 0x0C)).append("%<br />");
                        line.append(getMyString(2131953602)).append(": ").append(doFormatNumber(getIntent().getExtras().getString("npv"), point, 5, 2, false, 0x0C)).append("<br />");
                    }
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 12:
                    line.append(getMyString(2131952976)).append(" ").append(doFormatNumber(principal, point, 4, 2, false, 0x0C)).append("<br />");
                    // Same splitting rule as type 11: trailing empty entries are dropped by split.
                    String[] cfList2 = cashflow.split("\\|"); // \ needed to escape |
                    StringBuilder cashFlow2 = new StringBuilder();
                    String test;

                    for (int z = 0; z < cfList2.length; z++) {
                        // Same separator rule as type 11. Only a trailing "|" in cashflow gives
                        // the last entry a "; ".
                        if (z == cfList2.length - 1) {
                            // the last entry gets no separator unless the list ended with "|"
                            if (!cashflow.endsWith("|")) {
                                cashFlow2.append(doFormatNumber(cfList2[z], point, 4, 2, false, 0x0C));
                                continue;
                            } else
                                test = cfList2[z];
                        } else
                            test = cfList2[z];

                        cashFlow2.append(doFormatNumber(test, point, 4, 2, false, 0x0C)).append("; ");
                    }

                    line.append(getMyString(2131951936)).append(" ").append(cashFlow2).append("<br />");

                    if (getIntent().getExtras() != null) {
                        line.append(getMyString(2131952284)).append(" ");
                        line.append(doFormatNumber(getIntent().getExtras().getString("rate"), point, 5, 2, false, 0x0C)).append("%<br />");
                    }
                    line.append(getMyString(2131953520)).append(": ").append(doFormatNumber(getIntent().getExtras().getString("nfv"), point, 4, 2, false, 0x0C)).append("<br />");
                    line.append(getMyString(2131952128)).append("=").append(doFormatNumber(Double.toString(cp_freq), point, 1, 2, false, 0x0C)).append(" ").append(getMyString(2131951694)).append(" ").append(getMyString(2131953850)).append("=").append(doFormatNumber(Double.toString(pay_freq), point, 1, 2, false, 0x0C)).append("<br />");
                    break;
                case 13:
                    line.append("<center><u>").append(getMyString(2131951818)).append("</u></center>");
                    break;
                case 14:
                    line.append("<center><u>").append(getMyString(2131951814)).append("</u></center>");
                    break;
                case 15:
                    line.append("<center><u>").append(getMyString(2131951816)).append("</u></center>");
                    break;
            }
            return line.toString();
        }
    }
}
