/*
 * Shows a themed, scrollable list of help topic titles taken from a string array resource, and
 * when a row is tapped it starts FinHelpdetail with that row's index. onCreate runs getPrefs first
 * because design, custom_mono, layout_values and black_background decide the header colours, and
 * the adapter reads them again each time it binds a row. RecyclerAdapter is an inner class, so it
 * shares those fields and calls the activity's onClickEvent from its view holders.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class FinHelplist extends AppCompatActivity {
	
    String[] items;
    String[] layout_values;
    TextView header;
    Context ctx;
    Typeface roboto;
    /**
     * Reused for every tap: putInt overwrites the previous "position", so each launched intent
     * carries only the current index.
     */
    Bundle bundle = new Bundle();
    /**
     * Theme code. Values above 20 take their colours from MonoThemes, and 18 marks the custom
     * layout read from cc_def.
     */
    int design = 19;
    boolean screen_on = false, custom_layout = false, custom_mono = false, black_background = false;
    
    // Read preferences
    private void getPrefs () {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// prefs_checkbox73 decides which list preference supplies the theme code. A stored value
		// that is not an integer makes parseInt throw NumberFormatException.
		if (mSettings.getBoolean("prefs_checkbox73",false)) {
	        design = Integer.parseInt(Objects.requireNonNull(mSettings.getString("prefs_list23","21")));
		}else{
	        design = Integer.parseInt(Objects.requireNonNull(mSettings.getString("prefs_list1","19")));
		}
		screen_on = mSettings.getBoolean("prefs_checkbox7", false);
        custom_layout = mSettings.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
		// Only codes below 21 can be overridden by the custom layout, which forces design to 18
		// and splits the pipe-separated cc_def string into fields (19 in the default). Otherwise
		// layout_values stays null, which is why every read of it sits behind custom_mono.
		if(custom_layout && design < 21){
            design = 18;
			layout_values = mSettings.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
		}
	    //Theme selection for light and dark colours
	    if(design < 21 && !custom_mono){
		    String themeChoice = mSettings.getString("prefs_list24", "");
			if( themeChoice.contains("C") ){
				black_background = true;
			}
	    }
	}
    
    // Open the help detail for the pressed item
    private void onClickEvent (int position) {
		Intent mIntent;
		mIntent = new Intent().setClass(this, FinHelpdetail.class);
		bundle.putInt("position", position);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
    }
    
    // Set up the help list
    @Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ctx = this;
		roboto = ResourcesCompat.getFont(this, 2131296259);
		// Hardware acceleration
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    setContentView(2131558553);
        // Must run before the header is styled and before any row is bound, since both branch on
        // the fields it sets.
        getPrefs();
        header = (TextView) findViewById(2131362961);
		header.setTypeface(roboto);
		
		// Hide the banner layouts
		View bnrLayout = findViewById(R.id.bnrLayout);
		bnrLayout.setVisibility(View.GONE);
		LinearLayout mLayout = (LinearLayout) findViewById(R.id.frmLayout);
		mLayout.setVisibility(View.GONE);

	    // design 18 can reach this branch only with custom_mono true, because 18 is not above 20.
	    // Its header takes cc_def's first colour, with black or white text from
	    // Utils.blackOrWhiteContrastingColor.
	    if (design > 20 || custom_mono) {
            if (design == 18) {
			    header.setBackgroundColor(Color.parseColor(layout_values[0]));
    			header.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
            }else{
			    header.setBackgroundColor(MonoThemes.thecolors(this,design));
                header.setTextColor(MonoThemes.mycolors(this,design));
            }
        } else {    //OTHER THEMES
            // With a black background, the header text colour changes only when
            // Check4WhiteBackground.isWhite returns true. Otherwise only the background is
            // replaced.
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
        items = getResources().getStringArray(2130903130);	

		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		// Recycler view decoration
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setHasFixedSize(true);
		// Dividers are added only for the mono and custom layouts. The other themes rely on the
		// alternating row shades instead.
		if(design > 20 || custom_mono){
			DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
			Drawable horizontalDivider = ResourcesCompat.getDrawable(getResources(), 2131230996, null);
            Objects.requireNonNull(horizontalDivider);
			divider.setDrawable(horizontalDivider);
			recyclerView.addItemDecoration(divider);
		}
		
		RecyclerAdapter adapter = new RecyclerAdapter(items);
		recyclerView.setAdapter(adapter);
	}

	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

		private final int[] greys = {0xdd000000, 0xdd4e4e4e};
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
				// getAdapterPosition gives the row's current index in texts, and FinHelpdetail
				// receives it as "position".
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
			if (design > 20 || custom_mono) {
				if(design == 18) {
					textView.setBackgroundColor(Color.parseColor(layout_values[0]));
					textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
				}else{
					MonoThemes.doTextViewBackground(ctx, design, textView);
					MonoThemes.doTextViewTextColor(ctx, design, textView);
				}
			}else{
				if(!black_background){
					// Shades alternate by position: row 0 gets 0xdd000000, row 1 gets 0xdd4e4e4e,
					// and row 2 wraps back to the first.
					textView.setBackgroundColor(greys[position % greys.length]);
				}else{
					// Rows reuse the header's colour pair when isWhite is true and swap background
					// and text otherwise.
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
