/*
 * Static unit converters for audio levels, blood glucose with its A1c estimates, and RF power.
 * Each method parses one numeric string and picks a formula set by an integer mode. It returns a
 * fixed-size string array holding the same quantity in every unit, with the input copied unchanged
 * into its own slot. A mode the switch does not list leaves every slot null, and non-numeric input
 * makes Double.parseDouble throw NumberFormatException. The methods share no state and can be
 * called in any order.
 */
package com.lanrerel.android.calculator;

public class ConvertSpecials{

	/**
	 * Slots are dBm against the 0.7745966 V reference, dBV, volts against the 0.7746 reference and
	 * volts against the 2.191 reference. The expression 20/ln(10)*ln(x) equals 20*log10(x), so
	 * zero volts give -Infinity and negative volts give NaN in the log slots.
	 */
	public static String[] doAudio(String input_value, int volt_RF_dB) {

		String[] result = new String[4];

		switch (volt_RF_dB) {
			// Example: 0 dBm gives 10^0*0.7745966 = 0.7746 V, so dBV = 20*log10(0.7746) ≈ -2.218
			// and the last slot ≈ 2.1909.
			case 0:  // 600ohm dBm

				//dBm
				result[0] = input_value;
				//dBV
				result[1] = Double.toString(20.0f / Math.log(10.0f) * Math.log((Math.pow(10.0f, (Double.parseDouble(input_value) / 20.0f)) * 0.7745966)));
				//.7746 Veff
				result[2] = Double.toString((Math.pow(10.0f, (Double.parseDouble(input_value) / 20.0f)) * 0.7745966));
				//2.191 Vrms
				result[3] = Double.toString((Math.pow(10.0f, (Double.parseDouble(input_value) / 20.0f)) * 2.190890034372775));

				break;
			// Example: 0 dBV gives 1 V, so dBm = 20*log10(1/0.7745966) ≈ 2.218 and the last slot
			// is 2.828427125, the factor used for slot 3 in cases 1 to 3.
			case 1: // dBV
				//dBm
				result[0] = Double.toString(20.0f / Math.log(10.0f) * Math.log((Math.pow(10.0f, (Double.parseDouble(input_value) / 20.0f))/0.7745966)));
				//dBV
				result[1] = input_value;
				//.7746  Veff
				result[2] = Double.toString(Math.pow(10.0f, (Double.parseDouble(input_value) / 20.0f)));
				//2.191 Vrms
				result[3] = Double.toString((Math.pow(10.0f, (Double.parseDouble(input_value) / 20.0f)) * 2.828427125));
				break;
			// Example: 1.0 gives dBm ≈ 2.218, dBV = 0 and 2.828 in the last slot.
			case 2: // Veff
				result[0] = Double.toString(20.0f / Math.log(10.0f) * Math.log(Double.parseDouble(input_value) / 0.7745966));
				result[1] = Double.toString(20.0f / Math.log(10.0f) * Math.log(Double.parseDouble(input_value)));
				result[2] = input_value;
				result[3] = Double.toString(Double.parseDouble(input_value) * 2.828427125);

				break;

			// Divides out 2.828427125 first, so an input of 2.828427125 maps back to 1 V and 0
			// dBV.
			case 3: // Vrms
				
				result[0] = Double.toString(20.0f / Math.log(10.0f) * Math.log((Double.parseDouble(input_value) /0.7745966) / 2.828427125));
				result[1] = Double.toString(20.0f / Math.log(10.0f) * Math.log(Double.parseDouble(input_value) / 2.828427125));
				result[2] = Double.toString(Double.parseDouble(input_value)/2.828427125);
				result[3] = input_value;
				
				break;
		}

		return result;
	}

