/*
 * Builds a small folder tree under Robolectric's external storage and drives FileChooser through
 * its dialog. The chooser is filtered to ".csv" files, and the case checks the listing in the
 * first folder shown and after entering a subfolder. It then checks going back up with
 * setPreviousLayout, and that picking a file reaches the listener and closes the dialog. The
 * ListView is taken from the dialog's content view, and rows are clicked by the name they show.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    @Test
    public void foldersComeFirstThenTheCsvFilesAndAPickClosesTheDialog() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File data = new File(root, "data");
        new File(data, "old").mkdirs();
        // Two CSV files that differ only in the case of the extension; both are expected in the
        // list.
        new File(data, "b.CSV").createNewFile();
        new File(data, "a.csv").createNewFile();
        new File(data, "notes.txt").createNewFile();
        new File(root, "top.txt").createNewFile();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooser chooser = new FileChooser(activity);
        chooser.setExtension(".csv");
        final File[] picked = new File[1];
        // A one-element array lets the lambda hand the picked File back to the case.
        chooser.setFileListener(file -> picked[0] = file);
        chooser.showDialog();
        ListView files = findList(chooser);
        // the filter holds in the first folder shown too
        assertEquals(-1, indexOf(files, "top.txt"));
        click(files, "data");
        assertEquals(data.getPath(), chooser.getTitle());
        // The expected order is the parent entry, then folders, then matching files by name.
        // notes.txt is filtered out, so the count is 4.
        assertEquals("..", files.getItemAtPosition(0));
        assertEquals("old", files.getItemAtPosition(1));
        assertEquals("a.csv", files.getItemAtPosition(2));
        assertEquals("b.CSV", files.getItemAtPosition(3));
        assertEquals(4, files.getCount());

        // Going back up to the parent folder also restores the title to the root path.
        chooser.setPreviousLayout();
        assertEquals(root.getPath(), chooser.getTitle());
        click(files, "data");
        click(files, "b.CSV");
        assertEquals(new File(data, "b.CSV"), picked[0]);
        assertFalse(chooser.getDialog().isShowing());
    }

    private static ListView findList(FileChooser chooser) {
        // The ListView is the first child of the dialog's content frame.
        return (ListView) ((android.view.ViewGroup) chooser.getDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    private static void click(ListView list, String name) {
        int i = indexOf(list, name);
        if (i < 0) throw new AssertionError(name + " not listed");
        // performItemClick is given no view, and position i serves as both position and id.
        list.performItemClick(null, i, i);
    }
}
