/*
 * Shows the saved calculator history as a list and copies a chosen row back into the entry of the
 * host SciCalculate activity. onViewCreated loads settings through getPrefs, colours the header
 * and posts doOpenHistory, which fills the list field from doHistoryList and attaches a
 * RecyclerAdapter that renders rows as HTML according to their type marker. A tap runs
 * onClickEvent, which converts the text after the row's "=" by its first three characters and
 * appends it to activity.calctext or activity.x; a long press imports a scientific expression
 * instead. doChange2Stacked and doChangeFromStacked move fractions between sup/sub HTML and afrc
 * tags, which FractionTagHandler turns into FractionSpan.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;


import static com.lanrerel.android.calculator.ParseComplexNumber.doParseNumber;
import static com.lanrerel.android.calculator.ParseFraction.doParseFraction;
import static com.lanrerel.android.calculator.ParseNumber.doParseNumber;
import static com.lanrerel.android.calculator.ParseTimenumber.doParseTimenumber;

/**
 * The RtlHardcoded lint warning is suppressed because the display text is aligned with
 * Gravity.RIGHT, a fixed side rather than a start or end side.
 */
@SuppressLint("RtlHardcoded")
public class HistoryFragment extends Fragment {

    /**
     * Root view of the fragment, kept between onCreateView calls; there it is removed from any old
     * parent and then replaced by a fresh inflation.
     */
    private View myview;
    /**
     * Message line above the list; doOpenHistory puts the empty-history text here, and
     * doSetRecyclerAdapter clears it the first time it builds the list.
     */
    TextView text;
    /**
     * The three typefaces are loaded in onCreateView, and only while an activity is attached;
     * onBindViewHolder uses roboto for ordinary rows, droidserif for rows with special symbols and
     * nutso for fraction rows shown stacked.
     */
    Typeface roboto;
    Typeface droidserif;
    Typeface nutso;
    /**
     * Created anew and closed inside each doHistoryList call, so no helper stays open between
     * calls.
     */
    DatabaseHelper dh;
    /**
     * names and comments are read together in doHistoryList and paired by index; a null entry in
     * comments means that row has no note.
     */
    List<String> names;
    List<String> comments;
    /**
     * Non-null from the moment showLongToast builds a message until 3.5 seconds after it appears;
     * while it is set, further messages are not shown.
     */
    Snackbar toast_snackBar;
    /**
     * Display rows in list order; the adapter is built on this same list object, so the positions
     * a view holder reports index straight into it.
     */
    ArrayList<String> list = new ArrayList<>();
    private RecyclerView recyclerView;


    /**
     * First three characters of the last row tapped or long-pressed, used as the row's type key in
     * the click handlers.
     */
    String calc_type = "";
    /**
     * Expression text cut out of a scientific row by onLongClickEvent, or empty when the row does
     * not qualify.
     */
    private String recordtoimport = "";
    /**
     * Decimal mark substituted into rendered output; onViewCreated sets it to a localized option
     * or to ".".
     */
    String point = "";
    /**
     * design and the settings fields below hold defaults that getPrefs overwrites; a design of 20
     * or lower selects the dark row and header colours unless a monochrome custom layout is
     * active.
     */
    int design = 19;
    int history_max = 1;
    boolean screen_on = false;
    boolean landscape = false;
    int decimals = 4;
    int max_digits = 12;
    boolean decimal_mark = false;
    int format = 1;
    int trig = 2;
    boolean docompile = true;
    boolean color_brackets = true;
    boolean exponententiation = false;
    boolean autorotate = false;
    private boolean ascending = false;
    boolean stacked = false;
    String[] layout_values;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean black_background = false;
    /**
     * Opening tag wrapped around each row's note by doHistoryList; onViewCreated swaps its colour
     * to blue when the header is white, and since the field keeps the change, later loads in the
     * same fragment also use blue.
     */
    String font_start = "<font color='cyan'>";


    /**
     * Rewrites the sup/sub HTML fraction form into the afrc-tagged form used for stacked display,
     * then spaces out the operators. Trace:
     * "1<sup><small>2</small></sup><small>&frasl;</small><sub><small>3</small></sub>" first
     * becomes "1<sup><small>2/3</afrc>", then the prefix "<sup><small>2/" is replaced by a hair
     * space (U+200A), "<afrc>" and "2/", giving "1", hair space, "<afrc>2/3</afrc>".
     * doChangeFromStacked reverses both steps.
     */
    private String doChange2Stacked(String s){
        // change fraction format
        s = s.replaceAll("</small></sup><small>&frasl;</small><sub><small>", "/")
                .replaceAll("</small></sub>", "</afrc>");
        // Matches the opening of a fraction whose divider has already become "/": "<sup><small>",
        // the numerator digits and the slash. Group 1 spans the whole match, so both groups hold
        // the same text.
        String regexPrefix = "(<sup><small>\\d+/)";
        Pattern pattern = Pattern.compile(regexPrefix);
        Matcher matcher = pattern.matcher(s);
        // The matcher scans the string as it was before the loop, while each String.replace
        // rewrites every copy of the found text in s; a later match whose text was already
        // rewritten leaves s as it is.
        while (matcher.find()) {
            String expr = matcher.group(1);
            Objects.requireNonNull(expr);
            // substring(12) drops the twelve characters of "<sup><small>" and keeps the numerator
            // and slash after the new marker.
            String result = "\u200A<afrc>" + expr.substring(12);
            String number;
            number = matcher.group(0);
            Objects.requireNonNull(number);
            s = s.replace(number, result);
        }
        // Puts single spaces around +, -, ÷, × and =; a minus sign inside a number is spaced the
        // same way as a subtraction. doChangeFromStacked removes these spaces again, except around
        // "=".
        return s.replaceAll("\\+", " + ")
                .replaceAll("-", " - ")
                .replaceAll("\\÷", " ÷ ")
                .replaceAll("\\×", " × ")
                .replaceAll("=", " = ");
    }


    // open history
    private void doOpenHistory() {

        // Replaces the list field with a freshly read copy of the history; the adapter created
        // below shares this object.
        list = doHistoryList();

        // With rows present, the RecyclerView in the activity layout is set up here and kept in
        // recyclerView; with none it stays null, which tells doSetRecyclerAdapter that it must
        // still build it.
        if (list.size() > 0) {
            // setup adapter and recycler view
            SciCalculate activity = (SciCalculate) getActivity();
            // Without an attached activity nothing is shown and recyclerView stays unset.
            if (activity == null)
                return;
            recyclerView = activity.findViewById(R.id.recyclerview);
            LinearLayoutManager layoutManager;
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
            // Objects.requireNonNull turns a missing divider drawable into a NullPointerException,
            // which the Runnable posted from onViewCreated catches and ignores.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), 2131230996, null);
            divider.setDrawable(Objects.requireNonNull(drawable));
            recyclerView.addItemDecoration(divider);
            // The adapter gets the list field itself, so onClickEvent and onLongClickEvent, which
            // read list, see the same rows at the same positions.
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recyclerView.setAdapter(adapter);
        }else{
            // Only the part of the empty-history text after its first "-" is shown, trimmed: for
            // "A - B" that gives "B". A text without "-" is shown whole, because indexOf returns
            // -1 and the substring then starts at 0.
            String a = getString(R.string.history_empty);
            String b = a.substring(a.indexOf("-") + 1).trim();
            text.setText(b);
        }
    }


    /**
     * Thin wrapper over getString, called from the inner adapter for the equals marker and the
     * not-defined text.
     */
    private String getMyString(int resId){
        return getString(resId);
    }


    // history recyclerview adapter
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        /**
         * Row strings for binding; the constructor stores the reference it receives rather than a
         * copy.
         */
        private final List<String> mStrings;


        RecyclerAdapter(List<String> strings) {
            mStrings = strings;
        }


        // set up onclicklistener to add back to buffer
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            /**
             * Row root view; both listeners are registered on it, so a tap or press anywhere in
             * the row counts.
             */
            View myview;

            // open myview and initialise onclick event
            MyViewHolder(final View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
                myview.setOnLongClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // The adapter position indexes the fragment's list field, which is the list this
                // adapter was built with.
                onClickEvent(getAdapterPosition());
            }


