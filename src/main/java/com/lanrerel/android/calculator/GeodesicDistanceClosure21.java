/*
 * Resolves a typed location to coordinates on a background thread, then applies the outcome to the
 * owning GeodesicDistance screen on the UI thread. run() fills the result field with a
 * latitude/longitude pair, a sentinel pair or null. The posted Runnable reads that field after
 * dismissing the owner's progress dialog and shutting down the executor. Two successful lookups
 * are needed in turn: the first stores point one and advances owner.input_location, and the second
 * stores point two and fills the results table.
 */
package com.lanrerel.android.calculator;

import android.text.Html;
import android.view.View;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

class GeodesicDistanceClosure21 implements Runnable {
    final GeodesicDistance owner;
    final String input;
    final ExecutorService executorService;
    /**
     * Written by run() on the worker thread and read only inside the Runnable posted to the UI
     * thread; null makes the UI step only close the dialog.
     */
    double[] result;

    GeodesicDistanceClosure21(GeodesicDistance owner, String input, ExecutorService executorService) {
        this.owner = owner;
        this.input = input;
        this.executorService = executorService;
        this.result = null;
    }

    @Override
    public void run() {
        try {
            if (owner.isNetworkAvailable()) {
                try {
                    result = owner.getCoordinates(input);
                } catch (IOException e) {
                    // An IOException from the lookup becomes the 500 sentinel and no network
                    // becomes 400, so the UI step can pick a message without an exception crossing
                    // threads.
                    result = new double[] { 500.,500. } ;
                }
            } else {
                result = new double[] { 400.,400. } ;
            }

        } catch (Exception e) {
            // Any other exception, including one from isNetworkAvailable(), leaves result null,
            // which skips every branch below.
            result = null;
        }

        owner.runOnUiThread(new Runnable() {
            public void run() {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
                ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                if (result != null) {
                    // 200, 400 and 500 are error codes returned in place of coordinates
                    if ((result[0] == 200.)	|| (result[0] == 400.)	|| (result[0] == 500.)) {
                        // Example: {400., 400.} selects the last message; the 200 message also has
                        // "XX" replaced by owner.location_value. In each sentinel case the prompt
                        // on the current input is reset and input_location is not advanced, so the
                        // next lookup fills the same point again.
                        String temp = "";

                        if (result[0] == 200.) {
                            temp = owner.getMyString(2131953081)
                                    .replace("XX", owner.location_value);
                        }	else if (result[0] == 500.) {
                            temp = owner.getMyString(2131953536);
                        } else {
                            temp = owner.getMyString(2131953082);
                        }
                        owner.showLongToast(temp);
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                            owner.inputs[owner.input_location].setText(Html.fromHtml(owner.getMyString(2131952747)));
                        } else
                            owner.inputs[owner.input_location].setText(Html.fromHtml(owner.getMyString(2131952747),Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        if (owner.input_location == 0) {
                            owner.latitude1 = result[0];
                            owner.longitude1 = result[1];
                            // Advancing to 1 sends the next successful lookup into the else branch
                            // below; x is cleared so the next entry starts empty.
                            ++owner.input_location;
                            owner.x = "";
                            // type_position 3 selects a different prompt string for the second
                            // input.
                            if (owner.type_position != 3) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    owner.inputs[owner.input_location].setText(Html.fromHtml(owner.getMyString(2131954205),Html.FROM_HTML_MODE_LEGACY));
                                } else
                                    owner.inputs[owner.input_location].setText(Html.fromHtml(owner.getMyString(2131954205)));
						} else {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    owner.inputs[owner.input_location].setText(Html.fromHtml(owner.getMyString(2131952747),Html.FROM_HTML_MODE_LEGACY));
                                } else
                                    owner.inputs[owner.input_location].setText(Html.fromHtml(owner.getMyString(2131952747)));
                            }
                        } else {
                            owner.latitude2 = result[0];
                            owner.longitude2 = result[1];
                            ++owner.input_location;
                            owner.x = "";
                            // After the second point, input_location is 2, inputs[2] is hidden and
                            // the results table is shown.
                            owner.inputs[2].setVisibility(View.GONE);
                            owner.table_results.setVisibility(View.VISIBLE);
                            // gps_result[0] is a distance in kilometres, as the doConvertFromKms
                            // calls show; elements 1 and 2 are shown with a degree sign.
                            double[] gps_result = owner.doDistanceBetweenCoordinates(owner.latitude1, owner.longitude1,
                                    owner.latitude2, owner.longitude2);
                            String[] temp = owner.getResources().getStringArray(2130903149);
                            // This local String shadows the result array field and builds three
                            // HTML lines: kilometres labelled temp[0], then conversions with codes
                            // 2 and 4 labelled temp[2] and temp[4].
                            String result = FormatNumber.doFormatNumber( Double.toString(gps_result[0] ), owner.point, 1, owner.decimals, false, 15);

                            result += " " + temp[0];
                            result += "<br />" + FormatNumber.doFormatNumber(owner.doConvertFromKms(gps_result[0], 2), owner.point, 1, owner.decimals, false, 15);
                            result += " " + temp[2];
                            result += "<br />" +  FormatNumber.doFormatNumber(owner.doConvertFromKms(gps_result[0], 4), owner.point, 1, owner.decimals, false, 15);
                            result += " " + temp[4];
                            String result1 = FormatNumber.doFormatNumber(Double.toString(gps_result[1]), owner.point, 1, owner.decimals, false, 15) + "°";
                            String result2 = FormatNumber.doFormatNumber(Double.toString(gps_result[2]), owner.point, 1, owner.decimals, false, 15) + "°";
                            // From API 24 (N) the overload of Html.fromHtml taking flags is used;
                            // older releases have only the single-argument form.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                owner.results[0].setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
                                owner.results[1].setText(Html.fromHtml(result1, Html.FROM_HTML_MODE_LEGACY));
                                owner.results[2].setText(Html.fromHtml(result2, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                owner.results[0].setText(Html.fromHtml(result));
                                owner.results[1].setText(Html.fromHtml(result1));
                                owner.results[2].setText(Html.fromHtml(result2));
                            }
                        }
                    }
                }
            }});
    }

}
