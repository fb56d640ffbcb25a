/*
 * Lets the user pick between list-count options and returns the chosen row to the calling
 * activity. onCreate reads the "sequence" extra and calls getPrefs, which derives design,
 * custom_mono, layout_values and black_background. The header and each row in the RecyclerAdapter
 * are then coloured from those values. A row tap or the back key ends the activity with RESULT_OK.
 * The shared bundle carries "back_key" set to "notback" or "back", plus "position" after a tap.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class Sequenceslist extends AppCompatActivity
{
	Context ctx;
	Typeface roboto;
	TextView header;
	int sequence;
	/**
	 * A single bundle is reused by both result paths, so any key put earlier stays in it.
	 */
	Bundle bundle=new Bundle();
	boolean screen_on=false;
	boolean custom_layout=false;
	boolean black_background=false;
	/**
	 * Theme number. Values up to 20 use the plain theme path, 18 marks the custom colour layout,
	 * and 21 and above go to MonoThemes.
	 */
	int design=19;
	boolean custom_mono=false;
	String[] layout_values;
	/**
	 * Holds two or four labels, depending on sequence.
	 */
	String[] sequence_items;

	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>
	{
		private final String[] texts;

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
		{
			View myview;
			MyViewHolder( View view )
			{
				super(view);
				myview=view;

				myview.setOnClickListener( this );
			}

			@Override
			public void onClick( View view )
			{
				// The adapter position is the index into sequence_items, so 0 means the first
				// label.
				onClickEvent( getAdapterPosition() );
			}
		}

		RecyclerAdapter( String[] texts )
		{
			this.texts=texts;
		}

		@Override
		public int getItemCount()
		{
			return texts.length;
		}

		@Override
		public void onBindViewHolder( MyViewHolder holder, int position )
		{
			TextView text_view=holder.myview.findViewById( R.id.preference_text );
			text_view.setTypeface( roboto );

			// Uses the same three-way theme choice as the header in onCreate, so rows and header
			// stay consistent.
			if ( design <= 20 && ! custom_mono )
			{
				if ( black_background )
				{
					if ( Check4WhiteBackground.isWhite( ctx ) )
					{
						text_view.setBackgroundColor( getResources().getColor( R.color.colorwhite ) );
						text_view.setTextColor( getResources().getColor( R.color.colorBlack ) );
					}
					else
					{
						text_view.setBackgroundColor( getResources().getColor( R.color.colorBlack ) );
						text_view.setTextColor( getResources().getColor( R.color.colorwhite ) );
					}
				}
			}
			else
			{
				if ( design != 18 )
				{
					MonoThemes.doTextViewBackground( ctx, design, text_view );
					MonoThemes.doTextViewTextColor( ctx, design, text_view );
				}
				else
				{
					// For the custom layout, the row background is custom colour 0. The text takes
					// whichever of black or white contrasts with it.
					text_view.setBackgroundColor( Color.parseColor( layout_values[0] ) );
					int color=Utils.blackOrWhiteContrastingColor( Color.parseColor( layout_values[0] ) );
					text_view.setTextColor( color );
				}
			}

			text_view.setText( texts[position] );
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType )
		{
			View view= LayoutInflater.from( parent.getContext() ).inflate( R.layout.preference_row,
					parent, false );

			return new MyViewHolder( view );
		}
	}

	private void getPrefs()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this );
		// prefs_checkbox73 selects which list holds the design: prefs_list23 with default "21", or
		// prefs_list1 with default "19".
		String pref_design = settings.getBoolean( "prefs_checkbox73", false )
				? settings.getString( "prefs_list23", "21" )
				: settings.getString( "prefs_list1", "19" );
		Objects.requireNonNull( pref_design );
		// parseInt throws if the stored string is not a number.
		design = Integer.parseInt( pref_design );
		screen_on=settings.getBoolean( "prefs_checkbox7",false );
		custom_layout=settings.getBoolean( "prefs_checkbox46", false );

		custom_mono=false;
		if ( custom_layout )
		{
			// The custom layout only overrides designs below 21 and forces them to 18. Designs of
			// 21 and up are left as chosen.
			if ( design < 21 )
			{
				design = 18;
				String clc_def = settings.getString( "cc_def",
						"#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0" );
				Objects.requireNonNull( clc_def );
				// Splits on a literal pipe. The default string gives 19 entries, and indexes 0 and
				// 15 are read later.
				layout_values = clc_def.split( "\\|" );

				//Configure a Monochromatic Custom Theme for Mono Themes
				custom_mono = CustomMono.doCustomMono( layout_values );
			}
		}
		// Can only turn black_background on. It starts false and nothing here resets it.
		if ( design < 21 && ! custom_mono )
		{
			String ending=settings.getString( "prefs_list24","" );
			Objects.requireNonNull( ending );
			if ( ending.contains( "F" ) )
			{
				black_background=true;
			}
		}
	}

	private void onClickEvent( int position )
	{
		Intent intent = new Intent();
		// The position is sent as a decimal string, so the caller must parse it back to an int.
		bundle.putString("position",Integer.toString( position ));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@SuppressLint({"RtlHardcoded", "ObsoleteSdkInt"})
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		ctx=this;
		roboto = ResourcesCompat.getFont(this,R.font.roboto_light);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager
				.LayoutParams.FLAG_HARDWARE_ACCELERATED );
		setContentView( R.layout.preference_list );

		// finish() does not stop onCreate. Without extras, sequence stays 0, the code below still
		// runs, and the four-item list is built.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			sequence=extras.getInt("sequence");
		}
		else
		{
			finish();
		}
		// Preset so that a row tap reports "notback". Only onKeyDown overwrites it with "back".
		bundle.putString("back_key","notback");
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		// Must run before the header and adapter are styled, since both read design, custom_mono,
		// layout_values and black_background.
		getPrefs();
		header=findViewById(R.id.preference_list_title);
		header.setTypeface(roboto);
		if ( design <= 20 && ! custom_mono )
		{
			if ( black_background )
			{
				if ( Check4WhiteBackground.isWhite( ctx ) )
				{
					header.setBackgroundColor( getResources().getColor( R.color.colorwhite ) );
					header.setTextColor( getResources().getColor( R.color.colorBlack ) );
				}
				else
				{
					// Only the background changes here, so the layout's own text colour stays.
					header.setBackgroundColor( getResources().getColor( R.color.header_black ) );
				}
			}
		}
		else
		{
			if ( design == 18 )
			{
				header.setBackgroundColor( Color.parseColor( layout_values[0] ) );
				// Custom colour 15 sets the header text, while rows use a computed contrast
				// colour.
				header.setTextColor( Color.parseColor( layout_values[15] ) );
			}
			else
			{
				header.setBackgroundColor( MonoThemes.thecolors( this, design ) );
				header.setTextColor( MonoThemes.mycolors( this , design ) );
			}
		}
		if (screen_on)
		{
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
		else
		{
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}

		// A sequence of 11 gets two items and any other value gets four, so the item count can
		// only be 2 or 4.
		if ( sequence == 11 )
		{
			sequence_items = new String[2];
		}
		else
		{			sequence_items = new String[4];
		}


		sequence_items[0] = getString( R.string.two_lists );
		sequence_items[1] = getString( R.string.three_lists );
		if ( sequence != 11 )
		{
			sequence_items[2]  = getString( R.string.four_lists );
			sequence_items[3]  = getString( R.string.five_lists );
		}
		RecyclerView recyclerView = findViewById(R.id.id_recyclerview);
		recyclerView.setLayoutManager( new LinearLayoutManager( this ) );
		// Item count is fixed once the adapter is set, so the list size never changes.
		recyclerView.setHasFixedSize( true );
		DividerItemDecoration itemDecoration = new DividerItemDecoration( this,
				DividerItemDecoration.VERTICAL);
		Drawable drawable= ResourcesCompat.getDrawable(getResources(), R.drawable.recycler_divider,null);
		Objects.requireNonNull( drawable );
		itemDecoration.setDrawable( drawable );
		recyclerView.addItemDecoration(itemDecoration); // VERTICAL Divider
		RecyclerAdapter recyclerAdapter= new RecyclerAdapter( sequence_items );
		recyclerView.setAdapter( recyclerAdapter ); // specify an adapter
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Only the first back press counts, not auto-repeats. It returns RESULT_OK with back_key
		// "back" and no position, so the caller must tell the two cases apart by back_key.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) )
		{
			bundle.putString("back_key","back");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
}