            @Override
            public boolean onLongClick(View v) {
                // A long press goes to onLongClickEvent, which imports only scientific
                // expressions.
                onLongClickEvent(getAdapterPosition());
                // Returning true consumes it, so no click follows.
                return true;
            }


        }


        /**
         * Inflates one row from list_row with attachToRoot false; the RecyclerView attaches the
         * view itself when it lays out the row.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // open history list row
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
            return new MyViewHolder(view);
        }


        @Override
        public int getItemCount() {
            // return  history size
            return mStrings.size();
        }


        // initialise current row of recyclerview
        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
            // Typeface for this row, chosen from the row's content below.
            Typeface t_face;

            // set history row background color
            TextView tv = myViewHolder.myview.findViewById(R.id.tv);
            // The else at the end belongs to this outer test, not to the black_background test.
            // For dark designs (20 or lower, not monochrome) with black_background, the row is
            // black on white when Check4WhiteBackground reports white and white on black when it
            // does not; without black_background it is white on grey 0xFF303030. Every other case
            // is black on white, and onViewCreated colours the header by the same rules.
            if (design <= 20 && !custom_mono)
            if (black_background) {
                if (Check4WhiteBackground.isWhite(getActivity())) {
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(Color.BLACK);
                }
                else {
                    tv.setBackgroundColor(Color.BLACK);
                    tv.setTextColor(Color.WHITE);
                }
            }else {
                tv.setBackgroundColor(0xFF303030);
                tv.setTextColor(Color.WHITE);
            }else{
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
            }

            String s = mStrings.get(position);

            // set history font for special symbols and fractions
            if (s.contains("$α") || s.contains("χ") || s.contains("$Æ") || s.contains("FRA")) {
                // Rows with "$α", "χ", "$Æ" or "FRA" use droidserif, except fraction rows ("FRA"
                // or "$Æ") while the stacked preference is on, which use nutso; all other rows use
                // roboto.
                if (!s.contains("FRA") && !s.contains("$Æ"))
                    t_face = droidserif;
                else if (!stacked)
                    t_face = droidserif;
                else
                    t_face = nutso;
            }else{
                t_face = roboto;
            }
            tv.setTypeface(t_face);

            // format calculation number as html
            String s2 = s;
            // SCI rows are re-rendered with the scientific doParseNumber overload unless they
            // contain the equals marker, or contain "<" without also containing "Ω" or "<br />";
            // rows excluded that way are shown as stored.
            if (s.contains("SCI")) {
                if (!s.contains(getMyString(R.string.equals)) &&
                        !(s.contains("<") && !s.contains("Ω") && !s.contains("<br />"))) {
                    try {
                        // The row is split at its first "<br />": only the calculation before it
                        // is parsed, and the note that doHistoryList appended is kept verbatim
                        // after it.
                        if (s.contains("<br />")) {
                            String t1 = s.substring(0, s.indexOf("<br />"));
                            String t2 = s.substring(s.indexOf("<br />"));
                            StringBuilder sb = new StringBuilder();
                            sb.append(doParseNumber(t1, point, format, decimals,
                                    trig, docompile, color_brackets, false, getMyString(R.string.not_defined),
                                    exponententiation, max_digits));
                            sb.append(t2);
                            s2 = sb.toString();
                        }else{
                            s2 = doParseNumber(s, point, format, decimals,
                                    trig, docompile, color_brackets, false, getMyString(R.string.not_defined),
                                    exponententiation, max_digits);
                        }
                    } catch (Exception e) {
                        s2 = s;
                    }
                }
            }else if (s.contains("TIM:")) {
                if (s.contains("<br />")) {
                    String t1 = s.substring(0, s.indexOf("<br />"));
                    String t2 = s.substring(s.indexOf("<br />"));
                    t1 = t1.substring(5);
                    s2 = "TIM: " + doParseTimenumber(t1, point, decimals, color_brackets) + t2;
                } else {
                    s = s.substring(5);
                    s2 = "TIM: " + doParseTimenumber(s, point, decimals, color_brackets);
                }
            }else if (s.contains("CPX:")) {
                try {
                    if (s.contains("<br />")) {
                        String t1 = s.substring(0, s.indexOf("<br />"));
                        String t2 = s.substring(s.indexOf("<br />"));
                        t1 = t1.substring(5);
                        s2 = "CPX: " + doParseNumber(t1, point, format, decimals,
                                color_brackets, false) + t2;
                    } else {
                        s2 = "CPX: " + doParseNumber(s.substring(5), point, format, decimals,
                                color_brackets, false);
                    }
                } catch (Exception e) {
                    s2 = s;
                }
            }else if (s.contains("FRM:")) {
                try {
                    if (s.contains("<br />")) {
                        String t1 = s.substring(0, s.indexOf("<br />"));
                        String t2 = s.substring(s.indexOf("<br />"));
                        StringBuilder sb = new StringBuilder();
                        sb.append(doParseNumber(t1, point, format, decimals,
                                trig, docompile, color_brackets, false, getMyString(R.string.not_defined), exponententiation, max_digits));
                        sb.append(t2);
                        s2 = sb.toString();
                    } else {
                        s2 = doParseNumber(s, point, format, decimals,
                                trig, docompile, color_brackets, false, getMyString(R.string.not_defined), exponententiation, max_digits);
                    }
                } catch (Exception e) {
                    s2 = s;
                }
            }

            // With the stacked preference on, fraction markup is moved to the afrc form;
            // doChange2Stacked runs only while the "&frasl;" divider is still present, so text
            // already in afrc form passes through unchanged.
            if ((s2.contains("FRA") || s2.contains("<afrc>") || s2.contains("&frasl;")) && stacked){
                // display stacked fractions
                if (s2.contains("&frasl;"))
                    s2 = doChange2Stacked(s2);
                // A text that begins with the afrc tag gets a leading "<test>" tag, the same step
                // taken before each FractionTagHandler parse in this class.
                if (s2.length() > 2){
                    if (s2.startsWith("<af"))
                        s2 = "<test>" + s2;
                }
                // From API 24 the Html.fromHtml overload that takes a mode is used, below it the
                // older overload; both pass FractionTagHandler, so afrc tags become FractionSpan
                // ranges.
                tv.setText((Build.VERSION.SDK_INT >=24)
                        ? Html.fromHtml(s2, Html.FROM_HTML_MODE_LEGACY, null,
                        new FractionTagHandler()) : Html.fromHtml(s2, null,
                        new FractionTagHandler()));
            }else {
                // for FRA in calculator format
                if (s2.contains("<afrc>"))
                    s2 = doChangeFromStacked(s2).trim();

                // Without stacking, afrc text has just been turned back into sup/sub markup so the
                // standard HTML parser can show it; SPANNABLE keeps the text as a Spannable
                // buffer.
                tv.setText((Build.VERSION.SDK_INT >= 24)
                        ? Html.fromHtml(s2, Html.FROM_HTML_MODE_LEGACY) :
                        Html.fromHtml(s2), TextView.BufferType.SPANNABLE);
            }
        }


    }


    // convert stacked fraction format back to html fraction format
    public String doChangeFromStacked(String s) {
        // change fraction format
        s = s.replaceAll("</afrc>", "</small></sub>");
        // Matches a hair space, "<afrc>", the numerator, "/" and the denominator: the shape
        // doChange2Stacked produces, once "</afrc>" has already been turned back into
        // "</small></sub>".
        String regexPrefix = "(\u200A<afrc>\\d+/\\d+)";
        Pattern pattern = Pattern.compile(regexPrefix);
        Matcher matcher = pattern.matcher(s);
        // Trace: "1", hair space, "<afrc>2/3</afrc>" first ends in "2/3</small></sub>"; the match
        // (hair space, "<afrc>2/3") becomes
        // "<sup><small>2</small></sup><small>&frasl;</small><sub><small>3", restoring the sup/sub
        // form. Only the slash inside the match is replaced, so a "/" elsewhere in the text is
        // kept.
        while (matcher.find()) {
            String expr = matcher.group(1);
            Objects.requireNonNull(expr);
            String result = expr.replace("\u200A<afrc>", "<sup><small>")
                    .replace("/", "</small></sup><small>&frasl;</small><sub><small>");
            String number;
            number = matcher.group(0);
            Objects.requireNonNull(number);
            s = s.replace(number, result);
        }
        // Removes the spaces doChange2Stacked put around +, -, ÷ and ×; " = " is replaced by
        // itself, so the equals sign keeps its spaces.
        return s.replaceAll(" \\+ ", "\\+")
                .replaceAll(" - ", "-")
                .replaceAll(" ÷ ", "\\÷")
                .replaceAll(" × ", "\\×")
                .replaceAll(" = ", " = ");
    }


    // refresh history list in the recycler view
    public boolean doSetRecyclerAdapter() {
        // A null recyclerView means doOpenHistory found no rows and never built the list, so it is
        // built here and the empty message is cleared. The method rebinds whatever the list field
        // holds and does not read the database itself; it returns true on every path, including
        // when no activity is attached.
        if (recyclerView == null) {
            text.setText("");
            SciCalculate activity = (SciCalculate) getActivity();
            if (activity != null) {
                recyclerView = activity.findViewById(R.id.recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), 2131230996, null);
                divider.setDrawable(Objects.requireNonNull(drawable));
                recyclerView.addItemDecoration(divider);
                recyclerView.setAdapter(new RecyclerAdapter(list));
            }
            return true;
        }
        // Removing the old adapter before setting a new one makes the view drop its bound rows and
        // bind every row again from list.
        if (recyclerView.getAdapter() != null)
            recyclerView.setAdapter(null);
        recyclerView.setAdapter(new RecyclerAdapter(list));
        return true;
    }


    // initialise fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fonts are loaded each time the view is created, and only while an activity is attached;
        // otherwise the typeface fields keep their earlier values.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() != null) {
            roboto = ResourcesCompat.getFont(getActivity(), R.font.roboto_regular);
            droidserif = ResourcesCompat.getFont(getActivity(), R.font.droid_serif_regular);
            nutso = ResourcesCompat.getFont(getActivity(), R.font.jsmathcmbx10);
        }

        // create or fetch view
        if (myview != null) {
            // A root kept from an earlier call is detached from its old parent before the new
            // inflation replaces it.
            ViewGroup parent = (ViewGroup) myview.getParent();
            if (parent != null)
                parent.removeView(myview);
        }
        // If inflation throws InflateException, the error is swallowed and the previous root, or
        // null, is returned.
        try {
                myview = inflater.inflate(R.layout.fragment_history, container, false);
        } catch (InflateException e) {
            // do nothing
        }
        // return view to Main activity
        return myview;
    }


    // do create view
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // getPrefs must run before the colour logic below, because design, custom_mono and
        // black_background drive it.
        super.onViewCreated(view, savedInstanceState);
        getPrefs();

        // initialise history main tv ("...empty")
        text = view.findViewById(R.id.historyfragmenttext);
        text.setTypeface(roboto);

        // set color of history header for current design
        LinearLayout header = view.findViewById(R.id.header2);

        // Header colours follow the same three cases as the rows in onBindViewHolder: grey for
        // dark designs without black_background, black when black_background is set and the
        // background is not white, and white with black text otherwise, in which case the note
        // colour in font_start also becomes blue.
        if (design <= 20 && !custom_mono && !black_background) {
            header.setBackgroundColor(0xFF303030);
            text.setBackgroundColor(0xFF303030);
            text.setTextColor(Color.WHITE);
        } else if (design <= 20 && !custom_mono && !Check4WhiteBackground.isWhite(getActivity())) {
            header.setBackgroundColor(Color.BLACK);
            text.setBackgroundColor(Color.BLACK);
            text.setTextColor(Color.WHITE);
        } else {
            header.setBackgroundColor(Color.WHITE);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            font_start = font_start.replace("cyan", "blue");
        }

        // alternative decimal point for output
        point = CheckForComma.isComma(getContext()) ? getString(R.string.point_option2) : ".";

        // open history
        try {
            // Posting defers doOpenHistory to a later pass of the main thread's message queue,
            // after onViewCreated returns; an exception while loading or building the list is
            // caught and ignored, which leaves the list unshown.
            text.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        doOpenHistory();
                    }catch (Exception e){
                        // do nothing
                    }

                }

            });
        }catch (Exception e){
            // do nothing
        }

    }


    /**
     * Reads the stored history rows and their notes in the order set by the ascending preference
     * and returns the display strings, each note added after "<br />" inside font_start and
     * "</font>". Rows starting with "CPX" are left out, so positions in the result can differ from
     * positions in the database.
     */
    public ArrayList<String> doHistoryList() {

        ArrayList<String> t_list = new ArrayList<>();
        // A new helper is opened per call and closed right after both reads, before the loop,
        // which uses only the returned lists.
        dh = new DatabaseHelper(getActivity());

        // The ascending preference picks the _Asc queries for both lists, so names and notes stay
        // aligned by index.
        if (ascending) {
            names = dh.selectAll_Asc();
            comments = dh.selectAllComments_Asc();
        }else {
            names = dh.selectAll();
            comments = dh.selectAllComments();
        }
        dh.close();
        // The loop reads comments with the same index i, so it relies on both queries returning
        // the same number of rows in the same order.
        for (int i = 0; i < names.size(); i++) {
            // add comment if it exists
            if (names.get(i).startsWith("<br"))
                names.set(i, names.get(i).substring(6));
            // A row starting with "<br" has first lost six characters, the length of "<br />", so
            // "<br />SCI: 2" becomes "SCI: 2". Unless the row then starts with "CPX", a non-null
            // note is attached: for note "n" the row reads name, "<br />", font_start, "n",
            // "</font>".
            if (!names.get(i).startsWith("CPX"))
                t_list.add(comments.get(i) != null ? names.get(i)
                        + "<br />" + font_start + comments.get(i) + "</font>"
                        : names.get(i));
        }
        return t_list;
    }


    // replace unwanted letters in number entry
    private String replaceUnwanted(String my_num) {
        // Keeps digits, "E" and "-", turns the first comma into "." and drops later commas and
        // every other character. Trace: "12,5" gives "12.5" and "1,2,3" gives "1.23".
        StringBuilder s = new StringBuilder();
        boolean found_comma = false;
        for (int i = 0; i < my_num.length(); i++) {
            if (Character.isDigit(my_num.charAt(i)) || my_num.charAt(i) == 'E' || my_num.charAt(i) == '-') {
                s.append(my_num.charAt(i));
            }else if (my_num.charAt(i) == ',') {
                if (!found_comma)
                    s.append(".");
                found_comma = true;
            }
        }
        return s.toString();
    }


    // onclick event (insert into calculator display when clicked)
    private void onClickEvent(final int position) {
        // Integer-part length of the value being appended, copied into activity.digits.
        int digits;

        // check first if row is valid
        if (!list.get(position).contains("of") && !list.get(position).contains("von")
                && !list.get(position).contains("prima de") && !list.get(position).contains("premiers de")
                && !list.get(position).contains("múltiplo de") && !list.get(position).contains("divisor de")
                && !list.get(position).contains("comum de") && !list.get(position).contains("multiple de")
                && !list.get(position).contains("diviseur de") && !list.get(position).contains("из")
                && !list.get(position).contains("CV=") && !list.get(position).contains("Bessel")
                && !list.get(position).contains("Re") && !list.get(position).contains("Distr")
                && !list.get(position).contains(getMyString(R.string.equals))) {
            // The enclosing test skips rows that contain any of the listed phrases or the equals
            // marker; these are plain substring checks, so a row containing "of" or "Re" anywhere
            // in its text is skipped.
            String current_number;
            // For FRA rows the value starts one character after the first "=", keeping the space
            // that the trim in the FRA case removes later; other rows also skip the character
            // after "=". Trace: "SCI: 2+3 = 5" gives "5". Any note after "<br />" is cut off in
            // both forms.
            if (list.get(position).contains("FRA")) {
                if (!list.get(position).contains("<br />"))
                    current_number = list.get(position).substring(list.get(position).indexOf("=") + 1);
                else
                    current_number = list.get(position).substring(list.get(position).indexOf("=") + 1, list.get(position).indexOf("<br />"));
            }else {
                if (!list.get(position).contains("<br />"))
                    current_number = list.get(position).substring(list.get(position).indexOf("=") + 2);
                else
                    current_number = list.get(position).substring(list.get(position).indexOf("=") + 2, list.get(position).indexOf("<br />"));
            }
            // The first three characters pick the conversion below, such as "SCI", "FRA", "TIM" or
            // "HEX".
            calc_type = list.get(position).substring(0, 3);
            // activity is null when the fragment is detached, and the checks below then do
            // nothing.
            SciCalculate activity = (SciCalculate) getActivity();

            // append row to end of current number being entered in display
            if (current_number.length() > 0) {
                // A value is accepted only when the display is not mid-number (neither number nor
                // computed_number set), right after an equals result, or during exponent entry.
                // After equals the display is cleared first, so the value starts a new
                // calculation.
                if (activity != null && (!activity.number && !activity.computed_number || activity.equals || activity.exp)) {
                    if (activity.equals) {
                        activity.doAllclear();
                    }
                    // Each case converts the value to the form the active mode expects and appends
                    // it; a return skips the colour reset, running total and state save at the
                    // end, while a break reaches them.
                    switch (calc_type) {
                        case "DEC":
                        case "HEX":
                        case "BIN":
                        case "OCT":
                            // Grouping commas are removed, then the value is read in the row's
                            // radix and rewritten as a decimal long. Trace: HEX "FF" becomes "255"
                            // and BIN "1010" becomes "10"; BigInteger.longValue keeps only the low
                            // 64 bits of larger values.
                            current_number = current_number.replaceAll(",", "");
                            BigInteger b_i;
                            switch (calc_type) {
                                case "BIN":
                                    b_i = new BigInteger(current_number, 2);
                                    current_number = Long.toString(b_i.longValue());
                                    break;
                                case "OCT":
                                    b_i = new BigInteger(current_number, 8);
                                    current_number = Long.toString(b_i.longValue());
                                    break;
                                case "HEX":
                                    b_i = new BigInteger(current_number, 16);
                                    current_number = Long.toString(b_i.longValue());
                                    break;
                                case "DEC":
                                    b_i = new BigInteger(current_number);
                                    current_number = Long.toString(b_i.longValue());
                                    break;
                            }
                            // In lcm, hcf and factors modes values collect in activity.x,
                            // displayed with each comma drawn as "|" and each "." as the current
                            // point.
                            if (activity.lcm || activity.hcf || activity.factors) {
                                // check if result is decimal
                                if (current_number.contains("."))
                                    return;
                                activity.x += current_number;
                                activity.number = true;
                                if (activity.edit_mode) {
                                    // In edit mode "‖" stands for the cursor between x and
                                    // after_cursor during the comma and point swaps, and is
                                    // replaced by the edit_mode_cursor text only afterwards, so
                                    // those swaps cannot alter the cursor text.
                                    String html = (activity.x + "‖" + activity.after_cursor).replaceAll(",", "\\|").replaceAll("\\.", point);
                                    html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                } else {
                                    activity.tv.setText(activity.x.replaceAll(",", "\\|").replaceAll("\\.", point));
                                }
                            } else if (activity.stats || activity.remainder || activity.frequency) {
                                // In stats, remainder and frequency modes a value may only start
                                // an empty x or follow a separating comma, so it is never glued
                                // onto an earlier value; the display is not redrawn here.
                                if (activity.x.length() > 0) {
                                    if (!activity.x.endsWith(","))
                                        return;
                                }
                                activity.x += current_number;
                                activity.number = true;
                                if (current_number.contains("."))
                                    activity.decimal_point = true;
                            } else if (activity.fractions) {
                                // In fractions mode an integer is stored as whole, numerator and
                                // denominator, so 7 becomes "7,0,1"; fraction_commas 2 records
                                // that both separators are present.
                                activity.calctext.append(current_number).append(",0,1");
                                activity.fraction_commas = 2;
                                activity.number = true;
                                activity.operators = false;
                                activity.decimal_point = false;
                                // digits counts the characters of the value without a leading
                                // sign, so "-42" gives 2.
                                activity.digits = current_number.length();
                                if (current_number.startsWith("-"))
                                    activity.digits--;
                                String html = doParseFraction(activity.calctext.toString(), color_brackets);
                                if (html.contains("afrc")) {
                                    if (html.startsWith("<af"))
                                        html = "<test>" + html;
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                                    else
                                        activity.tv.setText(Html.fromHtml(html, null, new FractionTagHandler()));
                                } else {
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                }
                            }else {
                                // some functions do not accept negative numbers
                                if (activity.function_type > 0 && new BigDecimal(current_number).compareTo(BigDecimal.ZERO) < 0) {
                                    // Negative values are refused with a message when
                                    // function_type is 18 to 23, 25 to 39 or 41.
                                    if (activity.function_type > 17 && activity.function_type < 24 ||
                                            activity.function_type > 24 && activity.function_type < 40 || activity.function_type == 41) {
                                        showLongToast(getString(R.string.cannot_be_negative));
                                        return;
                                    }
                                }
                                activity.calctext.append(current_number);
                                activity.number = true;
                                activity.operators = false;
                                activity.decimal_point = false;
                                activity.digits = current_number.length();
                                if (current_number.startsWith("-"))
                                activity.digits--;
                                // The whole calctext is redrawn with the scientific parser, using
                                // the activity's exp and undefined values.
                                String html = doParseNumber(activity.calctext.toString(), point,
                                        format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                        exponententiation, max_digits);
                                if (Build.VERSION.SDK_INT >= 24)
                                    activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                else
                                    activity.tv.setText(Html.fromHtml(html));
                            }
                            break;
                        case "FRA":
                            // The value is trimmed because FRA rows keep the space after "="; afrc
                            // text from a stacked row is first turned back into sup/sub markup.
                            current_number = current_number.trim();
                            if (current_number.contains("afrc"))
                                current_number = doChangeFromStacked(current_number).trim();
                            boolean minus = false;
                            // Any "-" in the value is taken as a leading sign: the first character
                            // is dropped here, and the sign is put back after the parts are
                            // rebuilt.
                            if (current_number.contains("-")) {
                                current_number = current_number.substring(1);
                                minus = true;
                            }
                            // Markup is reduced to comma-separated parts: a value starting with
                            // "<" has no whole part, so its opening tag is dropped; otherwise the
                            // tag becomes the comma after the whole part. Trace:
                            // "1<sup><small>2</small></sup><small>&frasl;</small><sub><small>3</small></sub>"
                            // gives "1,2,3", and the same markup without the leading "1" gives
                            // "2,3".
                            if (current_number.startsWith("<"))
                                current_number = current_number.replaceAll("<sup><small>", "");
                            else
                                current_number = current_number.replaceAll("<sup><small>", ",");

                            current_number = current_number.replaceAll("</small></sup><small>&frasl;</small><sub><small>", ",")
                                    .replaceAll("</small></sub>", "");

                            // Counting commas: one means a bare fraction, which gets a zero whole
                            // part, so "2,3" becomes "0,2,3"; zero means a plain number, which is
                            // left as it is.
                            int fraction_parts = current_number.replaceAll("[^,]", "").length();
                            if (fraction_parts == 1)
                                current_number = "0," + current_number;

                            // In fractions mode the parts are appended as they are and the display
                            // is redrawn through doParseFraction, with the cursor marker handled
                            // as in the other edit-mode paths.
                            if (activity.fractions) {
                                activity.number = true;
                                activity.operators = false;
                                activity.fraction_commas = 2;
                                // A value starting with a comma gets a "0" whole part, so the
                                // three-part form stays complete.
                                if (current_number.contains(",") &&
                                        current_number.substring(0, current_number.indexOf(",")).equals(""))
                                    current_number = "0" + current_number;

                                if (minus)
                                    current_number = "-" + current_number;

                                activity.calctext.append(current_number);
                                String html;
                                if (activity.edit_mode) {
                                    html = doParseFraction(activity.calctext.toString() + "‖" + activity.after_cursor, color_brackets);
                                    html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                }else{
                                    html = doParseFraction(activity.calctext.toString(), color_brackets);
                                }
                                if (html.contains("afrc")) {
                                    if (html.startsWith("<af"))
                                        html = "<test>" + html;
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                                    else
                                        activity.tv.setText(Html.fromHtml(html, null, new FractionTagHandler()));
                                } else {
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                }

                            } else {
                                // Outside fractions mode a fraction becomes a double, whole plus
                                // numerator over denominator. Trace: "1,2,3" gives 1 + 2/3 =
                                // 1.6666666666666667, and with the sign restored below, "-1,2,3"
                                // gives "-1.6666666666666667", so the sign covers the whole mixed
                                // number.
                                if (fraction_parts != 0) {
                                    String p1 = current_number.substring(0, current_number.indexOf(","));
                                    String p2 = current_number.substring(current_number.indexOf(",") + 1, current_number.lastIndexOf(","));
                                    String p3 = current_number.substring(current_number.lastIndexOf(",") + 1);
                                    current_number = Double.toString(Double.parseDouble(p1) +
                                            Double.parseDouble(p2) / Double.parseDouble(p3));
                                }

                                if (minus)
                                    current_number = "-" + current_number;

                                // An empty value left after the conversions ends the click.
                                if (current_number.equals(""))
                                    return;

                                // lcm, hcf and factors accept only whole numbers, and, as in the
                                // stats modes, only at the start of x or after a separating comma.
                                if (activity.lcm || activity.hcf || activity.factors) {
                                    // check if result is decimal
                                    if (current_number.contains("."))
                                        return;
                                    if (activity.x.length() > 0) {
                                        if (!activity.x.endsWith(","))
                                            return;
                                    }
                                    activity.x += current_number;
                                    activity.number = true;
                                    if (activity.edit_mode) {
                                        String html = (activity.x + "‖" + activity.after_cursor).replaceAll(",", "\\|").replaceAll("\\.", point);
                                        html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                        activity.tv.setText(Html.fromHtml(html));
                                    } else {
                                        activity.tv.setText(activity.x.replaceAll(",", "\\|").replaceAll("\\.", point));
                                    }
                                } else if (activity.stats || activity.remainder || activity.frequency) {
                                    if (activity.x.length() > 0) {
                                        if (!activity.x.endsWith(","))
                                            return;
                                    }
                                    activity.x += current_number;
                                    activity.number = true;
                                    if (current_number.contains("."))
                                        activity.decimal_point = true;
                                } else {
                                    // some functions do not accept negative numbers or decimals
                                    if (activity.function_type > 0) {
                                        // Negative values are refused for function_type 18 to 23,
                                        // 25 to 39 and 41, as in the integer case.
                                        if (new BigDecimal(current_number).compareTo(BigDecimal.ZERO) < 0) {
                                            if (activity.function_type > 17 && activity.function_type < 24 ||
                                                    activity.function_type > 24 && activity.function_type < 40 || activity.function_type == 41) {
                                                showLongToast(getString(R.string.cannot_be_negative));
                                                return;
                                            }
                                        }
                                        // The remaining checks apply to decimals only: types 22
                                        // and 23 refuse them, and type 37 needs a comma somewhere
                                        // after the last "$" in calctext.
                                        if (current_number.contains(".")) {
                                            if (activity.function_type == 22 || activity.function_type == 23) {
                                                showLongToast(getString(R.string.invalid_character_trig_binary_mode));
                                                return;
                                            }
                                            if (activity.function_type == 37) {
                                                if (!activity.calctext.substring(activity.calctext.lastIndexOf("$")).contains(",")) {
                                                    showLongToast(getString(R.string.toast_rpn_error));
                                                    return;
                                                }
                                            }
                                            // The test holds when calctext is empty, ends with
                                            // "~", or has "$" as its second-to-last character,
                                            // which is where a function's first argument starts.
                                            // Away from that start, types 7, 10, 15 and 17 need a
                                            // comma in the text after the last "$" and the
                                            // character following it, types 27 and 29 refuse one
                                            // there, and types 20 and 46 need two. At the start,
                                            // types 7, 10, 15, 17, 20 and 46 refuse a decimal
                                            // outright.
                                            if (!((activity.calctext.length() > 0) && activity.calctext.substring(activity.calctext.length() - 1).equals("~") ||
                                                    (activity.calctext.length() > 1) && activity.calctext.substring(activity.calctext.length() - 2, activity.calctext.length() - 1).equals("$") ||
                                                    activity.calctext.length() == 0)) {

                                                if (activity.function_type == 7 || activity.function_type == 10 || activity.function_type == 15 ||
                                                        activity.function_type == 17) {
                                                    if (!activity.calctext.substring(activity.calctext.lastIndexOf("$") + 2).contains(",")) {
                                                        showLongToast(getString(2131952933));
                                                        return;
                                                    }
                                                }
                                                if (activity.function_type == 27 || activity.function_type == 29) {
                                                    if (activity.calctext.substring(activity.calctext.lastIndexOf("$") + 2).contains(",")) {
                                                        showLongToast(getString(R.string.toast_double_x_error));
                                                        return;
                                                    }
                                                }
                                                // The nested substring takes the text after the last
                                                // "$" and its next character, drops everything up to
                                                // its first comma and looks for another comma, so
                                                // "a,b" is refused and "a,b,c" passes.
                                                if (activity.function_type == 20 || activity.function_type == 46) {
                                                    if (!activity.calctext.substring(
                                                            activity.calctext.lastIndexOf("$") + 2).substring(
                                                            activity.calctext.substring(
                                                                    activity.calctext.lastIndexOf("$") + 2).indexOf(",") + 1).contains(",")) {
                                                        showLongToast(getString(R.string.toast_triplet_x_error));
                                                        return;
                                                    }
                                                }
                                            } else if (activity.function_type == 7 || activity.function_type == 10 || activity.function_type == 15 ||
                                                    activity.function_type == 17 || activity.function_type == 20 || activity.function_type == 46) {
                                                showLongToast(getString(2131952933));
                                                return;
                                            }
                                        }
                                    }
                                    // decimal_point is set from whether the value contains ".",
                                    // replacing whatever the activity held before.
                                    activity.calctext.append(current_number);
                                    activity.number = true;
                                    activity.operators = false;
                                    if (current_number.contains("."))
                                        activity.decimal_point = true;
                                    else
                                        activity.decimal_point = false;
                                    // digits counts only the integer part without a sign: "-12.5"
                                    // gives "-12", length 3, then 2.
                                    if (current_number.contains("."))
                                        digits = current_number.substring(0, current_number.indexOf(".")).length();
                                    else
                                        digits = current_number.length();
                                    activity.digits = digits;
                                    if (current_number.startsWith("-"))
                                        activity.digits--;
                                    // In edit mode the marker "‖" goes between calctext and
                                    // after_cursor before parsing and is swapped for the
                                    // edit_mode_cursor text afterwards.
                                    if (activity.edit_mode) {
                                        String html = doParseNumber(activity.calctext.toString() + "‖" + activity.after_cursor, point,
                                                format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                                exponententiation, max_digits);
                                        html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                        if (Build.VERSION.SDK_INT >= 24)
                                            activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                        else
                                            activity.tv.setText(Html.fromHtml(html));
                                    } else {
                                        String html = doParseNumber(activity.calctext.toString(), point,
                                                format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                                exponententiation, max_digits);
                                        if (Build.VERSION.SDK_INT >= 24)
                                            activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                        else
                                            activity.tv.setText(Html.fromHtml(html));
                                    }
                                }
                            }
                            break;

                        // FRM and SCI rows share this path; the value is the result text after "=
                        // ".
                        case "FRM":
                        case "SCI":
                            // check if result is decimal or invalid number
                            if (activity.fractions) {
                                // Fractions mode cannot hold exponent notation, so a value
                                // containing "E" is ignored.
                                if (current_number.contains("E"))
                                    return;
                                if (current_number.contains(".")) {
                                    // The local name decimals holds the fractional digits and
                                    // hides the decimals setting field inside this block.
                                    String whole = current_number.substring(0, current_number.indexOf("."));
                                    String decimals = current_number.substring(current_number.indexOf(".") + 1);
                                    int decimals_length = decimals.length();

                                    // Up to 307 fractional digits, the denominator is 10 raised to
                                    // the digit count and both parts are divided by their highest
                                    // common factor: "2.25" gives whole "2", numerator 25,
                                    // denominator 100, factor 25, result "2,1,4". Longer tails go
                                    // to FractionSimplyfy.doSimplyfy, and an empty result ends the
                                    // click with a message.
                                    if (decimals_length > 307) {
                                        // The value goes in as "whole,digits,1"; the result is
                                        // split into whole, numerator and denominator, and the
                                        // last two are reduced by their highest common factor.
                                        String u_t = FractionSimplyfy.doSimplyfy(whole + "," + decimals + ",1");
                                        if (u_t.length() <= 0) {
                                            showLongToast(getString(R.string.toast_fractions_length));
                                            return;
                                        }
                                        String[] parts = u_t.split(",");
                                        whole = parts[0];
                                        String numerator = parts[1];
                                        String denominator = parts[2];
                                        BigInteger b = activity.highest_common_factor(numerator + "," + denominator);
                                        String new_numerator = new BigInteger(numerator).divide(b).toString();
                                        String new_denominator = new BigInteger(denominator).divide(b).toString();
                                        current_number = whole + "," + new_numerator + "," + new_denominator;
                                    } else {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("1");
                                        for (int i = 0; i < decimals_length; i++)
                                            sb.append("0");
                                        String denominator = sb.toString();
                                        BigInteger b = activity.highest_common_factor(decimals + "," + denominator);
                                        String new_numerator = new BigInteger(decimals).divide(b).toString();
                                        String new_denominator = new BigInteger(denominator).divide(b).toString();
                                        current_number = whole + "," + new_numerator + "," + new_denominator;
                                    }
                                }
                                // The parts, or the plain integer when there was no point, are
                                // appended and redrawn like a fraction row; fraction_commas is set
                                // to 2 either way.
                                activity.calctext.append(current_number);
                                activity.number = true;
                                activity.operators = false;
                                activity.fraction_commas = 2;
                                String html;
                                if (activity.edit_mode) {
                                    html = doParseFraction(activity.calctext.toString() + "‖" + activity.after_cursor, color_brackets);
                                    html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                }else{
                                    html = doParseFraction(activity.calctext.toString(), color_brackets);
                                }
                                if (html.contains("afrc")) {
                                    if (html.startsWith("<af"))
                                        html = "<test>" + html;
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                                    else
                                        activity.tv.setText(Html.fromHtml(html, null, new FractionTagHandler()));
                                } else {
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                }
                            }else {
                                // Infinity, NaN and their symbol forms fall to the final else,
                                // which ends the click without changing anything.
                                if (!current_number.equals("Infinity") && !current_number.equals("-Infinity") && !current_number.equals("NaN")
                                        && !current_number.equals("∞") && !current_number.equals("-∞")) {
                                    // In lcm, hcf and factors modes a decimal is accepted only
                                    // when its fraction is exactly "0": "12.0" becomes "12" and is
                                    // added to x, while "12.5" ends the click. This path appends
                                    // without the separator check used below, restores the display
                                    // colour and saves state itself, then returns.
                                    if (activity.lcm || activity.hcf || activity.factors) {
                                        // check if result is decimal
                                        if (current_number.contains(".")) {
                                            String dec_part = current_number.substring(current_number.indexOf(".") + 1);
                                            if (!dec_part.equals("0"))
                                                return;
                                            current_number = current_number.substring(0, current_number.indexOf("."));
                                            activity.x += current_number;
                                            activity.number = true;
                                            // With change_font set, the display colour is reset
                                            // for the design (white for 1 and 5, fixed colours for
                                            // 13 and 16, 14 and 15, black otherwise) and gravity
                                            // set to right; the same table appears at the end of
                                            // onClickEvent.
                                            if (activity.change_font) {
                                                switch (activity.design) {
                                                    case 1:
                                                    case 5:
                                                        activity.tv.setTextColor(Color.WHITE);
                                                        break;
                                                    case 13:
                                                    case 16:
                                                        activity.tv.setTextColor(0xFF00CBFE);
                                                        break;
                                                    case 14:
                                                        activity.tv.setTextColor(0xFF16E11A);
                                                        break;
                                                    case 15:
                                                        activity.tv.setTextColor(0xFFE9ED16);
                                                        break;
                                                    default:
                                                        activity.tv.setTextColor(Color.BLACK);
                                                        break;
                                                }
                                                activity.tv.setGravity(Gravity.RIGHT);
                                                activity.change_font = false;
                                            }
                                            activity.writeInstanceState(activity);
                                            return;
                                        }
                                    }
                                    // Whole numbers in lcm, hcf and factors, and any value in
                                    // stats, remainder and frequency, are appended to x only at
                                    // its start or after a comma. The method returns after saving
                                    // state, so activity.tv is not redrawn here and the running
                                    // total does not run.
                                    if (activity.lcm || activity.hcf || activity.factors
                                            || activity.stats || activity.remainder || activity.frequency) {
                                        if (activity.x.length() > 0) {
                                            if (!activity.x.endsWith(","))
                                                return;
                                        }
                                        activity.x += current_number;
                                        activity.number = true;
                                        if (current_number.contains("."))
                                            activity.decimal_point = true;
                                        if (activity.change_font) {
                                            switch (activity.design) {
                                                case 1:
                                                case 5:
                                                    activity.tv.setTextColor(Color.WHITE);
                                                    break;
                                                case 13:
                                                case 16:
                                                    activity.tv.setTextColor(0xFF00CBFE);
                                                    break;
                                                case 14:
                                                    activity.tv.setTextColor(0xFF16E11A);
                                                    break;
                                                case 15:
                                                    activity.tv.setTextColor(0xFFE9ED16);
                                                    break;
                                                default:
                                                    activity.tv.setTextColor(Color.BLACK);
                                                    break;
                                            }
                                            activity.tv.setGravity(Gravity.RIGHT);
                                            activity.change_font = false;
                                        }
                                        activity.writeInstanceState(activity);
                                        return;
                                    }
                                    // some functions do not accept negative numbers or decimals
                                    if (activity.function_type > 0) {
                                        // These negative and decimal checks repeat those in the
                                        // FRA case for the same function_type values.
                                        if (new BigDecimal(current_number).compareTo(BigDecimal.ZERO) < 0) {
                                            if (activity.function_type > 17 && activity.function_type < 24 ||
                                                    activity.function_type > 24 && activity.function_type < 40 || activity.function_type == 41) {
                                                showLongToast(getString(R.string.cannot_be_negative));
                                                return;
                                            }
                                        }
                                        if (current_number.contains(".")) {
                                            if (activity.function_type == 22 || activity.function_type == 23) {
                                                showLongToast(getString(R.string.invalid_character_trig_binary_mode));
                                                return;
                                            }
                                            if (activity.function_type == 37) {
                                                if (!activity.calctext.substring(activity.calctext.lastIndexOf("$")).contains(",")) {
                                                    showLongToast(getString(R.string.toast_rpn_error));
                                                    return;
                                                }
                                            }
                                            if (!((activity.calctext.length() > 0) && activity.calctext.substring(activity.calctext.length() - 1).equals("~") ||
                                                    (activity.calctext.length() > 1) && activity.calctext.substring(activity.calctext.length() - 2, activity.calctext.length() - 1).equals("$") ||
                                                    activity.calctext.length() == 0)) {

                                                if (activity.function_type == 7 || activity.function_type == 10 || activity.function_type == 15 ||
                                                        activity.function_type == 17) {
                                                    if (!activity.calctext.substring(activity.calctext.lastIndexOf("$") + 2).contains(",")) {
                                                        showLongToast(getString(2131952933));
                                                        return;
                                                    }
                                                }
                                                if (activity.function_type == 27 || activity.function_type == 29) {
                                                    if (activity.calctext.substring(activity.calctext.lastIndexOf("$") + 2).contains(",")) {
                                                        showLongToast(getString(R.string.toast_double_x_error));
                                                        return;
                                                    }
                                                }
                                                if (activity.function_type == 20 || activity.function_type == 46) {
                                                    if (!activity.calctext.substring(
                                                            activity.calctext.lastIndexOf("$") + 2).substring(
                                                            activity.calctext.substring(
                                                                    activity.calctext.lastIndexOf("$") + 2).indexOf(",") + 1).contains(",")) {
                                                        showLongToast(getString(R.string.toast_triplet_x_error));
                                                        return;
                                                    }
                                                }
                                            } else if (activity.function_type == 7 || activity.function_type == 10 || activity.function_type == 15 ||
                                                    activity.function_type == 17 || activity.function_type == 20 || activity.function_type == 46) {
                                                showLongToast(getString(2131952933));
                                                return;
                                            }
                                        }
                                    }
                                    activity.calctext.append(current_number);
                                    activity.number = true;
                                    activity.operators = false;
                                    // A value containing "~" sets computed_number and leaves
                                    // decimal_point and digits as they were.
                                    if (current_number.contains("~"))
                                        activity.computed_number = true;
                                    else {
                                        if (current_number.contains("."))
                                            activity.decimal_point = true;
                                        else
                                            activity.decimal_point = false;
                                        // digits counts the integer part without a sign, as in the
                                        // FRA case.
                                        if (current_number.contains("."))
                                            digits = current_number.substring(0, current_number.indexOf(".")).length();
                                        else
                                            digits = current_number.length();
                                        activity.digits = digits;
                                        if (current_number.startsWith("-"))
                                            activity.digits--;
                                    }
                                    if (activity.edit_mode) {
                                        String html = doParseNumber(activity.calctext.toString() + "‖" + activity.after_cursor, point,
                                                format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                                exponententiation, max_digits);
                                        html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                        if (Build.VERSION.SDK_INT >= 24)
                                            activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                        else
                                            activity.tv.setText(Html.fromHtml(html));
                                    } else {
                                        String html = doParseNumber(activity.calctext.toString(), point,
                                                format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                                exponententiation, max_digits);
                                        if (Build.VERSION.SDK_INT >= 24)
                                            activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                        else
                                            activity.tv.setText(Html.fromHtml(html));
                                    }
                                } else {
                                    // Infinity and NaN results are not inserted.
                                    return;
                                }
                            }
                            break;
                        // TIM rows are converted to decimal hours, then go through the same mode
                        // checks as the other cases.
                        case "TIM":
                            // check if input number is dehumanised and if so, then remove commas
                            if (current_number.contains(",")) {
                                String lang = Locale.getDefault().getLanguage();
                                // For the "ar" language the default locale is switched to English
                                // before the DecimalFormat below is created, so that format uses
                                // English symbols.
                                if (lang.equalsIgnoreCase("ar")) {
                                    // This changes the default locale for the whole process, not
                                    // just this fragment.
                                    Locale.setDefault(Locale.ENGLISH);
                                }
                                // Formatting -1234.56 shows what the default locale uses:
                                // "-1,234.56" means commas are grouping marks and are simply
                                // removed, so "1,234:30" becomes "1234:30"; any other output sends
                                // the value through replaceUnwanted, which takes the first comma
                                // as the decimal mark.
                                NumberFormat nf = new DecimalFormat("#,###.##");
                                if (nf.format(-1234.56).equals("-1,234.56"))
                                    current_number = current_number.replaceAll(",", "");
                                else {
                                    // remove invalid number entry characters
                                    current_number = replaceUnwanted(current_number);
                                }
                            }

                            // handle result conversions
                            BigDecimal bd_60 = new BigDecimal("60");
                            BigDecimal bd_3600 = new BigDecimal("3600");
                            // Splits "h:m:s", "h:m" or a plain "h". Any other count leaves h empty,
                            // and new BigDecimal("") then throws.
                            String[] parts = current_number.split(":");
                            // Parts that are absent stay "0", so "2" and "2:0:0" both give 2
                            // hours.
                            String h = "", m = "0", s = "0";
                            switch (parts.length) {
                                default:
                                case 0:
                                    break;
                                case 1:
                                    h = parts[0];
                                    break;
                                case 2:
                                    h = parts[0];
                                    m = parts[1];
                                    break;
                                case 3:
                                    h = parts[0];
                                    m = parts[1];
                                    s = parts[2];
                                    break;
                            }
                            // Hours are h plus (minutes × 60 + seconds) / 3600, divided to 308
                            // significant digits with HALF_UP. Trace: "1:30:00" gives 1 +
                            // 1800/3600 = 1.5, and "-1:30" gives -(1 + 0.5) = -1.5, because the
                            // sign is taken off h and applied to the total.
                            BigDecimal bd_m = new BigDecimal(m);
                            BigDecimal bd_s = new BigDecimal(s);
                            BigDecimal bd_h; // Either + or -
                            // A "-" anywhere in h is taken as a leading sign, so the first
                            // character of h is removed before it is read.
                            if (h.contains("-")) {
                                BigDecimal bd = new BigDecimal(h.substring(1));
                                BigDecimal bd_sum = bd_m.multiply(bd_60).add(bd_s).divide(bd_3600,
                                        new MathContext(308, RoundingMode.HALF_UP));
                                // sum of minutes worked out in hours
                                bd_h = bd.add(bd_sum).negate();
                            } else {
                                BigDecimal bd = new BigDecimal(h);
                                BigDecimal bd_sum = bd_m.multiply(bd_60).add(bd_s).divide(bd_3600,
                                        new MathContext(308, RoundingMode.HALF_UP));
                                // sum of minutes worked out in hours
                                bd_h = bd.add(bd_sum);
                            }
                            // BigDecimal.toString can use exponent notation for very large or very
                            // small values, which the fractions branch below refuses.
                            current_number = bd_h.toString();
                            if (activity.fractions) {
                                if (current_number.contains("E"))
                                    return;
                                if (current_number.contains(".")) {
                                    String whole = current_number.substring(0, current_number.indexOf("."));
                                    String decimals = current_number.substring(current_number.indexOf(".") + 1);
                                    int decimals_length = decimals.length();

                                    // The fraction conversion matches the SCI case, with one extra
                                    // check: a reduced denominator containing "-" ends the click
                                    // with the length message.
                                    if (decimals_length > 307) {
                                        String u_t = FractionSimplyfy.doSimplyfy(whole + "," + decimals + ",1");
                                        if (u_t.length() <= 0) {
                                            showLongToast(getString(R.string.toast_fractions_length));
                                            return;
                                        }
                                        String[] parts_t = u_t.split(",");
                                        whole = parts_t[0];
                                        String numerator = parts_t[1];
                                        String denominator = parts_t[2];
                                        BigInteger b = activity.highest_common_factor(numerator + "," + denominator);
                                        String new_numerator = new BigInteger(numerator).divide(b).toString();
                                        String new_denominator = new BigInteger(denominator).divide(b).toString();

                                        if (new_denominator.contains("-")) {
                                            showLongToast(getString(R.string.toast_fractions_length));
                                            return;
                                        }

                                        current_number = whole + "," + new_numerator + "," + new_denominator;
                                    } else {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("1");
                                        for (int i = 0; i < decimals_length; i++)
                                            sb.append("0");
                                        String denominator = sb.toString();
                                        BigInteger b = activity.highest_common_factor(decimals + "," + denominator);
                                        String new_numerator = new BigInteger(decimals).divide(b).toString();
                                        String new_denominator = new BigInteger(denominator).divide(b).toString();
                                        current_number = whole + "," + new_numerator + "," + new_denominator;
                                    }
                                }
                                activity.calctext.append(current_number);
                                activity.number = true;
                                activity.operators = false;
                                activity.fraction_commas = 2;
                                if (activity.edit_mode) {
                                    String html = doParseFraction(activity.calctext.toString() + "‖" + activity.after_cursor, color_brackets);
                                    html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                }else{
                                    String html = doParseFraction(activity.calctext.toString(), color_brackets);
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));

                                }
                            }else {
                                // An empty value or an Infinity or NaN result ends the click.
                                if (current_number.equals("Infinity") || current_number.equals("-Infinity") || current_number.equals("NaN") || current_number.equals(""))
                                    return;
                                // The lcm, hcf, factors and stats branches in this case end with
                                // break rather than return, so the colour reset, running total and
                                // state save after the switch still run.
                                if (activity.lcm || activity.hcf || activity.factors) {
                                    // check if result is decimal
                                    if (current_number.contains("."))
                                        return;
                                    if (activity.x.length() > 0) {
                                        if (!activity.x.endsWith(","))
                                            return;
                                    }
                                    activity.x += current_number;
                                    activity.number = true;
                                    if (current_number.contains("."))
                                        activity.decimal_point = true;
                                    if (activity.edit_mode) {
                                        String html = (activity.x + "‖" + activity.after_cursor).replaceAll(",", "\\|").replaceAll("\\.", point);
                                        html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                        if (Build.VERSION.SDK_INT >= 24)
                                            activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                        else
                                            activity.tv.setText(Html.fromHtml(html));
                                    } else {
                                        activity.tv.setText(activity.x.replaceAll(",", "\\|").replaceAll("\\.", point));
                                    }
                                    break;
                                }
                                if ( activity.stats || activity.remainder || activity.frequency) {
                                    if (activity.x.length() > 0) {
                                        if (!activity.x.endsWith(","))
                                            return;
                                    }
                                    activity.x += current_number;
                                    activity.number = true;
                                    if (current_number.contains("."))
                                        activity.decimal_point = true;
                                    break;
                                }
                                // some functions do not accept negative numbers or decimals
                                if (activity.function_type > 0) {
                                    // Same negative and decimal checks as in the FRA and SCI
                                    // cases.
                                    if (new BigDecimal(current_number).compareTo(BigDecimal.ZERO) < 0) {
                                        if (activity.function_type > 17 && activity.function_type < 24 ||
                                                activity.function_type > 24 && activity.function_type < 40 || activity.function_type == 41) {
                                            showLongToast(getString(R.string.cannot_be_negative));
                                            return;
                                        }
                                    }
                                    if (current_number.contains(".")) {
                                        if (activity.function_type == 22 || activity.function_type == 23) {
                                            showLongToast(getString(R.string.invalid_character_trig_binary_mode));
                                            return;
                                        }
                                        if (activity.function_type == 37) {
                                            if (!activity.calctext.substring(activity.calctext.lastIndexOf("$")).contains(",")) {
                                                showLongToast(getString(R.string.toast_rpn_error));
                                                return;
                                            }
                                        }
                                        if (!((activity.calctext.length() > 0) && activity.calctext.substring(activity.calctext.length() - 1).equals("~") ||
                                                (activity.calctext.length() > 1) && activity.calctext.substring(activity.calctext.length() - 2, activity.calctext.length() - 1).equals("$") ||
                                                activity.calctext.length() == 0)) {

                                            if (activity.function_type == 7 || activity.function_type == 10 || activity.function_type == 15 ||
                                                    activity.function_type == 17) {
                                                if (!activity.calctext.substring(activity.calctext.lastIndexOf("$") + 2).contains(",")) {
                                                    showLongToast(getString(2131952933));
                                                    return;
                                                }
                                            }
                                            if (activity.function_type == 27 || activity.function_type == 29) {
                                                if (activity.calctext.substring(activity.calctext.lastIndexOf("$") + 2).contains(",")) {
                                                    showLongToast(getString(R.string.toast_double_x_error));
                                                    return;
                                                }
                                            }
                                            if (activity.function_type == 20 || activity.function_type == 46) {
                                                if (!activity.calctext.substring(
                                                        activity.calctext.lastIndexOf("$") + 2).substring(
                                                        activity.calctext.substring(
                                                                activity.calctext.lastIndexOf("$") + 2).indexOf(",") + 1).contains(",")) {
                                                    showLongToast(getString(R.string.toast_triplet_x_error));
                                                    return;
                                                }
                                            }
                                        } else if (activity.function_type == 7 || activity.function_type == 10 || activity.function_type == 15 ||
                                                activity.function_type == 17 || activity.function_type == 20 || activity.function_type == 46) {
                                            showLongToast(getString(2131952933));
                                            return;
                                        }
                                    }
                                }
                                // The value is appended to calctext and redrawn with the
                                // scientific parser, with the flags set as in the other cases.
                                activity.calctext.append(current_number);
                                activity.number = true;
                                activity.operators = false;
                                if (current_number.contains("."))
                                    activity.decimal_point = true;
                                else
                                    activity.decimal_point = false;
                                if (current_number.contains("."))
                                    digits = current_number.substring(0, current_number.indexOf(".")).length();
                                else
                                    digits = current_number.length();
                                activity.digits = digits;
                                if (current_number.startsWith("-"))
                                    activity.digits--;
                                if (activity.edit_mode) {
                                    String html = doParseNumber(activity.calctext.toString() + "‖" + activity.after_cursor, point,
                                            format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                            exponententiation, max_digits);
                                    html = html.replaceAll("‖", getString(R.string.edit_mode_cursor));
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                } else {
                                    String html = doParseNumber(activity.calctext.toString(), point,
                                            format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                            exponententiation, max_digits);
                                    if (Build.VERSION.SDK_INT >= 24)
                                        activity.tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        activity.tv.setText(Html.fromHtml(html));
                                }
                            }
                            break;
                        // Any other three-character prefix shows the not-available message.
                        default:
                            showLongToast(getString(R.string.not_available));
                    }
                }
                // reset display font color and gravity
                if (activity != null && activity.change_font) {
                    // Reached after any case that ends with break: with change_font set, the
                    // design colour and right gravity are restored and the flag is cleared; then
                    // the running total is refreshed if enabled and the activity state is written.
                    switch (activity.design) {
                        case 1:
                        case 5:
                            activity.tv.setTextColor(Color.WHITE);
                            break;
                        case 13:
                        case 16:
                            activity.tv.setTextColor(0xFF00CBFE);
                            break;
                        case 14:
                            activity.tv.setTextColor(0xFF16E11A);
                            break;
                        case 15:
                            activity.tv.setTextColor(0xFFE9ED16);
                            break;
                        default:
                            activity.tv.setTextColor(Color.BLACK);
                            break;
                    }
                    activity.tv.setGravity(Gravity.RIGHT);
                    activity.change_font = false;
                }
                if (activity != null && activity.running_total) {
                    activity.doRunningTotal();
                }
                if (activity != null)
                    activity.writeInstanceState(activity);
            }
        }
    }


    // long click event (copy history number to buffer)
    private void onLongClickEvent(final int position) {

        // A long press does nothing in basic mode or without an attached activity.
        SciCalculate activity = (SciCalculate) getActivity();
        if (activity == null || activity.basic)
            return;

            // Trace: "SCI: 2+3 = 5" has "=" at index 9, so the expression is substring(5, 8),
            // "2+3".
            if (list.get(position).contains("SCI")
                    && !list.get(position).contains("prime") && !list.get(position).contains("Re")
                     && !list.get(position).contains("Distr")) {
            // Skips the "SCI: " prefix and stops just before " =". If the row does not qualify,
            // recordtoimport is cleared, and an excluded scientific row does nothing.
            recordtoimport = list.get(position).substring(5, list.get(position).indexOf("=")-1);
        } else if (list.get(position).contains("SCI")) {
            return;
        } else {
            recordtoimport = "";
        }
        // calc_type is read from the row even when recordtoimport is empty, and it decides below
        // whether anything is imported.
        calc_type = list.get(position).substring(0, 3);

        // check first if row is valid to copy
        if (!recordtoimport.contains("of") && !recordtoimport.contains("von")
                && !recordtoimport.contains("prima de") && !recordtoimport.contains("premiers de")
                && !recordtoimport.contains("múltiplo de") && !recordtoimport.contains("divisor de")
                && !recordtoimport.contains("comum de") && !recordtoimport.contains("multiple de")
                && !recordtoimport.contains("diviseur de") && !recordtoimport.contains("из")
                && !recordtoimport.contains("CV=") && !recordtoimport.contains("Bessel")
                && !recordtoimport.contains("Distr") && !list.get(position).contains(getMyString(R.string.equals))) {

            // append row to end of current number being entered in display
            if (calc_type.equals("SCI") && !activity.fractions && !activity.basic) {

                // Only SCI rows outside fractions and basic mode are imported, and only when
                // calctext is empty or ends with "~", "[" or "(", so the expression starts a fresh
                // operand; otherwise nothing happens and no message is shown.
                if (activity.calctext.length() == 0 || activity.calctext.length() > 0 &&
                        (activity.calctext.substring(activity.calctext.length() - 1).equals("~") ||
                                activity.calctext.substring(activity.calctext.length() - 1).equals("[") ||
                                activity.calctext.substring(activity.calctext.length() - 1).equals("("))) {

                    // While power brackets are open, "#[", "[", "]#" and "]" become plain
                    // parentheses and "@" is removed; "#[" and "]#" are replaced before "[" and
                    // "]", so no stray "#" is left next to a parenthesis.
                    if (activity.openpowerbrackets)
                            recordtoimport = recordtoimport.replaceAll("#\\[", "(")
                                    .replaceAll("\\[", "(")
                                    .replaceAll("]#", ")")
                                    .replaceAll("]", ")")
                                    .replaceAll("@", "");

                    // With open brackets, every "#" left in the expression is removed.
                    if (activity.openbrackets)
                        recordtoimport = recordtoimport.replaceAll("#", "");

                    // The imported text is appended and the whole calctext is redrawn with the
                    // scientific parser.
                    activity.calctext.append(recordtoimport);

                    if (Build.VERSION.SDK_INT >= 24)
                        activity.tv.setText(Html.fromHtml(doParseNumber(activity.calctext.toString(), point,
                                format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                exponententiation, max_digits),
                                Html.FROM_HTML_MODE_LEGACY));
                    else
                        activity.tv.setText(Html.fromHtml(doParseNumber(activity.calctext.toString(), point,
                                format, decimals, trig, docompile, color_brackets, activity.exp, activity.undefined,
                                exponententiation, max_digits)));

                    // Setting computed_number and number marks the display as holding a value,
                    // which makes onClickEvent refuse further rows until equals or exponent entry.
                    activity.computed_number = true;
                    activity.number = true;
                    // check for running total function enabled
                    if (activity.running_total)
                        activity.doRunningTotal();
                }
            }else {
                // Reached for rows that are not SCI and for SCI rows while fractions mode is on.
                showLongToast(getString(R.string.history_equations_only));
            }
        }
    }


    // handles <afrc> tags to render stacked fractions
    private static class FractionTagHandler implements Html.TagHandler {
        /**
         * Returns the last span of the given type, in getSpans order, that still carries
         * SPAN_MARK_MARK flags, which here means an opening afrc marker not yet closed; returns
         * null when there is none.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            T[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        }

        /**
         * Handles only "afrc": an opening tag leaves a zero-length mark at the current end, and a
         * closing tag replaces the latest open mark with a FractionSpan running from the mark to
         * the current end.
         */
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }

            int len = output.length();
            if (opening) {
                output.setSpan(new HistoryFragment.FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object last = getLast(output, HistoryFragment.FractionSpan.class);
                int where = output.getSpanStart(last);
                output.removeSpan(last);

                // An empty pair such as "<afrc></afrc>" adds no span, because the mark and the end
                // coincide; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
                // the span.
                if (where != len) {
                    output.setSpan(new HistoryFragment.FractionSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    // applies the afrc font feature for stacked fractions
    private static class FractionSpan extends MetricAffectingSpan {
        /**
         * "afrc" is the OpenType feature tag for alternative stacked fractions, applied through
         * Paint.setFontFeatureSettings; a font without that feature draws the text as usual.
         */
        private final static String FONT_FEATURE_SETTINGS = "afrc";

        /**
         * The feature is set for both drawing and measuring, so the measured width matches the
         * drawn glyphs.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }
    }


    // pop up toast message function
    private void showLongToast(String message) {
        // With no attached activity, no message is shown.
        if (getActivity() == null)
            return;

        try {
            // A new message is built only when none is pending; a call made while toast_snackBar
            // is set is dropped.
            if (toast_snackBar == null) {
                // The Snackbar is anchored on header2 with empty text and a 3500 ms duration; its
                // own view is made invisible and transparent, and the custom toast_snackbar2
                // layout is placed inside it at index 0, so only that layout is seen.
                toast_snackBar = Snackbar.make(
                        getActivity().findViewById(R.id.header2),
                        "",
                        3500);
                View layout = getLayoutInflater().inflate(R.layout.toast_snackbar2,
                        getActivity().findViewById(R.id.toast_snackbar_root));

                final View view = toast_snackBar.getView();
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarView.setPadding(0, 0, 0, 0);

                // The message is rendered as HTML into the custom layout's text view, using the
                // overload that takes a mode from API 24.
                TextView tv2 = layout.findViewById(2131362219);
                if (Build.VERSION.SDK_INT < 24)
                    tv2.setText(Html.fromHtml(message));
                else
                    tv2.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));

                snackbarView.addView(layout, 0);

                // The Snackbar view's layout parameters are cast to FrameLayout parameters, and
                // their gravity moves the view to the top centre.
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(params);

                // Once shown, the view becomes visible, and a Handler on the current thread hides
                // it 3500 ms later and clears toast_snackBar so the next message can be built.
                toast_snackBar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        view.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500L);
                    }
                });
                toast_snackBar.show();
            }
        }catch (IllegalStateException e){
            // If building the Snackbar throws IllegalStateException, a plain Toast with the custom
            // toast_layout view is shown instead; any failure there is ignored.
            try {
                LayoutInflater inflater = requireActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast_layout,
                        requireActivity().findViewById(R.id.toast_layout_root));

                TextView tv = layout.findViewById(R.id.toast_text);

                tv.setTypeface(roboto);
                if (Build.VERSION.SDK_INT < 24)
                    tv.setText(Html.fromHtml(message));
                else
                    tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));

                Toast toast = new Toast(requireActivity().getApplicationContext());
                // Toast gravity is set only below API 30.
                if (Build.VERSION.SDK_INT < 30)
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }catch (Exception e2){
                // do nothing
            }
        }
    }


    // get prefs
    private void getPrefs() {
        // Reads the settings used by the row renderer and click handler; list preferences are
        // parsed with Integer.parseInt, so a non-numeric stored value throws
        // NumberFormatException.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // prefs_checkbox73 picks which list holds the design: prefs_list23 (default 21) when set,
        // prefs_list1 (default 19) otherwise.
        if (prefs.getBoolean("prefs_checkbox73", false))
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21")));
        else
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        max_digits = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list14", "12")));
        history_max = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list4", "1")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        autorotate = prefs.getBoolean("prefs_checkbox34", false);
        // landscape is read only with autorotate off; otherwise it keeps its earlier value.
        if (!autorotate)
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        format = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list9", "1")));
        trig = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list3", "2")));
        docompile = prefs.getBoolean("prefs_checkbox17", true);
        color_brackets = prefs.getBoolean("prefs_checkbox18", true);
        exponententiation = prefs.getBoolean("prefs_checkbox27", false);
        ascending = prefs.getBoolean("prefs_checkbox39", false);
        stacked = prefs.getBoolean("prefs_checkbox72", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        // A custom layout on a design below 21 forces design 18 and sets custom_mono from the
        // "|"-separated layout values, whose default has 19 fields; from design 21 up, or without
        // a custom layout, custom_mono is false.
        if (custom_layout)
            if (design < 21) {
                design = 18;
                layout_values = Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")).split("\\|");
                custom_mono = CustomMono.doCustomMono(layout_values); // monochrome custom layout
            }else{
                custom_mono = false;
            }
        else
            custom_mono = false;

        // For designs below 21 that are not monochrome, black_background becomes true when
        // prefs_list24 contains "F"; this method never sets it to false, so otherwise it keeps its
        // earlier value.
        if (design < 21)
            if (!custom_mono) {
                String temp_str = Objects.requireNonNull(prefs.getString("prefs_list24", ""));
                if (temp_str.contains("F"))
                    black_background = true;
            }
    }

}
