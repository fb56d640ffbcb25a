/*
 * Builds and paints the frame that the app's screens share, reading every choice from the default
 * shared preferences. setContentView inflates a screen's layout into either a bare LinearLayout or
 * the drawer layout, then colours the background and texts. doKeypad does the same for a keypad
 * and its display. Each entry point rereads the preferences and derives the same design number,
 * which is 18 whenever customColours returns values, so all screens agree. setUpDrawer wires the
 * toolbar and drawer, and onBackPressed ends a screen by going to SciCalculate or by returning a
 * result bundle.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import java.util.function.Consumer;

/**
 * What the top-level screens share: the toolbar and navigation drawer (for the screens opened from
 * another screen, and for SciCalculate, ComplexCalculate and HexCalculate, which lay out their own
 * drawer), the design of their content and keys, and the back key's result.
 */
final class ScienceDrawer {

    private ScienceDrawer() {
    }

    /**
     * The screen's layout, inside the toolbar and drawer (with its own category checked) when "from" was given,
     * on the design's background (FinMath on the finance one) with its texts, keys apart, in the title colour.
     */
    static void setContentView(AppCompatActivity activity, int layout, String sourcepoint, int item) {
        // Screens opened with an empty sourcepoint keep this bare layout as their content holder;
        // the other branch swaps it for the drawer's content area, so the inflate below always
        // targets the right parent.
        LinearLayout content = new LinearLayout(activity);
        // sourcepoint must not be null, since isEmpty on null throws; an empty one means no
        // toolbar and no drawer.
        if (sourcepoint.isEmpty()) {
            activity.setContentView(content);
        } else {
            activity.setContentView(R.layout.science_drawer);
            content = activity.findViewById(R.id.science_content);
            // Type 2 with "others" as the from value, so a category picked in this drawer goes to
            // MenuItems tagged "others".
            setUpDrawer(activity, item, 2, "others");
        }
        // attachToRoot true puts the inflated views straight into content, so the colour pass
        // below reaches them.
        activity.getLayoutInflater().inflate(layout, content, true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String[] layout_values = customColours(prefs);
        // Custom colours override both design lists and fix the design at 18, which keeps it out
        // of the single colour range above 20.
        int design = layout_values != null ? 18 : design(prefs);
        boolean threed = prefs.getBoolean("prefs_checkbox15", true);
        // Designs above 20 take MonoThemes' background; of the rest, only the FinMath layout gets
        // the finance background.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(activity, design, content);
        } else if (layout == R.layout.fin_math) {
            StandardThemes.doFinLinearLayoutBackground(content, design, threed, layout_values);
        } else {
            StandardThemes.doLinearLayoutBackground(content, design, threed, layout_values);
        }
        // black or white against the background, the choice StandardThemes.doTitleTextViews and MonoThemes make;
        // the hints of the fields in it, half as strong; a check box (a Button, not a key) its box too
        int title = Utils.blackOrWhiteContrastingColor(((ColorDrawable) content.getBackground()).getColor());
        forEachText(content, text -> {
            if (text instanceof CompoundButton) ((CompoundButton) text).setButtonTintList(ColorStateList.valueOf(title));
            else if (text instanceof Button) return;
            text.setTextColor(title);
            // The mask keeps RGB and clears the top alpha bit: opaque black 0xFF000000 becomes
            // 0x7F000000, the same black at about half opacity.
            text.setHintTextColor(title & 0x80FFFFFF);
        });
    }

