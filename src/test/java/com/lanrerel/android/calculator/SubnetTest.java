/*
 * Runs the subnet screen, opened as StartMode opens category 40, by clicking its numbered keypad
 * buttons and reading the typed address from R.id.input. It then reads the HTML table the screen
 * loads into its WebView from Robolectric's record of the last loadDataWithBaseURL call. The
 * spinner position sets the prefix length, one less than the prefix, and the rb1 radio button
 * switches to IPv6. Each helper idles the main looper after acting, so queued updates have landed
 * before the text or page is read.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubnetTest {

    /** Starts the app, then the subnet screen as StartMode opens category 40. */
    private static Subnet start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(40, main);
        Subnet subnet = Robolectric.buildActivity(Subnet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return subnet;
    }

    private static String press(Subnet subnet, int... keys) {
        for (int key : keys) {
            subnet.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) subnet.findViewById(R.id.input)).getText().toString();
    }

    private static String page(Subnet subnet) {
        // Only the latest load is returned, so the page changes only when a new table has been
        // loaded.
        return shadowOf((WebView) subnet.findViewById(R.id.web1)).getLastLoadDataWithBaseURL().data;
    }

    private static void prefix(Subnet subnet, int position) {
        ((Spinner) subnet.findViewById(R.id.spinner1)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ipv4Subnet() {
        Subnet subnet = start();
        prefix(subnet, 25); // /26
        assertEquals("192.168.1.77", press(subnet, R.id.button7, R.id.button1, R.id.button8, R.id.button2,
                R.id.button7, R.id.button12, R.id.button14, R.id.button2, R.id.button7, R.id.button2,
                R.id.button13, R.id.button13));
        // button6 is pressed before the table is read.
        press(subnet, R.id.button6);
        String table = page(subnet);
        assertTrue(table, table.contains("Network address</td><td>192.168.1.64</td>"));
        assertTrue(table.contains("Broadcast address</td><td>192.168.1.127</td>"));
        assertTrue(table.contains("Usable hosts</td><td>62</td>"));
        assertTrue(table.contains("First host</td><td>192.168.1.65</td>"));
        assertTrue(table.contains("Last host</td><td>192.168.1.126</td>"));
        assertTrue(table.contains("Subnet mask</td><td>255.255.255.192</td>"));
        assertTrue(table.contains("Class</td><td>C</td>"));
        // a new prefix recomputes the shown address
        prefix(subnet, 7); // /8
        assertTrue(page(subnet).contains("Network address</td><td>192.0.0.0</td>"));
    }

    @Test
    public void octetsAboveTheRangeAreRefused() {
        Subnet subnet = start();
        // The third key would take the octet above the range, so only 25 stays.
        assertEquals("25", press(subnet, R.id.button8, R.id.button11, R.id.button12));
        // an address of fewer than four octets makes no table
        press(subnet, R.id.button2, R.id.button7, R.id.button6);
        assertTrue(page(subnet).contains(subnet.getString(R.string.v4ordivisible)));
    }

    @Test
    public void anOctetEmptiedInEditModeIsLeftWithoutACrash() {
        Subnet subnet = start();
        press(subnet, R.id.button7, R.id.button2, R.id.button8, R.id.button2, R.id.button9, R.id.button2, R.id.button10);
        EditText input = subnet.findViewById(R.id.input);
        // a tap after "1.2" edits there; the tap at the end leaves edit mode
        input.setSelection(3);
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1..3.4", press(subnet, R.id.button4));
        // Position 6 is the end of the text; press with no keys only idles and reads again, and
        // the text must be unchanged.
        input.setSelection(6);
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("1..3.4", press(subnet));
    }

    @Test
    public void ipv6SubnetWithCompressedAndLongForms() {
        Subnet subnet = start();
        // rb1 is clicked and the looper idled before the prefix is chosen.
        subnet.findViewById(R.id.rb1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        prefix(subnet, 63); // /64
        assertEquals("2001:db8::1", press(subnet, R.id.button8, R.id.button0, R.id.button0, R.id.button7,
                R.id.button2, R.id.button18, R.id.button16, R.id.button14, R.id.button2, R.id.button2, R.id.button7));
        press(subnet, R.id.button6);
        String table = page(subnet);
        // A /64 keeps the first four 16-bit groups, so the range runs to ffff in each of the last
        // four, and the other 64 bits give 2⁶⁴ = 18,446,744,073,709,551,616 addresses; the long
        // form writes all eight groups with four digits.
        assertTrue(table, table.contains("First address</td><td>2001:db8::</td>"));
        assertTrue(table.contains("Last address</td><td>2001:db8::ffff:ffff:ffff:ffff</td>"));
        assertTrue(table.contains("IP address</td><td>2001:0db8:0000:0000:0000:0000:0000:0001</td>"));
        assertTrue(table.contains("Total addresses</td><td>18,446,744,073,709,551,616</td>"));
    }
}
