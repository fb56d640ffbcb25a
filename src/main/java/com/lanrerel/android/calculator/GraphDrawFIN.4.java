package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint warnings are suppressed for enabling JavaScript and adding a JavaScript interface, which
 * this bridge class relies on.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "RtlHardcoded"})
public class GraphDrawFIN extends AppCompatActivity {
    int type = 0;

    public class GraphHandler {

        @JavascriptInterface
        public String getButtons() {
            StringBuilder i = new StringBuilder();

            // The onClick handlers call back into this bridge through window.testhandler, so that
            // name must match the one the interface is registered under.
            i.append("<table><tr><td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' value='" + getMyString(2131954325) + "' name='button1' onClick=\"document.getElementById('graphTable').innerHTML = window.testhandler.getGraphicTable(); doTableShow();\"></form></td>");
            i.append("<td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' value='" + getMyString(2131952839) + "' name='button2' onClick=\"document.getElementById('graphTable').innerHTML = ''; doTableHide();\"></form></td>");
            // Fills the element with id exportTable with the markup doExportTable returns; the
            // same button is built by getExportButton.
            i.append("<td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' value='" + getMyString(2131952575) + "' name='exportbutton' onClick=\"document.getElementById('exportTable').innerHTML = window.testhandler.doExportTable();\"></form></td></tr></table>");

            return i.toString();
        }

        @JavascriptInterface
        public String getExportButton() {
            StringBuilder i = new StringBuilder();

            i.append("<center><table><tr>");
            i.append("<td><form><input type='button' style='font-size: 12px; text-align: center; white-space:normal; height: 50px; width: 60px;' ");
            i.append("value='" + getMyString(2131952575) + "' name='exportbutton' ");
            i.append("onClick=\"document.getElementById('exportTable').innerHTML = ");
            i.append("window.testhandler.doExportTable();\">");
            i.append("</form></td></tr></table></center>");

            return i.toString();
        }

        // Returns a name not yet used in the TechCalc folder by raising (or adding) a number before the extension
        @JavascriptInterface
        public String getFilename(String file) {
            File f = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
            // Without a clash the name comes back unchanged.
            if (new File(f, file).exists()) {
                // Groups: 1 = base name (lazy, so the trailing digits fall to group 2), 2 =
                // optional trailing digits, 3 = optional extension from the first dot on.
                // "graph2.csv" gives "graph", "2", ".csv".
                Pattern pt = Pattern.compile("(.*?)(\\d+)?(\\..*)?");
                // Loops until the name is free in the folder, so each pass re-matches the name
                // built by the previous one.
                do {
                    Matcher mt = pt.matcher(file);
                    if (mt.matches()) {
                        StringBuilder bld = new StringBuilder();
                        // A number is raised by one, otherwise 1 is added: "graph.csv" becomes
                        // "graph1.csv", then "graph2.csv". Digits past int range make parseInt
                        // throw.
                        bld.append(mt.group(1)).append(mt.group(2) != null ? (Integer.parseInt(mt.group(2)) + 1) : 1).append(mt.group(3) == null ? "" : mt.group(3));
                        file = bld.toString();
                    }
                } while (new File(f, file).exists());
            }
            return file;
        }

        @JavascriptInterface
        public String getGraphFooter() {
            StringBuilder i = new StringBuilder();

            // The footer depends on the activity's type field; any value not listed, including the
            // default 0, yields an empty string.
            switch (type) {
                case 2:
                    // Two coloured bullet items, presumably a legend for two plotted series.
                    i.append("<ul id='menuitem'><li style='color: #D15668; font-weight: bold;'>&bull; ").append(getMyString(2131952959)).append("</li>");
                    i.append("<li style='color: #68D156; font-weight: bold;'>&bull; ").append(getMyString(2131953876)).append("</li></ul>");
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7: i.append("<center style='font-size: 12px;'>").append(getMyString(2131954150)).append("</center>"); break;
                case 8:
                case 9: i.append("<center style='font-size: 12px;'>").append(getMyString(2131952716)).append("</center>"); break;
                case 10: i.append("<center style='font-size: 12px;'>").append(getMyString(2131954331)).append("</center>"); break;
                case 11: i.append("<center style='font-size: 12px;'>").append(getMyString(2131953604)).append("</center>"); break;
                case 12: i.append("<center style='font-size: 12px;'>").append(getMyString(2131953522)).append("</center>"); break;

                case 13:
                case 14:
                case 15: i.append("<center style='font-size: 12px;'>").append(getMyString(2131954242)).append("</center>"); break;
            }

            return i.toString();
        }
    }

}
