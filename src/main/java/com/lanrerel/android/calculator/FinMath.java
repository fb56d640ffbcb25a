package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The financial calculator (category 11): FinFunctionlist picks the function (sort_position is
 * the category, type_position the function in it), the boxes take its inputs, Calculate computes
 * with FinComputations. Rates are typed in percent a year; C/Y and P/Y (ChangeCYPYSettingsList)
 * turn them into the rate a payment period, as GraphDrawFIN does.
 */
public class FinMath extends AppCompatActivity {

    static final int FUNCTIONS = 1, MEMORY_STORE = 2, MEMORY_LOAD = 3, HISTORY = 4, CYPY = 5, CURRENCY = 6, FOREX = 7;
    static final int[] INPUTS = {R.array.fin_inputs_0, R.array.fin_inputs_1, R.array.fin_inputs_2,
            R.array.fin_inputs_3, R.array.fin_inputs_4, R.array.fin_inputs_5, R.array.fin_inputs_6,
            R.array.fin_inputs_7, R.array.fin_inputs_8, R.array.fin_inputs_9, R.array.fin_inputs_10,
            R.array.fin_inputs_11};
    static final int[] FUNCTION_LISTS = {R.array.fin_categories, R.array.fin_tvm, R.array.fin_amortization,
            R.array.fin_depreciation, R.array.fin_cash_flows, R.array.fin_break_even, R.array.fin_bonds,
            R.array.fin_options, R.array.fin_growing_fv, R.array.fin_growing_pv, R.array.fin_loan_balance,
            R.array.fin_interest_rate};

