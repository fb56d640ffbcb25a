/*
 * Builds the mass-percent breakdown of a chemical formula as text such as "Na 39.34%; Cl 60.66%".
 * It splits off a hydrate suffix after a middle dot and reads element symbols from the formula,
 * right to left. For each element it zeroes the other elements' numbers in the mass expression and
 * evaluates what is left with Standardcalc. Dividing that value by the element's number gives its
 * atom count, which is adjusted for hydrate atoms and then scaled to a percentage of totalMass.
 */
package com.lanrerel.android.calculator;

import android.text.Html;

import java.util.ArrayList;

class MolPercent {

	static String doMolPercent(String molar_mass, String arrayList11,
			double totalMass, String[] elems, String[] counts, String separator) {
		
		// Check for hydrates
		
		String massString = molar_mass;
		
		boolean hasHydrate = false;
		int isH = 0;
		int isO = 0;
		String hydrateToConvert = "0";
		double numberHydrates = 0;
		double numberWater = 0;
		
		// For "·5H2O" the text before the first "H" is "5", giving 10 hydrogen and 5 oxygen atoms;
		// an empty prefix counts as one water (2 and 1). If no "H" follows the dot, substring
		// throws, and a non-numeric prefix makes parseDouble throw.
		if (massString.contains("\u0387")) {
			hydrateToConvert = massString.substring(massString.indexOf("\u0387") + 1);
			hydrateToConvert = hydrateToConvert.substring(0, hydrateToConvert.indexOf("H"));
			massString = massString.substring(0, massString.indexOf("\u0387"));
			
			if (hydrateToConvert.length() == 0) {
				numberHydrates = 2;
				numberWater = 1;
			} else {
				numberHydrates = 2 * Double.parseDouble(hydrateToConvert);
				numberWater = Double.parseDouble(hydrateToConvert);	
			} 
				
			hasHydrate = true;
				
		}	
		
		
		// Get symbol names
		
		String [] symbols = new String[elems.length];
		StringBuilder builderSym = new StringBuilder();		
	
		for (int s = 0; s < elems.length; s++) {
			// Each elems entry must hold the symbol between "(" and ")"; any text before it is
			// discarded.
			symbols[s] = elems[s].substring(elems[s].indexOf("(") + 1, elems[s].indexOf(")"));
		}		
		
		
		
		
		// Remove subscripts
		
		massString = Html.fromHtml(massString).toString();	
		
		StringBuilder symbolBuffer;
		symbolBuffer = new StringBuilder();
		
		ArrayList<String> symbolParse = new ArrayList<>();
		ArrayList<String> symbolsAndCounts = new ArrayList<>();
		String cur = null;
		String element;

		// The scan runs backwards, so lowercase letters are buffered until their uppercase letter
		// arrives; for "NaCl" it yields "Cl" and then "Na". Digits clear the buffer.
		for (int i=massString.length()-1;i>=0;i--) {

			if (Character.isLetter(massString.charAt(i))) {
				boolean lower = Character.isLowerCase(massString.charAt(i));
				symbolBuffer.append(massString.charAt(i));

				if (lower)
					continue;
				if (symbolBuffer.length() > 1) 
					cur = symbolBuffer.reverse().toString();
				else 
					cur = symbolBuffer.toString();

				symbolParse.add(cur);
			}

			symbolBuffer.setLength(0);

		}
		
		// Walking symbolParse backwards restores left-to-right order. Symbols not found in elems
		// are dropped, and repeated elements are kept only once.
		for (int j = symbolParse.size() - 1; j >= 0; j--) {
			element = symbolParse.get(j);
			for (int s = 0; s < elems.length; s++) {
				if(element.equals(symbols[s])) {
					if (!symbolsAndCounts.contains(symbols[s] + "," + counts[s]))
						symbolsAndCounts.add(symbols[s] + "," + counts[s]);
					break;
				}
			}
		}
		
			
	    // Zero out water and the other elements' masses in the expression, then
		// Calculate solution

		for (int m = 0; m < symbolsAndCounts.size(); m++) {			
	    	
	    		String result;
	    		String expression = arrayList11;		    				    		
	    		
	    		String symbAM = symbolsAndCounts.get(m);
	    		
	    		expression = expression.replace("18.01528", "0");
	    		
	    		
	    		for (int v = 0; v < symbolsAndCounts.size(); v++) {
	    			if (v != m) {
	    				String symbAMM = symbolsAndCounts.get(v);
	    				expression = expression.replaceAll(symbAMM.substring(symbAMM.indexOf(",") + 1), "0");
	    			}
	    		
	    		}
		 
	        // Run calculations, add new symbol and percent to string    
	    	
				result = Standardcalc.doCalculations(expression, 1, "undefined", false); 
	    	
	    		// The expression value divided by this element's number gives its atom count; for
	    		// example, 24 divided by 12 gives 2.
	    		double totalMM = Double.parseDouble(result) / Double.parseDouble(symbAM.substring(symbAM.indexOf(",") + 1));
	    		
	    		String totalMMString = "";
	    		
	    		// isH and isO record that the hydrate atoms were merged into an existing entry, so
	    		// the code after the loop does not add them a second time.
	    		if (symbAM.substring(0, symbAM.indexOf(",")).equals("H")) {
	    			totalMM += numberHydrates;
	    			isH = 1;
	    		} else if (symbAM.substring(0, symbAM.indexOf(",")).equals("O")){
					totalMM += numberWater;
					isO = 1;
				}
	    		
				// Percent = count × element number ÷ totalMass × 100.
				totalMMString =  FormatNumber.doFormatNumber(Double.toString(totalMM * Double.parseDouble(symbAM.substring(symbAM.indexOf(",") + 1)) / totalMass * 100), separator, 1, 2, false, 15);
	    		builderSym.append(symbAM.substring(0, symbAM.indexOf(",")));
	    		builderSym.append(" ");
	    		builderSym.append(totalMMString);
	    		builderSym.append("%");
	    		
		    	if (m < symbolsAndCounts.size() -1) {
		    		builderSym.append("; ");
		    	}
	    	
	   } 
		
		if (hasHydrate && isH == 0) {
			String H_Two = FormatNumber.doFormatNumber(Double.toString(numberHydrates * Double.parseDouble("1.00794") / totalMass * 100), separator, 1, 2, false, 15);			
			builderSym.append("; H ");
			builderSym.append(H_Two);
			builderSym.append("%");
		}
		
		if (hasHydrate && isO == 0) {
			String O_Two = FormatNumber.doFormatNumber(Double.toString(numberWater * Double.parseDouble("15.9994")  / totalMass * 100), separator, 1, 2, false, 15);			
			builderSym.append("; O ");
			builderSym.append(O_Two);
			builderSym.append("%");
		}		
		
		return builderSym.toString();
		
	}

}
