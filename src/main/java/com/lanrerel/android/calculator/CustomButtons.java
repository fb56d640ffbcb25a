/*
 * Styles one calculator key for a numeric theme (choosecolor) and the key's tag. doButtons finds
 * the key's layout and two text views, keeps the layout and top text in static fields, and sets
 * both text colors from the theme. It then dispatches on the tag to a private helper, which sets
 * the layout background and uses doBit to choose between two drawable resources. Theme 18 instead
 * builds text colors and background from color strings and corner radii in rayB. Last, a
 * preference can override the ripple color of the layout background.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Objects;

/**
 * Only static methods and two static view fields. Each doButtons call overwrites the fields with
 * the current key's views, and they keep referring to that key until the next call.
 */
@SuppressLint("StaticFieldLeak")
public class CustomButtons {

    /**
     * Background target for every helper. doButtons assigns it before dispatching, so the helpers
     * must only run inside doButtons, after that assignment.
     */
    private static FrameLayout mylayout;
    /**
     * Top text view of the current key, kept static so that doFuncs can replace its color for
     * theme 6 after doButtons has set it.
     */
    private static TextView mytext1;

    /**
     * Entry point for styling one key. It reads the ripple preferences, sets the top and bottom
     * text colors, sets the background through the helper for the key's tag, and then overrides
     * the ripple color if enabled. For theme 18, rayB must hold parsable entries at index 14 and
     * 15 for the text, and at 17 and 18 for the radii. It must also hold the tag's color entry:
     * index 0, 1, 3, 4, 5 or 6.
     */
    public static void doButtons(MyButton arg_b, Context context, int choosecolor, boolean doBit, String[] rayB) {
        // Stays false for theme 18, because the preferences are never read then, so custom
        // backgrounds never get their ripple recolored.
        boolean rippleBool = false;
        // Used when the list preference is missing or not numeric. For example, if "prefs_list26"
        // holds "abc", parseInt throws after rippleBool has already been read, so rippleColor
        // stays 8.
        int rippleColor = 8;
        try {
            // Reads preferences through SciCalculate's application context, not through the
            // context argument.
            if (choosecolor != 18) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication());
                rippleBool = prefs.getBoolean("prefs_checkbox85", false);
                // requireNonNull turns a null preference string into an exception. The empty catch
                // below absorbs it, together with any parse failure, so the method goes on with
                // whatever values were read up to that point.
                rippleColor = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list26", "8")));
            }
        } catch (Exception e) {}
        // These ids must exist inside the given MyButton. The layout is stored statically for the
        // helpers, while the bottom view stays local because only doButtons colors it.
        mylayout = arg_b.findViewById(R.id.linearLayout1);
        mytext1 = arg_b.findViewById(R.id.topview);
        TextView mytext2 = arg_b.findViewById(R.id.bottomview);
        // Top text color by theme. Themes 2, 3, 4 and 11 use one literal ARGB int. The others read
        // color resources, and some themes share a resource. Any value outside 1 to 20 falls to
        // the default.
        switch(choosecolor) {
            case 1:mytext1.setTextColor(context.getResources().getColor(2131100512));break;
            case 2:mytext1.setTextColor(-13677791);break;
            case 3:mytext1.setTextColor(-13677791);break;
            case 4:mytext1.setTextColor(-13677791);break;
            case 5:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 6:mytext1.setTextColor(context.getResources().getColor(2131099789));break;
            case 7:mytext1.setTextColor(context.getResources().getColor(2131099694));break;
            case 8:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 9:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 10:mytext1.setTextColor(context.getResources().getColor(2131099694));break;
            case 11:mytext1.setTextColor(-13677791);break;
            case 12:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 13:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 14:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 15:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 16:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 17:mytext1.setTextColor(context.getResources().getColor(2131099694));break;
            // Custom theme: the string must be a format Color.parseColor accepts. There is no try
            // around this call, so a malformed entry throws out of doButtons before any background
            // is set.
            case 18:mytext1.setTextColor(Color.parseColor(rayB[15]));break;
            case 19:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            case 20:mytext1.setTextColor(context.getResources().getColor(2131100533));break;
            default: mytext1.setTextColor(context.getResources().getColor(2131099694));
        }
        // Bottom text color by theme. The cases fall into two resource groups, plus the custom
        // case. Values outside 1 to 20 use the same resource as the second group.
        switch(choosecolor) {
            case 1: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 5: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 8: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 9: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 12: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 13: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 14: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 15: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 16: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 19: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 20: mytext2.setTextColor(context.getResources().getColor(2131100532));break;
            case 2:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 3:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 4:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 11:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 6:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 7:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 10:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            case 17:mytext2.setTextColor(context.getResources().getColor(2131099683));break;
            // Custom theme takes the bottom color from rayB[14] and the top color from rayB[15].
            case 18:mytext2.setTextColor(Color.parseColor(rayB[14]));break;
            default: mytext2.setTextColor(context.getResources().getColor(2131099683));
        }

        // Tag dispatch. "funcs1" and "hex" share one helper. A tag matching none of these leaves
        // the background unchanged, but the text colors above and the ripple step below still
        // apply.
        if (arg_b.getTag().equals("mems")) {
            doMems(context, choosecolor, doBit, rayB);
        } else if (arg_b.getTag().equals("funcs")) {
            doFuncs(context, choosecolor, doBit, rayB);
        } else
            if (arg_b.getTag().equals("funcs1") || arg_b.getTag().equals("hex")) {
            doFuncs1(arg_b, context, choosecolor, doBit, rayB);
        } else if (arg_b.getTag().equals("ops")) {
            doOps(context, choosecolor, doBit, rayB);
        } else if (arg_b.getTag().equals("clrs")) {
            doClrs(context, choosecolor, doBit, rayB);
        } else if (arg_b.getTag().equals("bkts")) {
            doBkts(context, choosecolor, doBit, rayB);
        }

        // Runs after the helper has set the background, so the ripple color is applied to the new
        // drawable and is not replaced afterwards.
        if (rippleBool) {
            try {//the background may not be a RippleDrawable
                // Backgrounds set from resources may or may not be RippleDrawables. A
                // ClassCastException lands in the empty catch and leaves the background as it is.
                RippleDrawable rd = (RippleDrawable) mylayout.getBackground();
                // Initial color for the ripple. rippleColor values outside 1 to 9 hit the empty
                // default and keep it.
                int darkCyan = Color.rgb(65 - 65, 203, 254);
                // Maps the preference number to a literal ARGB int. For example, a stored "4"
                // selects -29696 for the ripple.
                switch (rippleColor) {
                    case 1: darkCyan = -1; //white
                        break;
                    case 2: darkCyan = -38476;
                        break;
                    case 3: darkCyan = -7667712;
                        break;
                    case 4: darkCyan = -29696;
                        break;
                    case 5: darkCyan = -10496;
                        break;
                    case 6: darkCyan = -65281;
                        break;
                    case 7: darkCyan = -13447886;
                        break;
                    case 8: darkCyan = -16724994;
                        break;
                    case 9: darkCyan = -10354527;
                        break;
                    default:
                }
                // A single empty state set matches every view state, so the ripple shows the same
                // color whether the key is pressed, focused or idle.
                rd.setColor(new ColorStateList(new int[][]{new int[0]}, new int[]{darkCyan}));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Background for keys tagged "bkts". Themes 1, 2, 3, 5, 8 and 9 use the same resource pairs in
     * all six helpers, and themes 13 to 15 use the same single resource in all six. Only the
     * remaining themes depend on the tag. Theme values outside 1 to 20 match no case and leave the
     * background untouched.
     */
    private static void doBkts(Context context, int choosecolor, boolean doBit, String[] rayB) {
        switch (choosecolor) {
            // In each two-way case, doBit true takes the first resource and false the second.
            // Themes 1 and 5 share one pair, and so do 8 and 9.
            case 1:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 2:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231264);
                } else {
                    mylayout.setBackgroundResource(2131231151);
                }
                break;
            case 3:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231238);
                } else {
                    mylayout.setBackgroundResource(2131230906);
                }
                break;

            case 4:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231268);
                } else {
                    mylayout.setBackgroundResource(2131231290);
                }
                break;
            case 5:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 6:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231268);
                    // Returning here ends the method the same way break would, because nothing
                    // follows the switch.
                    return;
                } else {
                    mylayout.setBackgroundResource(2131231106);
                }
                break;
            case 7:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231269);
                } else {
                    mylayout.setBackgroundResource(2131231220);
                }
                break;
            case 8:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 9:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 10:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231270);
                } else {
                    mylayout.setBackgroundResource(2131231221);
                }
                break;
            case 11:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231270);
                } else {
                    mylayout.setBackgroundResource(2131231221);
                }
                break;
            case 12:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231071);
                } else {
                    mylayout.setBackgroundResource(2131231193);
                }
                break;
            // Themes 13 to 16 set a single resource and ignore doBit.
            case 13:
                mylayout.setBackgroundResource(2131230941);
                break;
            case 14:
                mylayout.setBackgroundResource(2131230940);
                break;
            case 15:
                mylayout.setBackgroundResource(2131230942);
                break;
            case 16:
                mylayout.setBackgroundResource(2131230939);
                break;
            case 17:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231082);
                } else {
                    mylayout.setBackgroundResource(2131230891);
                }
                break;
            // Custom theme: corner radii come from rayB[17] and rayB[18] as decimal integers. They
            // are parsed before the try, so a non-numeric entry throws out of the helper.
            case 18://custom background
                int globalLeftCornerRadius = Integer.parseInt(rayB[17]);
                int globalRightCornerRadius = Integer.parseInt(rayB[18]);
                // Fill color for this tag's keys comes from rayB[5]. Each tag reads its own index.
                GradientDrawable dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[5]),
                        globalLeftCornerRadius, globalRightCornerRadius, context);
                // First tries a bitmap rendered at the layout's current width and height and
                // wrapped as a BitmapDrawable.
                try {
                    mylayout.setBackgroundDrawable(
                            new BitmapDrawable(
                                    context.getResources(),
                                    DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                } catch (Exception ex) {
                    // If building that bitmap throws, the gradient drawable itself becomes the
                    // background, so a custom theme still gets its color and corners.
                    mylayout.setBackground(dr3);
                }break;
            // Themes 19 and 20 use the same resource pair for this tag, as they also do in doOps.
            case 19:
                if(doBit){mylayout.setBackgroundResource(2131231169);}else{mylayout.setBackgroundResource(2131231168);}break;
            case 20:
                if(doBit){mylayout.setBackgroundResource(2131231169);}else{mylayout.setBackgroundResource(2131231168);}break;
        }
    }

    /**
     * Background for keys tagged "clrs". It follows the same case pattern as doBkts with its own
     * resources, and for theme 16 it uses a resource no other helper uses.
     */
    private static void doClrs(Context context, int choosecolor, boolean doBit, String[] rayB) {
        switch (choosecolor) {
            case 1:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 2:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231264);
                } else {
                    mylayout.setBackgroundResource(2131231151);
                }
                break;
            case 3:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231238);
                } else {
                    mylayout.setBackgroundResource(2131230906);
                }
                break;
            case 4:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231260);
                } else {
                    mylayout.setBackgroundResource(2131231129);
                }
                break;
            case 5:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 6:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231260);
                } else {
                    mylayout.setBackgroundResource(2131231102);
                }
                break;
            case 7:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231261);
                } else {
                    mylayout.setBackgroundResource(2131231214);
                }
                break;
            case 8:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 9:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 10:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231262);
                } else {
                    mylayout.setBackgroundResource(2131231215);
                }
                break;
            case 11:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231262);
                } else {
                    mylayout.setBackgroundResource(2131231215);
                }
                break;
            case 12:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231104);
                } else {
                    mylayout.setBackgroundResource(2131231217);
                }
                break;
            case 13:
                mylayout.setBackgroundResource(2131230941);
                break;
            case 14:
                mylayout.setBackgroundResource(2131230940);
                break;
            case 15:
                mylayout.setBackgroundResource(2131230942);
                break;
            case 16:
                mylayout.setBackgroundResource(2131230944);
                break;
            case 17:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231076);
                } else {
                    mylayout.setBackgroundResource(2131230885);
                }
                break;
            // Custom fill color for this tag comes from rayB[4]. The radii at 17 and 18 are shared
            // by every tag.
            case 18:
                int globalLeftCornerRadius = Integer.parseInt(rayB[17]);
                int globalRightCornerRadius = Integer.parseInt(rayB[18]);
                GradientDrawable dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[4]),
                        globalLeftCornerRadius, globalRightCornerRadius, context);
                try {
                    mylayout.setBackgroundDrawable(
                            new BitmapDrawable(
                                    context.getResources(),
                                    DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                } catch (Exception ex) {
                    mylayout.setBackground(dr3);
                }break;
            case 19:
                if(doBit){mylayout.setBackgroundResource(2131231163);}else{mylayout.setBackgroundResource(2131231162);}break;
            case 20:
                if(doBit){mylayout.setBackgroundResource(2131231171);}else{mylayout.setBackgroundResource(2131231170);}break;
        }
    }

    /**
     * Background for keys tagged "funcs". Theme 6 also changes the top text color afterwards.
     */
    private static void doFuncs(Context context, int choosecolor, boolean doBit, String[] rayB) {
        switch (choosecolor) {
            case 1:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 2:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231264);
                } else {
                    mylayout.setBackgroundResource(2131231151);
                }
                break;
            case 3:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231238);
                } else {
                    mylayout.setBackgroundResource(2131230906);
                }
                break;
            case 4:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231234);
                } else {
                    mylayout.setBackgroundResource(2131230845);
                }
                break;
            case 5:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 6:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231234);
                } else {
                    mylayout.setBackgroundResource(2131231069);
                }
                // Overrides the top text color set by doButtons for theme 6, so function keys in
                // that theme get a different resource than the theme-6 entry of the first text
                // switch.
                mytext1.setTextColor(context.getResources().getColor(2131099694));
                return;
            case 7:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231235);
                } else {
                    mylayout.setBackgroundResource(2131231190);
                }
                break;
            case 8:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 9:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 10:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231236);
                } else {
                    mylayout.setBackgroundResource(2131231191);
                }
                break;
            case 11:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231236);
                } else {
                    mylayout.setBackgroundResource(2131231191);
                }
                break;
            case 12:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231071);
                } else {
                    mylayout.setBackgroundResource(2131231193);
                }
                break;
            case 13:
                mylayout.setBackgroundResource(2131230941);
                break;
            case 14:
                mylayout.setBackgroundResource(2131230940);
                break;
            case 15:
                mylayout.setBackgroundResource(2131230942);
                break;
            case 16:
                mylayout.setBackgroundResource(2131230938);
                break;
            case 17:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231074);
                } else {
                    mylayout.setBackgroundResource(2131230883);
                }
                break;
            // Custom fill color comes from rayB[1], the same index doFuncs1 uses for non-"hex"
            // keys.
            case 18:
                int globalLeftCornerRadius = Integer.parseInt(rayB[17]);
                int globalRightCornerRadius = Integer.parseInt(rayB[18]);
                GradientDrawable dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[1]),
                        globalLeftCornerRadius, globalRightCornerRadius, context);
                try {
                    mylayout.setBackgroundDrawable(
                            new BitmapDrawable(
                                    context.getResources(),
                                    DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                } catch (Exception ex) {
                    mylayout.setBackground(dr3);
                }break;
            case 19:
                if(doBit){mylayout.setBackgroundResource(2131231165);}else{mylayout.setBackgroundResource(2131231164);}break;
            case 20:
                if(doBit){mylayout.setBackgroundResource(2131231173);}else{mylayout.setBackgroundResource(2131231172);}break;
        }
    }

    /**
     * Background for keys tagged "funcs1" or "hex". Its resources match doFuncs for themes 4, 11,
     * 16 and 17 but differ for 6, 7, 10 and 12. Only its custom case looks at the tag.
     */
    private static void doFuncs1(MyButton arg_b, Context context, int choosecolor, boolean doBit, String[] rayB) {
        switch (choosecolor) {
            case 1:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 2:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231264);
                } else {
                    mylayout.setBackgroundResource(2131231151);
                }
                break;
            case 3:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231238);
                } else {
                    mylayout.setBackgroundResource(2131230906);
                }
                break;
            case 4:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231234);
                } else {
                    mylayout.setBackgroundResource(2131230845);
                }
                break;
            case 5:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 6:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231248);
                } else {
                    mylayout.setBackgroundResource(2131231096);
                }
                break;
            case 7:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231249);
                } else {
                    mylayout.setBackgroundResource(2131231204);
                }
                break;
            case 8:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 9:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 10:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231250);
                } else {
                    mylayout.setBackgroundResource(2131231205);
                }
                break;
            // Theme 11 here reuses doFuncs's theme 10 and 11 pair, while theme 10 has its own
            // pair, unlike the other helpers, where 10 and 11 are identical.
            case 11:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231236);
                } else {
                    mylayout.setBackgroundResource(2131231191);
                }
                break;
            case 12:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231098);
                } else {
                    mylayout.setBackgroundResource(2131231207);
                }
                break;
            case 13:
                mylayout.setBackgroundResource(2131230941);
                break;
            case 14:
                mylayout.setBackgroundResource(2131230940);
                break;
            case 15:
                mylayout.setBackgroundResource(2131230942);
                break;
            case 16:
                mylayout.setBackgroundResource(2131230938);
                break;
            case 17:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231074);
                } else {
                    mylayout.setBackgroundResource(2131230883);
                }
                break;
            // Parsing the color is inside the try here, so the tag test is repeated in the catch
            // to rebuild the drawable. "hex" keys take rayB[6] and "funcs1" keys take rayB[1].
            case 18:
                int globalLeftCornerRadius = Integer.parseInt(rayB[17]);
                int globalRightCornerRadius = Integer.parseInt(rayB[18]);
                GradientDrawable dr3;
                try {
                    if (arg_b.getTag().equals("hex")) {
                        dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[6]),
                                globalLeftCornerRadius, globalRightCornerRadius, context);
                        mylayout.setBackgroundDrawable(
                                new BitmapDrawable(
                                        context.getResources(),
                                        DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                    } else {
                        dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[1]),
                                globalLeftCornerRadius, globalRightCornerRadius, context);
                        mylayout.setBackgroundDrawable(
                                new BitmapDrawable(
                                        context.getResources(),
                                        DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                    }
                } catch (Exception ex) {
                    // A color string that failed to parse inside the try is parsed again here and
                    // throws again, so this fallback only recovers from failures in the bitmap
                    // step.
                    if (arg_b.getTag().equals("hex")) {
                        dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[6]),
                                globalLeftCornerRadius, globalRightCornerRadius, context);
                    } else {
                        dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[1]),
                                globalLeftCornerRadius, globalRightCornerRadius, context);
                    }
                    mylayout.setBackground(dr3);
                }
                break;
            case 19:
                if(doBit){mylayout.setBackgroundResource(2131231165);}else{mylayout.setBackgroundResource(2131231164);}break;
            case 20:
                if(doBit){mylayout.setBackgroundResource(2131231173);}else{mylayout.setBackgroundResource(2131231172);}break;
        }
    }
    /**
     * Background for keys tagged "mems". Its custom case fills with rayB[0].
     */
    private static void doMems(Context context, int choosecolor, boolean doBit, String[] rayB) {
        switch (choosecolor) {
            case 1:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 2:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231264);
                } else {
                    mylayout.setBackgroundResource(2131231151);
                }
                break;
            case 3:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231238);
                } else {
                    mylayout.setBackgroundResource(2131230906);
                }
                break;
            case 4:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231254);
                } else {
                    mylayout.setBackgroundResource(2131231127);
                }
                break;
            case 5:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 6:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231254);
                } else {
                    mylayout.setBackgroundResource(2131231100);
                }
                // Same effect as break, because the switch is the last statement.
                return;
            case 7:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231255);
                } else {
                    mylayout.setBackgroundResource(2131231210);
                }
                break;
            case 8:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 9:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 10:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231256);
                } else {
                    mylayout.setBackgroundResource(2131231211);
                }
                break;
            case 11:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231256);
                } else {
                    mylayout.setBackgroundResource(2131231211);
                }
                break;
            case 12:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231071);
                } else {
                    mylayout.setBackgroundResource(2131231193);
                }
                break;
            case 13:
                mylayout.setBackgroundResource(2131230941);
                break;
            case 14:
                mylayout.setBackgroundResource(2131230940);
                break;
            case 15:
                mylayout.setBackgroundResource(2131230942);
                break;
            case 16:
                mylayout.setBackgroundResource(2131230938);
                break;
            case 17:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231074);
                } else {
                    mylayout.setBackgroundResource(2131230883);
                }
                break;
            // Memory keys read the first color entry of rayB.
            case 18:
                int globalLeftCornerRadius = Integer.parseInt(rayB[17]);
                int globalRightCornerRadius = Integer.parseInt(rayB[18]);
                GradientDrawable dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[0]),
                        globalLeftCornerRadius, globalRightCornerRadius, context);
                try {
                    mylayout.setBackgroundDrawable(
                            new BitmapDrawable(
                                    context.getResources(),
                                    DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                } catch (Exception ex) {
                    mylayout.setBackground(dr3);
                }break;
            case 19:
                if(doBit){mylayout.setBackgroundResource(2131231165);}else{mylayout.setBackgroundResource(2131231164);}break;
            case 20:
                if(doBit){mylayout.setBackgroundResource(2131231173);}else{mylayout.setBackgroundResource(2131231172);}break;
        }
    }
    /**
     * Background for keys tagged "ops". Its custom fill color comes from rayB[3].
     */
    private static void doOps(Context context, int choosecolor, boolean doBit, String[] rayB) {
        switch (choosecolor) {
            case 1:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 2:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231264);
                } else {
                    mylayout.setBackgroundResource(2131231151);
                }
                break;
            case 3:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231238);
                } else {
                    mylayout.setBackgroundResource(2131230906);
                }
                break;
            case 4:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231274);
                } else {
                    mylayout.setBackgroundResource(2131231293);
                }
                break;
            case 5:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231228);
                } else {
                    mylayout.setBackgroundResource(2131231065);
                }
                break;
            case 6:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231274);
                } else {
                    mylayout.setBackgroundResource(2131231108);
                }
                // Same effect as break, because nothing runs after the switch.
                return;
            case 7:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231275);
                } else {
                    mylayout.setBackgroundResource(2131231224);
                }
                break;
            case 8:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 9:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231229);
                } else {
                    mylayout.setBackgroundResource(2131231066);
                }
                break;
            case 10:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231276);
                } else {
                    mylayout.setBackgroundResource(2131231225);
                }
                break;
            case 11:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231276);
                } else {
                    mylayout.setBackgroundResource(2131231225);
                }
                break;
            case 12:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231090);
                } else {
                    mylayout.setBackgroundResource(2131231195);
                }
                break;
            case 13:
                mylayout.setBackgroundResource(2131230941);
                break;
            case 14:
                mylayout.setBackgroundResource(2131230940);
                break;
            case 15:
                mylayout.setBackgroundResource(2131230942);
                break;
            case 16:
                mylayout.setBackgroundResource(2131230939);
                break;
            case 17:
                if (doBit) {
                    mylayout.setBackgroundResource(2131231084);
                } else {
                    mylayout.setBackgroundResource(2131230893);
                }
                break;
            // Custom fill color comes from rayB[3]. The left and right radii are parsed from
            // rayB[17] and rayB[18], like every other tag.
            case 18:
                int globalLeftCornerRadius = Integer.parseInt(rayB[17]);
                int globalRightCornerRadius = Integer.parseInt(rayB[18]);
                GradientDrawable dr3 = MyGradientDrawable.getNewGradientDrawable(Color.parseColor(rayB[3]),
                        globalLeftCornerRadius, globalRightCornerRadius, context);
                try {
                    mylayout.setBackgroundDrawable(
                            new BitmapDrawable(
                                    context.getResources(),
                                    DrawableToBitmap.drawableToBitmap(dr3, mylayout.getWidth(), mylayout.getHeight())));
                } catch (Exception ex) {
                    mylayout.setBackground(dr3);
                }break;
            // Themes 19 and 20 share one resource pair here, the same pair doBkts uses for them.
            case 19:
                if(doBit){mylayout.setBackgroundResource(2131231169);}else{mylayout.setBackgroundResource(2131231168);}break;
            case 20:
                if(doBit){mylayout.setBackgroundResource(2131231169);}else{mylayout.setBackgroundResource(2131231168);}break;
        }
    }
}//END CLASS