    int sort_position = 1;
    int type_position = 0;
    double cpy = 1, ppy = 1;
    EditText[] in = new EditText[7];
    TextView title, result;
    String last_result = "";
    String sourcepoint = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.fin_math, sourcepoint, R.id.financial);
        title = findViewById(R.id.fin_function);
        result = findViewById(R.id.fin_result);
        int[] ids = {R.id.fin_in1, R.id.fin_in2, R.id.fin_in3, R.id.fin_in4, R.id.fin_in5, R.id.fin_in6, R.id.fin_in7};
        for (int i = 0; i < ids.length; i++) {
            in[i] = findViewById(ids[i]);
        }
        showFunction();
        showCypy();
    }

    void showCypy() {
        ((TextView) findViewById(R.id.fin_cy)).setText(getString(R.string.fin_cy, (long) cpy));
        ((TextView) findViewById(R.id.fin_py)).setText(getString(R.string.fin_py, (long) ppy));
    }

    void showFunction() {
        String name = sort_position == 0
                ? getResources().getStringArray(FUNCTION_LISTS[0])[0]
                : getResources().getStringArray(FUNCTION_LISTS[sort_position])[type_position];
        title.setText(Html.fromHtml(name));
        String[] hints = getResources().getStringArray(INPUTS[sort_position])[type_position].split(";");
        for (int i = 0; i < in.length; i++) {
            in[i].setVisibility(i < hints.length ? View.VISIBLE : View.GONE);
            in[i].setHint(i < hints.length ? hints[i] : "");
            in[i].setText("");
        }
        result.setText("");
    }

    public void onFunctions(View view) {
        startActivityForResult(new Intent(this, FinFunctionlist.class), FUNCTIONS);
    }

    public void onHistory(View view) {
        startActivityForResult(new Intent(this, FinHistory.class), HISTORY);
    }

    /** FinConvertlist converts the result shown (else the first box) at the stored currency rates */
    public void onCurrency(View view) {
        String value = last_result.isEmpty() ? text(0) : last_result;
        startActivityForResult(new Intent(this, FinConvertlist.class).putExtra("value", value), CURRENCY);
    }

    public void onForex(View view) {
        startActivityForResult(new Intent(this, FinForexHistory.class), FOREX);
    }

    public void onHelp(View view) {
        startActivity(new Intent(this, FinHelplist.class));
    }

    /** ChangeCYPYSettingsList: type 1 asks for C/Y, type 2 for P/Y */
    public void onCypy(View view) {
        Intent intent = new Intent(this, ChangeCYPYSettingsList.class).putExtra("type", view.getId() == R.id.fin_cy ? 1 : 2);
        startActivityForResult(intent, CYPY);
    }

    /** Memorylist screen 8 (finmemories): type 1 stores the last result, type 2 picks one to recall */
    public void onMemory(View view) {
        boolean store = view.getId() == R.id.fin_sto;
        if (store && last_result.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, Memorylist.class).putExtra("type", store ? "1" : "2").putExtra("screen", "8")
                .putExtra("expression", last_result).putExtra("value", last_result);
        startActivityForResult(intent, store ? MEMORY_STORE : MEMORY_LOAD);
    }

    String text(int i) {
        return in[i].getText().toString().trim();
    }

    double num(int i) {
        return Double.parseDouble(text(i));
    }

    /** the yearly percentage in box i as the rate of one payment period */
    double periodRate(int i) {
        if (cpy == 1 && ppy == 1) {
            return num(i) / 100;
        }
        return Math.pow(1 + num(i) / 100 / cpy, cpy / ppy) - 1;
    }

    /** "1" end of the period, "2" start of the period, as GraphDrawFIN reads pay_type */
    boolean atStart(int i) {
        return text(i).equals("2");
    }

    static double[] flows(String list) {
        String[] parts = list.split("\\|");
        double[] cfs = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            cfs[i] = Double.parseDouble(parts[i].trim());
        }
        return cfs;
    }

    /** the initial investment (paid, so negative) followed by the cash flows */
    double[] investment(int invest, int list) {
        double[] cfs = flows(text(list));
        double[] all = new double[cfs.length + 1];
        all[0] = -num(invest);
        System.arraycopy(cfs, 0, all, 1, cfs.length);
        return all;
    }

    double compute() {
        switch (sort_position * 100 + type_position) {
            case 0:
                return FinComputations.smpl(num(1) / 100, num(2), text(3).equals("2") ? 360 : 365, num(0));
            case 100:
                return FinComputations.fv(periodRate(1), num(0), num(3), num(2), atStart(4));
            case 101:
                return FinComputations.pv(periodRate(1), num(0), num(2), num(3), atStart(4));
            case 102:
                return FinComputations.pmt(periodRate(1), num(0), num(2), num(3), atStart(4));
            case 103:
                return FinComputations.nper(periodRate(0), num(1), num(2), num(3), atStart(4));
            case 104:
                return 100 * FinComputations.rate(num(0), num(1), num(2), num(3), atStart(4) ? 1 : 0);
            case 200:
                return FinComputations.a_pmt(num(1) / 100 / num(3), num(2), num(3), num(0));
            case 201:
                return FinComputations.a_pmt_g(num(1) / 100 / num(3), num(2), num(3), num(0));
            case 202:
                return num(0) / (num(2) * num(3)) + num(0) * num(1) / 100 / num(3);
            case 203:
                return num(0) * num(1) / 100 / num(3);
            // depreciation of the first year, held num(3) months (as GraphDrawFIN's first row)
            case 300:
                return num(3) / 12 * (num(0) - num(1)) / num(2);
            case 301:
                return num(2) / 12 * num(0) * num(3) / 100;
            case 302:
                return num(3) / 12 * (num(0) - num(1)) * num(2) / (num(2) * (num(2) + 1) / 2);
            case 303:
                return num(3) / 12 * num(0) * 2 / num(2);
            case 304:
                return num(3) / 12 * num(0) * num(4) / num(2);
            case 400:
                return FinComputations.npv(periodRate(1), investment(0, 2));
            case 401: {
                double[] cfs = investment(0, 2);
                return FinComputations.npv(periodRate(1), cfs) * Math.pow(1 + periodRate(1), cfs.length - 1);
            }
            case 402:
                return 100 * FinComputations.irr(investment(0, 1), 0.1);
            case 403:
                return 100 * FinComputations.mirr(num(2) / 100, num(1) / 100, investment(0, 3));
            case 404:
                return 100 * FinComputations.getXIRR(0.1, flows(text(0)), text(1).split("\\|"), 1);
            case 405:
                return FinComputations.dpp(periodRate(1), investment(0, 2));
            case 500:
                return FinComputations.operating_breakeven(num(0), num(1), num(2));
            case 501:
                return FinComputations.interest_breakeven(num(0), num(1), num(2), num(3) * num(4) / 100);
            case 502:
                return FinComputations.investment_breakeven(num(0), num(1), num(2), num(3) * num(4) / 100,
                        num(5) * num(6) / 100);
            case 600:
                return FinComputations.clean_bond_price(num(0), num(1), num(2), text(3), text(4), text(5), 1);
            case 601:
                return FinComputations.accrued_interest(num(0), num(1), text(2), text(3), text(4), text(5), 1);
            case 602:
                return 100 * FinComputations.yield_to_maturity(num(0), num(1), num(2), text(3), text(4), text(5), 1);
            case 603:
                return 100 * FinComputations.yield_to_call(num(0), num(1), num(2), num(3), text(4), text(5), text(6), 1);
            case 604:
                return FinComputations.macaulay_duration(num(0), num(1), num(2), text(3), text(4), text(5), 1);
            case 605:
                return FinComputations.convexity(num(0), num(1), num(2), text(3), text(4), text(5), 1);
            case 700:
                return FinComputations.BlackScholesOptionPrice(num(0), num(1), num(2) / 100, num(3), num(4) / 100, num(5) / 100, (int) num(6));
            case 701:
                return FinComputations.BlackScholesDelta(num(0), num(1), num(2) / 100, num(3), num(4) / 100, num(5) / 100, (int) num(6));
            case 702:
                return FinComputations.BlackScholesGamma(num(0), num(1), num(2) / 100, num(3), num(4) / 100, num(5) / 100, (int) num(6));
            case 703:
                return FinComputations.BlackScholesTheta(num(0), num(1), num(2) / 100, num(3), num(4) / 100, num(5) / 100, (int) num(6));
            case 704:
                return FinComputations.BlackScholesVega(num(0), num(1), num(2) / 100, num(3), num(4) / 100, num(5) / 100);
            case 705:
                return FinComputations.BlackScholesRho(num(0), num(1), num(2) / 100, num(3), num(4) / 100, (int) num(5));
            case 706:
                return 100 * FinComputations.BlackScholesImpliedVolatility(num(0), num(1), num(2) / 100, num(3), num(4) / 100, num(5), (int) num(6));
            case 800:
                return FinComputations.getFVGA(num(0), num(1), periodRate(2), num(3) / 100, atStart(4));
            case 801:
                return FinComputations.getPMTGA_FV(num(0), num(1), periodRate(2), num(3) / 100, atStart(4));
            case 802:
                return FinComputations.getNPERGA_FV(num(0), num(1), periodRate(2), num(3) / 100, atStart(4));
            case 803:
                return 100 * FinComputations.getINTGA_FV(num(0), num(1), num(2), num(3) / 100, atStart(4));
            case 804:
                return 100 * FinComputations.getGROWGA_FV(num(0), num(1), num(2), periodRate(3), atStart(4));
            case 900:
                return FinComputations.getPVGA(num(0), num(1), periodRate(2), num(3) / 100, atStart(4));
            case 901:
                return FinComputations.getPMTGA_PV(num(0), num(1), periodRate(2), num(3) / 100, atStart(4));
            case 902:
                return FinComputations.getNPERGA_PV(num(0), num(1), periodRate(2), num(3) / 100, atStart(4));
            case 903:
                return 100 * FinComputations.getINTGA_PV(num(0), num(1), num(2), num(3) / 100, atStart(4));
            case 904:
                return 100 * FinComputations.getGROWGA_PV(num(0), num(1), num(2), periodRate(3), atStart(4));
            case 1000:
                return FinComputations.a_bal_1(num(1) / 100 / num(3), num(2), num(4), num(3), num(0));
            case 1001:
                return FinComputations.a_int_1(num(1) / 100 / num(3), num(2), num(4), num(3), num(0));
            case 1002:
                return FinComputations.a_prn_1(num(1) / 100 / num(3), num(2), num(4), num(3), num(0));
            case 1100:
                return 100 * FinComputations.annual_interest(num(0), num(1), num(2), num(3), atStart(4), 0.1);
            default:
                return Double.NaN;
        }
    }

    public void onCalculate(View view) {
        double value;
        try {
            value = compute();
        } catch (RuntimeException e) {
            // a box left empty, a number or a date typed in another form
            value = Double.NaN;
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            result.setText(getString(R.string.fin_no_result));
            return;
        }
        last_result = new BigDecimal(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        result.setText(last_result);
        StringBuilder line = new StringBuilder(title.getText()).append(" = ").append(last_result);
        for (EditText e : in) {
            if (e.getVisibility() == View.VISIBLE) {
                line.append("; ").append(e.getHint()).append(": ").append(e.getText());
            }
        }
        // FinHistory shows each record up to its closing "<br />"
        new DatabaseHelper(this).insert_financial(line.append("<br />").toString());
    }

    /** the extras GraphDrawFIN reads for the chart or table of the function shown */
    public void onChart(View view) {
        Intent intent = new Intent(this, GraphDrawFIN.class).putExtra("point", ".");
        try {
            double value = compute();
            switch (sort_position) {
                case 0:
                    intent.putExtra("type", 10).putExtra("pv", text(0)).putExtra("rate", text(1))
                            .putExtra("days", text(2)).putExtra("days_type", text(3))
                            .putExtra("interest", Double.toString(value)).putExtra("total", num(0) + value);
                    break;
                case 1:
                    if (type_position > 1) {
                        throw new IllegalStateException();
                    }
                    intent.putExtra("type", 8 + type_position).putExtra("nper", text(0)).putExtra("rate", text(1))
                            .putExtra(type_position == 0 ? "pv" : "pmt", text(2)).putExtra(type_position == 0 ? "pmt" : "fv", text(3))
                            .putExtra("pay_type", text(4)).putExtra("cpy", cpy).putExtra("ppy", ppy)
                            .putExtra(type_position == 0 ? "fv" : "pv", Double.toString(value));
                    break;
                case 2: {
                    // French, German, constant amortization and American systems are GraphDrawFIN's 1, 3, 2, 4
                    int system = new int[]{1, 3, 2, 4}[type_position];
                    double i = num(1) / 100 / num(3), loan = num(0);
                    int size = (int) (num(2) * num(3));
                    double[] interest, balance;
                    if (system == 1) {
                        interest = FinComputations.a_int(i, num(2), num(3), loan);
                        balance = FinComputations.a_bal(i, num(2), num(3), loan);
                    } else if (system == 3) {
                        interest = FinComputations.a_int_g(i, num(2), num(3), loan);
                        balance = FinComputations.a_bal_g(i, num(2), num(3), loan);
                    } else if (system == 2) {
                        interest = FinComputations.a_int_c(i, num(2), num(3), loan);
                        balance = FinComputations.a_bal_c(num(2), num(3), loan);
                        value = loan / size;
                    } else {
                        interest = new double[size];
                        balance = new double[size];
                        java.util.Arrays.fill(interest, value);
                        java.util.Arrays.fill(balance, 0, size - 1, loan);
                    }
                    // Table: GraphDrawFIN's table of the payments (1); Chart: interest and principal stacked (2)
                    intent.putExtra("type", view.getId() == R.id.fin_table ? 1 : 2).putExtra("principal", text(0)).putExtra("rate", text(1))
                            .putExtra("term", text(2)).putExtra("system", Integer.toString(system))
                            .putExtra("cpy", num(3)).putExtra("ppy", num(3)).putExtra("size", size).putExtra("pmt", value)
                            .putExtra("interest", interest).putExtra("balance", balance);
                    break;
                }
                case 3:
                    boolean fixed = type_position == 1;
                    intent.putExtra("type", 3 + type_position).putExtra("cost", text(0))
                            .putExtra("salvage", fixed ? "0" : text(1)).putExtra("life", text(fixed ? 1 : 2))
                            .putExtra("months", text(fixed ? 2 : 3)).putExtra("dep_rate", text(3)).putExtra("factor", text(4));
                    break;
                case 4:
                    if (type_position > 1) {
                        throw new IllegalStateException();
                    }
                    intent.putExtra("type", 11 + type_position).putExtra("invest", text(0)).putExtra("rate", text(1))
                            .putExtra("cashflow", text(2)).putExtra("cpy", cpy).putExtra("ppy", ppy)
                            .putExtra(type_position == 0 ? "npv" : "nfv", Double.toString(value));
                    break;
                case 5:
                    intent.putExtra("type", 13 + type_position).putExtra("sales", text(0)).putExtra("cost", text(1))
                            .putExtra("fixed", text(2)).putExtra("be", Double.toString(value)).putExtra("loan", text(3))
                            .putExtra("interest", text(4)).putExtra("equity", text(5)).putExtra("rate_return", text(6));
                    break;
                default:
                    throw new IllegalStateException();
            }
        } catch (RuntimeException e) {
            result.setText(getString(R.string.fin_no_chart));
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || "back".equals(extras.getString("back_key"))) {
            return;
        }
        if (requestCode == FUNCTIONS) {
            sort_position = extras.getInt("sort_position");
            type_position = sort_position == 0 ? 0 : extras.getInt("type_position");
            showFunction();
        } else if (requestCode == MEMORY_LOAD && extras.getString("memory_id") != null) {
            DatabaseHelper dh = new DatabaseHelper(this);
            String value = dh.selectFinMemoryValue(extras.getString("memory_id"));
            dh.close();
            // into the box being typed in, else the first box
            View focus = findViewById(android.R.id.content).findFocus();
            (focus instanceof EditText ? (EditText) focus : in[0]).setText(value);
        } else if (requestCode == CURRENCY && extras.getString("to_position") != null) {
            String[] currencies = extras.getStringArray("currencies");
            String[] rates = extras.getStringArray("rates");
            int from = Integer.parseInt(extras.getString("from_position"));
            int to = Integer.parseInt(extras.getString("to_position"));
            String value = last_result.isEmpty() ? text(0) : last_result;
            // rates are units of each currency per base unit, as FinConvertlist lists them
            String line = value + " " + currencies[from] + " = " + new BigDecimal(value).multiply(new BigDecimal(rates[to]))
                    .divide(new BigDecimal(rates[from]), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                    + " " + currencies[to];
            result.setText(line);
            new DatabaseHelper(this).insert_forex(line + "<br />");
        } else if (requestCode == CYPY) {
            double value = Double.parseDouble(extras.getString("result"));
            if (extras.getInt("type") == 1) {
                cpy = value;
            } else {
                ppy = value;
            }
            showCypy();
        }
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
