/*
 * Asks for a short name, checks it, and hands it back to the calling activity in a result Intent,
 * while theming its views from shared preferences. getPrefs runs in onCreate and again in onStart,
 * filling design, screen_on, custom_layout, custom_mono and layout_values; onCreate then reads
 * these to color the views in a Runnable posted to the UI thread. The name and a "back_key" flag
 * share one Bundle: onCreate stores "notback", and the back key overwrites it with "back". Both
 * the OK button and the back key finish with RESULT_OK, so the caller tells them apart by that
 * flag. Rejected input is reported through showLongToast, which prefers a Snackbar and falls back
 * to a Toast; onStop dismisses both.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

public class AddUnitPriceHistory extends AppCompatActivity {

	/**
	 * Shared by onCreate, myClickHandler and onKeyDown; it carries "back_key" always and "name"
	 * only after a successful click.
	 */
	Bundle bundle = new Bundle();
	EditText et;
	int screensize;
	Button btn;
	TextView tv1, tv2;
	Typeface roboto;
	Context ctx;
	/**
	 * Starts at 19 and is overwritten by getPrefs; the value 18 marks a custom layout on a design
	 * below 21.
	 */
	int design = 19;
	boolean screen_on = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	private Toast toast = null;
	Snackbar toast_snackBar;
	/**
	 * Filled only when custom_layout is on and design is below 21; onCreate reads index 10 of it
	 * as the background color.
	 */
	String[] layout_values;
	
	/**
	 * Strips all whitespace first, then returns true at the first character that is neither digit
	 * nor letter, so "ab 12" gives false and "ab-1" gives true; an empty string gives false.
	 */
	private boolean check4others(String data) {
		data = data.replaceAll("\\s+","");
	    for (int i = 0; i < data.length(); i++) {
	    	if(Character.isDigit(data.charAt(i)) || Character.isLetter(data.charAt(i))) {
	    	}
	    	else {
	    		return true;
	    	}
	    }
	    return false;
	}
	
	private void getPrefs() {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String myListPref;
        // This checkbox picks both the list key and its default, so the stored design is read from
        // "prefs_list23" with default "21", or from "prefs_list1" with default "19".
        boolean dsign = prefs.getBoolean("prefs_checkbox73",false);
        String sign19 = "prefs_list1";
        String sign21 = "prefs_list23";
        String design1 = "19";
        String design2 = "21";

        if(dsign) {
            myListPref = sign21;
        }
        else {
            myListPref = sign19;
        }
        
        String designPref = prefs.getString(myListPref, (!dsign) ? design1 : design2);
        Objects.requireNonNull(designPref);
        // A stored value that is not a number makes parseInt throw NumberFormatException here.
        design = Integer.parseInt(designPref);
              
        screen_on = prefs.getBoolean("prefs_checkbox7",false);
        custom_layout = prefs.getBoolean("prefs_checkbox46",false);
       	
        custom_mono = false;
       	if(custom_layout) {
       		if(design < 21) {
       			// Forcing 18 sends onCreate into the branch that colors views from layout_values
       			// instead of MonoThemes.
       			design = 18;
       			
       			String cc = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
       			Objects.requireNonNull(cc);
       			// The pipe is escaped because split takes a regex; the default string splits into
       			// 19 entries, and index 10 is "#FFFFFF".
       			layout_values = cc.split("\\|");
       			
       			custom_mono = CustomMono.doCustomMono(layout_values);
       		}
       	}
	}
	
	/**
	 * A new Snackbar is built only while none is showing, so a message that arrives while one is
	 * visible is not shown.
	 */
	private void showLongToast(String message) {
		try {
			if(toast_snackBar == null) {
				toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.layoutId), "", 3500);
				final LayoutInflater inflater = getLayoutInflater();
                final View toastLayout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
                final View sbView = toast_snackBar.getView();
        		// The bar stays invisible until onShown makes it visible, which keeps the default
        		// Snackbar frame from flashing before the custom view is in place.
        		sbView.setVisibility(View.INVISIBLE);
        		sbView.setBackgroundColor(Color.TRANSPARENT);
        		final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
        		snackbarLayout.setPadding(0, 0, 0, 0);
                final TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                	toastText.setText(Html.fromHtml(message,Html.FROM_HTML_MODE_LEGACY));
                } else {
                	toastText.setText(Html.fromHtml(message));
                }
                snackbarLayout.addView(toastLayout, 0);
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                sbView.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        sbView.setVisibility(View.VISIBLE);
                        // After 3500 ms the bar is hidden and the field is cleared, so the next
                        // call can build a new Snackbar.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            	sbView.setVisibility(View.INVISIBLE);
                            	toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
			}
		}
		catch(IllegalStateException e) {
			// Reached when building the Snackbar throws IllegalStateException; the message is then
			// shown in a Toast with the toast2 layout instead.
			final LayoutInflater inflater = getLayoutInflater();
	        final View toastLayout = inflater.inflate(R.layout.toast2, (ViewGroup) findViewById(R.id.toast_layout_root2));
	        final TextView t = (TextView) toastLayout.findViewById(R.id.toast_text2);
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
	        	t.setText(Html.fromHtml(message,Html.FROM_HTML_MODE_LEGACY));
	        } else {
	        	t.setText(Html.fromHtml(message));
	        }
	        // Cancel the existing toast
	        if (toast != null) {
	          toast.cancel();
	          toast = null;
	        }
	        toast = new Toast(getApplicationContext());
	        if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.R) {
	        	toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
	        }
	        toast.setDuration(Toast.LENGTH_LONG);
	        toast.setView(toastLayout);
	        toast.show();
		}
	}
	
    /**
     * The checks run in order: empty, then any non-alphanumeric character, then more than 15
     * characters, and the first failure picks the message. The length is taken on the raw text, so
     * "a b" passes with its space kept, while "abcdefgh ijklmno" (16 characters) is rejected.
     */
    public void myClickHandler(View target) {
    	if(target.getId() == R.id.button1) {
    		String toast_message;
    		if(et.getText().toString().equals("")) toast_message = AddUnitPriceHistory.this.getString(R.string.string0394);
    		else if(check4others(et.getText().toString())) toast_message = AddUnitPriceHistory.this.getString(R.string.string0040);
    		else if(et.getText().toString().length() > 15) {
    			toast_message = AddUnitPriceHistory.this.getString(R.string.string0165);
    		}
    		else {
    			et.setFocusable(true);
    			et.setFocusableInTouchMode(true);
    			InputMethodManager imm = (InputMethodManager) getSystemService(AddUnitPriceHistory.this.INPUT_METHOD_SERVICE);
    			// Hides the keyboard before finish so it does not linger over the caller.
    			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    			
    			String name = et.getText().toString();
    			bundle.putString("name", name);
    			
    			Intent mIntent = new Intent();
    	        mIntent.putExtras(bundle);
    	        // The success path also returns RESULT_OK, with "back_key" still "notback" from
    	        // onCreate.
    	        setResult(RESULT_OK, mIntent);
    			finish();
    			
    			return;
    		}
    		showLongToast(toast_message);
    		return;
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);
        setContentView(R.layout.edit_history_name);
        
        screensize = Screensize.getSize(this);
        ctx = this;
        
        // Must run before the styling below, which reads design, custom_mono and layout_values.
        getPrefs();
        
        tv1 = (TextView) findViewById(R.id.textview1);
        tv1.setTypeface(roboto);
        tv2 = (TextView) findViewById(R.id.textview2);
        tv2.setTypeface(roboto);
        et = (EditText) findViewById(R.id.edittext1);
        et.setTypeface(roboto);
        
        btn = (Button) findViewById(R.id.button1);
        btn.setTypeface(roboto);
        
        if(screensize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
        	tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        	tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        	et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        	btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
		        
        // Styling is skipped for stock designs below 21 unless custom_mono is set; a custom layout
        // (design 18) is styled only when CustomMono reports true.
        if(design < 21 && !custom_mono) {}
        else {
        	try {
        		// Posted so it runs after layout; any exception is swallowed, so a bad color
        		// string or a short layout_values leaves the default colors.
        		tv1.post(new Runnable() {
        			@Override
        			public void run() {
        				try {
	        				LinearLayout ll = (LinearLayout) findViewById(R.id.layoutId);
	        				btn.setBackgroundResource(R.drawable.button_round);
	
	        				if(design == 18) {
	        					ll.setBackgroundColor(Color.parseColor(layout_values[10]));
	        					// The button, labels and input text all take the black-or-white
	        					// color that contrasts with background entry 10.
	        					btn.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
	        					tv1.setBackgroundColor(Color.parseColor(layout_values[10]));
	        					tv2.setBackgroundColor(Color.parseColor(layout_values[10]));
	        					tv1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
	        					tv2.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
	        					et.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[10])));
	        				}
	        				else {
	        					ll.setBackgroundColor(MonoThemes.thecolors(ctx, design));
	        					
	        					MonoThemes.doTextViewBackground(ctx, design, tv1);
	        					MonoThemes.doTextViewBackground(ctx, design, tv2);
	        					
	        					MonoThemes.doTextViewTextColor(ctx, design, tv1);
	        					MonoThemes.doTextViewTextColor(ctx, design, tv2);
	        					MonoThemes.doTextViewTextColor(ctx, design, et);
	        					
	        					// Designs 22 and 38 through 43 get white button text; every other
	        					// design gets black.
	        					if(design == 22 || (design > 37 && design < 44)) btn.setTextColor(Color.WHITE);
	        					else btn.setTextColor(Color.BLACK);
	        				}
        				}
        				catch(Exception e) {
        				}
        			}
        		});
        	}
        	catch(Exception error) {}
        }
		
        et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(AddUnitPriceHistory.this.INPUT_METHOD_SERVICE);
		// Opens the keyboard with focus already on the input field, so the user can type at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        
		bundle.putString("back_key", "notback");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check lets a held back key finish the activity only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	// The back key overwrites the flag so the caller can tell a cancel from a submitted
        	// name, since both return RESULT_OK.
        	bundle.putString("back_key", "back");
			
			Intent mIntent = new Intent();
	        mIntent.putExtras(bundle);
	        setResult(RESULT_OK, mIntent);
    		finish();
    		
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
        // Prefs are re-read on each start so the screen-on choice applies after returning from
        // settings; colors are set only in onCreate and are not re-applied here.
        getPrefs();
                
	    // Do we prevent the phone from sleeping?
        if(screen_on == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    @Override
	protected void onStop() {
    	super.onStop(); 

    	// Dismissing on stop keeps a pending message from showing after the activity has left the
    	// screen.
    	if(toast_snackBar != null) {
        	toast_snackBar.dismiss();
        	toast_snackBar = null;
        }
    	
    	// Cancel the existing toast
    	if (toast != null) {
    		toast.cancel();
    		toast = null;
    	}
    }
}
