/*
 * Sets the color of an activity's system navigation bar, and whether its icons draw light or dark,
 * from a numeric theme selector. A single static method switches on the theme number. Each listed
 * number maps to a fixed color resource. It then either clears the system UI visibility mask, so
 * the icons draw light, or sets the light-navigation-bar bit, so they draw dark. Three numbers
 * also read a dark-background flag to choose between two colors, and unlisted numbers fall to a
 * default branch that may read a color string from a token array. Nothing runs below Android 8.0,
 * and each branch swallows any exception its window calls raise.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Holds no state: every effect lands on the window of the activity passed in. A later call for
 * another theme replaces the bar color and the visibility mask, but not window flags added by
 * earlier calls.
 */
class NavBarColor {
    /**
     * themeNumber selects the branch. themeTokens is read only in the default branch, where
     * element 11 must be a color string. DisplayBackIsDark is read only by themes 10, 11 and 17,
     * and there it changes the color but not the icon contrast. Nothing is returned, and
     * exceptions from the window or resource calls never reach the caller.
     */
    static void doNavBarColor(Activity activity, int themeNumber, String[] themeTokens, boolean DisplayBackIsDark)
    {
        // Theme 18 has no case of its own, so it reaches default together with zero, negative
        // numbers and every number above 44. Each case has its own version guard and try block, so
        // a failure in one call leaves nothing pending for the next.
        switch (themeNumber)
        {
            // Theme 1 gives exactly the same result as theme 22: jumpedGray with the visibility
            // mask cleared.
            case 1:
                // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, which this
                // comparison with Build.VERSION_CODES.O covers. On older devices every theme
                // leaves the bar untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // Passing 0 replaces the whole visibility bitmask. That clears the
                        // light-navigation-bar bit, so icons draw light, and also drops any other
                        // visibility flags the activity had set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        // is not added here, so the color shows only if that window flag is
                        // already on, for example from an earlier call with another theme.
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        // The color is resolved from resources through ContextCompat.getColor, and any failure is
                        // swallowed. On error the bar may keep its previous color, or be left with
                        // the visibility already changed above.
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.jumpedGray));
                    } catch (Exception ignored) {
                    }
                }
                // Without this break theme 1 would fall through into the branch shared by 5, 8 and
                // 9 that follows it.
                break;
            // Themes 5, 8 and 9 share one branch. Its result also matches the default branch when
            // no tokens are supplied: mask cleared and jumpedWhite.
            case 5:
            case 8:
            case 9:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // As in theme 1, this relies on the background-drawing flag being set
                        // elsewhere for the color to take effect.
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.jumpedWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 2 shows the pattern most cases below repeat. First the window is told to paint
            // system bar backgrounds. Then the visibility mask is set to the light-navigation-bar
            // bit alone, so icons draw dark. Finally the color is applied.
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // addFlags only adds: this method never calls clearFlags, so once any
                        // theme sets this flag it stays on the window for later calls too.
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // The mask is assigned, not combined, so any other visibility flags set
                        // earlier are dropped here, just as with the value 0.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        // If the resource id cannot be resolved, ContextCompat.getColor throws,
                        // and the catch below leaves the bar color unchanged even though the flag
                        // and mask are already applied.
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .enhancedBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 3 follows theme 2's dark-icon pattern with APlusWhiteAlt.
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .APlusWhiteAlt));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 4 follows the same dark-icon pattern with hackerWhite.
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .hackerWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 6 follows the dark-icon pattern with techWhite.
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.techWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 7 follows the dark-icon pattern with toiletWhite.
            case 7:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.toiletWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Themes 10 and 11 choose the color from DisplayBackIsDark: true gives valentinePink
            // and false gives valentineHeartRed. Both branches add the same window flag and set
            // the same light-navigation-bar bit, so the icons draw dark whichever way the flag
            // points.
            case 10:
            case 11:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        if (DisplayBackIsDark) {
                            activity.getWindow().addFlags(WindowManager
                                    .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            activity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                    .valentinePink));
                        }
                        else
                        {
                            activity.getWindow().addFlags(WindowManager
                                    .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            activity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                    .valentineHeartRed));
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Themes 12 to 16 each clear the mask, giving light icons, over a different gray
            // resource. Like theme 1, they do not add the background-drawing flag themselves.
            case 12:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkerGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 13 uses ligGray.
            case 13:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.ligGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 14 uses lighterGray.
            case 14:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.lighterGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 15 uses liggerGray.
            case 15:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.liggerGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 16 uses medGray.
            case 16:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.medGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // As with 10 and 11, DisplayBackIsDark switches only the color here: darkestGray when
            // true, darksterGray when false. Icon contrast stays dark in both branches.
            case 17:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        if (DisplayBackIsDark) {
                            activity.getWindow().addFlags(WindowManager
                                    .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            activity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                    .darkestGray));
                        } else {
                            activity.getWindow().addFlags(WindowManager
                                    .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            activity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                    .darksterGray));
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Themes 19 and 20 share superWhite with the mask cleared and no window flag added.
            case 19:
            case 20:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.superWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 21, themes 23 to 37 and theme 44 all follow theme 2's dark-icon pattern, each
            // with its own color resource.
            case 21:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.superBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 22 repeats theme 1 exactly.
            case 22:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.jumpedGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 23 uses infraredBlack with dark icons.
            case 23:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .infraredBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 24 uses hackerBlack with dark icons.
            case 24:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .hackerBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 25 uses darkFloralWhite with dark icons.
            case 25:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .darkFloralWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 26 uses darkOffBlue with dark icons.
            case 26:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .darkOffBlue));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 27 uses superAnovaBlack with dark icons.
            case 27:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .superAnovaBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 28 uses superBlackIsh with dark icons.
            case 28:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .superBlackIsh));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 29 uses thermalBlack with dark icons.
            case 29:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .thermalBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 30 uses thermalWhite with dark icons.
            case 30:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .thermalWhite));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 31 uses alBlack with dark icons.
            case 31:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .alBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 32 uses absoluteGray with dark icons.
            case 32:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .absoluteGray));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 33 uses absoluteWhiteIsh with dark icons.
            case 33:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .absoluteWhiteIsh));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 34 uses absoluteBlueIgBlack with dark icons.
            case 34:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .absoluteBlueIgBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 35 uses AOrganicHoneycomb with dark icons.
            case 35:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .AOrganicHoneycomb));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 36 uses superThing with dark icons.
            case 36:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .superThing));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 37 uses techYellow with dark icons.
            case 37:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .techYellow));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Themes 38 to 43 go back to clearing the mask, as theme 1 does. Each draws light
            // icons over its own resource and relies on the background-drawing flag already being
            // set.
            case 38:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .pureGreen));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 39 uses hackerGreenLight.
            case 39:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .hackerGreenLight));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 40 uses enhancedGreen.
            case 40:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .enhancedGreen));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 41 uses infraredGreen.
            case 41:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .infraredGreen));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 42 uses superGreenenBlack.
            case 42:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .superGreenenBlack));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 43 uses AOrganicGreen.
            case 43:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .AOrganicGreen));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Theme 44 is the last listed number and uses the dark-icon pattern with
            // superBlackIshFool2. Anything above it is handled by default.
            case 44:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        activity.getWindow().addFlags(WindowManager
                                .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color
                                .superBlackIshFool2));
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Handles theme 18, zero, negative numbers and every number above 44.
            default:
                // Unknown theme numbers above 20 leave the navigation bar as it is
                if (themeNumber > 20) {
                    break;
                }
                // Past the check above, only 18, zero and negative numbers remain. These are the
                // only theme numbers that read themeTokens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // The token array needs at least 12 elements. A short array, a null
                        // element at index 11, or a string Color.parseColor rejects all throw
                        // inside the try. The bar keeps its previous color, though a flag or mask
                        // set just before the failing call stays applied.
                        if (themeTokens != null) {
                            // Custom theme: light navigation bar icons only when the bar color needs dark contrast
                            if (Utils.blackOrWhiteContrastingColor(Color.parseColor(themeTokens[11])) == Color.BLACK) {
                                activity.getWindow().addFlags(WindowManager
                                        .LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                activity.getWindow().getDecorView().setSystemUiVisibility(View
                                        .SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            } else {
                                // This path does not add the background-drawing flag, so the
                                // custom color below shows only if an earlier call already set it.
                                activity.getWindow().getDecorView().setSystemUiVisibility(0);
                            }
                            // The token is parsed a second time. If the first parse succeeded,
                            // this one gives the same color int.
                            activity.getWindow().setNavigationBarColor(Color.parseColor(themeTokens[11]));
                        } else {
                            // With no tokens the outcome matches themes 5, 8 and 9.
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.jumpedWhite));
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
    }

}
