/*
 * Shows a full-screen dialog that browses folders, starting at external storage, and reports the
 * file the user taps. Tapping a folder, including the parent entry, records the folder being left
 * and lists the new one; tapping a file calls the listener and closes the dialog. refresh rebuilds
 * the list each time: a parent entry when one exists, then sorted readable folder names, then
 * sorted readable file names that pass the optional extension filter. setPreviousLayout walks back
 * through the recorded folders.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeSet;

public class FileChooser {
    /**
     * List entry that stands for the parent folder.
     */
    private static final String PARENT_DIR = "..";
    private final Activity activity;
    private final ListView list;
    private final Dialog dialog;
    /**
     * The folder now listed; getChosenFile resolves tapped names against it.
     */
    private File currentPath;

    // filter on file extension
    private String extension = null;
    /**
     * Optional; without a listener, choosing a file only closes the dialog.
     */
    private FileSelectedListener fileListener;

    // backtrack previous directories
    private final ArrayList<File> oldCurrentPath = new ArrayList<>();

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                String fileChosen = (String) list.getItemAtPosition(which);
                File chosenFile = getChosenFile(fileChosen);
                // A folder tap records the folder being left, so setPreviousLayout can return to
                // it.
                if (chosenFile.isDirectory()) {
                    oldCurrentPath.add(currentPath);
                    refresh(chosenFile);
                } else {
                    if (fileListener != null) {
                        fileListener.fileSelected(chosenFile);
                    }

                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        // let the dialog cover the entire screen
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Browsing starts at the root of external storage.
        refresh(Environment.getExternalStorageDirectory());
    }

    /**
     * The parent entry resolves to the parent folder; any other name is taken as a child of
     * currentPath.
     */
    private File getChosenFile(String fileChosen) {
        if (fileChosen.equals(PARENT_DIR)) {
            return currentPath.getParentFile();
        } else {
            return new File(currentPath, fileChosen);
        }
    }

    private void refresh(File path) {
        // Set before the readability check, so setExtension and getTitle refer to this folder even
        // when it cannot be listed.
        this.currentPath = path;
        if (path.exists() && path.canRead()) {
            // TreeSets sort the names; String order is case-sensitive, so "B" comes before "a".
            TreeSet<String> sortedDirectoriesOnTopInList = new TreeSet<>();
            TreeSet<String> sortedFilesOnTopInList = new TreeSet<>();

            File[] files = path.listFiles();
            // listFiles can return null, for example on an I/O error, even after the readable
            // check; the folder is then reported as unreadable.
            if (files == null) {
                list.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                        new String[]{activity.getString(R.string.cannot_read_folder).replace("XXX", path.toString())}));
                return;
            }
            for (File file : files) {
                // Unreadable entries are skipped. The extension filter applies only to files, so
                // every readable folder is listed.
                if (file.canRead()) {
                    if (file.isDirectory()) {
                        sortedDirectoriesOnTopInList.add(file.getName());
                    } else {
                        // The filter is already lower case and the name is lower-cased here, so
                        // ".xml" matches "A.XML".
                        if (extension == null || file.getName().toLowerCase().endsWith(extension)) {
                            sortedFilesOnTopInList.add(file.getName());
                        }
                    }
                }
            }

            // Initial capacity only; it does not count the parent entry.
            int i = sortedDirectoriesOnTopInList.size() + sortedFilesOnTopInList.size();

            ArrayList<String> newXMLfiles = new ArrayList<>(i);
            // A root folder has no parent, so it gets no parent entry.
            if (path.getParentFile() != null) {
                newXMLfiles.add(PARENT_DIR);
            }
            newXMLfiles.addAll(sortedDirectoriesOnTopInList);
            newXMLfiles.addAll(sortedFilesOnTopInList);
            dialog.setTitle(currentPath.getPath());
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, newXMLfiles) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view;
                    // Long names stay on one line.
                    textView.setSingleLine(true);
                    return view;
                }
            });
        } else {
            // One message row with its "XXX" placeholder replaced by the folder path.
            list.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1,
                    new String[]{activity.getString(R.string.cannot_read_folder).replace("XXX", path.toString())}));
        }
    }

    // set the file extension filter
    public void setExtension(String extension) {
        // A null extension removes the filter. The list is rebuilt at once for the current folder.
        this.extension = (extension == null) ? null : extension.toLowerCase();
        refresh(currentPath);
    }

    /**
     * Returns this so calls can be chained.
     */
    public FileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        return this;
    }

    public void setPreviousLayout() {
        // Returns to the most recently recorded folder and removes it from the history; with an
        // empty history nothing happens.
        if (oldCurrentPath.size() > 0) {
            File previous = oldCurrentPath.get(oldCurrentPath.size() - 1);
            oldCurrentPath.remove(oldCurrentPath.size() - 1);
            refresh(previous);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public String getTitle() {
        return this.currentPath.getPath();
    }
}
