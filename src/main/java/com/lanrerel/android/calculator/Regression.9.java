package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.core.content.res.h_2;

import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends androidx.appcompat.app.d_2 {

    Typeface roboto;
    WebView wv;
    // Seven views: indexes 0 to 5 are the x inputs and index 6 is the y input, matching
    // input_focused values 1 to 7 minus one.
    TextView[] input_data = new TextView[7];
    private Context context;
    String x1_data = "", x2_data = "", x3_data = "", x4_data = "", x5_data = "", x6_data = "", y_data = "";
    // One-based index of the active input; 7 is the y field, so the view index is input_focused -
    // 1.
    int input_focused = 1;
    // Number of columns in use, x inputs plus y; onResume handles 2 to 7, so 2 means one x and 7
    // means six x. Any other value shows no prompt.
    int variables = 2;
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    String point = ".";
    int design = 19;
    boolean paused = false;
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    Vibration vb;
    Bundle bundle = new Bundle();
    String sourcepoint = "";
    boolean click;
    boolean userVolumeChanged;
    AudioManager mAudioManager;
    int userVolume;
    MediaPlayer mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Ad setup runs before super.onCreate and any failure in it is swallowed, so the activity
        // still opens when ads cannot start.
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.a(0f);
                AdManager.getAd().e(this);
            }
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);

        roboto = h_2.g(this, 2131296259);
        vb = new Vibration(this);
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString can return null when "from" is absent, which would make the later
            // sourcepoint checks throw; the field only stays "" when there are no extras at all.
            sourcepoint = extras.getString("from");
        }
        // Every result this screen sends back carries "notback" unless the back key path replaces
        // it, so the caller can tell a normal return from a back press.
        bundle.putString("back_key", "notback");

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is built only when the screen was opened from somewhere; with an empty
        // sourcepoint no items appear.
        if (!sourcepoint.isEmpty()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(2131689473, menu);
            // Designs above 20 count as dark themes; 22 and 38 to 43 take one icon pair and the
            // other dark designs the second pair. Light designs keep the icons from the menu
            // resource.
            boolean isDark = design > 20;
            if (isDark) {
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(androidx.core.content.a_2.d(this, 2131230986));
                    menu.getItem(0).setIcon(androidx.core.content.a_2.d(this, 2131230981));
                } else {
                    menu.getItem(1).setIcon(androidx.core.content.a_2.d(this, 2131230985));
                    menu.getItem(0).setIcon(androidx.core.content.a_2.d(this, 2131230980));
                }
            }
            // This item is dropped after the icons are set, so getItem(0) and getItem(1) still
            // refer to the first two items of the inflated menu.
            menu.removeItem(R.id.action_graph2);
        }
        return true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The player and the volume are only touched when click sounds are on; with click off, mp
        // and the saved volume are left as they are.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }
            // Puts the music stream back to the level the user had before the app changed it, and
            // clears the flag so it is not restored twice.
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only tracked on its first press; onKeyUp then acts once per full press,
        // so a held key does not repeat the action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A cancelled or untracked release falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same cleanup as onDestroy, because onDestroy may not run after a pause.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        // Remembers the setting as it was at pause so it can be compared after the user returns.
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage permission; the CSV is read only when the first requested
        // permission was granted.
        if (requestCode == 1) {
            // If the permission is granted, get the CSV data.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doGetCSVData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restore saved state, if any
        if (!readInstanceState(this)) setInitialState();
        getPrefs();

        // Stored values always use "."; for example "3.5" shows as "3,5" when the user's mark is a
        // comma.
        input_data[0].setText(x1_data.replaceAll("\\.", point));
        input_data[1].setText(x2_data.replaceAll("\\.", point));
        input_data[2].setText(x3_data.replaceAll("\\.", point));
        input_data[3].setText(x4_data.replaceAll("\\.", point));
        input_data[4].setText(x5_data.replaceAll("\\.", point));
        input_data[5].setText(x6_data.replaceAll("\\.", point));
        input_data[6].setText(y_data.replaceAll("\\.", point));

        doScrolling();
        // show the prompt in the first empty input that needs one
        switch (variables) {
            case 2:
                if (Build.VERSION.SDK_INT >= 24) {
                    if (x1_data.isEmpty()) {
                        input_data[0].setText(Html.fromHtml(getString(2131952903), Html.FROM_HTML_MODE_LEGACY));
                    } else if (input_focused == 7 && y_data.isEmpty()) {
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (x1_data.isEmpty()) {
                        input_data[0].setText(Html.fromHtml(getString(2131952903)));
                    } else if (input_focused == 7 && y_data.isEmpty()) {
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                    }
                }
                break;
            case 3:
                if (x1_data.isEmpty()) {
                    // Html.fromHtml with a mode flag exists from API 24; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 4:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 5:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 4 && x4_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 6:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 4 && x4_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)")));
                } else if (input_focused == 5 && x5_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            case 7:
                if (x1_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[0].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>1</small></sub>)")));
                } else if (input_focused == 2 && x2_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[1].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>2</small></sub>)")));
                } else if (input_focused == 3 && x3_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[2].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>3</small></sub>)")));
                } else if (input_focused == 4 && x4_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[3].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>4</small></sub>)")));
                } else if (input_focused == 5 && x5_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[4].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>5</small></sub>)")));
                } else if (input_focused == 6 && x6_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[5].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>6</small></sub>)"), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[5].setText(Html.fromHtml(getString(2131952903).replace("(x)", "(x<sub><small>6</small></sub>)")));
                } else if (input_focused == 7 && y_data.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24)
                        input_data[6].setText(Html.fromHtml(getString(2131952264), Html.FROM_HTML_MODE_LEGACY));
                    else
                        input_data[6].setText(Html.fromHtml(getString(2131952264)));
                }
                break;
            default:
                break;
        }
        if (paused) {
            paused = false;
        }
        // Show the styled text in the web view
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                // WWW, ZZZ and XXX are placeholders in the template, replaced by the theme text
                // colour, background colour and the two message strings. The base URL lets the
                // page load the stylesheet from assets.
                wv.loadDataWithBaseURL("file:///android_asset/", "<html><head><LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}</style></head><body><p>XXX</p></body></html>".replace("XXX", getMyString(2131954136) + getMyString(2131954137)).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 is the file picker, handled whatever the result code; a cancelled pick returns no
        // data and nothing changes.
        if (requestCode == 3) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.  Pull that URI from the result data,
            // to open a stream from the selected file:
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
                if (uri != null) {
                    try {
                        ArrayList<String> filedata = new ArrayList<>();
                        InputStream is = getContentResolver().openInputStream(uri);
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        String line;

                        while ((line = br.readLine()) != null) {
                            // All whitespace is removed first, so "1, 2" becomes "1,2" and a line
                            // holding only spaces is skipped as empty.
                            line = line.replaceAll("\\s", "");
                            // Lines with letters, such as a header row, are skipped rather than
                            // parsed.
                            if ((checkCSV4Letters(line)) || line.isEmpty()) continue;
                            filedata.add(line);
                        }
                        readFileData(filedata);
                        // Saved at once so the loaded data survives the onResume that follows the
                        // picker closing.
                        writeInstanceState(this);
                    } catch (Exception ignored) {}
                }
            }
        } else if (resultCode == RESULT_OK) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String back_key = extras.getString("back_key");
                    // Only results marked "notback" are acted on; a back press from the child
                    // screen does nothing here.
                    if (back_key != null && back_key.equals("notback")) {
                        // Code 2 returns a message to show; other codes pass a "direct" result
                        // straight up to this screen's caller and close it.
                        if(requestCode == 2) {
                            String snackbar_pref = extras.getString("message");
                            if (snackbar_pref != null) {
                                if (!snackbar_pref.isEmpty()) {
                                    showLongToast(snackbar_pref);
                                }
                            }
                        } else {
                            String source = extras.getString("source");
                            if (source != null) {
                                if (source.equals("direct")) {
                                    Intent intent = new Intent();
                                    intent.putExtras(extras);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }
}