    /**
     * A calculator's keys (the Buttons under layout, in the groups their tags name), keypad and display in the
     * design, as SciCalculate takes it: the standard designs and the custom colours through Buttons and
     * StandardThemes, the single colour ones (and a custom layout in one colour) with the plain mono keys and
     * MonoThemes' background.
     */
    static void doKeypad(AppCompatActivity activity, LinearLayout layout, TextView display) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String[] layout_values = customColours(prefs);
        int design = layout_values != null ? 18 : design(prefs);
        boolean threed = prefs.getBoolean("prefs_checkbox15", true);
        // With a single colour custom layout this is true, and design 18 then takes the plain mono
        // key branch below instead of Buttons.doButtons.
        boolean custom_mono = CustomMono.doCustomMono(layout_values);
        boolean borders = prefs.getBoolean("prefs_checkbox74", true);
        boolean pressed = prefs.getBoolean("prefs_checkbox75", true);
        forEachText(layout, key -> {
            if (!(key instanceof Button)) return;
            if (design <= 20 && !custom_mono) {
                Buttons.doButtons((Button) key, activity, design, threed, layout_values);
            } else {
                // Borders plus pressed gives textshapeitwo, borders alone textshapeiii, pressed
                // alone textdesign, and neither textdesign_five.
                key.setBackgroundResource(borders ? (pressed ? R.drawable.textshapeitwo : R.drawable.textshapeiii)
                        : (pressed ? R.drawable.textdesign : R.drawable.textdesign_five));
                // && binds tighter than ||, so this reads design == 22 || (38 to 43). Those
                // designs get white, other mono designs black, and design 18 gets the custom
                // colour at index 14.
                key.setTextColor(design == 18 ? Color.parseColor(layout_values[14])
                        : design == 22 || design > 37 && design < 44 ? Color.WHITE : Color.BLACK);
            }
        });
        // Background and display follow the design number alone, so a custom mono layout (design
        // 18) is painted by StandardThemes here, even though its keys took the mono branch.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(activity, design, layout);
            display.setBackgroundColor(Color.WHITE);
            display.setTextColor(Color.BLACK);
        } else {
            StandardThemes.doLinearLayoutBackground(layout, design, threed, layout_values);
            StandardThemes.doOutputTextViews(display, design, threed, layout_values);
        }
    }

    /** Each text under view, but those on a colour their layout paints itself (as GraphCalculate's white), which keep theirs. */
    private static void forEachText(View view, Consumer<TextView> action) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only children are tested, so the root passed in is always walked, even though
                // setContentView has just given it a ColorDrawable; a child with one is skipped
                // with its whole subtree.
                if (!(child.getBackground() instanceof ColorDrawable)) forEachText(child, action);
            }
        } else if (view instanceof TextView) {
            action.accept((TextView) view);
        }
    }

    /** The design chosen in Settings: the single colour one (prefs_list23) or the standard one (prefs_list1). */
    static int design(SharedPreferences prefs) {
        boolean mono = prefs.getBoolean("prefs_checkbox73", false);
        // Defaults are "21" for mono and "19" for standard; the stored value is parsed with
        // Integer.parseInt, so it must be a numeric string.
        return Integer.parseInt(prefs.getString(mono ? "prefs_list23" : "prefs_list1", mono ? "21" : "19"));
    }

    /** The custom colours (cc_def), which stand in for a standard design as design 18 when they are on; else null. */
    static String[] customColours(SharedPreferences prefs) {
        // Custom colours apply only when prefs_checkbox46 is on and the mono design is not chosen
        // (design below 21). The stored text is split on "|", escaped because split takes a regex,
        // and fields are read by index (for example 14 in doKeypad).
        return prefs.getBoolean("prefs_checkbox46", false) && design(prefs) < 21
                ? prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|")
                : null;
    }

    /**
     * The toolbar and navigation drawer of a top-level screen, with its own category (item) checked;
     * a picked category opens through MenuItems. Returns the custom layout values (null unless
     * custom colours are on).
     */
    static String[] setUpDrawer(AppCompatActivity activity, int item, int type, String from) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String[] layout_values = customColours(prefs);
        int design = layout_values != null ? 18 : design(prefs);
        boolean actionbar = prefs.getBoolean("prefs_checkbox31", true);
        AddToolbar.doToolbar(activity, design, layout_values);
        // The returned drawer is captured by the listener below, so a pick can close it.
        DrawerLayout drawer = AddNavigation.setUpNavigation(activity, activity, design, layout_values, prefs.getBoolean("prefs_checkbox15", true), actionbar);
        AddDrawerNavigation.setDrawerNav(activity, actionbar, prefs.getString("prefs_list17", ""),
                prefs.getBoolean("prefs_checkbox53", false), prefs.getBoolean("prefs_checkbox8", false), item, type)
                .setNavigationItemSelectedListener(picked -> {
                    // The drawer is closed before MenuItems acts on the picked id, and MenuItems'
                    // boolean becomes the listener's answer on whether the item shows as selected.
                    drawer.closeDrawers();
                    return MenuItems.getMenuItems(activity, picked.getItemId(), from);
                });
        // Screens that lay out their own drawer use this result to colour the rest of their views
        // with the same custom values.
        return layout_values;
    }

    /**
     * Back returns RESULT_OK with back_key "notback" and source "direct" (opened from the main
     * screen) or "indirect"; with direct back on (prefs_checkbox69) it goes to the main screen.
     */
    static void onBackPressed(AppCompatActivity activity, String sourcepoint) {
        // Direct back applies only to screens opened from another screen (non-empty sourcepoint).
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above SciCalculate if it is already in the
        // task.
        if (!sourcepoint.isEmpty() && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs_checkbox69", false)) {
            activity.startActivity(new Intent(activity.getApplicationContext(), SciCalculate.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", false).putExtra("screen", "other"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("back_key", "notback");
            // Only "sci" counts as direct; any other sourcepoint, including an empty one, reports
            // "indirect".
            bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
            activity.setResult(AppCompatActivity.RESULT_OK, new Intent().putExtras(bundle));
        }
        // Both branches finish, so the screen closes whether it returned a result or opened the
        // main screen.
        activity.finish();
    }
}
