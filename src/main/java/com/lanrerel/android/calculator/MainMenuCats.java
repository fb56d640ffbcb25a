/*
 * Lets the user drag the main-menu category rows into a new order and stores that order as a
 * pipe-separated list of indices into the main_menu_cats string array. onCreate first calls
 * getPrefs to load the theme and the saved order, then maps each index to its label in myitems,
 * which RecyclerAdapter displays. Drags swap entries in both myitems and main_menu_order, so the
 * two stay aligned. The OK button or the back key joins main_menu_order and writes it back before
 * finishing, and the reset button rebuilds both from the default sequence plus any extra
 * calculators.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;


/**
 * Dialog-width activity; the window is shrunk to 95% of the display width in onCreate.
 */
public class MainMenuCats extends AppCompatActivity {

    TextView help;
    LinearLayout linearLayout;

    Context ctx;
    RecyclerView recyclerView;

    /**
     * Labels from R.array.main_menu_cats; any order index must be a valid position in this array.
     */
    String[] items = null;
    /**
     * Current order as index strings, in the same positions as myitems; it is what gets saved and
     * is the array onMove swaps.
     */
    String[] main_menu_order;

    /**
     * The same list instance is handed to RecyclerAdapter, so changing it in place changes the
     * rows shown once the adapter is notified.
     */
    ArrayList<String> myitems = new ArrayList<>();
    ArrayList<String> mymenu_order = new ArrayList<>();

    Typeface roboto;

    /**
     * Static so that the static MyImageGetter can read the theme number; values above 20 select
     * MonoThemes colouring.
     */
    static int design = 19;
    String[] layout_values;

    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean language = false;
    boolean black_background = false;
    /**
     * Raw prefs_list17 value, pipe-separated codes that doReviseAdditionalCalcs turns into extra
     * menu indices.
     */
    String include_more_calcs = "";

    private RecyclerView.Adapter mAdapter1;

