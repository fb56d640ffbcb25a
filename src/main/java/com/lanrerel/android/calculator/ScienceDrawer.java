package com.lanrerel.android.calculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

/**
 * What the top-level screens share: the toolbar and navigation drawer (for the screens opened from
 * another screen, and for SciCalculate, ComplexCalculate and HexCalculate, which lay out their own
 * drawer), and the back key's result.
 */
final class ScienceDrawer {

    private ScienceDrawer() {
    }

    /** The screen's layout, inside the toolbar and drawer (with its own category checked) when "from" was given. */
    static void setContentView(AppCompatActivity activity, int layout, String sourcepoint, int item) {
        if (sourcepoint.isEmpty()) {
            activity.setContentView(layout);
            return;
        }
        activity.setContentView(R.layout.science_drawer);
        activity.getLayoutInflater().inflate(layout, (ViewGroup) activity.findViewById(R.id.science_content), true);
        setUpDrawer(activity, item, 2, "others");
    }

    /**
     * The toolbar and navigation drawer of a top-level screen, with its own category (item) checked;
     * a picked category opens through MenuItems. Returns the custom layout values (null unless
     * custom colours are on).
     */
    static String[] setUpDrawer(AppCompatActivity activity, int item, int type, String from) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean mono = prefs.getBoolean("prefs_checkbox73", false);
        int design = Integer.parseInt(prefs.getString(mono ? "prefs_list23" : "prefs_list1", mono ? "21" : "19"));
        String[] layout_values = null;
        if (prefs.getBoolean("prefs_checkbox46", false) && design < 21) {
            design = 18;
            layout_values = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
        }
        boolean actionbar = prefs.getBoolean("prefs_checkbox31", true);
        AddToolbar.doToolbar(activity, design, layout_values);
        DrawerLayout drawer = AddNavigation.setUpNavigation(activity, activity, design, layout_values, prefs.getBoolean("prefs_checkbox15", true), actionbar);
        AddDrawerNavigation.setDrawerNav(activity, actionbar, prefs.getString("prefs_list17", ""),
                prefs.getBoolean("prefs_checkbox53", false), prefs.getBoolean("prefs_checkbox8", false), item, type)
                .setNavigationItemSelectedListener(picked -> {
                    drawer.closeDrawers();
                    return MenuItems.getMenuItems(activity, picked.getItemId(), from);
                });
        return layout_values;
    }

    /**
     * Back returns RESULT_OK with back_key "notback" and source "direct" (opened from the main
     * screen) or "indirect"; with direct back on (prefs_checkbox69) it goes to the main screen.
     */
    static void onBackPressed(AppCompatActivity activity, String sourcepoint) {
        if (!sourcepoint.isEmpty() && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefs_checkbox69", false)) {
            activity.startActivity(new Intent(activity.getApplicationContext(), SciCalculate.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", false).putExtra("screen", "other"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("back_key", "notback");
            bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
            activity.setResult(AppCompatActivity.RESULT_OK, new Intent().putExtras(bundle));
        }
        activity.finish();
    }
}
