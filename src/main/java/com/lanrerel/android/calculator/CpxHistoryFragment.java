/*
 * Loads saved calculation history from the database and keeps only entries that begin with "CPX".
 * It shows them in a RecyclerView that the host activity owns, and a tapped entry's result is
 * appended to the activity's current complex expression. onViewCreated reads preferences, colours
 * the views and picks the decimal mark. It then posts doOpenHistory, which builds the `list` field
 * through doHistoryList and attaches the adapter. The adapter and onClickEvent both index into
 * that same list, so row positions and list positions must stay aligned. doSetRecyclerAdapter can
 * later rebuild the adapter over whatever `list` then holds.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;


public class CpxHistoryFragment extends Fragment {

    /**
     * Created anew in each doHistoryList call and closed there once both queries have run.
     */
    DatabaseHelper dh;
    /**
     * Parallel to `comments`: index i of each list describes the same history row, and
     * doHistoryList reads both with the same index.
     */
    List<String> names;
    List<String> comments;
    /**
     * Holds the rows currently shown; replaced wholesale by doOpenHistory, and read by position in
     * onClickEvent.
     */
    ArrayList<String> list = new ArrayList<>();
    String calc_type = "";
    String point = "";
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
    boolean custom_layout = false;
    boolean custom_mono = false;
    String[] layout_values;
    boolean black_background = false;
    private View myview;
    private RecyclerView recyclerView;
    Typeface roboto;
    TextView text;
    Snackbar toast_snackBar;
    /**
     * Opening tag that doHistoryList wraps around each row's comment; onViewCreated may switch its
     * colour, which only takes effect because history loading is posted to run afterwards.
     */
    String font_start = "<font color='cyan'>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(getActivity()!=null) {
            roboto = ResourcesCompat.getFont(getActivity(), R.font.roboto);
        }
        // A retained view may still be attached to an earlier container, and inflating a new one
        // while it stays there would leave it owned twice, so it is detached first.
        if (myview != null) {
            ViewGroup parent = (ViewGroup)myview.getParent();
            if (parent != null) {
                parent.removeView(myview);
            }
        }
        // If inflation fails, the previous view is returned instead; on the very first call that
        // value is still null.
        try {
            myview = inflater.inflate(R.layout.fragment_histoy, container, false);
        } catch (InflateException e) {
            // Keep the previously created view
        }
        return myview;
    }
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the colour branches below, because `design`, `custom_mono` and
        // `black_background` are only set by getPrefs.
        getPrefs();

        text = (TextView) view.findViewById(R.id.text1);
        text.setTypeface(roboto);
        LinearLayout snackbar = (LinearLayout)view.findViewById(R.id.snackbarlayout);
        // Same three-way colour rule as in onBindViewHolder, so the placeholder text and the rows
        // match. White backgrounds swap the comment colour from cyan to blue in font_start.
        if(design > 20 || custom_mono)
        {
            snackbar.setBackgroundColor(Color.WHITE);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            font_start = font_start.replace("cyan", "blue");
        }
        else if(black_background)
        {
            if (Check4WhiteBackground.isWhite(getActivity()))
            {
                snackbar.setBackgroundColor(Color.WHITE);
                text.setBackgroundColor(Color.WHITE);
                text.setTextColor(Color.BLACK);
                font_start = font_start.replace("cyan", "blue");
            }
            else
            {
                snackbar.setBackgroundColor(Color.BLACK);
                text.setBackgroundColor(Color.BLACK);
                text.setTextColor(Color.WHITE);
            }
        }
        else
        {
            snackbar.setBackgroundColor(0xFF303030);
            text.setBackgroundColor(0xFF303030);
            text.setTextColor(Color.WHITE);
        }
        // The decimal mark passed to the formatters is R.string.point2 when CheckForComma reports
        // a comma locale, and "." otherwise.
        point =  (CheckForComma.isComma(getContext()) ) ? getString(R.string.point2) : ".";
        try {
            // Load History from sqlite
            text.post(new Runnable() {
                @Override public void run() {
                    try {
                        doOpenHistory();
                    } catch (Exception e) {
                    }
                }
            });
        }
        catch (Exception e)
        {
        }
    }
    private String getMyString(int theid) {
        return getString(theid);
    }
    /**
     * Reads every display setting from the default SharedPreferences. Each list preference is
     * stored as a string and parsed with Integer.parseInt, so a non-numeric stored value would
     * throw NumberFormatException here.
     */
    private void getPrefs()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String l1;
        String p1;
        // The checkbox selects both the key and its default: true reads "prefs_list23" with
        // default "21", false reads "prefs_list1" with default "19".
        boolean advanced_design = prefs.getBoolean("prefs_checkbox73", false);
        l1 = (advanced_design ? "21" : "19");
        p1 = (advanced_design ? "prefs_list23" : "prefs_list1");
        design = Integer.parseInt(Objects.requireNonNull(prefs.getString(p1, l1)));

        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));

        max_digits  = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list14", "12")));

        history_max = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list4", "1")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        autorotate = prefs.getBoolean("prefs_checkbox34", false);
        // When autorotate is on, landscape is not read and keeps its earlier value, false on a
        // fresh instance.
        if(!autorotate)landscape = prefs.getBoolean("prefs_checkbox13", false);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        format = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list9", "1")));
        trig = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list3", "2")));
        docompile  = prefs.getBoolean("prefs_checkbox17", true);
        color_brackets  = prefs.getBoolean("prefs_checkbox18", true);
        exponententiation = prefs.getBoolean("prefs_checkbox27", false);
        ascending = prefs.getBoolean("prefs_checkbox39", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
        // A custom layout only applies below design 21. It forces design to 18 and splits the
        // stored colour string on '|' so CustomMono can decide whether to use the monochrome
        // colours.
        if(custom_layout && design < 21)
        {
            design = 18;
            String customcolors = prefs.getString("cc_def","#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(customcolors);
            layout_values = customcolors.split("\\|");
            if((CustomMono.doCustomMono(layout_values))) custom_mono = true;
        }
        // black_background is only ever set to true here, and only when the stored value contains
        // "F"; the empty default leaves it false.
        if (design < 21 && !custom_mono) {
            String justonecolor = prefs.getString("prefs_list24", "");
            Objects.requireNonNull(justonecolor);
            if (justonecolor.contains("F"))
                black_background = true;
        }

    }
    /**
     * Puts the result part of a tapped row back into the calculator. Every path that gets past the
     * empty check and the activity cast ends with writeInstanceState, except the early returns for
     * unusable values.
     */
    private void onClickEvent(int position)
    {
        String newlist;

        // The result starts two characters after the first "=", skipping "= ", and ends before any
        // comment. For "CPX: 2i*2i = -4<br />..." this gives "-4".
        if ( list.get(position).contains("<br />") ) {
            newlist = list.get(position).substring(list.get(position).indexOf("=") + 2, list.get(position).indexOf("<br />"));

        }
        else{
            newlist = list.get(position).substring(list.get(position).indexOf("=") + 2);
        }
        // The first three characters give the entry type; only "CPX" is handled below.
        calc_type = list.get(position).substring(0, 3);
        ComplexCalculate cc = (ComplexCalculate) getActivity();
        if(newlist.length() >0)
        {
            if(cc!=null)
            {
                // put back just like history
                if ( !cc.number || cc.equals) {
                    if (cc.equals)
                    {
                        cc.doAllClear();
                    }
                    if (calc_type.equals("CPX")) {
                        // Whitespace is removed so the grouping and keyword checks below compare
                        // compact text.
                        String newli = newlist.replaceAll("\\s", "");
                        if (newli.contains(",")) {
                            // For Arabic this changes the JVM-wide default locale, which affects
                            // every later default-locale formatting in the process, before the
                            // probe below runs.
                            String p = Locale.getDefault().getLanguage();
                            if (p.equalsIgnoreCase("ar")) {
                                Locale.setDefault(Locale.ENGLISH);
                            }
                            NumberFormat special_format = new DecimalFormat("#,###.##");
                            // Probes the default locale. If -1234.56 formats as "-1,234.56",
                            // commas are grouping separators and are removed; otherwise
                            // replaceUnwanted treats a comma as the decimal mark.
                            if (special_format.format(-1234.56).equals("-1,234.56")) {
                                newli = newli.replaceAll(",", "");
                            } else {
                                newli = replaceUnwanted(newli);
                            }
                        }
                        // Non-finite or empty values are dropped silently, and this return also
                        // skips writeInstanceState.
                        if (newli.equals("Infinity") || newli.equals("-Infinity") || newli.equals("NaN") || newli.equals("") || newli.equals("∞") || newli.equals("-∞"))
                        {
                            return;
                        }else if(newli.contains("$A") && ((cc.degrees && !newli.contains("°")) || (!cc.degrees && newli.contains("°"))))
                        {
                            showLongToast(getString(R.string.hist_errmsg_cpx));
                            return;
                        }
                        else {
                            // "#[" and "]#" become parentheses before any bare "#" is stripped.
                            // Reversing the two steps would leave stray square brackets.
                            if(newli.contains("#")) {
                                if(cc.openpowerbrackets) {
                                    newli = newli.replaceAll("#\\[", "(").replaceAll("]#", ")");
                                }
                                if(cc.openbrackets)
                                {
                                    newli = newli.replaceAll("#", "");
                                }
                            }
                            cc.calctext.append(newli);
                            // After appending, the activity state says a number was just entered
                            // and no operator is pending, matching the text now in calctext.
                            cc.number = true;
                            cc.operators = false;
                            // The flagged Html.fromHtml overload exists only from Android N, so
                            // older versions use the single-argument form.
                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                cc.tv.setText(Html.fromHtml(ParseComplexNumber.doParseNumber(cc.calctext.toString(), point, format, decimals, color_brackets, false), 0));
                            }
                            else
                            {
                                cc.tv.setText(Html.fromHtml(ParseComplexNumber.doParseNumber(cc.calctext.toString(), point, format, decimals, color_brackets, false)));
                            }
                        }
                    }
                }else showLongToast(getString(R.string.errmsg_30));
            }
        }
        if(cc!=null)
        {
            cc.writeInstanceState(cc);
        }
    }
    /**
     * Keeps only digits, 'E' and '-'. The first comma becomes '.', later commas are dropped
     * because the flag is never cleared, and every other character is removed. For example
     * "3,5E-2" becomes "3.5E-2" and "1,2,3" becomes "1.23".
     */
    private String replaceUnwanted(String newli)
    {
        StringBuilder sb = new StringBuilder();
        boolean last_char_was_comma = false;
        for(int i = 0; i < newli.length(); i++)
        {
            if(Character.isDigit(newli.charAt(i)) || (newli.charAt(i) == 'E') || (newli.charAt(i) == '-'))
            {
                sb.append(newli.charAt(i));
            }else if(newli.charAt(i) == ',')
            {
                if(!last_char_was_comma)
                {
                    sb.append(".");
                }
                last_char_was_comma = true;
            }
        }
        return sb.toString();

    }
    /**
     * Shows at most one message at a time: while toast_snackBar is non-null, a new message is
     * ignored. The field is cleared 3500 ms after the snackbar appears.
     */
    private void showLongToast(String errmsg)  {
        if(getActivity() != null) {
            try {
                if (toast_snackBar == null) {

                    // The snackbar's own view stays invisible and transparent. It only hosts the
                    // inflated round_rect_toast layout, which is added at index 0 and placed
                    // top-centre.
                    toast_snackBar = Snackbar.make(getActivity().findViewById(R.id.snackbarlayout), "", 3500);
                    final View round_rect_toast = getLayoutInflater().inflate(R.layout.round_rect_toast, getActivity().findViewById(R.id.round_rect_toast));
                    final View snackview = toast_snackBar.getView();
                    snackview.setVisibility(View.INVISIBLE);
                    snackview.setBackgroundColor(Color.TRANSPARENT);
                    final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                    snackbarLayout.setPadding(0, 0, 0, 0);
                    final TextView qtyTextView = (TextView) round_rect_toast.findViewById(R.id.round_rect_toast_text);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        qtyTextView.setText(Html.fromHtml(errmsg, 0));
                    }else{
                        qtyTextView.setText(Html.fromHtml(errmsg));
                    }
                    snackbarLayout.addView(round_rect_toast, 0);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackview.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

                    snackview.setLayoutParams(params);

                    toast_snackBar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onShown(final Snackbar snackbar) {
                            super.onShown(snackbar);
                            // The snackbar becomes visible only once it is shown, then is hidden
                            // again after the same 3500 ms as its duration. Clearing the field
                            // there lets showLongToast accept the next message.
                            snackview.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    snackview.setVisibility(View.INVISIBLE);
                                    toast_snackBar = null;
                                }
                            }, 3500);
                        }
                    });
                    toast_snackBar.show();
                }
            } catch (IllegalStateException e) {
                // Fall back to a plain toast
                try {
                    // Fallback when the snackbar path throws IllegalStateException: a long Toast
                    // with the tv_toast layout and the same HTML text. Any error here is caught
                    // and nothing is shown.
                    LayoutInflater inflater = requireActivity().getLayoutInflater();
                    View layout = inflater.inflate(R.layout.tv_toast, requireActivity().findViewById(R.id.tv_toast));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setTypeface(roboto);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        text.setText(Html.fromHtml(errmsg, 0));
                    }else{
                        text.setText(Html.fromHtml(errmsg));
                    }
                    Toast toast = new Toast(requireActivity().getApplicationContext());
                    // Toast gravity is applied only below Android R.
                    if(Build.VERSION.SDK_INT <  Build.VERSION_CODES.R) toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }catch(Exception e1){
                }
            }
        }

    }
    /**
     * Reads all rows and comments in the order chosen by the "ascending" preference. It returns
     * only rows that start with "CPX", each with its comment appended when that comment is
     * non-null.
     */
    public ArrayList<String> doHistoryList() {
        ArrayList<String> rList = new ArrayList<>();
        dh = new DatabaseHelper(getActivity());
        if(ascending)
        {
            names = dh.selectAll_Asc();
            comments = dh.selectAllComments_Asc();
        }
        else {
            names = dh.selectAll();
            comments = dh.selectAllComments();
        }
        dh.close();

        for(int i = 0; i < names.size(); i++)
        {
            // A stored row beginning with "<br" loses its first six characters, the length of "<br
            // />", so a leading break does not hide the "CPX" prefix.
            if(names.get(i).startsWith("<br")) names.set(i, names.get(i).substring(6));
            if(names.get(i).startsWith("CPX")) {
                // For name "CPX: 2i*2i = -4" and comment "test", the row becomes "CPX: 2i*2i =
                // -4<br /><font color='cyan'>test</font>", or blue if onViewCreated switched it.
                rList.add(
                    (comments.get(i) != null ?
                            names.get(i) + "<br />" + font_start + comments.get(i) + "</font>" : names.get(i))
                );
            }
        }
        return  rList;
    }
    /**
     * Load the History and set the RecyclerView
     */
    private void doOpenHistory()
    {
        // The field is replaced before its size is tested, so `list` holds the fresh result even
        // when it is empty.
        if((list = doHistoryList()).size() > 0)
        {
            AppCompatActivity activity = (ComplexCalculate) getActivity();
            if(activity!=null) {
                // The RecyclerView is looked up in the activity's layout, not in this fragment's
                // view.
                recyclerView = activity.findViewById(R.id.fragment_cpx_frame);
                LinearLayoutManager manager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(manager);
                recyclerView.setHasFixedSize(true);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null)));
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(new RecyclerAdapter(list));
            }
        }
        else
        {
            String no_history = getString(R.string.no_history);
            // Shows the no_history text after its first "-", trimmed. With no "-", indexOf gives
            // -1, the position becomes 0 and the whole string is shown.
            int position = no_history.indexOf("-")+1;
            text.setText(no_history.substring(position).trim());
        }
    }

    /**
     * On the first call this clears the placeholder and sets up the RecyclerView with its divider.
     * Later calls only swap in a new adapter, so dividers are not added twice. It shows the
     * current `list` without reloading it, and the result is always true.
     */
    public boolean doSetRecyclerAdapter()
    {
        if(recyclerView == null)
        {
            text.setText("");
            AppCompatActivity activity = (ComplexCalculate) getActivity();
            if (activity != null) {
                recyclerView = activity.findViewById(R.id.fragment_cpx_frame);
                LinearLayoutManager manager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(manager);
                recyclerView.setHasFixedSize(true);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null)));
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(new RecyclerAdapter(list));
            }
        }else
        {
            if(recyclerView.getAdapter()!=null) recyclerView.setAdapter(null);
            recyclerView.setAdapter(new RecyclerAdapter(list));
        }
        return true;
    }

    /**
     * Wraps the list it is given, which is the fragment's `list` at construction time. Clicks
     * resolve through the fragment's `list` field by adapter position, so both must be the same
     * list.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        private final List<String> mStrings;

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;
            MyViewHolder(View view) {
                super(view);
                myview = view;
                view.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                onClickEvent(getAdapterPosition());
            }
        }

        RecyclerAdapter(List<String> strings) {
            mStrings = strings;
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Colours each row with the same rule as onViewCreated, then formats the row's text
            // according to the prefix it contains.
            TextView myview = holder.myview.findViewById(R.id.icon_text);
            if(design > 20 || custom_mono)
            {
                myview.setBackgroundColor(Color.WHITE);
                myview.setTextColor(Color.BLACK);
            }
            else if(black_background)
            {
                if (Check4WhiteBackground.isWhite(getActivity()))
                {
                    myview.setBackgroundColor(Color.WHITE);
                    myview.setTextColor(Color.BLACK);
                }
                else
                {
                    myview.setBackgroundColor(Color.BLACK);
                    myview.setTextColor(Color.WHITE);
                }
            }
            else
            {
                myview.setBackgroundColor(0xFF303030);
                myview.setTextColor(Color.WHITE);
            }
            myview.setTypeface(roboto);
            Object object = mStrings.get(position);

            // Fraction entries are left as stored. So are entries that contain "<" without "Ω" and
            // without "<br />", since they are treated as already formatted.
            if (object.toString().contains("SCI")) {
                boolean fraction = object.toString().contains(getMyString(R.string.fraction));
                // Fractions and already formatted entries are shown unchanged
                if (!fraction && !(object.toString().contains("<") && !object.toString().contains("Ω") && !object.toString().contains("<br />"))) {
                    try {
                        // Only the part before "<br />" is formatted. The comment, from "<br />"
                        // on, is appended unchanged.
                        if (object.toString().contains("<br />")) {
                            String f = object.toString().substring(0, object.toString().indexOf("<br />"));
                            String c = object.toString().substring(object.toString().indexOf("<br />"));
                            StringBuilder b = new StringBuilder();
                            b.append(ParseNumber.doParseNumber(f, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.second), exponententiation, max_digits)).append(c);
                            object = b.toString();
                        } else
                            object = ParseNumber.doParseNumber(object.toString(), point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.second), exponententiation, max_digits);
                    } catch (Exception e) {
                    }
                }
            } else if (object.toString().contains("TIM:")) {
                if (object.toString().contains("<br />")) {
                    String f = object.toString().substring(0, object.toString().indexOf("<br />"));
                    String c = object.toString().substring(object.toString().indexOf("<br />"));
                    // substring(5) drops the five-character prefix "TIM: ", which is written back
                    // after formatting. Unlike the other branches, this one has no try.
                    object = "TIM: " + ParseTimenumber.doParseTimenumber(f.substring(5), point, decimals, color_brackets) + c;
                } else
                    object = "TIM: " + ParseTimenumber.doParseTimenumber(object.toString().substring(5), point, decimals, color_brackets);
            }else if (object.toString().contains("CPX:")) {
                try {
                    if (object.toString().contains("<br />")) {
                        String f = object.toString().substring(0, object.toString().indexOf("<br />"));
                        String c = object.toString().substring(object.toString().indexOf("<br />"));
                        // For "CPX: 2i*2i = -4<br />..." the text after "CPX: " is formatted with
                        // the saved decimals and decimal mark, and the prefix and comment are put
                        // back around it.
                        object = "CPX: " + ParseComplexNumber.doParseNumber(f.substring(5), point, format, decimals, color_brackets, false) + c;
                    } else
                        object = "CPX: " + ParseComplexNumber.doParseNumber(object.toString().substring(5), point, format, decimals, color_brackets, false);
                } catch (Exception e) {
                }
            }else if (object.toString().contains("FRM:")) {
                try {
                    if (object.toString().contains("<br />")) {
                        String f = object.toString().substring(0, object.toString().indexOf("<br />"));
                        String c = object.toString().substring(object.toString().indexOf("<br />"));
                        StringBuilder b = new StringBuilder();
                        b.append(ParseNumber.doParseNumber(f, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.second), exponententiation, max_digits)).append(c);
                        object = b.toString();
                    } else
                        object = ParseNumber.doParseNumber(object.toString(), point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.second), exponententiation, max_digits);
                } catch (Exception e) {
                }
            }
            // The text is set as SPANNABLE so the coloured brackets and comment spans that
            // Html.fromHtml produces are kept.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                myview.setText(Html.fromHtml(object.toString(), 0), TextView.BufferType.SPANNABLE);
            } else {
                myview.setText(Html.fromHtml(object.toString()), TextView.BufferType.SPANNABLE);
            }

        }
    }
}