	/**
	 * Slots are mmol/L, mg/dL, a value named A1c%, an estimated glucose and an A1c estimate, the
	 * last two tied by (x + 46.7)/28.7 and 10.93*x - 23.5. At min0_max1 0 or 1 the out-of-range
	 * placeholders are the literal text NaN. Above 1 they read >150 and >16, except that
	 * below-zero results in cases 0 to 2 and slot 3 in case 4 become empty strings.
	 */
	public static String[] doBloodSugar(String input, int mgdl, int min0_max1){
		String min = "NaN";
		String max = "NaN";
		String min_NM = "NaN";
		String max_NM = "NaN";
		String[] results = new String[5];

		if (min0_max1 > 1){
			min = ">150";
			max = ">150";
			min_NM = ">16";
			max_NM = ">16";
		}

		switch (mgdl) {

			case 0:  // mmol/L
				// mmol/L is first turned into mg/dL by dividing by 0.05550748, then fed through
				// the same A1c formula as case 1.
				double a1c_mmol = ((Double.parseDouble(input) / 0.05550748) + 46.7) /28.7 ;

				results[0] = input;
				results[1] = Double.toString(Double.parseDouble(input) / 0.05550748); //mg/dL
				results[2] = Double.toString(Double.parseDouble(input) / 5.550748); // A1c%

				// Only A1c values from 0 to 16 inclusive produce numbers; outside that range slots
				// 3 and 4 get the placeholders chosen at the top.
				if(a1c_mmol >= 0.0f && a1c_mmol <= 16.0f){

					double estGlucose  = (10.93 * a1c_mmol) - 23.5f;

					if (estGlucose >= 0.0f){
						results[3] = Double.toString(estGlucose);
					}
					else {
						if(min0_max1 < 2) {
							results[3] = min;
						}
						else {
							results[3] = "";
						}
					}
					results[4] = Double.toString(a1c_mmol);
				}
				else {

					if(a1c_mmol < 0.0f) {
						if (min0_max1 < 2) {
							results[3] = min;
							results[4] = min_NM;
						}
						else {
							results[3] = "";
							results[4] = "";
						}
					}
					else {
						results[3] = max;
						results[4] = max_NM;
					}
				}
				break;

			case 1: // mg/dL
				// Example: 100 mg/dL gives a1c = 146.7/28.7 ≈ 5.111, estGlucose = 10.93*5.111 -
				// 23.5 ≈ 32.37, slot 0 ≈ 5.55 mmol/L and slot 2 = 1.0.
				double a1c_mgdl = ((Double.parseDouble(input)+ 46.7) /28.7) ;

				results[0] = Double.toString(Double.parseDouble(input)*0.05550748); //mmol/L
				results[1] = input;
				results[2] = Double.toString(Double.parseDouble(input)/100.0f); // A1c%

				if(a1c_mgdl >= 0.0f && a1c_mgdl <= 16.0f){

					double estGlucose  = (10.93 * a1c_mgdl) - 23.5f;

					if (estGlucose >= 0){
						results[3] = Double.toString(estGlucose);
					}
					else {
						if(min0_max1 < 2) {
							results[3] = min;
						}
						else {
							results[3] = "";
						}
					}
					results[4] = Double.toString(a1c_mgdl);
				}
				else {

					if(a1c_mgdl < 0.0f) {
						if (min0_max1 < 2) {
							results[3] = min;
							results[4] = min_NM;
						}
						else {
							results[3] = "";
							results[4] = "";
						}
					}
					else {
						results[3] = max;
						results[4] = max_NM;
					}
				}
				break;

			case 2: // A1c%
				// The input is scaled by 100 to the mg/dL value shown in slot 1 before the A1c
				// formula is applied.
				double a1c_A1c = ((Double.parseDouble(input) * 100.0f) +46.7) /28.7 ;

				results[0] = Double.toString(Double.parseDouble(input)*5.550748); //mmol/L
				results[1] = Double.toString(Double.parseDouble(input)*100.0f); //mg/dL
				results[2] = input; // A1c%

				if(a1c_A1c >= 0.0f && a1c_A1c <= 16.0f){

					double estGlucose  = (10.93 * a1c_A1c) - 23.5f;

					if (estGlucose >= 0){
						results[3] = Double.toString(estGlucose);
					}
					else {
						if(min0_max1 < 2) {
							results[3] = min;
						}
						else {
							results[3] = "";
						}
					}
					results[4] = Double.toString(a1c_A1c);
				}
				else {

					if(a1c_A1c < 0.0f) {
						if (min0_max1 < 2) {
							results[3] = min;
							results[4] = min_NM;
						}
						else {
							results[3] = "";
							results[4] = "";
						}
					}
					else {
						results[3] = max;
						results[4] = max_NM;
					}
				}
				break;

			case 3:  // Estimated Average Glucose mg/dL
				// Inverts 10.93*x - 23.5. Example: 100 gives a1c = 123.5/10.93 ≈ 11.30 and mg/dL =
				// 28.7*11.30 - 46.7 ≈ 277.6.
				double a1c_aveGluc = (Double.parseDouble(input)+23.5f)/10.93 ;

				if(a1c_aveGluc >= 0.0f && a1c_aveGluc <= 16.0f){

					double estGlucose  = (28.7 * a1c_aveGluc) - 46.7;

					results[0] = Double.toString( estGlucose*0.05550748); //mmol/L
					results[1] = Double.toString(estGlucose);
					results[2] = Double.toString(estGlucose/100.0f); // A1c%

					results[3] = input;
					results[4] = Double.toString(a1c_aveGluc);
				}
				else {
					results[0] = min;
					results[1] = min;
					results[2] = min;
					results[3] = min;
					results[4] = min_NM;
				}
				break;

			case 4:  // Estimated Average Glucose A1c%
				// The input itself is the A1c value. Example: 6 gives mg/dL = 28.7*6 - 46.7 =
				// 125.5 and slot 3 = 10.93*6 - 23.5 = 42.08.
				double estGlucose  = Double.parseDouble(input);

				if(estGlucose >= 0.0f && estGlucose <= 16.0f){

					double mgdlValue = (28.7 * estGlucose) - 46.7;

					results[0] = Double.toString(mgdlValue*0.05550748); //mmol/L
					results[1] = Double.toString(mgdlValue);
					results[2] = Double.toString(mgdlValue/100.0f); // A1c%

					double estA1c  = (10.93 * estGlucose) - 23.5f ;

					if (estA1c >= 0.0f){
						results[3] = Double.toString(estA1c);
					}
					else {
						if(min0_max1 < 2) {
							results[3] = min;
						}
						else {
							results[3] = "";
						}
					}
					results[4] = Double.toString(estGlucose);
				}
				else {
					results[0] = min;
					results[1] = min;
					results[2] = min;
					results[3] = min;
					results[4] = min_NM;
				}
				break;
		}

		return results;
	}

