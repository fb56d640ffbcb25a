/*
 * Robolectric tests of the main calculator screen, SciCalculate, and of the static engine classes
 * behind it. Most tests launch the screen, press keys by view id through press() and read the
 * display through shown(). Others read internal fields such as calctext, rpn_stack and design, or
 * call Computations, Ambiguities, FormatNumber and ParseNumber directly with engine token strings.
 * Tests that need settings or a rebuilt screen borrow PreferencesTest's helpers and pause and
 * resume the ActivityController so the screen reloads its preferences. Edit-mode tests run with
 * native graphics so the text layout gives real character positions for a touch.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SciCalculateTest {

    /**
     * Starts from the launcher intent like PreferencesTest.start, but returns only the activity,
     * for tests that never pause or resume it.
     */
    private SciCalculate start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
    }

    /**
     * Each id must be a view on the current layout; for a key the layout lacks, findViewById gives
     * null and the click throws.
     */
    private static void press(SciCalculate main, int... keys) {
        for (int key : keys) {
            main.findViewById(key).performClick();
        }
    }

    private static String shown(SciCalculate main) {
        return ((TextView) main.findViewById(R.id.display)).getText().toString();
    }

    @Test
    public void launcherComputesBracketsBeforeTimes() {
        SciCalculate main = start();
        press(main, R.id.key_open, R.id.key2, R.id.key_plus, R.id.key3, R.id.key_close,
                R.id.key_times, R.id.key4, R.id.key_equals);
        // The result may sit on the same line as the expression or on the next, so either ending
        // is accepted.
        assertTrue(shown(main), shown(main).endsWith("= 20") || shown(main).endsWith("=\n20"));
    }

    @Test
    public void keysShowTheirLabelsAsWritten() {
        TextView pi = start().findViewById(R.id.key_pi);
        // Buttons took AppCompat's capitals, which drew π as Π
        assertEquals("π", pi.getTransformationMethod() == null ? pi.getText().toString()
                : pi.getTransformationMethod().getTransformation(pi.getText(), pi).toString());
    }

    @Test
    public void divisionByZeroShowsItsMessage() {
        SciCalculate main = start();
        press(main, R.id.key5, R.id.key_divide, R.id.key0, R.id.key_equals);
        // The message replaces the whole display, so it is compared exactly rather than by its
        // ending.
        assertEquals(main.getString(R.string.sci_divide_by_zero), shown(main));
    }

    @Test
    public void unclosedBracketIsRefused() {
        SciCalculate main = start();
        press(main, R.id.key_open, R.id.key2, R.id.key_plus, R.id.key3, R.id.key_equals);
        assertEquals(main.getString(R.string.sci_close_brackets), shown(main));
    }

    @Test
    public void scientificKeysBuildTheEngineTokens() {
        SciCalculate main = start();
        // √9 + 2² = 7: root and square follow their number
        press(main, R.id.key9, R.id.key_sqrt, R.id.key_plus, R.id.key2, R.id.key_square, R.id.key_equals);
        assertTrue(shown(main), shown(main).endsWith("7"));
        // log 100 = 2, 2^10 = 1024
        press(main, R.id.key_clear, R.id.key_log, R.id.key1, R.id.key0, R.id.key0, R.id.key_equals);
        // The pattern lets any whitespace, including a line break, follow the equals sign and
        // accepts an optional .0, so both 2 and 2.0 pass.
        assertTrue(shown(main), shown(main).matches("(?s).*=\\s2(\\.0)?"));
        press(main, R.id.key_clear, R.id.key2, R.id.key_power, R.id.key1, R.id.key0, R.id.key_equals);
        // Accepted with or without a grouping comma, since the display may group thousands.
        assertTrue(shown(main), shown(main).endsWith("1,024") || shown(main).endsWith("1024"));
    }

    @Test
    public void operatorAfterAnAnswerEndingInABracketContinuesFromIt() {
        SciCalculate main = start();
        // The first answer, 5, becomes the left operand of the plus pressed next, so the second
        // equals gives 5 + 4 = 9.
        press(main, R.id.key_open, R.id.key2, R.id.key_plus, R.id.key3, R.id.key_close, R.id.key_equals,
                R.id.key_plus, R.id.key4, R.id.key_equals);
        assertTrue(shown(main), shown(main).endsWith("9"));
    }

    @Test
    public void bracketDoesNotCloseOverAPowerWithoutExponent() {
        SciCalculate main = start();
        press(main, R.id.key_open, R.id.key2, R.id.key_power, R.id.key_close, R.id.key_equals);
        // calctext holds the input in engine tokens; the close key after a power with no exponent
        // is ignored, leaving the string as it stood before that key.
        assertEquals("#[2$p", main.calctext.toString());
    }

    @Test
    public void unfinishedFunctionIsNotEvaluatedAndDeletesWhole() {
        SciCalculate main = start();
        press(main, R.id.key_sin, R.id.key_equals);
        // Equals on a function with no argument leaves calctext as typed.
        assertEquals("$a", main.calctext.toString());
        // One delete removes the whole function token, so the 2 and the power typed next make up
        // the entire string.
        press(main, R.id.key_delete, R.id.key2, R.id.key_power, R.id.key_equals);
        assertEquals("2$p", main.calctext.toString());
    }

    @Test
    public void eachResultIsListedInTheHistoryUnderTheDisplay() {
        SciCalculate main = start();
        press(main, R.id.key2, R.id.key_plus, R.id.key3, R.id.key_equals);
        // Idling runs the work queued on the main looper by equals, so the history list holds the
        // new row.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = main.findViewById(R.id.recyclerview);
        // Robolectric does not lay views out by itself; measure and layout give the RecyclerView
        // real children, so getChildAt(0) is the first row.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        assertEquals(1, history.getAdapter().getItemCount());
        TextView row = history.getChildAt(0).findViewById(R.id.tv);
        assertTrue(row.getText().toString(), row.getText().toString().contains("5"));
        // picking the row puts its result back in the display as the next number
        press(main, R.id.key_clear, R.id.key4, R.id.key_times);
        // With 4 × already typed, the row's 5 becomes the second operand, so equals gives 4 × 5 =
        // 20.
        row.performClick();
        press(main, R.id.key_equals);
        assertTrue(shown(main), shown(main).endsWith("20"));
    }

    @Test
    public void timeHistoryEntryWithAGroupingCommaGoesBackWholeInArabic() {
        // The entry is written to the history database before the screen starts, so the screen
        // loads it as the row at position 0.
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.insert("<br />TIM: 1,234:30~+~0:30~=~1,235:00:00");
        dh.close();
        SciCalculate main = start();
        // in Arabic the comma of a stored entry is still a grouping comma, not a decimal point
        Locale.setDefault(new Locale("ar"));
        RecyclerView history = main.findViewById(R.id.recyclerview);
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        history.getChildAt(0).findViewById(R.id.tv).performClick();
        press(main, R.id.key_times, R.id.key2, R.id.key_equals);
        // The stored time result 1,235:00:00 comes back as 1,235, and 1,235 × 2 = 2,470, shown
        // with its grouping commas.
        assertEquals("1,235 × 2 =\n2,470", shown(main));
    }

    @Test
    public void fractionsModeAddsFractions() {
        SciCalculate main = start();
        // 1/2 + 1/3 typed as numerator, comma, denominator
        press(main, R.id.key_fraction, R.id.key1, R.id.key_point, R.id.key2, R.id.key_plus,
                R.id.key1, R.id.key_point, R.id.key3, R.id.key_equals);
        // 1/2 + 1/3 = 3/6 + 2/6 = 5/6, written with U+2044, the fraction slash, between numerator
        // and denominator.
        assertTrue(shown(main), shown(main).endsWith("5\u20446"));
    }

    @Test
    public void rpnErrorIsNotEnteredAndShowsItsMessage() {
        SciCalculate main = start();
        // Switches to RPN mode, in which equals pushes the typed number onto rpn_stack.
        shadowOf(main).clickMenuItem(R.id.sci_rpn);
        press(main, R.id.key5, R.id.key_equals, R.id.key0, R.id.key_equals, R.id.key_divide);
        // 5 and 0 were pushed, then the divide failed; both entries stay, so the size is still 2
        // and the error goes to a toast, not the display.
        assertEquals(2, main.rpn_stack.size());
        assertEquals(main.getString(R.string.sci_divide_by_zero), ShadowToast.getTextOfLatestToast());
        // an undefined number typed is not entered, nor taken by the operator after it
        press(main, R.id.key4, R.id.key_sign, R.id.key_sqrt, R.id.key_plus);
        // Minus 4 has no real square root, so that number is not pushed and the plus after it
        // takes nothing from the stack.
        assertEquals(2, main.rpn_stack.size());
        // undefined is the screen's own message string, compared as it stands.
        assertEquals(main.undefined, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rpnStackTakesTheCustomColours() {
        // The custom-colour option and a colour list are stored before the screen starts, so the
        // screen is built with them.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox46", true).putString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#102030|#FFFFFF|#111D2E|#FF8800|#FF0000|#FFFFFF|#503EC8|1|1|0").commit();
        SciCalculate main = start();
        shadowOf(main).clickMenuItem(R.id.sci_rpn);
        press(main, R.id.key3, R.id.key_equals);
        RecyclerView stack = main.findViewById(R.id.rpn_stack);
        stack.measure(0, 0);
        stack.layout(0, 0, 1000, 2000);
        // After layout, the text2 view in row 0 of the stack must use the #FF8800 entry from the
        // stored list, with full alpha.
        assertEquals(0xFFFF8800, ((TextView) stack.getChildAt(0).findViewById(R.id.text2)).getCurrentTextColor());
    }

    /** Opens a settings header from the main screen's menu. */
    private static PreferenceFragment settings(SciCalculate main, int header) {
        return PreferencesTest.openHeader(PreferencesTest.openFromMenu(main, R.id.sci_settings, Preferences.class), header);
    }

    @Test
    public void anglesChosenInSettingsCountOnReturn() {
        // The controller is needed, not just the activity, so the screen can be paused and resumed
        // after the setting changes.
        ActivityController<SciCalculate> controller = PreferencesTest.start();
        SciCalculate main = controller.get();
        PreferenceFragment calc_params = settings(main, 1);
        PreferencesTest.click(calc_params, "angles");
        // degrees
        PreferencesTest.dialog(calc_params).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        press(main, R.id.key_sin, R.id.key3, R.id.key0, R.id.key_equals);
        // Back on the main screen the new unit applies: sin 30 in degrees is 0.5.
        assertTrue(shown(main), shown(main).endsWith("=\n0.5"));
    }

    // Settings → Themes → Standard themes → Sand (design 4), then back to the main screen
    private static void chooseSand(ActivityController<SciCalculate> controller) {
        // Header row 3 is the themes header. The looper is idled after the choice and again after
        // resume, so the stored choice and the rebuilt screen are both in place before the test
        // reads it.
        PreferenceFragment themes = settings(controller.get(), 3);
        PreferencesTest.click(themes, "standard_themes");
        PreferencesTest.dialog(themes).getListView().performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void themeChosenInSettingsRestylesTheMainScreen() {
        ActivityController<SciCalculate> controller = PreferencesTest.start();
        chooseSand(controller);
        SciCalculate main = controller.get();
        // The design number and two background colours show the rebuilt screen took the theme, not
        // just that the preference was stored.
        assertEquals(4, main.design);
        assertEquals(0xFFE0FFFF, ((ColorDrawable) main.findViewById(R.id.display).getBackground()).getColor());
        assertEquals(0xFF111D2E, ((ColorDrawable) main.findViewById(R.id.sci_layout).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, for the touch
    public void editModeTypesAtTheTouchedPlace() {
        SciCalculate main = start();
        press(main, R.id.key1, R.id.key2, R.id.key_plus, R.id.key5);
        TextView display = main.findViewById(R.id.display);
        // A long click turns edit mode on, and the cursor is shown as a bar after the last
        // character.
        display.performLongClick();
        assertEquals("12 + 5|", shown(main));
        ShadowLooper.idleMainLooper();
        // a touch just after the 1
        float x = display.getTotalPaddingLeft() + display.getLayout().getPrimaryHorizontal(1);
        float y = display.getTotalPaddingTop() + 1;
        // A down and an up at the same point form a tap, which moves the cursor there.
        display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("1|2 + 5", shown(main));
        // The 0 goes in at the cursor, making 102 + 5; a second long click leaves edit mode, so
        // equals gives 107.
        press(main, R.id.key0);
        display.performLongClick();
        press(main, R.id.key_equals);
        assertTrue(shown(main), shown(main).endsWith("=\n107"));
    }

    @Test
    public void menuOrdersAreEditedFromSettingsAndTheDrawerFollows() throws Exception {
        ActivityController<SciCalculate> controller = PreferencesTest.start();
        PreferenceFragment screen_mode = settings(controller.get(), 4);
        // tapRow is ColorPickerActivityTest's helper; for the references order only the started
        // class is checked.
        ColorPickerActivityTest.tapRow(screen_mode, "prefs_refs_menu_order");
        assertEquals(ReferencesCats.class.getName(),
                shadowOf(screen_mode.getActivity()).getNextStartedActivity().getComponent().getClassName());
        ColorPickerActivityTest.tapRow(screen_mode, "prefs_main_menu_order");
        MainMenuCats cats = Robolectric.buildActivity(MainMenuCats.class,
                shadowOf(screen_mode.getActivity()).getNextStartedActivity()).setup().get();
        RecyclerView list = cats.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // the second category dragged onto the first
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(1))).onMove(list,
                list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // OK stores the new order, and the pause and resume make the main screen rebuild its
        // drawer, so the full calculator now comes before the basic one.
        cats.findViewById(R.id.okbtn).performClick();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = controller.get().findViewById(R.id.navview);
        assertEquals(R.id.fullcalculator, drawer.getMenu().getItem(0).getItemId());
        assertEquals(R.id.basiccalculator, drawer.getMenu().getItem(1).getItemId());
    }

    @Test
    public void quitEndsTheMainScreen() {
        SciCalculate main = start();
        shadowOf(main).clickMenuItem(R.id.quit);
        // Quit starts SciCalculate again, and the instance built from that intent is already
        // finishing once set up.
        Intent quit = shadowOf(main).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(SciCalculate.class, quit).setup().get().isFinishing());
    }

    /** Types the keys, switches edit mode on and touches the display just after its first character. */
    private static TextView editAfterFirst(SciCalculate main, int... keys) {
        press(main, keys);
        TextView display = main.findViewById(R.id.display);
        display.performLongClick();
        ShadowLooper.idleMainLooper();
        // Uses the same touch arithmetic as editModeTypesAtTheTouchedPlace, so callers need native
        // graphics for the layout to give real widths.
        float x = display.getTotalPaddingLeft() + display.getLayout().getPrimaryHorizontal(1);
        float y = display.getTotalPaddingTop() + 1;
        display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        display.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return display;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editModeKeepsTheWholeTextAcrossAThemeChange() {
        ActivityController<SciCalculate> controller = PreferencesTest.start();
        editAfterFirst(controller.get(), R.id.key1, R.id.key2, R.id.key_plus, R.id.key5);
        // the screen is rebuilt
        chooseSand(controller);
        // The screen was paused, resumed and rebuilt, yet the text and the cursor bar must come
        // through unchanged.
        assertEquals("1|2 + 5", shown(controller.get()));
    }

    @Test
    public void fractionsModeIsKeptAcrossAThemeChange() {
        ActivityController<SciCalculate> controller = PreferencesTest.start();
        // 2/3 + 5/6, then the screen is rebuilt
        press(controller.get(), R.id.key_fraction, R.id.key2, R.id.key_point, R.id.key3, R.id.key_plus,
                R.id.key5, R.id.key_point, R.id.key6);
        chooseSand(controller);
        press(controller.get(), R.id.key_equals);
        // 2/3 + 5/6 = 4/6 + 5/6 = 9/6 = 1 1/2, shown as the whole part 1 directly followed by 1⁄2,
        // hence 11⁄2.
        assertTrue(shown(controller.get()), shown(controller.get()).endsWith("=\n11\u20442"));
    }

    @Test
    public void basicCalculatorOpenedAfterFractionsModeWorksInDecimals() {
        SciCalculate main = start();
        press(main, R.id.key_fraction, R.id.key1, R.id.key_point, R.id.key2, R.id.key_plus,
                R.id.key1, R.id.key_point, R.id.key4, R.id.key_equals);
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.basiccalculator, 0);
        SciCalculate basic = Robolectric.buildActivity(SciCalculate.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // After clearing, the point key must again act as a decimal point rather than a fraction
        // separator, so 2.5 + 1 gives 3.5.
        press(basic, R.id.key_clear, R.id.key2, R.id.key_point, R.id.key5, R.id.key_plus, R.id.key1, R.id.key_equals);
        assertTrue(shown(basic), shown(basic).endsWith("=\n3.5"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editModeWorksInFractionsMode() {
        SciCalculate main = start();
        // 1 2/3 + 3/4, a 0 typed after the 1: 10 2/3 + 3/4
        TextView display = editAfterFirst(main, R.id.key_fraction, R.id.key1, R.id.key_point, R.id.key2,
                R.id.key_point, R.id.key3, R.id.key_plus, R.id.key3, R.id.key_point, R.id.key4);
        press(main, R.id.key0);
        // The second long click leaves edit mode before equals, as in
        // editModeTypesAtTheTouchedPlace.
        display.performLongClick();
        press(main, R.id.key_equals);
        // 11 5/12: the whole part, then the fraction in small figures
        assertTrue(shown(main), shown(main).endsWith("=\n115\u204412"));
    }

    @Test
    public void singleColourDesignGivesTheKeysTheSiblingsKeyShapes() {
        ActivityController<SciCalculate> controller = PreferencesTest.start();
        // The option is stored before the themes header opens, so the single-colour choice is made
        // with it on.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("prefs_checkbox73", true).commit();
        PreferenceFragment themes = settings(controller.get(), 3);
        PreferencesTest.click(themes, "single_color_themes");
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) themes.getFragmentManager().findFragmentByTag("ThemedDialogFragment");
        // row 17 is "Dark green", design 38
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 17, 17);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(38, controller.get().design);
        // getCreatedFromResId reports the drawable resource the key's background came from.
        assertEquals(R.drawable.textshapeitwo,
                shadowOf(controller.get().findViewById(R.id.key5).getBackground()).getCreatedFromResId());
    }

    @Test
    public void twoPercentSignsAddThePlainFraction() {
        SciCalculate main = start();
        // 200 + 5%% is 200 + 0.0005; the base and the plus were dropped, leaving 0.0005
        press(main, R.id.key2, R.id.key0, R.id.key0, R.id.key_plus, R.id.key5, R.id.key_percent,
                R.id.key_percent, R.id.key_equals);
        assertTrue(shown(main), shown(main).endsWith("200.0005"));
    }

    @Test
    public void engineFunctionsKeepSignsAndTakeGroups() {
        start();
        // -csc 30° and -acsc 2 kept their sign only once; -6 MOD 3 gave 3
        assertEquals(-2, Double.parseDouble(Computations.doComputations("-$\u00c030", 1, 1, "e", false)), 1e-9);
        assertEquals(-30, Double.parseDouble(Computations.doComputations("-$\u00c82", 1, 1, "e", false)), 1e-9);
        // Compared as a string: -6 is a multiple of 3, so the remainder is 0.
        assertEquals("0", Computations.doComputations("-6$r3", 1, 1, "e", false));
        // 10 to the power of a bracket group, and fraction roots of plain integers, threw
        assertEquals(100, Double.parseDouble(Computations.doComputations("[1~plus~1]$\u00c7", 1, 1, "e", false)), 1e-9);
        // 2,0,1 is whole part 2, numerator 0 and denominator 1, the integer 2 in fraction form.
        assertEquals("2,0,1", Computations.doComputations("$\u01084", 2, 1, "e", false));
        // (-2 1/3)³ is -12 19/27
        assertEquals("-12,19,27", Computations.doComputations("-2,1,3$B", 2, 1, "e", false));
    }

    @Test
    public void implicitProductTakesTheWholeFunctionOperand() {
        // sin 30, not sin 3 with the 0 left outside the group
        assertEquals("6~\u00f7~#[2~\u00d7~$a30]#~plus~1", Ambiguities.doCheck4Ambiguities("6~\u00f7~2\u2059$a30~plus~1", 2, 0));
    }

    @Test
    public void scientificDisplayCarriesRoundingIntoTheLeadingDigit() {
        start();
        // The HTML the formatter places between the mantissa and the exponent.
        String tenTo = "\u00d7<small>10</small><sup><small>";
        // With these settings 12951 becomes 1.3 ×10⁴. 9.999 and 999999 round up to a power of ten,
        // so the carry must raise the exponent instead of showing 10.0.
        assertEquals("1.3" + tenTo + "4</small></sup>", FormatNumber.doFormatNumber("12951", ".", 2, 2, false, 12));
        assertEquals("1.0" + tenTo + "1</small></sup>", FormatNumber.doFormatNumber("9.999", ".", 2, 2, false, 12));
        assertEquals("1.0" + tenTo + "6</small></sup>", FormatNumber.doFormatNumber("999999", ".", 3, 2, false, 12));
        // Five digits group the same way in Indian and western style, 12,345, and the minus sign
        // stays in front.
        assertEquals("-12,345", FormatNumber.getIndianFormat("-12345"));
    }

    @Test
    public void powerExponentKeepsItsDigitsBeforeTheComputedPart() {
        start();
        // The exponent digit 3 must stay ahead of the rest of the token, so the output is 2 with a
        // superscript 3.
        assertEquals("2<sup><small>3</small></sup>", ParseNumber.doParseNumber("2$p3_8", ".", 1, 4, 1, false, false,
                false, ",", false, 12));
    }
}
