package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeleteFormulaTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressInDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    // "My formulas" in QuickFormula lists the user's formulas; one is picked and deleted
    @Test
    public void formulaDeletedInDeleteFormulaLeavesQuickFormulasList() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.newFormula("Double speed", "α=2×β", "A~minus~#[2~×~B]#", "2", "2");
        dh.newFormulaVariables(dh.selectFormulaId("Double speed"), "α", "final speed");
        dh.close();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(6, main);
        QuickFormula q = Robolectric.buildActivity(QuickFormula.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(63, ((Spinner) q.findViewById(R.id.qf_spinner)).getCount());
        q.findViewById(R.id.qf_my_formulas).performClick();
        Intent intent = shadowOf(q).getNextStartedActivity();
        DeleteFormula d = Robolectric.buildActivity(DeleteFormula.class, intent).setup().get();
        idle();
        RecyclerView list = d.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        pressInDialog(DialogInterface.BUTTON_NEGATIVE);
        pressInDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.isFinishing());
        Intent result = shadowOf(d).getResultIntent();
        assertEquals("Double speed " + d.getString(R.string.delete_successful), result.getStringExtra("message"));
        shadowOf(q).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(62, ((Spinner) q.findViewById(R.id.qf_spinner)).getCount());
    }
}