	/**
	 * Slots are pW, nW, µW, mW, W and dBm, each unit 1000 times the one before. The dBm slot is
	 * 10*log10 of the power in mW, so an input of 0 gives -Infinity and a negative input gives NaN
	 * there. The float literals such as 1000000000.0f widen to double; the 1e12 factor is written
	 * as a double literal.
	 */
	public static String[] doRF_Power(String input, int watt_mw_dbw_dbm_dbuv_dbuv75) {

		String[] result = new String[6];

		switch (watt_mw_dbw_dbm_dbuv_dbuv75) {
			case 0:  // pW

				result[0] = input;				//pW
				result[1] = Double.toString((Double.parseDouble(input))/1000.0f);//nW
				result[2] = Double.toString((Double.parseDouble(input))/1000000.0f);//μW
				result[3] = Double.toString((Double.parseDouble(input))/1000000000.0f); //mW
				result[4] = Double.toString((Double.parseDouble(input))/1000000000000.0);//W
				// Example: 1e9 pW is 1 mW, so the dBm slot is 10*log10(1e9*1000/1e12) = 0.
				result[5] = Double.toString((Math.log10((Double.parseDouble(input))*1000.0f/1000000000000.0))*10.0f); //dBm

				break;
			case 1: // nW
				result[0] = Double.toString((Double.parseDouble(input))*1000.0f);
				result[1] = input;
				result[2] = Double.toString((Double.parseDouble(input))/1000.0f);
				result[3] = Double.toString((Double.parseDouble(input))/1000000.0f);
				result[4] = Double.toString((Double.parseDouble(input))/1000000000.0f);
				result[5] = Double.toString((Math.log10((Double.parseDouble(input))*1000.0f/1000000000.0))*10.0f); //dBm

				break;
			case 2: // μW
				result[0] = Double.toString((Double.parseDouble(input))*1000000.0f);
				result[1] = Double.toString((Double.parseDouble(input))*1000.0f);
				result[2] = input;
				result[3] = Double.toString((Double.parseDouble(input))/1000.0f);
				result[4] = Double.toString((Double.parseDouble(input))/1000000.0f);
				result[5] = Double.toString((Math.log10(((Double.parseDouble(input))*1000.0f)/1000000.0))*10.0f); //dBm

				break;
			case 3:  // mW
				result[0] = Double.toString((Double.parseDouble(input))*1000000000.0f);
				result[1] = Double.toString((Double.parseDouble(input))*1000000.0f);
				result[2] = Double.toString((Double.parseDouble(input))*1000.0f);
				result[3] = input;
				result[4] = Double.toString((Double.parseDouble(input))/1000.0f);
				// Multiplying by 1000 and dividing by 1000 leaves mW itself: 1 mW gives 0 dBm and
				// 1000 mW gives 30 dBm.
				result[5] = Double.toString(Math.log10(((Double.parseDouble(input))*1000.0f)/1000.0)*10.0f); //dBm

				break;
			case 4: // W
				result[0] = Double.toString((Double.parseDouble(input))*1000000000000.0);
				result[1] = Double.toString((Double.parseDouble(input))*1000000000.0f);
				result[2] = Double.toString((Double.parseDouble(input))*1000000.0f);
				result[3] = Double.toString((Double.parseDouble(input))*1000.0f);
				result[4] = input;
				// Watts times 1000 is mW, so 1 W gives 30 dBm.
				result[5] = Double.toString(((Math.log10((Double.parseDouble(input))*1000.0f))*10.0f)); //dBm

				break;
			case 5:  // RF dBm
				// Subtracting 30 turns dBm into dBW before 10^(x/10), so 0 dBm gives 0.001 W, 1 mW
				// and 1e9 pW.
				result[0] = Double.toString(Math.pow(10.0f, (Double.parseDouble(input)-30.0f)/10.0f)*1000000000000.0); //pW
				result[1] = Double.toString(Math.pow(10.0f, (Double.parseDouble(input)-30.0f)/10.0f)*1000000000.0f); //nW
				result[2] = Double.toString(Math.pow(10.0f, (Double.parseDouble(input)-30.0f)/10.0f)*1000000.0f); //µW
				result[3] = Double.toString(Math.pow(10.0f, (Double.parseDouble(input)-30.0f)/10.0f)*1000.0f); //mW
				result[4] = Double.toString(Math.pow(10.0f, (Double.parseDouble(input)-30.0f)/10.0f)); //W
				result[5] = input;

				break;
		}

		return(result);
	}

}
