/*
 * Shows a legend of eleven text rows in the roboto_light font. Every row gets the same text size,
 * taken from the caller's "text_size" extra or 15 by default. onStart re-reads the keep-screen-on
 * preference each time the activity becomes visible and sets or clears the window flag to match.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

public class ShowLegend extends Activity
{
    /**
     * Used only when the intent has no extras at all.
     */
    float text_size=15;
    boolean screen_on=false;
    Typeface roboto;

    @SuppressWarnings("ConstantConditions")
    public void getPrefs()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this );
        screen_on = settings.getBoolean( "prefs_checkbox7", false );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        roboto = ResourcesCompat.getFont(this, R.font.roboto_light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.legend);

        Bundle extras = getIntent().getExtras();
        if ( extras != null )
        {
            // getFloat returns 0 when extras exist but lack this key, so the rows would get size
            // 0.
            text_size=extras.getFloat("text_size");
        }

        TextView text1=findViewById(R.id.textView1);
        TextView text2=findViewById(R.id.textView2);
        TextView text3=findViewById(R.id.textView3);
        TextView text4=findViewById(R.id.textView4);
        TextView text5=findViewById(R.id.textView5);
        TextView text6=findViewById(R.id.textView6);
        TextView text7=findViewById(R.id.textView7);
        TextView text8=findViewById(R.id.textView8);
        TextView text9=findViewById(R.id.textView9);
        TextView text0=findViewById(R.id.textView0);
        TextView textc=findViewById(R.id.textViewc);

        // All eleven views are styled alike in the loop below, including textc after its text may
        // be replaced.
        TextView[] telements = { text1,text2,text3,text4,text5,text6,text7,text8,text9,text0,textc };

        if ( ! CheckLanguage.isEnglish( this ) )
        {
            Locale aLocale = Locale.getDefault();
            String language = aLocale.getLanguage();
            // For a device language of "ru", the last row's text is replaced by the literal string
            // below.
            if ( language.equalsIgnoreCase( "ru" ) )
            {
	            //noinspection SpellCheckingInspection
	            textc.setText( "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0435 \u0445\u0438\u043c\u0438\u0447\u0435\u0441\u043a\u0438\u0435 \u0441\u0432\u043e\u0439\u0441\u0442\u0432\u0430" );
            }
        }

        for ( TextView textView : telements )
        {
            textView.setTypeface( roboto );
            // DIP units scale with screen density but ignore the user's font-scale setting.
            textView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, text_size );
        }
    }

    /**
     * These lifecycle overrides only call super and keep no state.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Read in onStart rather than onCreate, so a setting changed while the activity was hidden
        // takes effect on return.
        getPrefs();
        if (screen_on)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
