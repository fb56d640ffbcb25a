/*
 * Shows the saved polygon-area history in a RecyclerView and returns the record the user taps to
 * the calling activity as a result Intent. onCreate reads the record type and unit type from the
 * launching Intent, applies the colour scheme from getPrefs, and loads records through getInputs
 * into lists that the adapter shares. Tapping a row returns its data. A long press opens
 * HistoryComments, and onActivityResult and onResume save the edited comment and then reload the
 * list. A left swipe deletes a row and offers an undo that rebuilds the table from a snapshot
 * taken before the delete.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PolygonAreaHistory extends AppCompatActivity {

    Context ctx;

    TextView header;
    TextView sub_header;

    /**
     * One Bundle is reused for every result this activity returns, so keys put earlier, such as
     * "data", stay in it when a later path puts only some keys.
     */
    Bundle bundle = new Bundle();

    LinearLayout recycler_view_container;
    private Toast toast = null;
    Snackbar toast_snackBar;

    String[] layout_values;
    boolean custom_mono;

    /**
     * Defaults to 19 and is replaced by getPrefs. Values of 20 or less, unless custom_mono is set,
     * select the dark or black colour scheme, and anything else selects white.
     */
    int design = 19;

    boolean decimal_mark = false;
    boolean screen_on = false;
    boolean custom_layout = false;
    boolean func_alphabetical = false;
    boolean black_background = false;
    String point = "";

    /**
     * inputs is the same list object the adapter holds. getInputs refills it in place, so
     * notifyDataSetChanged is enough to show new contents. all_inputs keeps every record whatever
     * its type.
     */
    List<PolygonHistoryRecord> inputs = new ArrayList<>();
    List<PolygonHistoryRecord> all_inputs = new ArrayList<>();
    /**
     * Snapshot of all_inputs taken just before a swipe delete. Undo rewrites the table from it.
     */
    List<PolygonHistoryRecord> previous_inputs = new ArrayList<>();

    DatabaseHelper dh;

    RecyclerAdapter list_adapter;
    Typeface roboto;
    private final Paint paint = new Paint();
    String type= "";
    String unit_type = "";

    /**
     * Set after a comment is saved in onActivityResult, so that onResume reloads the list once.
     */
    boolean comment_made = false;

    /**
     * Opening tag for the comment line of each row. Light schemes rewrite it to blue in place, and
     * it stays blue for the rest of the activity.
     */
    String font_start = "<font color='cyan'>";

    /**
     * Request code for HistoryComments. onActivityResult handles only this code.
     */
    public static final int MY_COMMENTS = 1;

    /**
     * Opens a fresh helper for each call, deletes the row with this id and closes the helper. Any
     * exception is swallowed, so a failed delete leaves the list unchanged after the reload.
     */
    private void doDeleteItem(int id) {
        try {
            // open database
            dh = new DatabaseHelper(PolygonAreaHistory.this);
            dh.deletePolygonAreaHistory(id);
            dh.close();
        }
        catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Empties the whole history table and inserts each record from previous_inputs again. This
     * restores rows of every type, not only the filtered ones. Apostrophes in comments are stored
     * as "±", the same form onActivityResult uses when it saves a comment.
     */
    private void doReinsertItem() {
        try {
            // open database
            dh = new DatabaseHelper(PolygonAreaHistory.this);
            dh.dropPolygonAreaHistory();

            for (PolygonHistoryRecord item : previous_inputs) {
                dh.insertPolygonAreaHistory(item.type, item.data, item.comments.replaceAll("'", "±"));
            }
            dh.close();
        }
        catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Both lists are cleared first, and then all_inputs gets every row while inputs gets only the
     * rows whose type matches the requested type. An empty type keeps every row. A toast tells
     * apart an empty table from a table with no rows of this type.
     */
    private void getInputs() {
        inputs.clear();
        all_inputs.clear();
        dh = new DatabaseHelper(this);
        List<PolygonHistoryRecord> all_items = dh.selectPolygonAreaHistory();
        all_inputs.addAll(all_items);
        for (PolygonHistoryRecord i : all_items) {
            if (type.isEmpty() || i.type.equals(type)) {
                inputs.add(i);
            }
        }
        dh.close();

        if (all_inputs.isEmpty()) {
            showLongToast(getString(R.string.not_available));
        }
        else if (inputs.isEmpty()) {
            showLongToast(getString(R.string.not_available_for_this));
        }
    }

    private String getMyString(int resource) {
        return getString(resource);
    }

    /**
     * The default design is "19", or "21" when prefs_checkbox73 is set. That same checkbox also
     * picks which list key is read. For example, with the checkbox on and prefs_list23 unset,
     * design becomes 21.
     */
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String list_value = "19";
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            list_value = "21";
        }
        // parseInt throws if the stored string is not a whole number.
        design = Integer.parseInt(Objects.requireNonNull(prefs.getString((prefs.getBoolean("prefs_checkbox73", false)) ? "prefs_list23" : "prefs_list1", list_value)));
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        func_alphabetical = prefs.getBoolean("prefs_checkbox60", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
        // A custom layout only applies below design 21. It forces design to 18 and splits the
        // stored colour string on "|" into layout_values for CustomMono.
        if (custom_layout && design < 21) {
            design = 18;
            layout_values = Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
        // The black background comes only from prefs_list24 containing "D", and only when the
        // design is below 21 and custom_mono is off.
        if (design < 21 && !custom_mono) {
            if (Objects.requireNonNull(prefs.getString("prefs_list24", "")).contains("D")) {
                black_background = true;
            }
        }
    }

    /**
     * Marks the result as "back" so the caller can tell that no record was chosen.
     */
    private void onBackKeyPressed() {
        bundle.putString("back_key", "back");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the tapped record's raw data and the unit type received at launch, marked "notback".
     * The position indexes inputs, the filtered list the adapter shows.
     */
    private void onClickEvent(int position) {
        bundle.putString("back_key", "notback");
        bundle.putString("data", inputs.get(position).data);
        bundle.putString("unit_type", unit_type);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The record id is sent as a string. onActivityResult reads it back as a string when it
     * updates the comment.
     */
    private void onLongClickEvent(int position) {
        Intent i = new Intent(this, HistoryComments.class);
        i.putExtra("id", Integer.toString(inputs.get(position).id));
        i.putExtra("type", 2);
        startActivityForResult(i, MY_COMMENTS);
    }

    /**
     * Binds rows from the list passed in, which is the activity's inputs list, and passes taps and
     * long presses back to the activity by adapter position.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<PolygonAreaHistory.RecyclerAdapter.MyViewHolder> {

        private final List<PolygonHistoryRecord> mInputs;

        RecyclerAdapter(List<PolygonHistoryRecord> Inputs) {
            this.mInputs = Inputs;
        }

        @Override
        public int getItemCount() {
            return mInputs.size();
        }

        @Override
        public void onBindViewHolder(PolygonAreaHistory.RecyclerAdapter.MyViewHolder holder, int position) {
            TextView input = holder.myview.findViewById(R.id.history_input);
            if (design <= 20 && !custom_mono) {
                if (!black_background) {
                    input.setBackgroundColor(0xFF303030);
                    input.setTextColor(0xFFFFFFFF);
                }
                else {
                    if (!Check4WhiteBackground.isWhite(ctx)) {
                        input.setBackgroundColor(Color.BLACK);
                        input.setTextColor(0xFFFFFFFF);
                    }
                    else {
                        input.setBackgroundColor(0xFFFFFFFF);
                        input.setTextColor(Color.BLACK);
                        font_start = font_start.replace("cyan", "blue");
                    }
                }
            }
            else {
                input.setBackgroundColor(0xFFFFFFFF);
                input.setTextColor(Color.BLACK);
                font_start = font_start.replace("cyan", "blue");
            }
            input.setTypeface(roboto);
            String mystring;
            // Each row is built as HTML: the type, a line break, then the data with its separators
            // spaced out. For example, "3|4;5" becomes "3 | 4; 5", with "±" shown as an apostrophe
            // and "¥" as a double quote. The comment is added on a third, coloured line only when
            // it is not empty.
            if (!mInputs.get(position).comments.isEmpty()) {
                mystring = mInputs.get(position).type + "<br />" + mInputs.get(position).data.replaceAll("\\|", " | ").replaceAll(";", "; ").replaceAll("±", "'").replaceAll("¥", "\"") + "<br />" + font_start + mInputs.get(position).comments + "</font>";
            }
            else {
                mystring = mInputs.get(position).type + "<br />" + mInputs.get(position).data.replaceAll("\\|", " | ").replaceAll(";", "; ").replaceAll("±", "'").replaceAll("¥", "\"");
            }
            // On API 24 and later, fromHtml with flags 0 is used, and the older one-argument form
            // is used below that.
            input.setText((Build.VERSION.SDK_INT >= 24) ? Html.fromHtml(mystring, 0) : Html.fromHtml(mystring));
        }

        @Override
        public PolygonAreaHistory.RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_row,parent,false);
            return new PolygonAreaHistory.RecyclerAdapter.MyViewHolder(view);
        }

        /**
         * The whole row view receives clicks, and getAdapterPosition gives the row's current place
         * in the list.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            View myview;
            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
                myview.setOnLongClickListener(this);
            }
            @Override
            public void onClick(View v){
                onClickEvent(getAdapterPosition());
            }
            @Override
            public boolean onLongClick(View v) {
                onLongClickEvent(getAdapterPosition());
                // Returning true consumes the long press, so the click does not also fire.
                return true;
            }
        }
    }

    /**
     * Shows a message as a Snackbar styled like a toast at the top of the screen. A new Snackbar
     * is built only when none is pending, so a message sent while one is still showing is dropped.
     */
    private void showLongToast(String text) {
        try {
            LinearLayout toastContainer;
            toastContainer = findViewById(R.id.toast_container);
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make(toastContainer, "", 3500);
                View layout = getLayoutInflater().inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_container2));
                TextView text1 = layout.findViewById(R.id.text);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                View view = toast_snackBar.getView();
                // The Snackbar's own view stays invisible and transparent until onShown, so only
                // the inflated toast layout appears.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                toast_snackBar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        view.setVisibility(View.VISIBLE);
                        // Hides the view again after 3500 ms and clears the field, which allows
                        // the next message to build a new Snackbar.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });

                snackbarLayout.setPadding(0, 0, 0, 0);
                text1.setText((Build.VERSION.SDK_INT >= 24) ? Html.fromHtml(text, 0) : Html.fromHtml(text));

                snackbarLayout.addView(layout, 0);
                FrameLayout.LayoutParams pm = (FrameLayout.LayoutParams) view.getLayoutParams();
                pm.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.setLayoutParams(pm);
                toast_snackBar.show();
            }
        }
        catch (IllegalStateException illegalStateException) {
            // using Toast
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_old,(ViewGroup) findViewById(R.id.toast_container2_old));
            TextView text1 = layout.findViewById(R.id.text_old);
            if (Build.VERSION.SDK_INT >= 24) {
                text1.setText(Html.fromHtml(text, 0));
            }
            else {
                text1.setText(Html.fromHtml(text));
            }
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // The top gravity is set only below Android R.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP,0,0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int request_code, int result_code, Intent req_intent) {
        super.onActivityResult(request_code, result_code, req_intent);
        try {
            // A null Intent or a missing extra throws, and the catch below swallows it, so nothing
            // is saved in that case.
            Bundle extras = req_intent.getExtras();
            if (extras != null) {
                String value = extras.getString("back_key");
                if (value != null) {
                    if (value.equals("notback")) {
                        switch (request_code) {
                            case MY_COMMENTS:
                                String myinput = extras.getString("myinput");
                                String id = extras.getString("id");
                                dh = new DatabaseHelper(this);
                                // Apostrophes in the new comment are stored as "±". The list is
                                // reloaded in onResume, not here.
                                dh.updatePolygonAreaHistory(id, myinput.replaceAll("'", "±"));
                                dh.close();
                                comment_made = true;
                                break;
                        }
                    }
                }
            }
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = PolygonAreaHistory.this;
        roboto = ResourcesCompat.getFont(this, R.font.roboto_condensed_light);
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.recycler_view);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An empty type shows records of every type, as getInputs treats it.
            type = extras.getString("type");
            unit_type = extras.getString("unit_type");
            recycler_view_container = findViewById(R.id.included_recycler_view);
            header = findViewById(R.id.header);
            sub_header = findViewById(R.id.sub_header);
            String sub_header_content = getString(R.string.swipe_for_options) + "<br />" + getString(R.string.tap_item_to_use);
            if (Build.VERSION.SDK_INT >= 24) {
                header.setText(Html.fromHtml(getString(R.string.history_for_what), 0));
                sub_header.setText(Html.fromHtml(sub_header_content, 0));
            }
            else {
                header.setText(Html.fromHtml(getString(R.string.history_for_what)));
                sub_header.setText(Html.fromHtml(sub_header_content));
            }
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.TOP;
            getWindow().setAttributes(wmlp);
            getPrefs();
            // The colours are chosen in the same order as in onBindViewHolder: the dark grey
            // scheme unless the black background is set, then black or white depending on
            // Check4WhiteBackground, and white for designs above 20 or custom_mono.
            if (design <= 20 && !custom_mono) {
                if (!black_background) {
                    recycler_view_container.setBackgroundColor(0xFF303030);
                    header.setBackgroundColor(0xFF303030);
                    header.setTextColor(Color.WHITE);
                    sub_header.setBackgroundColor(0xFF303030);
                    sub_header.setTextColor(Color.WHITE);
                }
                else {
                    if (!Check4WhiteBackground.isWhite(ctx)) {
                        recycler_view_container.setBackgroundColor(Color.BLACK);
                        header.setBackgroundColor(Color.BLACK);
                        header.setTextColor(Color.WHITE);
                        sub_header.setBackgroundColor(Color.BLACK);
                        sub_header.setTextColor(Color.WHITE);
                    }
                    else {
                        recycler_view_container.setBackgroundColor(Color.WHITE);
                        header.setBackgroundColor(Color.WHITE);
                        header.setTextColor(Color.BLACK);
                        sub_header.setBackgroundColor(Color.WHITE);
                        sub_header.setTextColor(Color.BLACK);
                    }
                }
            }
            else {
                recycler_view_container.setBackgroundColor(Color.WHITE);
                header.setBackgroundColor(Color.WHITE);
                header.setTextColor(Color.BLACK);
                sub_header.setBackgroundColor(Color.WHITE);
                sub_header.setTextColor(Color.BLACK);
            }
            header.setTypeface(roboto);
            sub_header.setTypeface(roboto);
            try {
                getInputs();
            }
            catch (Exception exe) {
                Log.d("MyTag", "Error selecting from database for polygon area: " + exe);
                bundle.putString("back_key", "back");
                bundle.putString("data", "");
                bundle.putString("unit_type", unit_type);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            // When no rows match, the activity still returns "notback", but with empty data.
            if (inputs.isEmpty()) {
                bundle.putString("back_key", "notback");
                bundle.putString("data", "");
                bundle.putString("unit_type", unit_type);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                point = CheckForComma.isComma(ctx) ? getString(R.string.comma) : ".";
                RecyclerView recyclerView = findViewById(R.id.recycler_view);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
                Drawable divider = ResourcesCompat.getDrawable(getResources(),R.drawable.h_divider,null);
                itemDecoration.setDrawable(Objects.requireNonNull(divider));
                recyclerView.addItemDecoration(itemDecoration);
                list_adapter = new PolygonAreaHistory.RecyclerAdapter(inputs);
                recyclerView.setAdapter(list_adapter);
                // The directions given here are overridden by getMovementFlags, which allows no
                // dragging and only left or start swipes.
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return true;
                    }
                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return true;
                    }
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return true;
                    }
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // all_inputs is copied before the delete, because getInputs refills it
                        // right after and the undo needs the rows as they were.
                        int swipedPosition = viewHolder.getAdapterPosition();
                        if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                            PolygonHistoryRecord item = inputs.get(swipedPosition);
                            previous_inputs.clear();
                            previous_inputs.addAll(all_inputs);
                            doDeleteItem(item.id);
                            getInputs();
                            list_adapter.notifyDataSetChanged();
                            // The undo action rewrites the table from the snapshot and refreshes
                            // the list. It stays available for 5000 ms.
                            final Snackbar snackbar = Snackbar.make(recycler_view_container, getMyString(R.string.deleted),5000);
                            snackbar.setAction(ctx.getString(R.string.undo), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    doReinsertItem();
                                    getInputs();
                                    list_adapter.notifyDataSetChanged();
                                }
                            });
                            double screen_size = Screensize.getMySize(ctx);
                            // Screens under 4.5 get a 12 dip message text. If the text view is not
                            // found, the exception is ignored and the default size is kept.
                            if (screen_size < 4.5) {
                                try {
                                    TextView myTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                                    myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                }
                                catch (Exception ignore) {
                                    // ignore
                                }
                            }
                            snackbar.setActionTextColor(Color.YELLOW);
                            snackbar.show();
                        }
                    }
                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        // For swipes with dX of zero or less, it draws a red strip from the row's
                        // right edge to the swipe point and a delete icon inside it. The icon is a
                        // square whose side is a third of the row height, set one third in from
                        // the right edge. For example, a 150 px row gives a 50 px icon spanning
                        // right-100 to right-50, inset 50 px from the top and the bottom.
                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            View itemView = viewHolder.itemView;
                            float height = (float) itemView.getBottom() - (float) itemView.getTop();
                            float width = height / 3;
                            if (!(dX > 0)) {
                                paint.setColor(Color.parseColor("#D32F2F"));
                                RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                                c.drawRect(background, paint);
                                RectF icon_dest;
                                Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_delete_white_24dp);
                                icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                                c.drawBitmap(icon, null, icon_dest, paint);
                            }
                        }
                        // The base call still moves the row, so the red strip is drawn under it.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.START);
                    }
                });
                itemTouchHelper.attachToRecyclerView(recyclerView);
            }
        }
        else {
            Log.d("MyTag", "Looks like extras was null!");
            bundle.putString("source", "indirect");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        // The reload happens only after a comment was saved, and the flag is reset so later
        // resumes skip it.
        super.onResume();
        if (comment_made) {
            getInputs();
            list_adapter.notifyDataSetChanged();
            comment_made = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
