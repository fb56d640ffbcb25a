/*
 * Lets the user pick a world time place in two steps within one ListView. type_position tells the
 * steps apart, and one click listener either lists a region's places or returns the chosen place.
 * Back steps from the places to the regions before the screen returns anything.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * World time list: first the regions, then the places of the chosen region. Returns
 * "type_position" (the region) and "country_position" (the place in that region's time zone
 * array), with "back_key" set to "notback"; back from the regions returns "back_key" "back".
 */
public class Timelist extends AppCompatActivity {

    // the time zone arrays in the order TimeCalculate reads type_position
    private static final int[] ZONES = {R.array.time_zones_africa, R.array.time_zones_america,
            R.array.time_zones_asia, R.array.time_zones_europe, R.array.time_zones_oceania,
            R.array.time_zones_islands};

    ListView list;
    /**
     * -1 while the regions are listed; otherwise the index into ZONES of the region whose places
     * are shown.
     */
    int type_position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.world_time_title);
        list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type_position < 0) {
                    showPlaces(position);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("back_key", "notback");
                    bundle.putInt("type_position", type_position);
                    // The list position is the index in the zone array too, because showPlaces
                    // builds the names in that array's order.
                    bundle.putInt("country_position", position);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    finish();
                }
            }
        });
        showRegions();
    }

    private void showRegions() {
        // Resetting to -1 makes the next click open a region instead of returning a result.
        type_position = -1;
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.time_regions)));
    }

    private void showPlaces(int region) {
        // The region's list position indexes ZONES directly, so R.array.time_regions must list the
        // same regions in the same order.
        type_position = region;
        String[] zones = getResources().getStringArray(ZONES[region]);
        String[] places = new String[zones.length];
        // each entry reads "Country - Place_Zone/Id"; the list shows the part before the "_"
        for (int i = 0; i < zones.length; i++) {
            places[i] = zones[i].substring(0, zones[i].indexOf("_"));
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places));
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        // A repeat count of 0 keeps a held back key from stepping back more than once.
        if (keycode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            if (type_position >= 0) {
                showRegions();
                // Consumed here, so the screen stays open with the regions listed.
                return true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("back_key", "back");
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
            return true;
        }
        return super.onKeyDown(keycode, keyEvent);
    }
}
