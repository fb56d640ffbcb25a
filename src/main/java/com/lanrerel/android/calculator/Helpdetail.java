/*
 * Shows one help page: two positions from the intent pick a title array and its page array, and
 * the entry at the second position gives the screen title, the heading and the HTML body.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help page chosen in Helplist: sort_position 0 is a row of the top menu (help_menu), 1 a help
 * topic (help_array) and 2 a reference (references_array); type_position is the row in that
 * array's resource order. The page text stands at the same index of the matching *_pages array.
 */
public class Helpdetail extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpdetail);

		Bundle extras = getIntent().getExtras();
		// Without extras both positions are 0, and Bundle.getInt also gives 0 for a missing key,
		// so the default is the first top-menu page.
		int sort_position = extras == null ? 0 : extras.getInt("sort_position");
		int type_position = extras == null ? 0 : extras.getInt("type_position");

		// Indexed by sort_position, which must be 0 to 2; type_position indexes both arrays of the
		// pair, so they must be the same length.
		int[][] arrays = { { R.array.help_menu, R.array.help_menu_pages },
				{ R.array.help_array, R.array.help_pages },
				{ R.array.references_array, R.array.references_pages } };
		String[] titles = getResources().getStringArray(arrays[sort_position][0]);
		String[] pages = getResources().getStringArray(arrays[sort_position][1]);

		setTitle(titles[type_position]);
		((TextView) findViewById(R.id.help_title)).setText(titles[type_position]);
		((TextView) findViewById(R.id.help_text)).setText(
				Html.fromHtml(pages[type_position], Html.FROM_HTML_MODE_LEGACY));
	}
}
