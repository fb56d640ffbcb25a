/*
 * Shows a SeekBar inside a Preference row and keeps its position as an integer in mProgress. Two
 * storage paths exist side by side. setValue persists through the Preference's own key and calls
 * notifyChanged; it is used by onSetInitialValue and by the class's own change callback.
 * onBindView instead reads and writes an "mProgress" entry in a separate private SharedPreferences
 * file, seeds 256 when that entry is missing, and installs an anonymous listener that saves every
 * progress change there.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

@SuppressWarnings({"RedundantSuppression", "unused", "SameParameterValue", "CanBeFinal"})
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
    // Kept from construction so onBindView and its listener can reach the separate preferences
    // file after the constructor returns.
    private final Context ctx;
    public static final String PREFERENCES_FILE = "SeekBarPreferencePrefs";
    private int mProgress;

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser)
    {
        // Changes that come from code, such as setProgress, are skipped so that only user drags
        // reach setValue.
        if ( ! fromUser )
        {
            return;
        }
        setValue( progress );
    }

    public void setValue( int value )
    {
        // The persist runs even when value equals mProgress. Only a real change triggers
        // notifyChanged and a rebind of the view.
        if ( shouldPersist() )
        {
            persistInt( value );
        }

        if ( value != mProgress )
        {
            mProgress = value;
            notifyChanged();
        }
    }

    @Override
    public void onStartTrackingTouch( SeekBar seek ) {}

    @Override
    public void onStopTrackingTouch( SeekBar seek ) {}

    public SeekBarPreference( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    private SeekBarPreference( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        setLayoutResource( R.layout.preference_layout );

        ctx = context;
    }

    private boolean readInstanceState( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences( PREFERENCES_FILE, Activity.MODE_PRIVATE );
        // When the key is absent, the current mProgress is kept as the fallback. The boolean
        // result tells the caller whether to seed the default.
        mProgress = prefs.getInt( "mProgress", mProgress );
        return prefs.contains( "mProgress" );
    }

    private void setInitialState()
    {
        mProgress = 256;
    }

    @SuppressLint("ApplySharedPref")
    private void writeInstanceState( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences( SeekBarPreference.PREFERENCES_FILE,
                Activity.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt( "mProgress", mProgress );
        // apply queues the disk write and returns at once. This runs on every progress tick, so
        // the write must not block.
        editor.apply();
    }

    @Override
    protected Object onGetDefaultValue( TypedArray a, int index )
    {
        // Reads the XML default as an int, giving 0 when the attribute holds no int.
        return a.getInt( index, 0 );
    }

    @Override
    protected void onSetInitialValue( boolean restorePersistedValue, Object defaultValue )
    {
        // When restoring with no persisted value, the current mProgress is the fallback. Otherwise
        // the default must be the Integer from onGetDefaultValue, because a null would fail when
        // unboxed.
        setValue( restorePersistedValue ? getPersistedInt( mProgress ) : (Integer) defaultValue );
    }

    @Override
    protected void onBindView( @NonNull View view )
    {
        super.onBindView( view );
        final SeekBar seekBar = view.findViewById( R.id.seekBarPreference );
        // The bar position comes from the separate file, not the persisted key. For example, on a
        // first bind with no entry, mProgress becomes 256 and the bar shows 256.
        boolean hasDoneShouldUpdate = readInstanceState( ctx );
        if ( ! hasDoneShouldUpdate )
        {
            setInitialState();
        }
        seekBar.setProgress( mProgress );
        seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
            {
                // Stores every change, user or programmatic, directly without calling setValue. So
                // persistInt and notifyChanged are not reached from this path.
                mProgress = progress;
                writeInstanceState( ctx );
            }

            @Override
            public void onStartTrackingTouch( SeekBar seekBar )
            {

            }

            @Override
            public void onStopTrackingTouch( SeekBar seekBar )
            {

            }
        } );
    }
}
