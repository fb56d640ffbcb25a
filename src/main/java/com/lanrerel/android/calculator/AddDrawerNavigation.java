/*
 * Sizes the app's navigation drawer to the screen and fills its menu, either for the main
 * calculator screens or, in a trimmed form, for graph screens. setDrawerNav reads a saved
 * "main_menu_order" preference and removes entries not named in enabledList. It then either
 * rebuilds the menu in the saved order or re-adds the remaining entries alphabetically.
 * getMenuOrder, getMenuIDs and getTitles all parse the same pipe-separated index string for the
 * saved-order path. Both public methods share getStatusBarHeight to subtract a status-bar
 * allowance from the drawer height, and since every method is static and no state is kept, each
 * call edits the activity's NavigationView menu in place.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddDrawerNavigation {

    /**
     * Returns the activity's NavigationView after resizing it and reshaping its menu.
     * organizationMode must be the id of an item in that menu, since it is looked up and checked
     * with no null test. A saved custom order wins over sortList, so sortList only applies when
     * the saved order is ascending or empty.
     */
    public static NavigationView setDrawerNav(Activity activity, boolean useLargeNav, String enabledList, boolean sortList,
                                              boolean fullscreen, int organizationMode, int navType){


        String menuOrder;
        try {
            // The default string lists indices 0 to 12 in ascending order, which getMenuOrder
            // treats as no custom order; any failure while reading preferences falls back to an
            // empty string, which also means no custom order.
            menuOrder = PreferenceManager.getDefaultSharedPreferences(SciCalculate.getContextOfApplication())
                    .getString("main_menu_order", "0|1|2|3|4|5|6|7|8|9|10|11|12");
        } catch (Exception e){
            menuOrder = "";
        }

        NavigationView navigationView = activity.findViewById(2131363415);
        ViewGroup.LayoutParams lp = (navigationView).getLayoutParams();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Space reserved below the drawer depends on the navigation type and layout size
        int diff = 0;
        // Only navType values 0, 1 and 2 reserve space; any other value leaves diff at 0, so the
        // drawer takes the full height minus the status bar.
        switch (navType) {
            case 0:
                if (useLargeNav) {
                    diff = (int) activity.getResources().getDimension(2131165356);
                } else {
                    diff = (int) activity.getResources().getDimension(2131165357);
                }
                break;
            case 1:
                if (useLargeNav){
                    diff = (int) activity.getResources().getDimension(2131165358);
                } else {
                    diff = (int) activity.getResources().getDimension(2131165359);
                }
                break;
            case 2:
                if (useLargeNav){
                    diff = (int) activity.getResources().getDimension(2131165361);
                } else {
                    diff = (int) activity.getResources().getDimension(2131165358);
                }
                break;
            default:
                diff = 0;
                break;
        }

        int statusBarHeight = getStatusBarHeight(activity, fullscreen);

        // Worked example: heightPixels 2000, statusBarHeight 66 and diff 150 give a drawer height
        // of 1784 pixels; the layout params object is changed in place.
        lp.height = height - statusBarHeight - diff;

        Menu menu = navigationView.getMenu();
        // Marks the current organization mode entry as checked; a mode id that is not in the menu
        // makes findItem return null and this call throw.
        menu.findItem(organizationMode).setChecked(true);

        // Remove every entry whose key character is missing from enabledList
        if (!enabledList.contains("1")){
            menu.removeItem(2131361914);
        }
        if (!enabledList.contains("2")){
            menu.removeItem(2131362777);
        }
        if (!enabledList.contains("3")){
            menu.removeItem(2131363757);
        }
        if (!enabledList.contains("4")){
            menu.removeItem(2131363530);
        }
        if (!enabledList.contains("5")){
            menu.removeItem(2131363140);
        }
        if (!enabledList.contains("6")){
            menu.removeItem(2131362108);
        }
        if (!enabledList.contains("7")){
            menu.removeItem(2131363607);
        }
        if (!enabledList.contains("8")){
            menu.removeItem(2131363428);
        }
        if (!enabledList.contains("9")){
            menu.removeItem(2131363505);
        }
        if (!enabledList.contains("0")){
            menu.removeItem(2131362071);
        }
        if (!enabledList.contains("A")){
            menu.removeItem(2131363372);
        }
        if (!enabledList.contains("B")){
            menu.removeItem(2131362001);
        }
        if (!enabledList.contains("C")){
            menu.removeItem(2131362880);
        }
        if (!enabledList.contains("D")){
            menu.removeItem(2131363815);
        }
        if (!enabledList.contains("E")){
            menu.removeItem(2131363092);
        }
        if (!enabledList.contains("F")){
            menu.removeItem(2131363225);
        }
        if (!enabledList.contains("G")){
            menu.removeItem(2131362494);
        }
        if (!enabledList.contains("H")){
            menu.removeItem(2131363716);
        }
        if (!enabledList.contains("I")){
            menu.removeItem(2131362805);
        }
        if (!enabledList.contains("J")){
            menu.removeItem(2131361944);
        }
        if (!enabledList.contains("K")){
            menu.removeItem(2131362020);
        }
        if (!enabledList.contains("L")){
            menu.removeItem(2131363683);
        }
        if (!enabledList.contains("M")){
            menu.removeItem(2131362989);
        }
        if (!enabledList.contains("N")){
            menu.removeItem(2131362270);
        }
        if (!enabledList.contains("O")){
            menu.removeItem(2131364053);
        }
        if (!enabledList.contains("P")){
            menu.removeItem(2131362341);
        }
        if (!enabledList.contains("Q")){
            menu.removeItem(2131364446);
        }
        if (!enabledList.contains("R")){
            menu.removeItem(2131363948);
        }
        if (!enabledList.contains("S")){
            menu.removeItem(2131364527);
        }
        if (!enabledList.contains("T")){
            menu.removeItem(2131362842);
        }
        if (!enabledList.contains("U")){
            menu.removeItem(2131362531);
        }
        if (!enabledList.contains("V")){
            menu.removeItem(2131363569);
        }

        // The two extra entries, with item ids 2 and 1, are added whenever sortList is false; if a
        // custom order follows, removeGroup below discards them and that branch adds them again.
        // Icons are set by the last two menu positions.
        if (organizationMode == 2131362773 && !sortList) {
            menu.add(2131363233, 2, 0, activity.getString(2131953338));
            menu.add(2131363233, 1,  0, activity.getString(2131953337));
            menu.getItem(menu.size() - 2).setIcon(ContextCompat.getDrawable(activity, 2131230967));
            menu.getItem(menu.size() - 1).setIcon(ContextCompat.getDrawable(activity, 2131230967));
        }

        // getMenuOrder is true only when the saved order differs from its own ascending sort, e.g.
        // "0|2|1" against "0|1|2".
        if (getMenuOrder(menuOrder)) {
            // Both arrays come from the same index string, so menuIdList[i] and titles[i] describe
            // the same entry.
            int[] menuIdList = getMenuIDs(menuOrder);
            CharSequence[] titles = getTitles(menuOrder);

            menu.removeGroup(2131363233);
            menu.setGroupVisible(2131363802, true);

            // Entries are added in saved order, all with order 0, and the item at menu position i
            // gets the shared list icon.
            for (int i = 0; i < titles.length; i++) {
                menu.add(2131363802, menuIdList[i], 0, titles[i]);
                menu.getItem(i).setIcon(ContextCompat.getDrawable(activity, 2131230953));
            }

            // The two extra group entries are added again here because removeGroup above discarded
            // any added earlier.
            if (organizationMode == 2131362773) {
                menu.add(2131363233, 2, 0, activity.getString(2131953338));
                menu.add(2131363233, 1,  0, activity.getString(2131953337));
                menu.getItem(menu.size() - 2).setIcon(ContextCompat.getDrawable(activity, 2131230967));
                menu.getItem(menu.size() - 1).setIcon(ContextCompat.getDrawable(activity, 2131230967));
            }
        } else if (sortList){
            // Because the extra-entry block above is skipped when sortList is true, this snapshot
            // holds only the menu's own remaining entries; the two extras are appended after
            // sorting.
            int[] idList = new int[menu.size()];
            int[] newIdList = new int[menu.size()];

            CharSequence[] titleList = new CharSequence[menu.size()];
            CharSequence[] rawTitleList = new CharSequence[menu.size()];
            List<String> modeArray = new ArrayList<>();

            // Ids and titles are captured after enabledList filtering, so only entries still
            // present are sorted.
            for (int i = 0; i < menu.size(); i++){
                // titleList and rawTitleList start with the same references; titleList is later
                // overwritten with sorted strings while rawTitleList keeps the original order for
                // the id lookup.
                idList[i] = menu.getItem(i).getItemId();
                titleList[i] = menu.getItem(i).getTitle();
                rawTitleList[i] = menu.getItem(i).getTitle();
            }
            Collator collator = MyCollator.getCollator();

            for (int i = 0; i < titleList.length; i++) {
                modeArray.add(titleList[i].toString());
            }
            // Ordering comes from the Collator supplied by MyCollator rather than natural String
            // ordering.
            Collections.sort(modeArray, collator);
            for (int i = 0; i < modeArray.size(); i++) {
                titleList[i] = modeArray.get(i);
            }

            // Match each sorted title back to its original item id
            for (int i = 0; i < titleList.length; i++){
                for (int j = 0; j < rawTitleList.length; j++){
                    // The comparison is by reference, and break keeps the first index j that
                    // matches; if no j matches, newIdList[i] stays 0.
                    if (rawTitleList[j] == titleList[i]){
                        newIdList[i] = idList[j];
                        break;
                    }
                }
            }

            // Removes group 2131363233 and shows group 2131363802, into which every captured id is
            // re-added with its sorted title.
            menu.removeGroup(2131363233);
            menu.setGroupVisible(2131363802, true);

            for (int i = 0; i < titleList.length; i++){
                // Titles and ids are added in sorted order, each item at position i getting the
                // shared list icon.
                menu.add(2131363802, newIdList[i], 0, titleList[i]);
                menu.getItem(i).setIcon(ContextCompat.getDrawable(activity, 2131230953));
            }

            // Appends the two extra entries after the sorted list, with the same ids, titles and
            // icon as in the unsorted case.
            if (organizationMode == 2131362773) {
                menu.add(2131363233, 2, 0, activity.getString(2131953338));
                menu.add(2131363233, 1,  0, activity.getString(2131953337));
                menu.getItem(menu.size() - 2).setIcon(ContextCompat.getDrawable(activity, 2131230967));
                menu.getItem(menu.size() - 1).setIcon(ContextCompat.getDrawable(activity, 2131230967));
            }
        }

        return navigationView;
    }

    /**
     * Prepares the drawer for graph screens: the same height calculation with one fixed dimension
     * for the reserved space, then a fixed set of entries is removed regardless of any saved order
     * or enabled list.
     */
    public static NavigationView setDrawerNav4Graphs(Activity activity, boolean fullscreen, int graphType){

        NavigationView navigationView = activity.findViewById(2131363415);
        ViewGroup.LayoutParams lp = (navigationView).getLayoutParams();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        int diff = (int) activity.getResources().getDimension(2131165358);
        int statusBarHeight = getStatusBarHeight(activity, fullscreen);

        lp.height = height - statusBarHeight - diff;

        Menu menu = navigationView.getMenu();

        menu.removeItem(2131363785);
        menu.removeItem(2131362073);
        menu.removeItem(2131362080);
        menu.removeItem(2131363281);
        menu.removeItem(2131362300);
        menu.removeItem(2131362773);
        menu.removeItem(2131362332);
        menu.removeItem(2131364005);
        menu.removeItem(2131362544);
        menu.removeItem(2131362207);

        // graphType 1 and 2 each remove one further entry; any other value keeps both of those
        // entries.
        if (graphType == 1) {
            menu.removeItem(2131362647);
        } else if (graphType == 2){
            menu.removeItem(2131362941);
        }

        menu.removeItem(2131363515);
        menu.removeItem(2131361914);
        menu.removeItem(2131362777);
        menu.removeItem(2131363757);
        menu.removeItem(2131363530);
        menu.removeItem(2131363140);
        menu.removeItem(2131362108);
        menu.removeItem(2131363607);
        menu.removeItem(2131363428);
        menu.removeItem(2131363505);
        menu.removeItem(2131362071);
        menu.removeItem(2131363372);
        menu.removeItem(2131362001);
        menu.removeItem(2131362880);
        menu.removeItem(2131363815);
        menu.removeItem(2131363092);
        menu.removeItem(2131363225);
        menu.removeItem(2131362494);
        menu.removeItem(2131363716);
        menu.removeItem(2131362805);
        menu.removeItem(2131361944);
        menu.removeItem(2131362020);
        menu.removeItem(2131363683);
        menu.removeItem(2131362989);
        menu.removeItem(2131362270);
        menu.removeItem(2131364053);
        menu.removeItem(2131362341);
        menu.removeItem(2131364446);
        menu.removeItem(2131363948);
        menu.removeItem(2131364527);
        menu.removeItem(2131362842);
        menu.removeItem(2131362531);
        menu.removeItem(2131363569);

        return navigationView;
    }

    /**
     * The status bar allowance is 24 density-independent pixels rounded to the nearest pixel, or 0
     * in fullscreen. Example: density 2.75 gives floor(66 + 0.5) = 66, and density 1.5 gives
     * floor(36 + 0.5) = 36.
     */
    private static int getStatusBarHeight(Activity activity, boolean fullscreen) {
        int statusBarHeight;
        if (fullscreen) {
            statusBarHeight = 0;
        } else {
            float scale = activity.getResources().getDisplayMetrics().density;
            statusBarHeight = (int) Math.floor(24 * scale + 0.5f);
        }
        return statusBarHeight;
    }

    /**
     * Reports whether orderString holds a custom order: true only when the parsed numbers are not
     * already ascending. An empty string gives false, the ascending default gives false, and
     * duplicates alone do not count, e.g. "3|3" sorts to itself. A non-numeric element makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static boolean getMenuOrder(String orderString){
        if (orderString.length() == 0){
            return false;
        } else {
            String[] array = orderString.split("\\|");
            ArrayList<Integer> correctOrderList = new ArrayList<>();
            ArrayList<Integer> currentOrderList = new ArrayList<>();

            for (String number: array){
                int menuPosition = Integer.parseInt(number);
                correctOrderList.add(menuPosition);
                currentOrderList.add(menuPosition);
            }
            Collections.sort(correctOrderList);

            boolean publicList = false;

            // Compares position by position against the sorted copy; the first difference sets
            // publicList and stops the loop. Example: "1|0|2" sorts to 0, 1, 2 and differs already
            // at position 0.
            for (int i = 0; i < correctOrderList.size(); i++){
                if (!correctOrderList.get(i).equals(currentOrderList.get(i))){
                    publicList = true;
                    break;
                }
            }
            return publicList;
        }
    }

    /**
     * Maps each index in the order string to a menu item id through the fixed table, where the
     * table position is the index used in the saved order. Example: "2|0" gives {2131362080,
     * 2131362073}. Every index must lie between 0 and 44, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] getMenuIDs(String menuOrder){
        String[] array = menuOrder.split("\\|");
        int[] draweMenuIDs = new int [] {2131362073, 2131363785, 2131362080, 2131362941, 2131363281,
                2131362300, 2131362773, 2131362332, 2131364005, 2131362544, 2131362207, 2131362647,
                2131363515, 2131361914, 2131362777, 2131363757, 2131363530, 2131363140, 2131362108,
                2131363607, 2131363428, 2131363505, 2131362071, 2131363372, 2131362001, 2131362880,
                2131363815, 2131363092, 2131363225, 2131362494, 2131363716, 2131362805, 2131361944,
                2131362020, 2131363683, 2131362989, 2131362270, 2131364053, 2131362341, 2131364446,
                2131363948, 2131364527, 2131362842, 2131362531, 2131363569};

        int[] draweMenuIDList = new int [array.length];

        for (int i = 0; i < draweMenuIDList.length; i++){
            int x = Integer.parseInt(array[i]);
            draweMenuIDList[i] = draweMenuIDs[x];
        }
        return draweMenuIDList;
    }

    /**
     * Maps the same indices to titles from a string-array resource, which must stay in step with
     * the id table in getMenuIDs so that ids and titles pair up; an index beyond the array length
     * throws.
     */
    private static CharSequence[] getTitles(String menuOrder){
        String[] array = menuOrder.split("\\|");
        CharSequence[] titleList = new CharSequence[array.length];
        CharSequence[] fullTitleList = SciCalculate.getContextOfApplication().getResources().getStringArray(2130903175);

        for (int i = 0; i < array.length; i++){
            int x = Integer.parseInt(array[i]);
            titleList[i] = fullTitleList[x];
        }
        return titleList;
    }
}
