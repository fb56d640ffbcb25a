/*
 * Builds a time-picker dialog that opens at the current hour and minute in 24-hour mode, with its
 * style chosen from stored preferences. A colour number is read from one of two preference
 * entries, depending on a checkbox. When a second checkbox is set and the number is below 21, the
 * stored "|"-separated custom colours go to CustomMono and the number becomes 18. The number and
 * three flags then select the style through MonoThemes.getAlertDialogStyle, and the chosen time
 * goes to the hosting activity.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Objects;

public class TimePickerFragment extends androidx.fragment.app.DialogFragment{
	
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    
    	SharedPreferences mysp = PreferenceManager.getDefaultSharedPreferences(requireActivity());
    	int color;String cs;
    	
    	if(mysp.getBoolean("prefs_checkbox73", false)){
    		cs = mysp.getString("prefs_list23", "21");
    	}else{
    		cs = mysp.getString("prefs_list1", "19");
    	}
    	// The preference is stored as a string and parsed as an int. requireNonNull throws if the
    	// stored value is null.
    	color = Integer.parseInt(Objects.requireNonNull(cs));
    	
    	boolean calledTimepicker = false;
    	boolean useTheCont = false;
    	
    	if(mysp.getBoolean("prefs_checkbox46", false) && (color < 21) ){
    		// Index 11 of this list is read below, so a stored value needs at least twelve
    		// "|"-separated entries.
    		String palmCC = mysp.getString("cc_def", "#000000|#000000|#000000|#000000|#000000" +
    	    		   "|#000000|#000000|#000000|#000000|#000000" +
    	    		   "|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF" +
    	    		   "|#503EC8|1|1|0");
    	    Objects.requireNonNull(palmCC);
    		String[] palm = palmCC.split("\\|");
    		// The returned flag records whether the custom colours were applied, and it gates both
    		// the contrast check and darkDate.
    		calledTimepicker = CustomMono.doCustomMono(palm);
    		//Custom colours: check whether black contrasts with the chosen colour
    		if(calledTimepicker && Utils.blackOrWhiteContrastingColor
            		(Color.parseColor(palm[11])) == Color.BLACK){
    			color = 18;
    			useTheCont=true;
    		}else{
    			color = 18;
    		}
    	}
    	
    	boolean darkDate = false;
    	// darkDate is only considered when custom colours were not applied, and depends on whether
    	// prefs_list24 contains "D".
    	if(color < 21 && !calledTimepicker){
    		if(Objects.requireNonNull(mysp.getString("prefs_list24", "")).contains("D")){
    			darkDate = true;
    		}
    	}
    	
    	int alertstyle = MonoThemes.getAlertDialogStyle(getActivity(),
    			color,calledTimepicker,useTheCont,darkDate);

        int hour;int minute;
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // The hosting activity must implement OnTimeSetListener, or the cast throws
        // ClassCastException. The final true selects the 24-hour view.
        return new TimePickerDialog(requireActivity(),alertstyle ,
        		(TimePickerDialog.OnTimeSetListener)getActivity(), hour, minute,  true);
   	}
}
