/*
 * Walks the help list the way a user would. It opens it from the main menu, taps a category and
 * then an entry, and checks the extras the list sends to the detail page. It then builds that page
 * from the same intent and checks that its title and text come from the resource arrays the extras
 * index.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelplistTest {

    /**
     * The list has to be measured and laid out first, because findViewHolderForAdapterPosition
     * returns null for a row that was never bound. The 4000-pixel height leaves room for the rows
     * these tests tap.
     */
    private static void tapRow(Helplist help, int row) {
        RecyclerView rv = help.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void helpTopicOpensItsPage() {
        SciCalculate main = PreferencesTest.start().get();
        Helplist help = PreferencesTest.openFromMenu(main, R.id.sci_help, Helplist.class);
        tapRow(help, 0); // Help: the list turns into the help topics
        // The first tap replaces the list contents in place, so the second tap picks position 2
        // from the topic list.
        tapRow(help, 2);
        Intent intent = shadowOf(help).getNextStartedActivity();
        // Picking from the help topics sets sort_position to 1, and type_position is then the
        // index into both topic arrays.
        assertEquals(1, intent.getIntExtra("sort_position", -1));
        Helpdetail page = Robolectric.buildActivity(Helpdetail.class, intent).setup().get();
        String[] topics = main.getResources().getStringArray(R.array.help_array);
        String[] pages = main.getResources().getStringArray(R.array.help_pages);
        assertEquals(topics[intent.getIntExtra("type_position", -1)], ((TextView) page.findViewById(R.id.help_title)).getText().toString());
        // The page text must come from help_pages at the same index as the title, which keeps the
        // two arrays aligned.
        assertEquals(pages[intent.getIntExtra("type_position", -1)], ((TextView) page.findViewById(R.id.help_text)).getText().toString());
    }

    @Test
    public void referenceOpensThePageOfThatCalculator() {
        SciCalculate main = PreferencesTest.start().get();
        Helplist help = PreferencesTest.openFromMenu(main, R.id.sci_help, Helplist.class);
        tapRow(help, 1); // References
        tapRow(help, 3);
        Intent intent = shadowOf(help).getNextStartedActivity();
        // References send sort_position 2, so the detail page looks up its title in
        // references_array.
        assertEquals(2, intent.getIntExtra("sort_position", -1));
        Helpdetail page = Robolectric.buildActivity(Helpdetail.class, intent).setup().get();
        String title = ((TextView) page.findViewById(R.id.help_title)).getText().toString();
        String[] refs = main.getResources().getStringArray(R.array.references_array);
        assertEquals(refs[intent.getIntExtra("type_position", -1)], title);
        // Only a non-empty text is required here, because reference pages are not matched against
        // a fixed array.
        assertTrue(((TextView) page.findViewById(R.id.help_text)).getText().length() > 0);
    }
}
