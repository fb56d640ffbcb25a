/*
 * Checks that the package's application info names MyBackupAgent as its backup agent, and that the
 * history database file the agent backs up exists in the agent's files directory once
 * DatabaseHelper has opened and closed it.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyBackupAgentTest {

    @Test
    public void registeredAgentBacksUpTheHistoryDatabase() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String agent = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).backupAgentName;
        assertEquals(MyBackupAgent.class.getName(), agent);

        // Opening and closing the helper has to leave the database file in place, or the existence
        // check below would fail.
        new DatabaseHelper(app).close();
        MyBackupAgent backupAgent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        // FileBackupHelper names "history.db" relative to getFilesDir.
        assertTrue(new File(backupAgent.getFilesDir(), MyBackupAgent.DATABASE_FILE_NAME).exists());
    }
}
