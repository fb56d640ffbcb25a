/*
 * Shows a two-row chooser styled by the same theme preferences, and returns the choice to the
 * activity that started it for a result instead of opening a new screen. Both exits call setResult
 * with RESULT_OK and then finish. A tap sends "position" as a string, with "back_key" set to
 * "notback" in onCreate, while the back key sends "back" with no position. getPrefs must run
 * before the header and rows are styled, and the inner adapter reads the shared theme fields and
 * calls onClickEvent from its view holders.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class FinHistorylist extends AppCompatActivity {

	TextView header;
	Typeface roboto;
	/**
	 * Shared by both result paths. onCreate seeds "back_key", so a tap result differs from a
	 * back-key result by that value and by the added position.
	 */
	Bundle bundle = new Bundle();
	String[] layout_values;
	int design = 19;
	Context ctx;
	boolean screen_on = false, custom_layout = false, custom_mono = false, black_background = false;
		
    // Read preferences
    private void getPrefs () {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Same theme code selection as the help list. A stored value that is not an integer makes
		// parseInt throw NumberFormatException.
		if (mSettings.getBoolean("prefs_checkbox73",false)) {
	        design = Integer.parseInt(Objects.requireNonNull(mSettings.getString("prefs_list23","21")));
		}else{
	        design = Integer.parseInt(Objects.requireNonNull(mSettings.getString("prefs_list1","19")));
		}
		screen_on = mSettings.getBoolean("prefs_checkbox7", false);
        custom_layout = mSettings.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
		// The custom layout applies only to codes below 21. It forces design to 18 and fills
		// layout_values, which is otherwise null and is read only when custom_mono is true.
		if(custom_layout && design < 21){
            design = 18;
			layout_values = mSettings.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
		}
	    //Theme selection for light and dark colours
	    if(design < 21 && !custom_mono){
		    String themeChoice = mSettings.getString("prefs_list24", "");
			// Here the dark variant is chosen by an "F" in prefs_list24.
			if( themeChoice.contains("F") ){
				black_background = true;
			}
	    }
	}
	
	// Pass the selected position back to the caller
    private void onClickEvent (int position) {
        Intent mymIntent = new Intent();
		// The index goes out as a decimal string, so the second row gives "1" and the caller must
		// parse it.
		bundle.putString("position", Integer.toString(position));
		mymIntent.putExtras(bundle);
		setResult(RESULT_OK, mymIntent);
		finish();
    }
	
	// Set up the choice list
    @Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ctx = this;
        roboto = ResourcesCompat.getFont(this, 2131296259);
		this.getWindow().setFlags (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		this.setContentView(2131558565);
		bundle.putString("back_key", "notback");
		// Setting the width to MATCH_PARENT after setContentView stretches the window across the
		// screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();    
		params.width = WindowManager.LayoutParams.MATCH_PARENT;                                                              
		getWindow().setAttributes(params);
		getPrefs();
        header = (TextView) findViewById(2131363060);
		header.setTypeface(roboto);
		
	    if (design > 20 || custom_mono) {            
            if(design == 18) {
			    header.setBackgroundColor(Color.parseColor(layout_values[0]));
    			// Unlike the row text, the custom header's text colour comes from the sixteenth
    			// cc_def field (index 15) rather than from a contrast calculation.
    			header.setTextColor(Color.parseColor(layout_values[15]));
            }else{
			    header.setBackgroundColor(MonoThemes.thecolors(this,design));
                header.setTextColor(MonoThemes.mycolors(this,design));
            }
        } else {    //OTHER THEMES
            if(black_background){
				if(!Check4WhiteBackground.isWhite(ctx)){
					header.setBackgroundColor (getResources().getColor(2131100486));
				}else{
					header.setBackgroundColor (getResources().getColor(2131100532));
					header.setTextColor (getResources().getColor(2131099683));
				}
			}
		}
	    if (screen_on) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only the first two entries of the string array are shown, so the resource needs at least
        // two or the lookup throws ArrayIndexOutOfBoundsException.
        String[] items = new String[2];
	    items[0] = getResources().getStringArray(2130903161)[0];
        items[1] = getResources().getStringArray(2130903161)[1];
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Recycler view decoration
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // Here the divider is added for every theme, not only the mono ones.
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable horizontalDivider = ResourcesCompat.getDrawable(getResources(), 2131230996, null);
        Objects.requireNonNull(horizontalDivider);
        divider.setDrawable(horizontalDivider);
        recyclerView.addItemDecoration(divider);

        RecyclerAdapter adapter = new RecyclerAdapter(items);
        recyclerView.setAdapter(adapter);
	}
	
	// Handle the back key and pass that back to the caller
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press, with repeat count 0, returns a result. Held-key repeats and
			// all other keys fall through to the default handling.
			if (event.getRepeatCount() == 0) {
				bundle.putString("back_key", "back");
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
	            finish();		
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);		
	}

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final String[] texts;

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A tap ends the activity through onClickEvent, passing the row's current adapter
                // index.
                onClickEvent(getAdapterPosition());
            }
        }

        RecyclerAdapter(String [] data) {
            this.texts = data;
        }

        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            View view= LayoutInflater.from(parent.getContext()).
                                inflate(2131558572, parent, false);
            return new MyViewHolder(view);
        }

        public void onBindViewHolder(RecyclerAdapter.MyViewHolder holder,
                                     int position) {
            TextView textView = (TextView)holder.myview.findViewById(R.id.text);
			// design 18 reaches this branch only with custom_mono true. The row background is
			// cc_def's first colour, and the text is black or white from
			// Utils.blackOrWhiteContrastingColor.
			if (design > 20 || custom_mono) {
				if(design == 18) {
					textView.setBackgroundColor(Color.parseColor(layout_values[0]));
					textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
				}else{
					MonoThemes.doTextViewBackground(ctx, design, textView);
					MonoThemes.doTextViewTextColor(ctx, design, textView);
				}
			}else{
				// Rows are coloured only in the black-background case. Otherwise the inflated
				// layout's own colours stay, with no alternating shades.
				if(black_background){
					if(Check4WhiteBackground.isWhite(ctx)){
						textView.setBackgroundColor (getResources().getColor(2131100532));
						textView.setTextColor (getResources().getColor(2131099683));
					}else{
						textView.setBackgroundColor (getResources().getColor(2131099683));
						textView.setTextColor (getResources().getColor(2131100532));
					}
				}
			}
			textView.setTypeface(roboto);
            textView.setText(texts[position]);
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }
    }

}
