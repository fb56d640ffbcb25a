/*
 * Shows a list of strings as the rows of an RPN-style stack in a RecyclerView: each row pairs a
 * level label with a formatted value. The constructor reads the colour design, decimals, digit
 * limit, number format and fraction style from shared preferences and loads three fonts once, so
 * onBindViewHolder only reads fields. In "sci" mode, values containing a comma are fractions
 * rendered as HTML, and the stacked style turns afrc tags into spans through FractionTagHandler
 * and FractionSpan. Other sci values go through FormatNumber, and any other type only gets digit
 * grouping.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import org.xml.sax.XMLReader;

public class RPN_RecyclerAdapter extends RecyclerView.Adapter<RPN_RecyclerAdapter.ItemViewHolder> {

    /**
     * Stack entries in order, with the last element as the top (X). The adapter keeps the caller's
     * list, so changes to it appear after a notify call.
     */
    private final List<String> mStrings;
    /**
     * Palette number chosen in onBindViewHolder: values above 20 give black on white, and 1 to 20
     * select fixed palettes.
     */
    int design;
    int decimals;
    int max_digits;
    int format;
    String point;
    Typeface nutso;
    Typeface roboto;
    Typeface droidserif;
    /**
     * Custom colour strings, of which only indexes 9 (background) and 12 (text) are read, and only
     * for design 18.
     */
    String[] layout_values;
    float textsize;
    /**
     * Only "sci" enables number and fraction formatting; any other value just groups digits.
     */
    String type;
    Context context;
    /**
     * When true, fractions use the nutso font and the afrc font feature instead of droidserif.
     */
    boolean stacked;
    boolean threed;

    /**
     * Checks the digits after the first '.', or the whole string if there is none, and ignores
     * non-digit characters. "12.000" gives true, "12.050" gives false, "100" gives false, and an
     * empty remainder gives true.
     */
    private boolean onlyZeros(String num) {
        if (num.contains(".")) num = num.substring(num.indexOf(".")+1);
        for (int i = 0; i < num.length(); i++) {
            if (Character.isDigit(num.charAt(i)) && num.charAt(i) != '0') return false;
        }
        return true;
    }

    /**
     * Groups characters in fours counted from the right by reversing, chunking and reversing back.
     * "1234567" becomes "7654321", then "7654 321", then "123 4567".
     */
    String formatDisplay(String display) {
        String reversed = new StringBuffer(display).reverse().toString();
        int length = reversed.length();
        StringBuilder builder = new StringBuilder(length + (length / 4) + 1);
        String seperator = "";
        for (int i = 0; i < length; i += 4) {
            builder.append(seperator);
            seperator = " ";
            builder.append(reversed.substring(i, Math.min(i + 4, reversed.length())));
        }
        display = builder.reverse().toString();
        // When the digit count is a multiple of four, the minus sign lands in its own group:
        // "-1234" becomes "- 1234", so the sign is joined back to give "-1234".
        if (display.length()>2 && display.startsWith("- ")) display = "-" + display.substring(2);
        return display;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public final RelativeLayout container;
        public final TextView text1;
        public final TextView text2;

        /**
         * Looks up the three child views once per inflated row, so binding avoids repeated
         * findViewById calls.
         */
        ItemViewHolder(View view) {
            super(view);
                container = (RelativeLayout) view.findViewById(R.id.container);
                text1 = (TextView) view.findViewById(R.id.text1);
                text2 = (TextView) view.findViewById(R.id.text2);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public RPN_RecyclerAdapter(Context context, List<String> strings, String[] layout, float textsize, String point, String type) {
        this.mStrings = strings;
        this.layout_values = layout;
        this.textsize = textsize;
        this.point = point;
        this.type = type;
        this.context = context;

        roboto = ResourcesCompat.getFont(context, R.font.roboto_light);
        droidserif = ResourcesCompat.getFont(context, R.font.droidserif);
        nutso = ResourcesCompat.getFont(context, R.font.nutso);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean customLayout = sharedPref.getBoolean("prefs_checkbox73", false);
        // The key and default depend on the custom-layout checkbox: "prefs_list23" with "21", or
        // "prefs_list1" with "19". A non-numeric stored value makes parseInt throw
        // NumberFormatException.
        design = Integer.parseInt(Objects.requireNonNull(sharedPref.getString(customLayout ? "prefs_list23" : "prefs_list1", customLayout ? "21" : "19")));
        boolean contrast = sharedPref.getBoolean("prefs_checkbox46", false);
        threed = sharedPref.getBoolean("prefs_checkbox15", true);
        decimals = Integer.parseInt(Objects.requireNonNull(sharedPref.getString("prefs_list2", "4")));
        max_digits = Integer.parseInt(Objects.requireNonNull(sharedPref.getString("prefs_list14", "12")));
        format = Integer.parseInt(Objects.requireNonNull(sharedPref.getString("prefs_list9","1")));
        stacked = sharedPref.getBoolean("prefs_checkbox72", false);

        // High contrast maps every built-in design below 21 to 18, which takes its colours from
        // layout_values.
        if (contrast && design < 21) design = 18;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_display, parent, false);

        ItemViewHolder vh = new ItemViewHolder(view);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Colours are set on every bind because recycled rows keep whatever colours they had from
        // an earlier position.
        if (design > 20) {
            holder.container.setBackgroundColor(Color.WHITE);
            holder.text1.setTextColor(Color.BLACK);
            holder.text2.setTextColor(Color.BLACK);
        } else {
            if (design == 1) {
                holder.container.setBackgroundColor(Color.BLACK);
                holder.text1.setTextColor(Color.WHITE);
                holder.text2.setTextColor(Color.WHITE);
            } else if (design == 2) {
                holder.container.setBackgroundColor(0xffc0c0c0);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 3) {
                holder.container.setBackgroundColor(0xffd4a017);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 4) {
                holder.container.setBackgroundColor(0xffe0ffff);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 5 && threed) {
                holder.container.setBackgroundColor(0xff373737);
                holder.text1.setTextColor(Color.WHITE);
                holder.text2.setTextColor(Color.WHITE);
            } else if (design == 5) {
                holder.container.setBackgroundColor(0xff111d2e);
                holder.text1.setTextColor(Color.WHITE);
                holder.text2.setTextColor(Color.WHITE);
            } else if (design > 5 && design < 8) {
                holder.container.setBackgroundColor(0xff70baec);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 8 || design == 9 || design == 10 || design == 11) {
                holder.container.setBackgroundColor(0xff6ca793);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 12) {
                holder.container.setBackgroundColor(0xffc5cbc6);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 13 || design == 16) {
                holder.container.setBackgroundColor(0xff111111);
                holder.text1.setTextColor(0xff00cbfe);
                holder.text2.setTextColor(0xff00cbfe);
            } else if (design == 14) {
                holder.container.setBackgroundColor(0xff111111);
                holder.text1.setTextColor(0xff16e11a);
                holder.text2.setTextColor(0xff16e11a);
            } else if (design == 15) {
                holder.container.setBackgroundColor(0xff111111);
                holder.text1.setTextColor(0xffe9ed16);
                holder.text2.setTextColor(0xffe9ed16);
            } else if (design == 17) {
                holder.container.setBackgroundColor(0xfffffbea);
                holder.text1.setTextColor(Color.BLACK);
                holder.text2.setTextColor(Color.BLACK);
            } else if (design == 18) {
                // Color.parseColor throws IllegalArgumentException if these entries are not valid
                // colour strings.
                holder.container.setBackgroundColor(Color.parseColor(layout_values[9]));
                holder.text1.setTextColor(Color.parseColor(layout_values[12]));
                holder.text2.setTextColor(Color.parseColor(layout_values[12]));
            } else if (design == 19 || design == 20) {
                holder.container.setBackgroundColor(0xffbababa);
                holder.text1.setTextColor(0xff333333);
                holder.text2.setTextColor(0xff333333);
            }
        }

        // Size is in density-independent pixels, and setTextSize changes it for all rows.
        holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        holder.text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);

        holder.text1.setTypeface(roboto);
        // Fraction rows in sci mode need a font that fits the chosen fraction style, and all other
        // values use roboto.
        if (type.equals("sci") && mStrings.get(position).contains(",")) {
            holder.text2.setTypeface(stacked ? nutso : droidserif);
        } else {
            holder.text2.setTypeface(roboto);
        }

        // Labels count from the end of the list. With 5 entries, positions 4, 3 and 2 show "X :",
        // "Y :" and "Z :", position 1 shows "4 :", and position 0 shows "5 :".
        if (mStrings.size()-position == 1) {
            holder.text1.setText("X :");
        } else if (mStrings.size()-position == 2) {
            holder.text1.setText("Y :");
        } else if (mStrings.size()-position == 3) {
            holder.text1.setText("Z :");
        } else {
            holder.text1.setText((mStrings.size()-position) + " :");
        }

        String string = mStrings.get(position);
        // Only the text before the first underscore is displayed.
        if (type.equals("sci") && string.contains("_")) {
            holder.text2.setText(string.substring(0, string.indexOf("_")));
        } else if (type.equals("sci") && !string.contains(",")) {
            String decimal = "", exp = "";
            // A plain decimal whose fraction digits are all zeros formats just its integer part.
            // For "12.000", "12" is formatted and "000" parses to 0, so nothing is appended.
            if (!string.contains("E") && string.contains(".") && !string.endsWith(".") && onlyZeros(string)) {
                decimal = string.substring(0, string.indexOf("."));
                if (Double.parseDouble(string.substring(string.indexOf(".")+1)) != 0)
                    exp = point + string.substring(string.indexOf(".")+1);
                string = FormatNumber.doFormatNumber(decimal, point, format, decimals, false, max_digits);
                string += exp;
            } else {
                // The scientific flag passed on is true only when the value contains "E". The
                // result is parsed as HTML, so FormatNumber's output may contain markup.
                string = FormatNumber.doFormatNumber(string, point, format, decimals, string.contains("E"), max_digits);
            }
            Spanned spanned = Html.fromHtml(string);
            holder.text2.setText(spanned, TextView.BufferType.SPANNABLE);
        } else if (type.equals("sci") && string.contains(",")) {
            // Inline style: commas in the formatted fraction become '|'. On API N and above, flag
            // 0 selects legacy HTML parsing, and older releases use the one-argument overload.
            if (!stacked) {
                string = ParseFraction.doFormatfraction(string);
                string = string.replaceAll(",","|");
                Spanned spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(string, 0);
                } else {
                    spanned = Html.fromHtml(string);
                }
                holder.text2.setText(spanned, TextView.BufferType.SPANNABLE);
            } else {
                // Stacked style: the handler converts afrc tags in doFormatfraction1's output into
                // FractionSpans. The text is set without SPANNABLE, as in the inline branch.
                string = ParseFraction.doFormatfraction1(string);
                string = string.replaceAll(",","|");
                Spanned spanned;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(string, 0, null, new FractionTagHandler());
                } else {
                    spanned = Html.fromHtml(string, null, new FractionTagHandler());
                }
                holder.text2.setText(spanned);
            }
        } else {
            // Non-sci values receive only the four-digit grouping.
            holder.text2.setText(formatDisplay(string));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mStrings.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which is what applies the new size to rows
     * already on screen.
     */
    public void setTextSize(float size) {
        this.textsize = size;
        notifyDataSetChanged();
    }

    /**
     * Turns <afrc>…</afrc> regions into FractionSpans. An opening tag leaves a zero-length marker
     * span at the current end, and the closing tag replaces that marker with a span covering the
     * enclosed text.
     */
    private static class FractionTagHandler implements Html.TagHandler {

        /**
         * Walks spans of the class from last to first and returns the first one with flag 17, the
         * value the opening tag sets. That is the most recent marker, so nested tags pair
         * innermost first; it returns null when none match.
         */
        private <T> Object getLast(Editable text, Class<T> clazz) {
            Object[] spans = text.getSpans(0, text.length(), clazz);
            if (spans.length == 0) return null;
            for (int i = spans.length-1; i >= 0; i--) {
                if (text.getSpanFlags(spans[i]) == 17) {
                    return spans[i];
                }
            }
            return null;
        }

        /**
         * Tags other than afrc are left to Html's default handling.
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable text, XMLReader xmlReader) {
            if (!"afrc".equalsIgnoreCase(tag)) return;
            int len = text.length();
            if (opening) {
                text.setSpan(new FractionSpan(), len, len, 17);
            } else {
                Object obj = getLast(text, FractionSpan.class);
                int where = text.getSpanStart(obj);
                text.removeSpan(obj);
                // An empty tag pair adds no span, because start and end are equal.
                if (where != len) {
                    text.setSpan(new FractionSpan(), where, len, 33);
                }
            }
        }
    }

    /**
     * Applies the OpenType "afrc" (alternative fractions) feature in both drawing and measuring,
     * so the laid-out width matches the glyphs that are drawn.
     */
    private static class FractionSpan extends MetricAffectingSpan {

        private static final String FONT_FEATURE_SETTINGS = "afrc";

        @Override
        public void updateDrawState(TextPaint tp) { tp.setFontFeatureSettings(FONT_FEATURE_SETTINGS); }

        @Override
        public void updateMeasureState(TextPaint tp) { tp.setFontFeatureSettings(FONT_FEATURE_SETTINGS); }

    }

}
