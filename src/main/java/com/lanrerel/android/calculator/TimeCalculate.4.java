package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity for time-value expressions; doEditMode toggles a cursor-based edit mode in which the
 * text after the cursor is held apart in after_cursor and rejoined on exit.
 */
@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId", "RtlHardcoded"}) public
class TimeCalculate extends androidx.appcompat.app.AppCompatActivity
        implements GestureOverlayView.OnGesturePerformedListener {

 StringBuilder calctext = new StringBuilder();
 String after_cursor = "";
 String previous_expression = "";
 int open_brackets = 0;
 boolean openbrackets = false;
 boolean closedbrackets = false;
 boolean equals = false;
 boolean edit_mode = false;
 boolean edit_mode_used = false;
 int function_type = 0;
 boolean timer = false;
 String point = ".";
 int design = 19;
 int decimals = 4;
 boolean color_brackets = true;
 boolean swap_arrows = false;
 TextView tv;
 String[] layout_values;
 boolean specific_time_showing = false;
 boolean edit_first_time = false;

 // Toggles the edit mode, in which the bracket buttons move the cursor
 private void doEditMode() {
 // Edit mode is never toggled while a specific time is showing, or while a function or the timer
 // is in progress.
 if (specific_time_showing)
 return;
 // After an equals result, entering edit mode restores the expression that produced the result, so
 // the user edits that expression rather than the result.
 if (equals)
 if (!edit_mode)
 if (!previous_expression.isEmpty()) {
 calctext.setLength(0);
 calctext.append(previous_expression);
 previous_expression = "";
 equals = false;
 }
 // Entering edit mode needs something to edit; with an empty expression the toggle does nothing.
 if (!edit_mode)
 if (calctext.length() == 0)
 return;
 if (function_type > 0 || timer) return;
 if (edit_mode) {
 // The length of the rejoined tail is kept so that it can be cut off again if the joined
 // expression turns out invalid, leaving the cursor where it was.
 int length = after_cursor.length();
 calctext.append(after_cursor);
 doUpdateSettings();
 String s;
 // Each loop repeats until no match is left, because one replaceAll pass can create a new
 // overlapping match next to the replaced text. For example "#[#[#[" becomes "#[[#[" after one
 // pass and needs another.
 while (calctext.toString().contains("#[#["))
 {
 s = calctext.toString().replaceAll("#\\[#\\[", "#\\[\\[");
 calctext.setLength(0);
 calctext.append(s);
 }
 while (calctext.toString().contains("[#["))
 {
 s = calctext.toString().replaceAll("\\[#\\[", "#\\[\\[");
 calctext.setLength(0);
 calctext.append(s);
 }
 // Closing markers are normalised the same way, so that nested brackets end as "]]#" with a single
 // trailing marker.
 while (calctext.toString().contains("]#]#"))
 {
 s = calctext.toString().replaceAll("]#]#", "]]#");
 calctext.setLength(0);
 calctext.append(s);
 }
 while (calctext.toString().contains("]#]"))
 {
 s = calctext.toString().replaceAll("]#]", "]]#");
 calctext.setLength(0);
 calctext.append(s);
 }
 // If the text ends with "]#" but the last "#[" group still has more "[" than "]", the trailing
 // "#" is dropped and the bracket state is set to show that group as still open. For example,
 // "#[[1]#" counts 2 - 1 = 1, leaving open_brackets at 1.
 if (calctext.length()>1)
 if (calctext.substring(calctext.length()-2, calctext.length()).equals("]#"))
 if (calctext.toString().contains("#["))
 {
 int counted = 0;
 for (int i = 0; i<calctext.substring(calctext.lastIndexOf("#[")).length(); i++)
 {
  if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("[", i))
  counted++;
  else if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("]", i)) {
   counted--;
  }
 }
 if (counted>0)
 {
  calctext.delete(calctext.length()-1, calctext.length());
  open_brackets = counted;
  openbrackets = true;
  closedbrackets = false;
 }
 }
 // Adjacent groups such as "][" or ")(" imply multiplication, so an explicit "~×~" operator is
 // inserted between them before the expression is checked.
 if (calctext.toString().contains("]##[")
 || calctext.toString().contains("][")
 || calctext.toString().contains(")@@(")
 || calctext.toString().contains(")(")
 || calctext.toString().contains(")@#"))
 {
  s = calctext.toString()
  .replaceAll("]##\\[", "]#~\u00d7~#[")
  .replaceAll("]\\[", "]~\u00d7~[")
  .replaceAll("\\)@@\\(", ")@~\u00d7~@(")
  .replaceAll("\\)\\(", ")~\u00d7~(")
  .replaceAll("\\)@#", ")@~\u00d7~#");
  calctext.setLength(0);
  calctext.append(s);
 }
 // A digit directly before "#" or "[" is also implicit multiplication. For example "2#" becomes
 // "2~×~#".
 s = calctext.toString();
 Matcher match = Pattern.compile("([0-9]#)").matcher(s);
 while (match.find()) {
  s = s.replace(match.group(0), match.group(0).substring(0, (match.group(0).length()-1))+"~\u00d7~#");
  calctext.setLength(0);
  calctext.append(s);
 }
 s = calctext.toString();
 Matcher match2 = Pattern.compile("([0-9]\\[)").matcher(s);
 while (match2.find()) {
  s = s.replace(match2.group(0), match2.group(0).substring(0, (match2.group(0).length()-1))+"~\u00d7~[");
  calctext.setLength(0);
  calctext.append(s);
 }
 // On a bracket error or more than two colons, the tail is removed again and edit mode stays on,
 // so the user can correct the expression without losing the position.
 if ((calctext.toString().contains("#[")) && (doCheckForBracketErrors(calctext.toString())))
 {
 calctext.delete(calctext.length()-length, calctext.length());
 doUpdateSettings();
 showLongToast(getString(R.string.bracket_error_toast));
 return;
 }
 else if (doMaxColonCount() > 2)
 {
 calctext.delete(calctext.length()-length, calctext.length());
 doUpdateSettings();
 showLongToast(getString(R.string.bracket_error_toast));
 return;
 }
 showLongToast(getString(R.string.edit_mode_off_toast));
 edit_mode = false;
 Button close_brack_btn = findViewById(R.id.close_brack_btn);
 Button open_brack_btn = findViewById(R.id.open_brack_btn);
 close_brack_btn.setText(")");
 open_brack_btn.setText("(");
 open_brack_btn.setContentDescription(getString(R.string.left_bracket_desc));
 close_brack_btn.setContentDescription(getString(R.string.right_bracket_desc));
 // A leading "~" or "-~" marks an operator segment with nothing before it, and that segment is
 // stripped up to and including the next "~".
 if (calctext.length()>0) {
 if (calctext.substring(0, 1).equals("~")) {
  calctext.delete(0, 1);
  calctext.delete(0, (calctext.indexOf("~")+1));
 }
 if (calctext.length()>1)
 if (calctext.substring(0, 2).equals("-~"))
 {
  calctext.delete(0, 2);
  calctext.delete(0, (calctext.indexOf("~")+1));
 }
 }
 // An empty expression clears the display instead of rendering it.
 if (calctext.length() > 0)
  setOutputTexts();
 else
  tv.setText("");
 // Leaving edit mode always clears after_cursor, because the tail has been merged into calctext.
 after_cursor = "";
 }
 else
 {
 showLongToast(getString(R.string.edit_mode_on_toast));
 edit_mode = true;
 // edit_mode_used and edit_first_time stay set after leaving edit mode.
 edit_mode_used = true;
 edit_first_time = true;
 after_cursor = "";
 Button close_brack_btn = findViewById(R.id.close_brack_btn);
 Button open_brack_btn = findViewById(R.id.open_brack_btn);
 // With swap_arrows, each bracket button's movement direction is reversed, and its content
 // description is set to match.
 if (swap_arrows)
 {
  open_brack_btn.setContentDescription(getString(R.string.left_bracket_to_end_desc));
  close_brack_btn.setContentDescription(getString(R.string.right_bracket_to_start_desc));
 }
 else
 {
  open_brack_btn.setContentDescription(getString(R.string.left_bracket_to_start_desc));
  close_brack_btn.setContentDescription(getString(R.string.right_bracket_to_end_desc));
 }
 // HTML parsing takes the legacy mode flag on API 24 and above. Older versions use the
 // single-argument fromHtml, and both branches choose the same strings for each design.
 if (Build.VERSION.SDK_INT >= 24) {
 if (design == 1) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multi_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multi_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multi_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multi_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 } else if ((design == 5) || (design == 8) || (design == 9) || ((design > 11) && (design < 17)) || ((design > 18) && (design < 21)))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 } else if ((design == 10) || (design == 11) || (design == 17))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 } else if (design == 18) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15]),  Html.FROM_HTML_MODE_LEGACY));
  }
 } else if (design > 20) {
  open_brack_btn.setText(Html.fromHtml(MonoThemes.doLeftBracketArrow(TimeCalculate.this, design, swap_arrows),  Html.FROM_HTML_MODE_LEGACY));
  close_brack_btn.setText(Html.fromHtml(MonoThemes.doRightBracketArrow(TimeCalculate.this, design, swap_arrows),  Html.FROM_HTML_MODE_LEGACY));
 } else {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel2_btn), Html.FROM_HTML_MODE_LEGACY));
  }
 }
 } else {
 if (design == 1) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multi_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multi_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multi_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multi_btn)));
  }
 } else if ((design == 5) || (design == 8) || (design == 9) || ((design > 11) && (design < 17)) || ((design > 18) && (design < 21)))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn)));
  }
 } else if ((design == 10) || (design == 11) || (design == 17))
 {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel_btn)));
  }
 } else if (design == 18) {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15])));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15])));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_plain_btn).replace("#FFFF00", layout_values[15])));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_plain_btn).replace("#FFFF00", layout_values[15])));
  }
 } else if (design > 20) {
  open_brack_btn.setText(Html.fromHtml(MonoThemes.doLeftBracketArrow(TimeCalculate.this, design, swap_arrows)));
  close_brack_btn.setText(Html.fromHtml(MonoThemes.doRightBracketArrow(TimeCalculate.this, design, swap_arrows)));
 } else {
  if (swap_arrows)
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_end_multisquirrel2_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_start_multisquirrel2_btn)));
  }
  else
  {
   open_brack_btn.setText(Html.fromHtml(getString(R.string.left_bracket_to_start_multisquirrel2_btn)));
   close_brack_btn.setText(Html.fromHtml(getString(R.string.right_bracket_to_end_multisquirrel2_btn)));
  }
 }
 }
 // In edit mode the display shows only the part before the cursor, followed by the equals-sign
 // string.
 if (calctext.length()>0) {
 if (Build.VERSION.SDK_INT >= 24) {
 tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)+getString(R.string.equals_sign),  Html.FROM_HTML_MODE_LEGACY));
 } else {
 tv.setText(Html.fromHtml(ParseTimenumber.doParseTimenumber(calctext.toString(), point, decimals, color_brackets)+getString(R.string.equals_sign)));
 }
 }
 }
 }

}
