/*
 * Themes a drawer-based screen in one static pass and hands back its DrawerLayout. setUpNavigation
 * runs these steps in order: it colours the toolbar by theme number and installs it as the support
 * action bar, wires a drawer toggle to the drawer layout, colours the navigation bar according to
 * a preference, colours the drawer header and navigation menu, and finally shows or hides the
 * action bar. The two myList overloads build the two-state colour lists used for menu item text
 * and icon tint. The theme number, the custom colour array and the AMOLED flag come from the
 * caller and are only read, and nothing is kept between calls.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

/**
 * Has no fields, and every member is static, so callers use it without creating an instance.
 */
public class AddNavigation {
	
	/**
	 * Applies theme colours to the activity's toolbar, status bar, navigation bar, drawer header
	 * and navigation menu, then returns its drawer layout. The activity is cast to
	 * AppCompatActivity near the end even when no toolbar exists, so it has to be one. When
	 * customColors is used, indices 11 and 15 are passed to Color.parseColor, which throws
	 * IllegalArgumentException on a string it cannot parse.
	 */
	public static DrawerLayout setUpNavigation(Activity activity, Context context, int currentTheme, String[] customColors, boolean isManualAndAmoled, boolean isDrawerIcon) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// Without a toolbar, all toolbar and action-bar setup in this block is skipped, and the
		// drawer toggle below is built with a null toolbar.
		if (toolbar != null) {
			// setSupportActionBar makes this toolbar the bar that getSupportActionBar returns,
			// both just below and at the end of the method.
			AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
			appCompatActivity.setSupportActionBar(toolbar);
			// Maps each theme number to one toolbar colour resource, and several numbers share a
			// resource, for example 5, 8 and 9, and also 1 and 22. Theme 18 and every number
			// without a case fall to the default branch.
			switch (currentTheme) {
				case 1:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100486));
					break;
				case 2:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100513));
					break;
				case 3:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099787));
					break;
				case 4:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099686));
					break;
				case 5:
				case 8:
				case 9:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100485));
					break;
				case 6:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100472));
					break;
				case 7:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100527));	
					break;
				case 10:
				case 11:
					// Themes 10 and 11 choose between two resources by the AMOLED flag, as theme
					// 17 does below: with the flag true theme 10 gets 2131100525, otherwise
					// 2131100526.
					if (isManualAndAmoled) {
						toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100525));
					} else {
						toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100526));
					}
					break;
				case 12:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099687));
					break;
				case 13:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099798));
					break;
				case 14:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099797));
					break;
				case 15:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099799));
					break;
				case 16:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099796));
					break;
				case 17:
					if (isManualAndAmoled) {
						toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099718));	
					} else {
						toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099719));
					}
					break;
				case 19:
				case 20:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100516));
					break;
				case 21:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100532));	
					break;
				case 22:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100486));	
					break;	
				case 23:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099811));	
					break;
				case 24:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099800));	
					break;
				case 25:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099720));	
					break;
				case 26:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099726));	
					break;
				case 27:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099807));	
					break;
				case 28:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099786));	
					break;
				case 29:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099803));	
					break;
				case 30:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099805));	
					break;
				case 31:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100479));	
					break;
				case 32:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099784));	
					break;
				case 33:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099815));	
					break;
				case 34:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099817));	
					break;
				case 35:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100477));	
					break;
				case 36:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099809));	
					break;
				case 37:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100514));
					break;
				case 38:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100473));
					break;
				case 39:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099728));
					break;
				case 40:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099705));
					break;
				case 41:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099722));
					break;
				case 42:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099724));		
					break;
				case 43:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099730));		
					break;
				case 44:
					toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131099813));
					break;
				default:
					// Custom theme (18) and other low theme numbers; higher unknown themes keep the default background
					if (currentTheme < 21) {
						// Example: theme 18 with a palette whose index 11 is "#336699" gives
						// Color.parseColor 0xFF336699. Theme 0 with a null palette takes the
						// fallback resource. Theme 45 fails the check above and keeps the
						// toolbar's own background.
						if (customColors != null) {
							toolbar.setBackgroundColor(Color.parseColor(customColors[11]));
						} else {
							toolbar.setBackgroundColor(ContextCompat.getColor(activity, 2131100485));
						}
					}
					break;
			}
			Window window = activity.getWindow();
			// setStatusBarColor takes effect only when the window draws the system bar
			// backgrounds, so the flag is added first. The status bar gets the same resource for
			// every theme.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(activity, 2131100486));

			ActionBar ab = appCompatActivity.getSupportActionBar();
			if (ab != null) {
				// The title comes from a string resource, and the home/up button is enabled so the
				// toolbar shows a navigation icon that the drawer can be opened from.
				ab.setTitle(context.getString(2131951717));
				ab.setDisplayHomeAsUpEnabled(true);
			}
		}

		// Looked up whether or not a toolbar exists and used at once without a null check, so the
		// activity's layout needs a view with this id.
		DrawerLayout mDrawerLayout = activity.findViewById(R.id.drawer_layout);
		// Makes the drawer layout respond to the system window insets, such as the status bar
		// area.
		mDrawerLayout.setFitsSystemWindows(true);
		if (toolbar != null) {
			// Tapping the toolbar's navigation icon opens the drawer from the start edge, which is
			// the left side in left-to-right layouts.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawerLayout.openDrawer(GravityCompat.START);
				}
			});
		}

		// Setup drawer view
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, toolbar, 2131953640, 2131952016);
		// The toggle follows drawer slide and open/close events to update its indicator, and
		// syncState then sets the indicator to match the drawer's current open or closed state.
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();
		final SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When this preference is on, NavBarColor colours the navigation bar using the same theme
		// inputs. Otherwise only the night-mode adjustment below can apply.
		if (prefs.getBoolean("prefs_checkbox82", false)) {
			NavBarColor.doNavBarColor(activity, currentTheme, customColors,  isManualAndAmoled);
		} else {
			try {
				// Applies only on API 26 and later and when NavBar.hasNavigationBar returns true.
				// Any exception is swallowed, which leaves the navigation bar as it was.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NavBar.hasNavigationBar()) {

					// Masks uiMode down to its night bits. In night mode the decor view's system
					// UI flags are cleared to 0, which also drops a light-navigation-bar flag, and
					// the bar gets a fixed colour resource.
					if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
						activity.getWindow().getDecorView().setSystemUiVisibility(0);
						activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, 2131100485));
					}
				}
			} catch (Exception ignored) {
			}
		}


		LinearLayout linearLayout = activity.findViewById(R.id.drawer_headerLayout);
		NavigationView navigationView = activity.findViewById(R.id.navview);

		// customMonoDark stays false unless CustomMono reports the palette as monochrome. Only
		// then is palette index 11 parsed to compute it.
		boolean customMono = CustomMono.doCustomMono(customColors);
		boolean customMonoDark = false;

		if (customMono) {
			// A black contrasting colour for palette index 11 sets customMonoDark, which selects
			// the unchecked text colour resource in case 18 below.
			int contrastColorResult = Utils.blackOrWhiteContrastingColor(Color.parseColor(customColors[11]));
			if (contrastColorResult == Color.BLACK) customMonoDark = true;
		}

		// Makes a three-way choice for the header and menu. Themes up to 20 without custom mono,
		// whose prefs_list24 value contains "A", take one resource. Themes above 20, or custom
		// mono, go through the per-theme switch, and all others take a third resource. Example:
		// theme 5 without custom mono and prefs_list24 "AB" takes this branch, while the same with
		// "B" takes the last one.
		if (currentTheme < 21 && !customMono && Objects.requireNonNull(prefs.getString("prefs_list24", "")).contains("A")) {
			linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100486));
			navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100486));
		}  else if (currentTheme > 20 || customMono) {
			// Theme 18 is the only number up to 20 with a case here. Custom mono under any other
			// low theme, or any theme above 44, matches default and leaves the header and menu
			// unstyled.
			switch (currentTheme) {
				// Paints the header and menu with palette index 11. Checked item text and every
				// icon tint use palette index 15, and the unchecked text colour depends on
				// customMonoDark.
				case 18:
					linearLayout.setBackgroundColor(Color.parseColor(customColors[11]));
					navigationView.setBackgroundColor(Color.parseColor(customColors[11]));
					int textColor;
					if (customMonoDark) {
						textColor = ContextCompat.getColor(activity, 2131099683);
						navigationView.setItemTextColor(myList(textColor, Color.parseColor(customColors[15])));
					} else {
						textColor = ContextCompat.getColor(activity, 2131100532);
						navigationView.setItemTextColor(myList(textColor, Color.parseColor(customColors[15])));
					}
					int iconTHeme = Color.parseColor(customColors[15]);
					navigationView.setItemIconTintList(myList(iconTHeme));
					break;
				// Each fixed theme from 21 to 44 follows one pattern. One resource colours both
				// backgrounds, a second colours the checked item text and all icon tint, and
				// unchecked text uses one of two shared resources (2131099683 or 2131100532).
				case 21:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100532));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100532));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131100495)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131100495)));
					break;
				case 22:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100486));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100486));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131100512)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131100512)));
					break;
				case 23:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099811));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099811));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099812)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099812)));
					break;
				case 24:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099800));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099800));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099801)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099801)));
					break;
				case 25:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099720));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099720));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099721)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099721)));
					break;
				case 26:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099726));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099726));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099727)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099727)));
					break;
				case 27:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099807));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099807));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099808)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099808)));
					break;
				case 28:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099786));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099786));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099788)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099788)));
					break;
				case 29:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099803));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099803));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099804)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099804)));
					break;
				case 30:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099805));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099805));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099806)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099806)));
					break;
				case 31:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100479));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100479));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131100480)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131100480)));
					break;
				case 32:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099784));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099784));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099785)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099785)));
					break;
				case 33:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity,  2131099815));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099815));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099816)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099816)));
					break;
				case 34:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099817));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099817));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099818)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099818)));
					break;
				case 35:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100477));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100477));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131100478)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131100478)));
					break;
				case 36:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099809));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099809));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099810)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099810)));
					break;
				case 37:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100514));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100514));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131100515)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131100515)));
					break;
				case 38:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100473));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100473));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131100474)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131100474)));
					break;
				case 39:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099728));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099728));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131099729)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099729)));
					break;
				case 40:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099705));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099705));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131099706)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099706)));
					break;
				case 41:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099722));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099722));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131099723)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099723)));
					break;
				case 42:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099724));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099724));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131099725)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099725)));
					break;
				case 43:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099730));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099730));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131100532), ContextCompat.getColor(activity, 2131099731)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099731)));
					break;
				case 44:
					linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099813));
					navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131099813));
					navigationView.setItemTextColor(myList(ContextCompat.getColor(activity, 2131099683), ContextCompat.getColor(activity, 2131099814)));
					navigationView.setItemIconTintList(myList(ContextCompat.getColor(activity, 2131099814)));
					break;
				default:
					break;
			}
		} else {
			// Themes up to 20 without custom mono whose prefs_list24 value has no "A" get this
			// resource on both views. Item text and icon colours are not changed here.
			linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100524));
			navigationView.setBackgroundColor(ContextCompat.getColor(activity, 2131100524));
		}

		ActionBar ab;
		// The action bar is shown or hidden only after the drawer toggle is installed, and the
		// drawer itself is set up either way.
		if (isDrawerIcon) {
			ab = ((AppCompatActivity) activity).getSupportActionBar();
			if (ab != null) {
				ab.show();
			}
		} else {
			ab = ((AppCompatActivity) activity).getSupportActionBar();
			if (ab != null) {
				ab.hide();
			}
		}
		// Returned so the caller can open, close or listen to the drawer.
		return mDrawerLayout;
	}

	/**
	 * Gives unchecked and checked the same colour, so icon tint does not change when an item
	 * becomes checked. A ColorStateList returns the colour of the first state set that matches:
	 * -state_checked matches views that are not checked, and state_checked matches those that are.
	 */
	private static ColorStateList myList(int states) {
		int[][] state = new int[][]{
				new int[]{-android.R.attr.state_checked},   // unchecked
				new int[]{android.R.attr.state_checked}    // checked
		};
		int[] color = new int[]{
				states, states
		};
		return new ColorStateList(state, color);
	}

	/**
	 * It is used for item text, so the checked item is coloured like the icons.
	 */
	static ColorStateList myList(int uncheckedColor, int checkedColor) {
		// Uses the same state order as the one-argument overload: color[0] pairs with the
		// unchecked set and color[1] with the checked set. Example: myList(white, red) colours the
		// checked item red and every other item white.
		int[][] state = new int[][]{
				new int[]{-android.R.attr.state_checked},   // unchecked
				new int[]{android.R.attr.state_checked}    // checked
		};
		int[] color = new int[]{
				uncheckedColor, checkedColor
		};
		return new ColorStateList(state, color);
	}
}
