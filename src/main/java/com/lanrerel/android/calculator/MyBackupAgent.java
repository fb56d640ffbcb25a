/*
 * Registers backups with Android's backup service for the history database file and two preference
 * sets, each under its own key.
 */
package com.lanrerel.android.calculator;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import java.io.File;

public class MyBackupAgent extends BackupAgentHelper {

	static final String DATABASE_FILE_NAME = "history.db";
	static final String DATABASE_BACKUP_KEY = "mydata";
	static final String PREFS = "com.lanrerel.android.calculator_preferences";
	static final String PREFS_BACKUP_KEY = "myprefs";
	static final String CUSTOM_LAYOUT_BACKUP_KEY = "mycolors";
	static final String CUSTOM_LAYOUT = "ColorPickerPrefs";
	 
    /**
     * FileBackupHelper resolves names against getFilesDir(), so returning the databases directory
     * makes "history.db" point to the database.
     */
    @Override
    public File getFilesDir() {
        File path = getDatabasePath(DATABASE_FILE_NAME);
        return path.getParentFile();
    }

    @Override
    public void onCreate() {
 
    	// Each helper is registered in its own try block, so one failure does not stop the others.
    	try {
    		FileBackupHelper dbs = new FileBackupHelper(this, DATABASE_FILE_NAME);
    		addHelper(DATABASE_BACKUP_KEY, dbs);
    	}  catch (Exception e) {
			// Do nothing
		}
 
    	try {
    		SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, PREFS);
    		addHelper(PREFS_BACKUP_KEY, prefs);
    	}  catch (Exception e) {
			// Do nothing
		}
    	
    	try {
    		SharedPreferencesBackupHelper colors = new SharedPreferencesBackupHelper(this, CUSTOM_LAYOUT);
    		addHelper(CUSTOM_LAYOUT_BACKUP_KEY, colors);
    	}  catch (Exception e) {
			// Do nothing
		}
    	
    }
    
}
