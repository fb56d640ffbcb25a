/*
 * Shows the ASCII table in a WebView. The HTML fragment from AsciiTable.doAsciiTable, titled with
 * the menu_ascii string, is wrapped in a page and loaded as UTF-8.
 */
package com.lanrerel.android.calculator;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ASCII table (category 13): the page AsciiTable.doAsciiTable builds, codes 0 to 127 in
 * decimal, hex, octal and binary, then the control characters described.
 */
public class AsciiConvert extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ascii_convert);
        WebView table = findViewById(R.id.ascii_table);
        // No base URL and no history URL are given, so the page comes from the string alone.
        table.loadDataWithBaseURL(null, "<html><body>" + AsciiTable.doAsciiTable(getString(R.string.menu_ascii))
                + "</body></html>", "text/html", "utf-8", null);
    }
}
