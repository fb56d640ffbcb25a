/*
 * Checks that saved ephemerides places round-trip through DatabaseHelper. Two rows are inserted
 * and read back as Ephemerides_Inputs, then one is removed using the id that getId() reports.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void savedLocationsAreDeletedByTheIdTheyAreReadWith() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.insertEpheridesInputs("51.5", "-0.12", "London", "Europe/London");
        dh.insertEpheridesInputs("48.85", "2.35", "Paris", "Europe/Paris");
        List<Ephemerides_Inputs> inputs = dh.selectEpheridesInputs();
        assertEquals(2, inputs.size());

        // Only the second place must remain, so the ids returned by selectEpheridesInputs must be
        // the ones deleteEpheridesInput matches, and the first row read must be the first
        // inserted.
        dh.deleteEpheridesInput(inputs.get(0).getId());
        inputs = dh.selectEpheridesInputs();
        assertEquals(1, inputs.size());
        assertEquals("Paris", inputs.get(0).getLocation());
        assertEquals("2.35", inputs.get(0).getLng());
        dh.close();
    }
}
