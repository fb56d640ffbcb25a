/*
 * Shows the saved ephemerides locations from DatabaseHelper in a RecyclerView and returns the one
 * the user taps to the calling activity as a result Intent, then finishes. The activity and its
 * adapter share the same inputs list, which getInputs refills in place from the database after
 * each load, delete or undo. Swiping a row to the left deletes it and offers an undo Snackbar that
 * rebuilds the table from a snapshot taken just before the delete. The back key, an empty list and
 * a load failure each end the activity with their own result bundle. Colors depend on preferences
 * that getPrefs reads before the views are styled.
 */
package com.lanrerel.android.calculator;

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
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EphemeridesList extends AppCompatActivity {

    Context ctx;
    /**
     * One Bundle serves every result Intent, so keys put by an earlier call stay in it unless they
     * are overwritten.
     */
    Bundle bundle = new Bundle();
    DatabaseHelper dh;

    /**
     * The adapter holds this same list object, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing stale rows.
     */
    List<Ephemerides_Inputs> inputs = new ArrayList<>();
    /**
     * Holds a copy of every row as it was just before the last swipe delete; doReinsertItem writes
     * it back for undo.
     */
    List<Ephemerides_Inputs> previous_inputs = new ArrayList<>();
    RecyclerAdapter ephemerides_adapter;
    Typeface roboto;
    LinearLayout recycler_view_container;
    TextView header;

    /**
     * Values above 20 select the white scheme; getPrefs forces 18 when a custom layout applies.
     */
    int design = 19;
    boolean decimal_mark = false;
    boolean screen_on = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean func_alphabetical = false;
    boolean black_background = false;
    /**
     * Decimal separator that getLatLong puts in place of each "." in the coordinate text.
     */
    String point = "";
    String[] layout_values;

    /**
     * A single Paint shared by every swipe-background draw in onChildDraw.
     */
    private final Paint paint = new Paint();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        roboto = ResourcesCompat.getFont(this, 2131296259);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(2131558511);

        recycler_view_container = findViewById(R.id.recycler_view_container);

        header = findViewById(R.id.header);
        // On API 24 and later the flags overload of Html.fromHtml is used; older releases only
        // have the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            header.setText(Html.fromHtml(getString(2131954443), 0));
        } else {
            header.setText(Html.fromHtml(getString(2131954443)));
        }

        // The window is stretched to full width and pinned to the top of the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);

        // Must run before the color choice below, because it sets design, custom_mono and
        // black_background.
        getPrefs();

        // Color scheme: white with black text when design is above 20 or custom_mono is set;
        // otherwise black or white depending on Check4WhiteBackground when black_background is
        // set; otherwise grey 0xFF303030. onBindViewHolder repeats the same choice, so both places
        // must change together.
        if (design > 20 || custom_mono) {
            recycler_view_container.setBackgroundColor(Color.WHITE);
            header.setBackgroundColor(Color.WHITE);
            header.setTextColor(Color.BLACK);
        } else {
            if (black_background) {
                if (Check4WhiteBackground.isWhite(ctx)) {
                    recycler_view_container.setBackgroundColor(Color.WHITE);
                    header.setBackgroundColor(Color.WHITE);
                    header.setTextColor(Color.BLACK);
                } else {
                    recycler_view_container.setBackgroundColor(Color.BLACK);
                    header.setBackgroundColor(Color.BLACK);
                    header.setTextColor(Color.WHITE);
                }
            } else {//Grey background
                recycler_view_container.setBackgroundColor(0xFF303030);
                header.setBackgroundColor(0xFF303030);
                header.setTextColor(Color.WHITE);
            }
        }

        header.setTypeface(roboto);

        // If the database read fails, the caller gets back_key "back", the same result a back
        // press gives.
        try {
            getInputs();
        } catch (Exception e) {
            bundle.putString("back_key", "back");
            Intent returnIntent = new Intent();
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        // With no saved rows the list is not built; the caller gets back_key "notback" and
        // previous "none".
        if (inputs.isEmpty()) {
            bundle.putString("back_key", "notback");
            bundle.putString("previous", "none");
            Intent returnIntent = new Intent();
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {

            if (CheckForComma.isComma(this)) point = getString(2131952037);
            else point = ".";

            RecyclerView recyclerView = findViewById(R.id.recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), 2131230996, null);
            // Throws at once if the divider drawable cannot be loaded, rather than passing null to
            // setDrawable.
            Objects.requireNonNull(drawable);
            dividerItemDecoration.setDrawable(drawable);
            recyclerView.addItemDecoration(dividerItemDecoration);

            // The adapter receives the inputs list itself, not a copy, so later reloads through
            // getInputs reach it.
            ephemerides_adapter = new RecyclerAdapter(inputs);
            recyclerView.setAdapter(ephemerides_adapter);

            // The directions given to SimpleCallback are not the ones used: getMovementFlags below
            // returns no drag directions and only left/start swipe.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {


                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                    // Items are never reordered; with no drag flags from getMovementFlags a long
                    // press has no direction to move in.
                    return true;
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.START);
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return true;
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    // The position is read before getInputs reloads the list, while it still
                    // matches the row that was swiped.
                    int position = viewHolder.getAdapterPosition();

                    if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {

                        Ephemerides_Inputs uninput;
                        uninput = inputs.get(position);

                        // The whole list is copied, not only the swiped row. For example, with
                        // three rows and the second one swiped, the snapshot holds all three, so
                        // undo restores the original order.
                        previous_inputs.clear();

                        previous_inputs.addAll(inputs);
                        // The row is deleted by its database id, and the list is then reloaded
                        // from the database instead of being edited locally.
                        doDeleteItem(uninput.getId());
                        getInputs();
                        ephemerides_adapter.notifyDataSetChanged();

                        // The Snackbar stays for 5000 ms; its action is the undo.
                        Snackbar snackbar = Snackbar.make(recycler_view_container, getMyString(2131952251), 5000)//custom length
                                .setAction(ctx.getString(2131954542), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Undo replaces the whole table with the snapshot, then
                                        // reloads and redraws the list.
                                        doReinsertItem();
                                        getInputs();
                                        ephemerides_adapter.notifyDataSetChanged();
                                    }
                                });

                        // Smaller snackbar text on small screens
                        if (Screensize.getMySize(ctx) < 4.5) {
                            // If the text view is missing or is not a TextView, the exception is
                            // ignored and the Snackbar keeps its default text size.
                            try {
                                ((TextView) snackbar.getView().findViewById(2131363851)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
                            } catch (Exception ignored) {
                            }
                        }

                        snackbar.setActionTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }

                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {


                    // Only swipe motion gets the custom background; any other state is left to the
                    // default drawing.
                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                        View itemView = viewHolder.itemView;
                        // The icon inset is one third of the row height. For a row 150 px high,
                        // width is 50, so the icon fills a 50 by 50 square from right-100 to
                        // right-50, inset 50 from the top and from the bottom.
                        float height = (float) itemView.getBottom() - (float) itemView.getTop();
                        float width = height / 3;

                        //if not swiping to right
                        if (!(dX > 0)) {

                            // The icon bitmap is decoded again on every frame of the swipe.
                            @SuppressLint("ResourcesCompat") Bitmap icon = BitmapFactory.decodeResource(getResources(), 2131230896);

                            paint.setColor(Color.parseColor("#D32F2F"));
                            RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                            c.drawRect(background, paint);
                            RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                            c.drawBitmap(icon, null, icon_dest, paint);

                        }
                    }
                    // The default drawing then moves the row itself by dX, over the background
                    // drawn above.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

            });

            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final List<Ephemerides_Inputs> mInputs;


        /**
         * Keeps a reference to the list it is given, so changes made to that list through the
         * activity show up after a notify call.
         */
        RecyclerAdapter(List<Ephemerides_Inputs> inputs) {
            mInputs = inputs;
        }

        @NonNull
        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131558515, parent, false);

            return new MyViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerAdapter.MyViewHolder Holder, int position) {

            TextView textViewName = Holder.myview.findViewById(R.id.txtView1);
            TextView textViewOptions = Holder.myview.findViewById(R.id.txtView2);

            // Same color choice as in onCreate, so rows match the header and container.
            if (design <= 20 && !custom_mono) {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(ctx)) {
                        textViewName.setBackgroundColor(Color.WHITE);
                        textViewName.setTextColor(Color.BLACK);
                        textViewOptions.setBackgroundColor(Color.WHITE);
                        textViewOptions.setTextColor(Color.BLACK);
                    } else {
                        textViewName.setBackgroundColor(Color.BLACK);
                        textViewName.setTextColor(Color.WHITE);
                        textViewOptions.setBackgroundColor(Color.BLACK);
                        textViewOptions.setTextColor(Color.WHITE);
                    }
                } else {
                    textViewName.setBackgroundColor(0xff303030);
                    textViewName.setTextColor(Color.WHITE);
                    textViewOptions.setBackgroundColor(0xff303030);
                    textViewOptions.setTextColor(Color.WHITE);
                }
            } else {
                textViewName.setBackgroundColor(Color.WHITE);
                textViewName.setTextColor(Color.BLACK);
                textViewOptions.setBackgroundColor(Color.WHITE);
                textViewOptions.setTextColor(Color.BLACK);
            }

            textViewName.setTypeface(roboto);
            textViewOptions.setTypeface(roboto);

            // A stored text "null" counts as no location, and the name view is cleared in that
            // case.
            if (mInputs.get(position).getLocation() != null && !mInputs.get(position).getLocation().equals("null")) {
                textViewName.setText(mInputs.get(position).getLocation());

            } else {
                textViewName.setText("");
            }

            // The second line shows the coordinates, rounded and marked with hemisphere letters.
            textViewOptions.setText(getLatLong(mInputs.get(position).getLat(), mInputs.get(position).getLng()));
        }

        @Override
        public int getItemCount() {
            return mInputs.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            View myview;

            MyViewHolder(View itemView) {

                super(itemView);
                myview = itemView;
                // The holder listens for taps on the whole row, not only on its text views.
                myview.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {

                // Uses the holder's current adapter position, which tracks the row after reloads.
                onClickEvent(getAdapterPosition());
            }

        }
    }

    /**
     * Database errors are swallowed here; the getInputs call that follows shows whatever the table
     * actually holds.
     */
    private void doDeleteItem(int id) {

        try {
            dh = new DatabaseHelper(this);
            dh.deleteEpheridesInput(id);
            dh.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * The table is emptied and each snapshot row is inserted again from its latitude, longitude,
     * location and time zone in list order; the old ids are not passed in. Errors are swallowed,
     * so a failure partway leaves the table with only some rows.
     */
    private void doReinsertItem() {

        try {

            dh = new DatabaseHelper(this);
            dh.dropEpheridesInputs();

            for (Ephemerides_Inputs input2Bdeleted : previous_inputs) {
                dh.insertEpheridesInputs(input2Bdeleted.getLat(), input2Bdeleted.getLng(), input2Bdeleted.getLocation(), input2Bdeleted.getTimeZone());
            }

            dh.close();

        } catch (Exception ignored) {
        }
    }

    /**
     * Errors are not caught here: onCreate wraps its call in a try block, while the swipe and undo
     * handlers call it directly.
     */
    private void getInputs() {

        inputs.clear();
        dh = new DatabaseHelper(this);
        List<Ephemerides_Inputs> dbInputs = dh.selectEpheridesInputs();
        inputs.addAll(dbInputs);
        dh.close();

        // Once the list becomes empty, the header switches to a different string.
        if (inputs.isEmpty()) {
            header.setText(getString(2131953555));
        }
    }

    /**
     * A minus sign is taken off by dropping the first character, and the hemisphere letter takes
     * its place. For example, lat "-33.8688197" and lng "151.2093" give "33.86882° S, 151.2093°
     * E". With a comma as point, this becomes "33,86882° S, 151,2093° E".
     */
    private String getLatLong(String lat, String lng) {

        String latitude;
        String longitude;

        if (lat.contains("-")) {
            latitude = round(lat.substring(1)) + "° S";
        } else {
            latitude = round(lat) + "° N";
        }

        if (lng.contains("-")) {
            longitude = round(lng.substring(1)) + "° W";
        } else {
            longitude = round(lng) + "° E";
        }

        String latlon = latitude + ", " + longitude;
        // Only the decimal points change; the ", " between the two values contains no point and
        // stays as it is.
        return latlon.replace(".", point);
    }

    /**
     * Rounds half up to six decimal places, then drops trailing zeros. For example, "12.3456789"
     * gives "12.345679" and "10.5000000" gives "10.5". toPlainString keeps "100" instead of the
     * "1E+2" that stripping would otherwise show. Text that is not a number throws
     * NumberFormatException.
     */
    private String round(String val) {

        //First, convert it to a BigDecimal
        BigDecimal bdval = new BigDecimal(val);
        bdval = bdval.setScale(6, RoundingMode.HALF_UP); // Round to 6 places

        //convert back to a String but without any trailing zeros
        return bdval.stripTrailingZeros().toPlainString();
    }

    private String getMyString(int id) {
        return getString(id);
    }

    private void getPrefs() {

        final SharedPreferences appSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        String nightMode;

        // Which key holds the design number depends on this checkbox; the defaults differ, "21" or
        // "19", and a stored value that is not a number makes parseInt throw.
        if (appSharedPrefs.getBoolean("prefs_checkbox73", false)) {
            nightMode = "prefs_list23";
            design = Integer.parseInt(Objects.requireNonNull(appSharedPrefs.getString(nightMode, "21")));
        } else {
            nightMode = "prefs_list1";
            design = Integer.parseInt(Objects.requireNonNull(appSharedPrefs.getString(nightMode, "19")));
        }

        decimal_mark = appSharedPrefs.getBoolean("prefs_checkbox19", false);//CHECK BOX PREFERENCE
        screen_on = appSharedPrefs.getBoolean("prefs_checkbox7", false);//CHECK BOX PREFERENCE
        func_alphabetical = appSharedPrefs.getBoolean("prefs_checkbox60", false);//CHECK BOX PREFERENCE
        custom_layout = appSharedPrefs.getBoolean("prefs_checkbox46", false);//CHECK BOX PREFERENCE

        // Reset before it is worked out again, so a value from an earlier call cannot carry over.
        custom_mono = false;

        // A custom layout applies only to designs below 21 and forces design to 18. The stored
        // string is split on "|"; the default has 19 fields, which CustomMono uses to decide
        // custom_mono.
        if (custom_layout && design < 21) {
            design = 18;

            String custom_layout_values = appSharedPrefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

            Objects.requireNonNull(custom_layout_values);
            layout_values = custom_layout_values.split("\\|");

            custom_mono = CustomMono.doCustomMono(layout_values);
        }

        // Only ever sets black_background to true, when the stored value contains "D"; otherwise
        // it keeps its field default of false.
        if (design < 21 && !custom_mono) {
            String help_text = appSharedPrefs.getString("prefs_list24", "");
            Objects.requireNonNull(help_text);

            if (help_text.contains("D")) {
                black_background = true;
            }
        }
    }

    /**
     * Ends with back_key "back" so the caller can tell this apart from a pick.
     */
    private void onBackKeyPressed() {

        bundle.putString("back_key", "back");
        Intent returnIntent1 = new Intent();
        returnIntent1.putExtras(bundle);
        setResult(RESULT_OK, returnIntent1);
        finish();
    }

    /**
     * The tapped row's latitude, longitude and time zone are passed back unchanged, with previous
     * "present"; a null or "null" location is sent as an empty string.
     */
    private void onClickEvent(int position) {

        bundle.putString("back_key", "notback");
        bundle.putString("previous", "present");
        bundle.putString("latitude", inputs.get(position).getLat());
        bundle.putString("longitude", inputs.get(position).getLng());

        if (inputs.get(position).getLocation() != null && !inputs.get(position).getLocation().equals("null")) {
            bundle.putString("location", inputs.get(position).getLocation());
        } else {
            bundle.putString("location", "");
        }

        bundle.putString("timezone", inputs.get(position).getTimeZone());
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        // Only the first down event of the back key is tracked and consumed; repeats go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {

        // The result is only sent when this activity tracked the down event and the press was not
        // canceled, so one back press gives one result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {

            onBackKeyPressed();
            return true;

        }

        return super.onKeyUp(keyCode, event);

    }

}
