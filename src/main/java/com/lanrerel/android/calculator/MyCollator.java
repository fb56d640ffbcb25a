/*
 * Returns a US collator, or the default-locale collator when the app is not in English and the
 * language is de, es, fr, pt or ru. PRIMARY strength ignores case and accent differences.
 */
package com.lanrerel.android.calculator;

import java.text.Collator;
import java.util.Locale;

public class MyCollator {

	public static Collator getCollator() {
		Collator myCollator = Collator.getInstance(Locale.US);

		if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())
				&& (Locale.getDefault().getLanguage().equalsIgnoreCase("de")
						|| Locale.getDefault().getLanguage().equalsIgnoreCase("es")
						|| Locale.getDefault().getLanguage().equalsIgnoreCase("fr")
						|| Locale.getDefault().getLanguage().equalsIgnoreCase("pt")
						|| Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))) {

			myCollator = Collator.getInstance(Locale.getDefault());

		}

		myCollator.setStrength(Collator.PRIMARY);
		
		return myCollator;		
		
		
	}
	
	
	
}
