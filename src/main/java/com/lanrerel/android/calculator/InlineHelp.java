/*
 * Shows a help dialog. The heading is picked from the info_source extra, and the info_detail extra
 * is rendered as HTML into a text view that scrolls.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

/**
 * Help page for one list entry (a constant, function, logic gate or the unit price screen),
 * shown as a dialog: the HTML text in info_detail; info_source names the screen it comes from
 * ("sand", "logical", "unitprice") and picks the heading.
 */
public class InlineHelp extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inline_help);
        Bundle extras = getIntent().getExtras();
        String info_detail = "";
        String info_source = "";
        if (extras != null) {
            // getString with a default also covers missing keys, so neither string is null and the
            // switch cannot fail on null. Without any extras both stay empty.
            info_detail = extras.getString("info_detail", "");
            info_source = extras.getString("info_source", "");
        }
        switch (info_source) {
            case "sand":
                setTitle(R.string.inline_help_sand);
                break;
            case "logical":
                setTitle(R.string.inline_help_logical);
                break;
            case "unitprice":
                setTitle(R.string.inline_help_unitprice);
                break;
            default:
                // Any other source, including an empty one, gets the general help title.
                setTitle(R.string.inline_help_title);
        }
        TextView detail_text = findViewById(R.id.inline_help_text);
        // Lets long help text scroll inside the view.
        detail_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        detail_text.setText(Html.fromHtml(info_detail, Html.FROM_HTML_MODE_LEGACY));
    }
}
