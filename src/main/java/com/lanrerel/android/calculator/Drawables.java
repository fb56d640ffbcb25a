/*
 * Loads icon drawables and tints them all by one rule: a custom layout uses its colour at
 * layout_values[15], a design above 20 uses MonoThemes.mycolors, and any other design uses a fixed
 * resource colour. Each getter wraps the resource with DrawableCompat, then setDrawableTint
 * mutates it, tints it and sets its bounds to its intrinsic size. getCopyDrawable repeats those
 * steps inline, with Snow instead of RoyalBlue as the fallback. Whenever custom_layout is true,
 * layout_values needs at least 16 entries.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class Drawables {


    static Drawable getCalcDrawable(Context ctx, int design, boolean custom_layout, String[] layout_values) {
        Drawable d = DrawableCompat.wrap(getDrawable(ctx, R.drawable.number_grid_icon));
        return setDrawableTint(d, ctx, design, custom_layout, layout_values);
    }


    static Drawable getInfoDrawable(Context ctx, int design, boolean custom_layout, String[] layout_values) {
        Drawable d = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_information));
        return setDrawableTint(d, ctx, design, custom_layout, layout_values);
    }


    /**
     * Returns eight icons in fixed slots 0 to 7, each tinted the same way.
     */
    static Drawable[] getPrefIconDrawables(Context ctx, int design, boolean custom_layout, String[] layout_values) {
        Drawable[] pref_icons = new Drawable[8];
        pref_icons[0] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_settings));
        pref_icons[1] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.number_grid_icon));
        pref_icons[2] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_help));
        pref_icons[3] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_menu_palette));
        pref_icons[4] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_menu_background));
        pref_icons[5] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_menu_buttons));
        pref_icons[6] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_copy));
        pref_icons[7] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_about));
        for(int i = 0; i < pref_icons.length; i++) {
            pref_icons[i] = setDrawableTint(pref_icons[i], ctx, design, custom_layout, layout_values);
        }
        return pref_icons;
    }


    /**
     * Returns four slots; slots 2 and 3 load the same copy icon resource, and each one is mutated
     * and tinted separately.
     */
    static public Drawable[] getMenuIconDrawables(Context ctx, int design, boolean custom_layout, String[] layout_values) {
        Drawable[] menu_icons = new Drawable[4];
        menu_icons[0] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_technical));
        menu_icons[1] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.constant_menu_icon));
        menu_icons[2] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_copy));
        menu_icons[3] = DrawableCompat.wrap(getDrawable(ctx, R.drawable.ic_action_copy));
        for(int i = 0; i < 4; i++) {
            menu_icons[i] = setDrawableTint(menu_icons[i], ctx, design, custom_layout, layout_values);
        }
        return menu_icons;
    }


    /**
     * Differs from setDrawableTint only in its fallback colour, Snow, for designs of 20 and below.
     */
    static public Drawable getCopyDrawable(Context ctx, int design, boolean custom_layout, String[] layout_values) {
        Drawable copyDrawable = DrawableCompat.wrap(getDrawable(ctx,R.drawable.ic_material_action_copy));
        copyDrawable.mutate();
        int tint;
        if (custom_layout) {
            tint = Color.parseColor(layout_values[15]);
        } else {
            if (design > 20) {
                tint = MonoThemes.mycolors(ctx, design);
            } else {
                tint = ctx.getResources().getColor(R.color.Snow);
            }
        }
        DrawableCompat.setTint(copyDrawable, tint);
        copyDrawable.setBounds(0,0,copyDrawable.getIntrinsicWidth(),copyDrawable.getIntrinsicHeight());
        return copyDrawable;
    }

    
    /**
     * mutate comes first so the tint stays on this drawable and does not reach the constant state
     * shared by other drawables loaded from the same resource. Setting the bounds to the intrinsic
     * size gives a drawable that can be drawn without the caller sizing it.
     */
    private static Drawable setDrawableTint(Drawable d, Context ctx, int design, boolean custom_layout, String[] layout_values) {
        d.mutate();
        int tint;
        // A custom layout takes precedence over the design number; layout_values[15] must be a
        // colour string that Color.parseColor accepts, or it throws IllegalArgumentException.
        if (custom_layout) {
            tint = Color.parseColor(layout_values[15]);
        } else {
            if (design > 20) {
                tint = MonoThemes.mycolors(ctx, design);
            } else {
                tint = ctx.getResources().getColor(R.color.RoyalBlue);
            }
        }
        DrawableCompat.setTint(d, tint);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    
    public static Drawable getDrawable(Context ctx, int id) {
        return ContextCompat.getDrawable(ctx, id);
    }
}
