/*
 * Shows the saved calculation history in a list next to the hex calculator, and a tap copies a
 * result into the calculator in its current number base. onCreateView inflates the layout.
 * onViewCreated reads preferences through getPrefs, colours the screen and posts doOpenHistory,
 * which loads rows through doHistoryList and binds them to a RecyclerView through RecyclerAdapter,
 * or shows a no-data message. The adapter formats each row using the preference fields. A tap runs
 * onClickEvent, which parses the tapped row, converts its value and writes it into fields of the
 * HexCalculate activity. getPrefs must therefore run before any row is bound or tapped.
 */
package com.lanrerel.android.calculator;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class HexHistoryFragment extends Fragment {
    /**
     * Rows currently shown. RecyclerAdapter is always built over this same list object, so the
     * adapter position of a tapped row is also an index into it.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Parallel results from the database: comments.get(i) is the note for names.get(i), or null
     * when that row has none.
     */
    List<String> names, comments;
    DatabaseHelper databaseHelper;
    /**
     * calc_type holds the first three characters of the last tapped row, such as "HEX". point is
     * the decimal separator that the adapter passes to the number formatters.
     */
    String calc_type = "", point = "";
    /**
     * design values above 20 select the white scheme. A custom layout with a design below 21 is
     * forced to 18 in getPrefs.
     */
    int design = 19, history_max = 1;
    boolean screen_on = false, landscape = false, decimal_mark = false, docompile = true,
            color_brackets = true, exponententiation = false, autorotate = false,
            right_logical = false, custom_layout = false,
            custom_mono = false, black_background = false;
    private boolean ascending = false;
    int decimals = 4, max_digits = 12, format = 1, trig = 2;
    /**
     * Opening tag wrapped around each comment in doHistoryList. onViewCreated switches it to blue
     * on white backgrounds before the history is loaded, so comments stay readable.
     */
    String font_start = "<font color='cyan'>";
    String[] layout_values;
    TextView text;
    private RecyclerView recyclerView;
    private View myview;
    Typeface roboto;
    /**
     * Non-null while a message is showing. showLongToast uses it to skip new messages, and its
     * delayed Runnable resets it.
     */
    Snackbar toast_snackBar;

    /**
     * Runs from a Runnable posted in onViewCreated, so the fragment view is attached and the
     * activity's findViewById can reach the recycler. A missing divider drawable makes
     * requireNonNull throw, and the posting Runnable swallows that.
     */
    private void doOpenHistory() {

        list = doHistoryList();
        if (list.size() > 0) {

            HexCalculate activity = (HexCalculate) getActivity();
            if (activity != null) {
                recyclerView = activity.findViewById(R.id.history_recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(activity,
                        DividerItemDecoration.VERTICAL);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.recycler_view_divider_white, null);
                Objects.requireNonNull(drawable);
                mDividerItemDecoration.setDrawable(drawable);
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(new RecyclerAdapter(list));
            }
        } else {
            String nodata = getMyString(R.string.nodata);
            // Keeps the text after the first hyphen. With no hyphen, indexOf gives -1, so the
            // start index is 0 and the whole string is shown.
            String no_data = nodata.substring(nodata.indexOf("-") + 1).trim();
            text.setText(no_data);
        }
    }

    private String getMyString(int id) {

        return getString(id);
    }

    /**
     * Copies preference values into fields. List values are stored as strings and parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException out of onViewCreated.
     */
    private void getPrefs() {

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String design_choice;
        // When that checkbox is set, the alternative design list is used, and its default is 21
        // rather than 19.
        if (SP.getBoolean("prefs_checkbox73", false)) {
            design_choice = SP.getString("prefs_list23", "21");
        } else {
            design_choice = SP.getString("prefs_list1", "19");
        }
        String default_decimals = SP.getString("prefs_list2", "4");
        String default_format = SP.getString("prefs_list9", "1");
        String max_digits_choice = SP.getString("prefs_list14", "12");
        String hexhistory_choice = SP.getString("prefs_list4", "1");
        String trig_type = SP.getString("prefs_list3", "2");
        String which_colors = SP.getString("prefs_list24", "");

        Objects.requireNonNull(design_choice);
        design = Integer.parseInt(design_choice);
        Objects.requireNonNull(default_decimals);
        decimals = Integer.parseInt(default_decimals);
        Objects.requireNonNull(max_digits_choice);
        max_digits = Integer.parseInt(max_digits_choice);
        Objects.requireNonNull(hexhistory_choice);
        history_max = Integer.parseInt(hexhistory_choice);
        screen_on = SP.getBoolean("prefs_checkbox7", false);
        autorotate = SP.getBoolean("prefs_checkbox34", false);
        // Landscape is read only when autorotate is off; otherwise the field keeps its previous
        // value.
        if (!autorotate) {
            landscape = SP.getBoolean("prefs_checkbox13", false);
        }
        decimal_mark = SP.getBoolean("prefs_checkbox19", false);
        Objects.requireNonNull(default_format);
        format = Integer.parseInt(default_format);
        Objects.requireNonNull(trig_type);
        trig = Integer.parseInt(trig_type);
        docompile = SP.getBoolean("prefs_checkbox17", true);
        color_brackets = SP.getBoolean("prefs_checkbox18", true);
        exponententiation = SP.getBoolean("prefs_checkbox27", false);
        ascending = SP.getBoolean("prefs_checkbox39", false);
        right_logical = SP.getBoolean("prefs_checkbox44", false);
        custom_layout = SP.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
        // Custom colours apply only to designs below 21. The design is then forced to 18, and the
        // stored colour string is split on '|' into the values that CustomMono.doCustomMono
        // inspects.
        if (custom_layout && design < 21) {
            design = 18;
            String layout_defaults = SP.getString("cc_def",
                    "#000000|#000000|#000000|" +
                            "#000000|#000000|#000000|" +
                            "#000000|#000000|#000000|" +
                            "#000000|#FFFFFF|#111D2E|" +
                            "#FFFFFF|#FF0000|#FFFFFF|" +
                            "#503EC8|1|1|0");
            Objects.requireNonNull(layout_defaults);
            layout_values = layout_defaults.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
        // black_background is only ever set to true here, never back to false. That happens only
        // when no custom monochrome layout is active and the colour choice contains an F.
        if (design < 21) {
            if (!custom_mono) {
                Objects.requireNonNull(which_colors);
                if (which_colors.contains("F")) {
                    black_background = true;
                }
            }
        }
    }

    private void onClickEvent(int j) {

        String dataabstract;
        // A history row is "TYPE: ... = value", optionally followed by "<br />" and a coloured
        // comment. The value starts two characters after the last "=" (skipping "= "; a NOT,
        // shift or rotate shows its own "= step" before it) and ends before "<br />", so the
        // comment is never inserted as a number.
        if (list.get(j).contains("<br />")) {
            // For "HEX: A + 5 = F<br /><font color='cyan'>note</font>", the last "=" before the
            // break is found, two characters are skipped, and "F" is kept.
            dataabstract = list.get(j).substring(list.get(j).lastIndexOf("=", list.get(j).indexOf("<br />")) + 2,
                    list.get(j).indexOf("<br />"));
        } else {
            dataabstract = list.get(j).substring(list.get(j).lastIndexOf("=") + 2);
        }
        // The three-letter prefix picks the source base below. calcmode 1, 2, 3 and 4 then select
        // hex, octal, binary and decimal output, as the conversion in each case shows; any other
        // calcmode leaves result empty.
        calc_type = list.get(j).substring(0, 3);
        HexCalculate activity = (HexCalculate) getActivity();
        if (dataabstract.length() > 0) {
            // A value is inserted only while nothing is being typed and no computed number is
            // shown, or right after equals, where doAllclear first empties the display. Otherwise
            // a message asks the user to clear.
            if (activity != null && (!activity.number && !activity.computed_number || activity.equals)) {
                if (activity.equals) {
                    activity.doAllclear();
                }
                // Infinite or NaN values cannot be converted, so the tap is ignored. This early
                // return also skips writeInstanceState at the end.
                if (dataabstract.equals("Infinity") || dataabstract.equals("-Infinity") || dataabstract.equals("NaN") || dataabstract.equals("∞") || dataabstract.equals("-∞")) {
                    return;
                }
                String result = "";
                switch (calc_type) {
                    case "DEC":
                        // Grouping commas from the display must be removed before BigDecimal
                        // parsing, because new BigDecimal("1,234") throws NumberFormatException.
                        dataabstract = dataabstract.replaceAll(",", "");
                        switch (activity.calcmode) {
                            case 1:
                                result = HexComputations.dec2hex(new BigDecimal(dataabstract));
                                break;
                            case 2:
                                result = HexComputations.dec2oct(new BigDecimal(dataabstract));
                                break;
                            case 3:
                                result = HexComputations.dec2bin(new BigDecimal(dataabstract));
                                break;
                            case 4:
                                result = dataabstract;
                                break;
                        }
                        break;
                    case "HEX":
                        dataabstract = dataabstract.replaceAll(",", "");
                        switch (activity.calcmode) {
                            case 1:
                                result = dataabstract;
                                break;
                            case 2:
                                result = HexComputations.dec2oct(HexComputations.hex2dec(dataabstract));
                                break;
                            case 3:
                                result = HexComputations.dec2bin(HexComputations.hex2dec(dataabstract));
                                break;
                            case 4:
                                result = HexComputations.hex2dec(dataabstract).toString();
                                break;
                        }
                        break;
                    case "OCT":
                        dataabstract = dataabstract.replaceAll(",", "");
                        switch (activity.calcmode) {
                            case 1:
                                result = HexComputations.dec2hex(HexComputations.oct2dec(dataabstract));
                                break;
                            case 2:
                                result = dataabstract;
                                break;
                            case 3:
                                result = HexComputations.dec2bin(HexComputations.oct2dec(dataabstract));
                                break;
                            case 4:
                                result = HexComputations.oct2dec(dataabstract).toString();
                                break;
                        }
                        break;
                    case "BIN":
                        dataabstract = dataabstract.replaceAll(",", "");
                        switch (activity.calcmode) {
                            case 1:
                                result = HexComputations.dec2hex(HexComputations.bin2dec(dataabstract));
                                break;
                            case 2:
                                result = HexComputations.dec2oct(HexComputations.bin2dec(dataabstract));
                                break;
                            case 3:
                                result = dataabstract;
                                break;
                            case 4:
                                result = HexComputations.bin2dec(dataabstract).toString();
                                break;
                        }
                        break;
                    case "SCI":
                    case "FRM":
                        // Turns the HTML exponent markup back into E notation, then drops spaces.
                        // For example, "1.5×<small>10</small><sup><small>3</small></sup>" becomes
                        // "1.5E3".
                        String sci_text = dataabstract.replaceAll("×<small>10</small><sup><small>", "E").replaceAll("</small></sup>", "");
                        sci_text = sci_text.replaceAll("\\s", "");
                        // Probes how the default locale formats -1234.56 with pattern "#,###.##".
                        // If it prints "-1,234.56", commas are only grouping marks and are
                        // removed; otherwise replaceUnwanted treats the first comma as the decimal
                        // separator.
                        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                        if (format instanceof DecimalFormat) {
                            ((DecimalFormat) format).setDecimalSeparatorAlwaysShown(true);
                            format = new DecimalFormat("#,###.##");
                        }
                        String test_number = format.format(-1234.56);
                        if (test_number.equals("-1,234.56")) {
                            sci_text = sci_text.replaceAll(",", "");
                        } else {
                            sci_text = replaceUnwanted(sci_text);
                        }
                        // Any parse or conversion failure is swallowed and leaves result empty, so
                        // nothing is appended and digits becomes 0.
                        try {
                            switch (activity.calcmode) {
                                case 1:
                                    result = HexComputations.dec2hex(new BigDecimal(sci_text));
                                    break;
                                case 2:
                                    result = HexComputations.dec2oct(new BigDecimal(sci_text));
                                    break;
                                case 3:
                                    result = HexComputations.dec2bin(new BigDecimal(sci_text));
                                    break;
                                case 4:
                                    // Decimal mode rounds to a whole number: under HALF_UP, 2.5
                                    // becomes 3 and -2.5 becomes -3.
                                    result = new BigDecimal(sci_text).setScale(0, RoundingMode.HALF_UP).toString();
                                    break;
                            }
                        } catch (Exception ex) {
                        }

                        break;
                }
                // The converted value is appended to the activity's input. The input is then
                // marked as holding a number, and it is redrawn through ParseHexnumber with the
                // activity's base, bit depth and formatting settings.
                activity.calctext.append(result);
                activity.digits = result.length();
                activity.number = true;
                activity.operators = false;
                // The two-argument Html.fromHtml exists from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    activity.tv.setText(Html.fromHtml(ParseHexnumber.doParseHexnumber(activity.calctext.toString(), activity.calcmode, activity.bitdepth_choice, activity.bitwise_mode, activity.dec_4commas, docompile, color_brackets, right_logical), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    activity.tv.setText(Html.fromHtml(ParseHexnumber.doParseHexnumber(activity.calctext.toString(), activity.calcmode, activity.bitdepth_choice, activity.bitwise_mode, activity.dec_4commas, docompile, color_brackets, right_logical)));
                }
            } else {
                showLongToast(getString(R.string.clear_cursor));
            }
        }
        // Saves the activity state after every tap that gets this far, even when nothing was
        // inserted.
        if (activity != null) {
            activity.writeInstanceState(activity);
        }
    }

    /**
     * Rebuilds a number for locales where a comma is the decimal mark. Digits, 'E' and '-' are
     * kept, and the first comma becomes '.'. Later commas and every other character, including '.'
     * grouping marks and '+', are dropped, so "1.234,5E3" gives "1234.5E3".
     */
    private String replaceUnwanted(String data) {

        StringBuilder s = new StringBuilder();
        boolean comma_set = false;
        for (int i = 0; i < data.length(); i++) {
            if (Character.isDigit(data.charAt(i)) || data.charAt(i) == 'E' || data.charAt(i) == '-') {
                s.append(data.charAt(i));
            } else if (data.charAt(i) == ',') {
                if (!comma_set) {
                    s.append(".");
                }
                comma_set = true;
            }
        }
        return s.toString();
    }

    /**
     * Only one message shows at a time. While toast_snackBar is non-null, further calls do
     * nothing, and the delayed Runnable clears it 3500 ms after the snackbar appears, matching the
     * snackbar's 3500 ms duration.
     */
    private void showLongToast(String data) {

        if (getActivity() != null) {
            try {
                if (toast_snackBar == null) {
                    // The snackbar's own view is hidden and made transparent. The custom layout is
                    // inserted as its first child, the view is moved to the top centre, and it is
                    // made visible only when onShown fires.
                    toast_snackBar = Snackbar.make(getActivity().findViewById(R.id.d_history_fragment), "", 3500);
                    LayoutInflater inflater = getLayoutInflater();
                    final View toastView = inflater.inflate(R.layout.custom_snackbar_view, getActivity().findViewById(R.id.snack_root));
                    View snackView = toast_snackBar.getView();
                    snackView.setVisibility(View.INVISIBLE);
                    snackView.setBackgroundColor(Color.TRANSPARENT);
                    final Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                    snackBarView.setPadding(0, 0, 0, 0);
                    final TextView textView = toastView.findViewById(R.id.snack_text);
                    if (Build.VERSION.SDK_INT >= 24) {
                        textView.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textView.setText(Html.fromHtml(data));
                    }
                    snackBarView.addView(toastView, 0);
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    snackView.setLayoutParams(params);
                    toast_snackBar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onShown(Snackbar snackbar) {
                            super.onShown(snackbar);
                            snackView.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    snackView.setVisibility(View.INVISIBLE);
                                    toast_snackBar = null;
                                }
                            }, 3500);

                        }
                    });

                    toast_snackBar.show();
                }
            } catch (IllegalStateException sne) {
                try {
                    LayoutInflater inflater = requireActivity().getLayoutInflater();
                    View toastView = inflater.inflate(R.layout.custom_toast_view, requireActivity().findViewById(R.id.custom_toast_layout));
                    TextView text = toastView.findViewById(R.id.text);
                    text.setTypeface(roboto);
                    if (Build.VERSION.SDK_INT >= 24) {
                        text.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        text.setText(Html.fromHtml(data));
                    }
                    Toast toast = new Toast(requireActivity().getApplicationContext());
                    // On API 30 and later no gravity is set, so the toast keeps the system
                    // position.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                    }
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastView);
                    toast.show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Fetches names and comments in the order set by the ascending preference. The helper is
     * closed once both lists are fetched, and only those lists are processed afterwards. comments
     * must line up index for index with names, or get(i) fails.
     */
    public ArrayList<String> doHistoryList() {

        ArrayList<String> list = new ArrayList<>();
        databaseHelper = new DatabaseHelper(getActivity());
        if (ascending) {
            names = databaseHelper.selectAll_Asc();
            comments = databaseHelper.selectAllComments_Asc();
        } else {
            names = databaseHelper.selectAll();
            comments = databaseHelper.selectAllComments();
        }
        databaseHelper.close();
        for (int i = 0; i < names.size(); i++) {
            // A row starting with "<br" loses its first six characters, the length of "<br />".
            if (names.get(i).startsWith("<br")) {
                names.set(i, names.get(i).substring(6));
            }
            // Rows whose prefix is not HEX, OCT, BIN, DEC or FRM are left out of the returned
            // list.
            if (names.get(i).startsWith("HEX") || names.get(i).startsWith("OCT") ||
                    names.get(i).startsWith("BIN") || names.get(i).startsWith("DEC") ||
                    names.get(i).startsWith("FRM")) {
                // A name "DEC: 2 + 2 = 4" with the comment "sum" becomes "DEC: 2 + 2 = 4<br
                // /><font color='cyan'>sum</font>", the shape that onClickEvent splits on.
                list.add(comments.get(i) != null ? names.get(i) + "<br />" + font_start + comments.get(i) + "</font>" : names.get(i));
            }
        }

        return list;
    }

    /**
     * Rebinds whatever the list field holds, without querying the database. With no recycler yet,
     * it clears the message text and wires up the recycler as doOpenHistory does; otherwise it
     * replaces the adapter with a new one over list. Always returns true.
     */
    public boolean doSetRecyclerAdapter() {

        if (recyclerView == null) {
            text.setText("");
            HexCalculate activity = (HexCalculate) getActivity();
            if (activity != null) {
                recyclerView = activity.findViewById(R.id.history_recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(activity,
                        DividerItemDecoration.VERTICAL);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.recycler_view_divider_white, null);
                Objects.requireNonNull(drawable);
                mDividerItemDecoration.setDrawable(drawable);
                recyclerView.addItemDecoration(mDividerItemDecoration);
                recyclerView.setAdapter(new RecyclerAdapter(list));
            }

        } else {
            if (recyclerView.getAdapter() != null) {
                recyclerView.setAdapter(null);
            }
            recyclerView.setAdapter(new RecyclerAdapter(list));
        }

        return true;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return super.getDefaultViewModelCreationExtras();
    }

    /**
     * A view kept from an earlier call is detached from its parent before a new one is inflated.
     * If inflation throws InflateException, that earlier view, or null, is returned instead.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getActivity() != null) {
            roboto = ResourcesCompat.getFont(getActivity(), R.font.roboto);
        }

        if (myview != null) {
            ViewGroup parent = ((ViewGroup) myview.getParent());
            if (parent != null) {
                parent.removeView(myview);
            }
        }
        try {
            myview = inflater.inflate(R.layout.data_view, container, false);
        } catch (InflateException ignored) {
        }

        return myview;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences must be read before colouring, since design, custom_mono and
        // black_background decide the scheme.
        getPrefs();

        text = view.findViewById(R.id.data_text_view);
        text.setTypeface(roboto);
        LinearLayout double_linear_layout = view.findViewById(R.id.d_history_fragment);

        // Three schemes apply. Designs above 20 or a custom monochrome layout get white with black
        // text and blue comments. The black background option gives black or white depending on
        // Check4WhiteBackground. Everything else gets a fixed ARGB colour with white text.
        if (design > 20 || custom_mono) {
            double_linear_layout.setBackgroundColor(Color.WHITE);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            font_start = font_start.replace("cyan", "blue");
        } else if (black_background) {
            if (Check4WhiteBackground.isWhite(getActivity())) {
                double_linear_layout.setBackgroundColor(Color.WHITE);
                text.setBackgroundColor(Color.WHITE);
                text.setTextColor(Color.BLACK);
                font_start = font_start.replace("cyan", "blue");
            } else {
                double_linear_layout.setBackgroundColor(Color.BLACK);
                text.setBackgroundColor(Color.BLACK);
                text.setTextColor(Color.WHITE);
            }
        } else {
            double_linear_layout.setBackgroundColor(-13619152);
            text.setBackgroundColor(-13619152);
            text.setTextColor(Color.WHITE);
        }

        // point is the comma string resource when CheckForComma reports a comma, else '.'.
        if (CheckForComma.isComma(getContext())) {
            point = getString(R.string.comma);
        } else {
            point = ".";
        }

        try {
            // Loading is posted to the text view's queue, so it runs once the view is attached.
            // Any exception there is swallowed.
            text.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        doOpenHistory();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds history strings to custom_item_row views. It reads the fragment's preference fields
     * while binding, so those fields must already be loaded.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final List<String> mStrings;

        RecyclerAdapter(List<String> stringList) {
            mStrings = stringList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_row, parent, false);
            return new MyViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            // Every branch sets both background and text colour, so a recycled row never keeps
            // colours from an earlier bind.
            TextView textView = holder.myview.findViewById(R.id.item_row);
            if (design > 20 || custom_mono) {
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.BLACK);
            } else if (black_background) {
                if (Check4WhiteBackground.isWhite(getActivity())) {
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setBackgroundColor(Color.BLACK);
                    textView.setTextColor(Color.WHITE);
                }
            } else {
                textView.setBackgroundColor(-13619152);
                textView.setTextColor(Color.WHITE);
            }

            textView.setTypeface(roboto);
            String data = mStrings.get(position);
            // SCI rows are reformatted unless they contain the math error text, or contain '<'
            // with neither Ω nor a comment break. Those rows are shown as stored.
            if (data.contains("SCI")) {
                if (!data.contains(getMyString(R.string.math_error)) && !(data.contains("<") && !data.contains("Ω") && !data.contains("<br />"))) {
                    try {
                        // Only the part before "<br />" is reformatted and the comment is appended
                        // unchanged, so the formatter never sees the font tag. On any exception
                        // the stored text is shown.
                        if (data.contains("<br />")) {
                            String u1 = data.substring(0, data.indexOf("<br />"));
                            String u2 = data.substring(data.indexOf("<br />"));
                            data = ParseNumber.doParseNumber(u1, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.syntax_error), exponententiation, max_digits) + u2;
                        } else {
                            data = ParseNumber.doParseNumber(data, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.syntax_error), exponententiation, max_digits);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (data.contains("TIM:")) {
                if (data.contains("<br />")) {
                    String u1 = data.substring(0, data.indexOf("<br />"));
                    String u2 = data.substring(data.indexOf("<br />"));
                    // substring(5) drops the five-character "TIM: " prefix before formatting, and
                    // the prefix is added back afterwards. CPX rows do the same.
                    u1 = u1.substring(5);
                    data = "TIM: " + ParseTimenumber.doParseTimenumber(u1, point, decimals, color_brackets) + u2;
                } else {
                    data = data.substring(5);
                    data = "TIM: " + ParseTimenumber.doParseTimenumber(data, point, decimals, color_brackets);
                }
            } else if (data.contains("CPX:")) {
                try {
                    if (data.contains("<br />")) {
                        String u1 = data.substring(0, data.indexOf("<br />"));
                        String u2 = data.substring(data.indexOf("<br />"));
                        u1 = u1.substring(5);
                        data = "CPX: " + ParseComplexNumber.doParseNumber(u1, point, format, decimals, color_brackets, false) + u2;
                    } else {
                        data = data.substring(5);
                        data = "CPX: " + ParseComplexNumber.doParseNumber(data, point, format, decimals, color_brackets, false);
                    }
                } catch (Exception ignored) {
                }
            } else if (data.contains("FRM:")) {
                try {
                    if (data.contains("<br />")) {
                        String u1 = data.substring(0, data.indexOf("<br />"));
                        String u2 = data.substring(data.indexOf("<br />"));
                        // Unlike TIM and CPX rows, FRM rows reach ParseNumber with their prefix
                        // intact.
                        data = ParseNumber.doParseNumber(u1, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.syntax_error), exponententiation, max_digits) +
                                u2;
                    } else {
                        data = ParseNumber.doParseNumber(data, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.syntax_error), exponententiation, max_digits);
                    }
                } catch (Exception ignored) {
                }
            }
            // The HTML is rendered into a spannable buffer, using the API 24 flag form where it is
            // available.
            if (Build.VERSION.SDK_INT >= 24) {
                textView.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                textView.setText(Html.fromHtml(data), TextView.BufferType.SPANNABLE);
            }
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        /**
         * Each row view is its own click listener. onClick passes the holder's adapter position to
         * onClickEvent, which uses it as an index into the fragment's list.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                onClickEvent(getAdapterPosition());
            }
        }
    }
}