    @SuppressLint("NotifyDataSetChanged")
    private void doResetList() {

        // Rebuilds the default order, for example "0|…|12" plus "|14" when include_more_calcs is
        // "2", giving 14 entries.
        main_menu_order = ("0|1|2|3|4|5|6|7|8|9|10|11|12" + doReviseAdditionalCalcs()).split("\\|");

        items = getResources().getStringArray(R.array.main_menu_cats);

        String[] tmpitems = new String[main_menu_order.length];

        for (int i = 0; i < tmpitems.length; i++) {
            int id = Integer.parseInt(main_menu_order[i]);
            tmpitems[i] = items[id];
        }

        // Both lists are cleared and refilled, since the reset order may differ in length from
        // the one built in onCreate.
        myitems.clear();
        mymenu_order.clear();
        for (int i = 0; i < tmpitems.length; i++) {
            myitems.add(i, tmpitems[i]);
            mymenu_order.add(i, main_menu_order[i]);
        }

        // A full refresh is needed because both the length and the contents of the list may have
        // changed.
        mAdapter1.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);

    }


    /**
     * Maps each extra-calculator code to a menu index: "0" gives 22, "1" to "9" give 13 to 21, and
     * "A" to "V" give 23 to 44. For "1|A" the result is "|13|23". Unknown codes, and an empty
     * setting (split into one empty token), add nothing. Each result starts with a pipe so it can
     * be appended straight to the default order string.
     */
    private String doReviseAdditionalCalcs() {

        String res = "";
        String[] tmp = include_more_calcs.split("\\|");
        for (String value : tmp) {
            switch (value) {
                case "0":
                    res += "|22";
                    break;
                case "1":
                    res += "|13";
                    break;
                case "2":
                    res += "|14";
                    break;
                case "3":
                    res += "|15";
                    break;
                case "4":
                    res += "|16";
                    break;
                case "5":
                    res += "|17";
                    break;
                case "6":
                    res += "|18";
                    break;
                case "7":
                    res += "|19";
                    break;
                case "8":
                    res += "|20";
                    break;
                case "9":
                    res += "|21";
                    break;
                case "A":
                    res += "|23";
                    break;
                case "B":
                    res += "|24";
                    break;
                case "C":
                    res += "|25";
                    break;
                case "D":
                    res += "|26";
                    break;
                case "E":
                    res += "|27";
                    break;
                case "F":
                    res += "|28";
                    break;
                case "G":
                    res += "|29";
                    break;
                case "H":
                    res += "|30";
                    break;
                case "I":
                    res += "|31";
                    break;
                case "J":
                    res += "|32";
                    break;
                case "K":
                    res += "|33";
                    break;
                case "L":
                    res += "|34";
                    break;
                case "M":
                    res += "|35";
                    break;
                case "N":
                    res += "|36";
                    break;
                case "O":
                    res += "|37";
                    break;
                case "P":
                    res += "|38";
                    break;
                case "Q":
                    res += "|39";
                    break;
                case "R":
                    res += "|40";
                    break;
                case "S":
                    res += "|41";
                    break;
                case "T":
                    res += "|42";
                    break;
                case "U":
                    res += "|43";
                    break;
                case "V":
                    res += "|44";
                    break;
            }
        }

        return res;
    }

    /**
     * Reports whether the saved order differs from ascending order by comparing it with a sorted
     * copy. "0|2|1" sorts to 0,1,2, differs at position 1 and returns true. "0|1|2|13" returns
     * false, as does an empty string. A non-numeric token throws NumberFormatException.
     */
    private boolean getMenuOrder(String menuOrder) {

        if (menuOrder.isEmpty()) {
            return false;
        }

        ArrayList<Integer> before = new ArrayList<>();
        ArrayList<Integer> after = new ArrayList<>();
        String[] t = menuOrder.split("\\|");

        for (String s : t) {
            before.add(Integer.parseInt(s));
            after.add(Integer.parseInt(s));
        }

        Collections.sort(after);

        for (int i = 0; i < after.size(); i++) {
            if (!after.get(i).equals(before.get(i))) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("ApplySharedPref")
    private void getPrefs() {

        SharedPreferences saved_values = PreferenceManager.getDefaultSharedPreferences(this);

        boolean useBold = saved_values.getBoolean("prefs_checkbox73", false);

        // When prefs_checkbox73 is on, the theme comes from prefs_list23 (default 21, a MonoThemes
        // value); otherwise it comes from prefs_list1 (default 19).
        design = Integer.parseInt(Objects.requireNonNull(saved_values.getString(useBold ? "prefs_list23" : "prefs_list1", useBold ? "21" : "19")));

        main_menu_order = Objects.requireNonNull(saved_values.getString("main_menu_order", "0|1|2|3|4|5|6|7|8|9|10|11|12")).split("\\|");

        custom_layout = saved_values.getBoolean("prefs_checkbox46", false);
        language = saved_values.getBoolean("prefs_checkbox20", false);

        include_more_calcs = Objects.requireNonNull(saved_values.getString("prefs_list17", ""));

        // Only an order still equal to the default gets the extra-calculator indices appended. A
        // reordered list keeps its saved value, so extras enabled later do not appear until the
        // list is reset.
        if (!include_more_calcs.isEmpty() && Objects.requireNonNull(saved_values.getString("main_menu_order", "0|1|2|3|4|5|6|7|8|9|10|11|12")).equals("0|1|2|3|4|5|6|7|8|9|10|11|12")) {

            // append AdditionalCalcs indices
            String mymenuorder = Objects.requireNonNull(saved_values.getString("main_menu_order", "0|1|2|3|4|5|6|7|8|9|10|11|12")) + doReviseAdditionalCalcs();

            main_menu_order = mymenuorder.split("\\|");

            SharedPreferences.Editor editor = saved_values.edit();
            editor.putString("main_menu_order", mymenuorder);
            // commit writes synchronously, so the appended order is stored before the list is
            // built from it.
            editor.commit();
        }

        custom_mono = false;

        // A custom layout applies only to non-mono themes; design is forced to 18, and CustomMono
        // decides from the colour set whether the custom layout acts as monochrome.
        if (custom_layout && design < 21) {

            design = 18;

            layout_values = Objects.requireNonNull(saved_values.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000" + "|#000000|#000000|#000000|#FFFFFF|#111D2E" + "|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

        if (design < 21 && !custom_mono) {
            // The unescaped pipe is an empty-pattern regex, so the value is split into single
            // characters and a D anywhere in it turns on black_background.
            String[] fetch = Objects.requireNonNull(saved_values.getString("prefs_list24", "")).split("|");
            if (Arrays.asList(fetch).contains("D")) {
                black_background = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ctx = this;

        roboto = ResourcesCompat.getFont(this, R.font.robotoregular);

        setContentView(R.layout.mainmenucats);

        getPrefs();

        help = findViewById(R.id.help);
        help.setTypeface(roboto);

        String grabtext = getString(R.string.mainmenuinfo);

        int screensize = Screensize.getSize(this);

        // For French on larger screens (size class above 4), unless prefs_checkbox20 is set, the
        // help text's line breaks become spaces and a break is put before each " (" instead.
        if (screensize > 4 && !language && Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
            grabtext = grabtext.replaceAll("<br />", " ").replace(" (", ".<br />(");
        }

        // MyImageGetter supplies the drawable for any image tag in the help string.
        help.setText(Html.fromHtml(grabtext, new MyImageGetter(this), null));

        linearLayout = findViewById(R.id.background);

        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, linearLayout);
            int textcolor = MonoThemes.mycolors(this, design);
            help.setTextColor(textcolor);
        } else {
            if (black_background) {
                if (Check4WhiteBackground.isWhite(ctx)) {
                    linearLayout.setBackgroundColor(Color.WHITE);
                    help.setTextColor(Color.BLACK);
                } else {
                    linearLayout.setBackgroundColor(Color.BLACK);
                    help.setTextColor(Color.WHITE);
                }
            } else {
                linearLayout.setBackgroundColor(0xFF303030);
                help.setTextColor(Color.WHITE);
            }
        }

        // The cast relies on the background set above being a plain colour drawable; its colour
        // decides the contrast styling below.
        ColorDrawable rcolor = (ColorDrawable) linearLayout.getBackground();

        int randomAndroidColor = rcolor.getColor();

        Button doo = findViewById(R.id.okbtn);
        doo.setOnClickListener(v -> onBackKeyPressed());

        Button doo2 = findViewById(R.id.resetlist);
        doo2.setOnClickListener(v -> doResetList());

        Drawable icon = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_sync_white_48dp);

        @ColorInt int color = Utils.blackOrWhiteContrastingColor(randomAndroidColor);

        // A black contrast colour means a light background, which gets the white button states. A
        // dark background gets the black button states and a reset icon tinted with the girlfriend
        // colour.
        if (color == Color.BLACK) {
            doo.setBackgroundResource(R.drawable.white_button_states);
        } else {
            doo.setBackgroundResource(R.drawable.black_button_states);
            icon = setTint(icon, androidx.core.content.ContextCompat.getColor(this, R.color.girlfriend));
        }

        doo2.setBackground(icon);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int myWidth = displaymetrics.widthPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (myWidth * 0.95);

        getWindow().setAttributes(params);

        // Same index-to-label mapping as in doResetList; parsing fails on non-numeric entries and
        // indexing fails on out-of-range ones.
        items = getResources().getStringArray(R.array.main_menu_cats);

        String[] tmpitems = new String[main_menu_order.length];

        for (int i = 0; i < tmpitems.length; i++) {
            int id = Integer.parseInt(main_menu_order[i]);
            tmpitems[i] = items[id];
        }

        for (int i = 0; i < tmpitems.length; i++) {
            myitems.add(i, tmpitems[i]);
            mymenu_order.add(i, main_menu_order[i]);
        }

        recyclerView = findViewById(R.id.my_recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // improves performance
        recyclerView.setHasFixedSize(true);

        mAdapter1 = new RecyclerAdapter(myitems);
        recyclerView.setAdapter(mAdapter1);

        // add horizontal divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.hrdivider, null);
        Objects.requireNonNull(divider);
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Vertical drag only; swiping is disabled by passing 0 as the swipe flags.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean onMove(@NonNull RecyclerView myrecyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // Each callback moves the row by one position, so repeated adjacent swaps carry an
                // item to its final place while labels and indices stay paired.
                final int fromPosition = source.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();

                swap(myitems, fromPosition, toPosition);
                swap(main_menu_order, fromPosition, toPosition);

                mAdapter1.notifyItemMoved(fromPosition, toPosition);

                // The return value is true only when the dragged row started at position 0.
                if (fromPosition == 0) {
                    return true;
                } else
                    return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        }).attachToRecyclerView(recyclerView);

    }

    /**
     * Builds the saved string from main_menu_order, for example {"1","0","2"} becomes "1|0|2",
     * then finishes the activity.
     */
    @SuppressLint("ApplySharedPref")
    private void onBackKeyPressed() {
        final StringBuilder mymenu_order = new StringBuilder();
        for (int i = 0; i < main_menu_order.length; i++) {
            if (i > 0) {
                mymenu_order.append("|");
            }
            mymenu_order.append(main_menu_order[i]);
        }

        SharedPreferences saved_values = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = saved_values.edit();
        editor.putString("main_menu_order", mymenu_order.toString());
        editor.apply();

        // A non-ascending order turns prefs_checkbox53 off; the second apply reuses the same
        // editor, which still holds the order string as well.
        if (getMenuOrder(mymenu_order.toString())) {
            editor.putBoolean("prefs_checkbox53", false);
            editor.apply();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is only tracked on its first down event; the action happens in onKeyUp, so
        // auto-repeat cannot save and finish twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // A cancelled press, for example one interrupted by the system, falls through to default
        // handling without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the sync icon for every image source in the help HTML, sized for the screen and
     * tinted on some themes.
     */
    private static class MyImageGetter implements Html.ImageGetter {

        private final Context context;

        public MyImageGetter(Context context) {
            this.context = context;

        }

        public Drawable getDrawable(String source) {

            Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sync_white_48dp, null);

            // Tinted for non-mono themes and for designs 22 and 38 to 43; other mono themes keep
            // the icon's own colours.
            if (design < 21 || design == 22 || (design > 37 && design < 44)) {
                int color = androidx.core.content.ContextCompat.getColor(context, R.color.girlfriend);
                d = setTint(d, color);
            }

            // Calculate the size of image you want here
            int drawableSize = (int) (20 * context.getResources().getDisplayMetrics().density);
            int mysize = Screensize.getSize(context);
            if (d != null) {
                // Multiplying before dividing keeps integer precision: size class 5 scales by
                // 10/8, so 40 becomes 50, and class 6 scales by 10/6, so 40 becomes 66.
                if (mysize == 5) {
                    drawableSize *= 10;
                    drawableSize /= 8;
                } else if (mysize == 6) {
                    drawableSize *= 10;
                    drawableSize /= 6;
                }
                d.setBounds(0, 0, drawableSize, drawableSize);
            }
            return d;
        }
    }

    /**
     * mutate gives the wrapped drawable its own state, so tinting it does not recolour other
     * drawables loaded from the same resource.
     */
    public static Drawable setTint(Drawable d, int color) {
        Drawable wrappedDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(d).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Swaps two list entries in place; both indices must be within the list.
     */
    private static void swap(ArrayList<String> list, int a, int b) {
        String tmp = list.get(a);
        list.set(a, list.get(b));
        list.set(b, tmp);
    }

    /**
     * Array counterpart used for main_menu_order, keeping it aligned with the list swap.
     */
    private static <T> void swap(T[] arr, int a, int b) {
        T tmp = arr[a];
        arr[a] = arr[b];
        arr[b] = tmp;
    }

    /**
     * Inner class so rows can read the activity's theme fields and typeface while binding.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final List<String> mStrings;

        RecyclerAdapter(List<String> Strings) {
            mStrings = Strings;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            @NonNull
            View myview;

            MyViewHolder(@NonNull View v) {
                super(v);
                myview = v;
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.swapper_textview, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

            TextView mytextview = holder.myview.findViewById(R.id.mytextview);

            int color = 0xFFFFFFFF;
            if (design > 20) {
                MonoThemes.doTextViewBackground(ctx, design, mytextview);
                color = MonoThemes.mycolors(ctx, design);
            } else {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(ctx)) {
                        mytextview.setBackgroundColor(getResources().getColor(R.color.girlfriend));
                        color = getResources().getColor(R.color.black_effective);
                    } else {
                        mytextview.setBackgroundColor(getResources().getColor(R.color.black_effective));
                        color = getResources().getColor(R.color.girlfriend);
                    }
                } else {
                    mytextview.setBackgroundColor(0xFF303030);
                }
            }
            mytextview.setTextColor(color);
            mytextview.setTypeface(roboto);
            mytextview.setText(mStrings.get(position));
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }
    }
}
