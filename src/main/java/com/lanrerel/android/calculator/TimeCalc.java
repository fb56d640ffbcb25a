/*
 * Evaluates calculator expressions whose tokens are separated by "~", where a token may be a time
 * written with colons, and renders the result, in decimal hours, as hours:minutes:seconds.
 * doCalculations first rewrites implied multiplications (a digit before "#" or "["), then resolves
 * the bracket groups between "#" markers from the innermost outward through doStandardcalc, and
 * passes the final number to doConvert. doStandardcalc works through division, then
 * multiplication, then addition and subtraction over a token list, turning colon tokens into
 * decimal hours via doColonscalc. doConvert splits the fractional hours into minutes and seconds
 * and formats them with formatNumber, which uses IsComma to choose separator symbols. The strings
 * "divide by zero", "Infinity" and "-Infinity" come back from doCalculations as they are, without
 * conversion.
 */
package com.lanrerel.android.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every method is static and no fields are shared, so calls carry all their state in their
 * arguments.
 */
public class TimeCalc {
	
	
	//Calculate a ~ delimited expression and convert the result to hrs:mins:secs
	public static String doCalculations(String s, String decimalSeparator, int maxDecimals) {
		
		// One Pattern variable is reused for both rewrite passes below.
		Pattern p;
		
		//A digit followed by # implies a multiplication:
		//A~B#C]# becomes A~#[B~×~C]]#
		String st1 = s;
		p = Pattern.compile("([0-9]#)");
		Matcher menu1 = p.matcher(st1);
		// The matcher reads the string as it was before rewriting, so the loop runs once per
		// original digit-# match, and each run rewrites only the first such pair in the current
		// st1.
		while(menu1.find()){
			// The scan restarts from the beginning after each rewrite, because the string length
			// and positions change.
			for(int x = 0; x<st1.length(); x++){
    			if(Character.isDigit(st1.charAt(x))){
    				if(x + 1 < st1.length() && st1.charAt(x+1) == '#'){
    					String st2  = st1.substring(0,x + 1);
    					String st3  = st1.substring(x + 2);
    					String before  = "";
    					// The right-hand factor runs up to the first "]#"; without one, the whole
    					// rest of the string becomes the factor and nothing is appended after it.
    					if(st3.contains("]#")){
    						before = st3.substring(st3.indexOf("]#"));
    						st3 = st3.substring(0,st3.indexOf("]#"));
    					}
    					
    					//Length of the number in front of the #
    					int t =0;
    					// Walks back to the previous "~" or the start of the string, so the whole
    					// left token, including any sign or decimal point, becomes the left
    					// factor.
    					for(int z = st2.length() - 1; z>=0; z--){
    						if(st2.charAt(z) != '~'){
    							t++;
    						}else{
    							break;
    						}
    					}
    					String st4 = st2.substring(st2.length() - t);
    					
    					// Example: "2#3]#" gives st2 "2", st3 "3" and before "]#", so st1 becomes
    					// "#[2~×~3]]#".
    					st1 = st2.substring(0,st2.length() - t) + "#[" + st4 + "~×~" + st3 + "]" + before;
    					
    					break;
    				}
    			}
    		}
		}
		String st2 = st1;
		
		
		
		//A digit followed by [ implies a multiplication:
		//B[C] becomes [B~×~[C]]
		//The closing ] must be at the same nesting level as the opening [
        
        p = Pattern.compile("([0-9]\\[)");
  		// As in the first pass, the number of loop runs is fixed by the matches in the string
  		// before any rewriting.
  		Matcher menu2 = p.matcher(st2);
  		while(menu2.find()){
  			for(int x = 0; x<st2.length(); x++){
    			if(Character.isDigit(st2.charAt(x))){
    				if(x + 1 < st2.length() && st2.charAt(x+1) == '['){
    					String st3  = st2.substring(0,x + 1);
    					String st4  = st2.substring(x + 1);
    					String after = "";
    					// Without any "]", the whole remainder becomes the right factor and after
    					// stays empty.
    					if(st4.contains("]")){
    						
    						// count starts at 1 for the "[" at index 0 of st4 and drops to 0 at
    						// its matching "]". That "]" stays at the front of after.
    						int count = 1;
    						for(int y = 1; y < st4.length(); y++){
    							if(st4.charAt(y) == '['){
    								count++;
    							}
    							if(st4.charAt(y) == ']'){
    								count--;
    							}
    							if(count == 0){
    								after = st4.substring(y);
    								st4 = st4.substring(0, y);
    								break;
    							}
    						}
    					}
    				
    					int t =0;
    					for(int z = st3.length() - 1; z>=0; z--){
    						if(st3.charAt(z) != '~'){
    							t++;
    						}else{
    							break;
    						}
    					}
    					String st5 = st3.substring(st3.length() - t);
    					
    					// Example: "3[2]" gives st3 "3", st4 "[2" and after "]", so the result is
    					// "[3~×~[2]]".
    					st2 = st3.substring(0,st3.length() - t) + "[" + st5 + "~×~" + st4 + "]" + after;
    					
    					break;
    				}
    			}
    		}
  		}
		String lastcalc = st2;
		
        if(lastcalc.contains("#")){
        	// Segments between "#" markers alternate between plain expression text and bracket
        	// groups.
        	String[] menu = lastcalc.split("#");
        	lastcalc = "";
        	for(String split: menu){
        		// A segment containing "[" is treated as opening and closing with its outer
        		// brackets, whose first and last characters are dropped next.
        		if(split.contains("[")){
        			//Strip the outer brackets
        			String temp = split.substring(1, split.length() - 1);
        			//If nested, solve from the innermost bracket outwards
        			if(temp.contains("[")){  	  
        				// lastIndexOf finds the last "[", and the first "]" after it closes a
        				// group with no brackets inside. That group's value is spliced in, and the
        				// loop repeats until no "[" remains. Example: "2~×~[1~plus~3]" becomes
        				// "2~×~4".
        				while(temp.contains("[")){
        					String beforenest = temp.substring(0,temp.lastIndexOf("["));
        					String afternest = temp.substring(temp.lastIndexOf("["));
        			
        					String result = doStandardcalc(afternest.substring(1, afternest.indexOf("]")));
       		
        					//If Infinity,-Infinity or Divide by zero return result immediately, don't process further
        					if(result.equals("divide by zero")) return "divide by zero";
        					if(result.equals("Infinity")) return "Infinity";
        					if(result.equals("-Infinity")) return "-Infinity";
       		
        					temp = beforenest + result + afternest.substring(afternest.indexOf("]") + 1);
        				}
        			}
        			
        			String result = doStandardcalc(temp);
        			if(result.equals("divide by zero")) return "divide by zero";
        			if(result.equals("Infinity")) return "Infinity";
        			if(result.equals("-Infinity")) return "-Infinity";
        			// Group results are joined directly to the neighbouring plain segments, so
        			// those segments must already carry their "~" delimiters.
        			lastcalc = lastcalc + result;
        		}else{
        			lastcalc = lastcalc + split;
        		}
        	}
        	// The rejoined expression, now free of brackets, is evaluated once more to give the
        	// total.
        	lastcalc = doStandardcalc(lastcalc);
        }else{
        	lastcalc = doStandardcalc(lastcalc);
        }
		
        //Infinity, -Infinity and divide by zero are returned without conversion
        if(lastcalc.equals("divide by zero")) return "divide by zero";
  		if(lastcalc.equals("Infinity")) return "Infinity";
  		if(lastcalc.equals("-Infinity")) return "-Infinity";

  		// lastcalc is in decimal hours at this point.
  		s = doConvert(lastcalc, decimalSeparator, maxDecimals); 

  		return s;
	} 
		
		
	//Convert an expression w/colons (hrs:mins or hrs:mins:secs) to decimal hours
	private static String doColonscalc(String lastcalcint){
		
		// Tokens without a colon are returned unchanged.
		if(lastcalcint.contains(":")){	  
			BigDecimal temp1 = new BigDecimal("60");
		    BigDecimal temp2 = new BigDecimal("3600");
		    String hrs;
		    String mins = "0";
		    String secs;
		    String[] menu = lastcalcint.split(":");
		    
		    // Two parts are hours:minutes, and three are hours:minutes:seconds, where a comma in
		    // the seconds is read as a decimal point. Any other count leaves hrs empty and minutes
		    // and seconds at zero.
		    switch(menu.length){
		    case 2:	//hrs:mins
		    	hrs = menu[0];
		    	mins = menu[1];
		    	secs = "0";
		    	break;
		    case 3:	//hrs:mins:secs
			    hrs = menu[0];
			    mins = menu[1];
			    secs = menu[2].replace(",", ".");
			    break;
		    default:
		    	hrs = "";
		    	secs = "0";
		    	break;
		    }
		    
		    // The fraction of an hour is (mins×60 + secs)/3600, to 308 significant digits.
		    // Example: "1:30:36" gives 1836/3600 = 0.51, then 1.51 once the hours are added.
		    BigDecimal total = new BigDecimal(mins).multiply(temp1).add(new BigDecimal(secs))
		    		.divide(temp2, new MathContext(308, RoundingMode.HALF_UP));
		    //Negative times
		    if(hrs.contains("-")){
		    	total = new BigDecimal(hrs.substring(1)).add(total).negate();
		    }else{
			    total = new BigDecimal(hrs).add(total);
		    }
		    lastcalcint = total.toString();
		}
		
		return lastcalcint;
	}
	
	//Convert decimal hours to hrs:mins:secs
	public static String doConvert(String s,  String decimalSeparator, int maxDecimals){
		
		// Exponent forms such as "1E-7" are expanded to "0.0000001" so that the split on "." below
		// works.
		if (s.contains("E-"))
			s = new BigDecimal(s).stripTrailingZeros().toPlainString();

		// A value without "." is whole hours: "3" becomes "3:00:00".
		if(s.contains(".")) {
			
		    // hrs keeps the integer part with its sign, and ddays is the fraction as "0.xxx".
		    // Example: 1.51 gives 0.51×3600 = 1836 s, secs = 1836 mod 60 = 36, mins = (1836−36)/60
		    // = 30, so "1:30:36".
		    String hrs = s.substring(0, s.indexOf("."));
            String ddays = "0" + s.substring(s.indexOf("."));		    		    
		    
			BigDecimal big = new BigDecimal("3600");

		    BigDecimal secs =  new BigDecimal(ddays)
		    		.multiply(big,new MathContext(308, RoundingMode.HALF_UP))
		    		.remainder(new BigDecimal("60"), new MathContext(308, RoundingMode.HALF_UP));  
		    
		    BigDecimal mins = new BigDecimal(ddays)
		    		.multiply(big,new MathContext(308, RoundingMode.HALF_UP))
		    		.subtract(secs)
		    		.divide(new BigDecimal("60"), new MathContext(308, RoundingMode.HALF_UP));

		    String STRmins;
		    // An "E-" in the text means a vanishingly small remainder, which is shown as 0.
		    if(mins.toString().contains("E-")){
		    	STRmins = "0"; 
		    }else{
		    	STRmins = formatNumber(mins.toString(), decimalSeparator, maxDecimals);
		    }
		    String STRsecs;
		    // Seconds just under a full minute are reduced by the threshold, leaving only the tiny
		    // excess, and one minute is carried.
		    if(secs.compareTo(new BigDecimal("59.999999999999999"))>0){
		    	//Carry the rounded up second into the minutes
		    	secs = secs.subtract(new BigDecimal("59.999999999999999")).stripTrailingZeros();
		    	STRsecs = formatNumber(secs.toPlainString(), decimalSeparator, maxDecimals);
		    	STRmins = Integer.toString((Integer.parseInt(STRmins) + 1));
		    }else{
		    	if(secs.toString().contains("E-")){
		    		STRsecs = "0"; 
			    }else{
			    	STRsecs = formatNumber(secs.toString(), decimalSeparator, maxDecimals);
			    }
		    	//Seconds that display as 60 after rounding carry into the minutes
		    	if(STRsecs.equals("60")){
		    		STRsecs = "0";
		    		STRmins = Integer.toString((Integer.parseInt(STRmins) + 1));
		    	}
		    }
		    
		    // formatNumber marks negative exponents as "<small>-", so a seconds value that tiny is
		    // shown as 0.
		    if(STRsecs.contains("<small>-")) STRsecs = "0";
			
		    BigDecimal temp1 = new BigDecimal(STRmins);
		    // The same carry is applied from minutes into hours.
		    if(temp1.compareTo(new BigDecimal("59.999999999999999")) > 0){
		    	//Carry the rounded up minute into the hours
            	BigDecimal temp2 = new BigDecimal(STRmins);
            	temp2 = temp2.subtract(new BigDecimal("59.999999999999999")).stripTrailingZeros();
            	STRmins = formatNumber(temp2.toPlainString(), decimalSeparator, maxDecimals);
            	hrs = Integer.toString((Integer.parseInt(hrs) + 1));
            }
			
			if (STRmins.contains("<small>-")) {
				STRmins = "0";
			}

			// The pieces are joined with colons. Minutes and seconds are not zero-padded here,
			// unlike the ":00:00" case.
			s = hrs + ":" + STRmins + ":" + STRsecs;
		}else{  
			s = s + ":00:00";
		}
		return s;
	}
	
	
	
	//Covers Addition, Subtraction, Multiplication, Division
	//With a ~ delimeter we can jump from one thing to the next w/minimal processing
	public static String doStandardcalc(String term){
		
		BigDecimal result;

	    ArrayList<String> lastlist = new ArrayList<String>();    
	    String[] st;
	    
	    // Special values pass straight through without parsing.
	    if(term.equals("NaN")) return "NaN"; 
	    if(term.equals("Infinity")) return "Infinity";
	    if(term.equals("-Infinity")) return "-Infinity";
        
	  // Operator tokens are "÷", "∕" or "/" for division, "×" for multiplication, and "plus" or
	  // "minus" for addition and subtraction, all between operands.
	  if(term.contains("~")){
	    st = term.split("~");
		    
	    for (String s : st) {
			lastlist.add(s);
		}
	    
		    //do /
	    if(lastlist.contains("÷") || lastlist.contains("∕") || lastlist.contains("/") ){
	    	    int x=0;
	    	    do{
	    	    	if(lastlist.get(x+1).equals("÷") || lastlist.get(x+1).equals("∕") || lastlist.get(x+1).equals("/")){
	    	    		String sd1 = lastlist.get(x);
    	    			if(sd1.equals("NaN")) return "NaN";
    	    			if(sd1.equals("Infinity")) return "Infinity";
    	    			if(sd1.equals("-Infinity")) return "-Infinity";

    	    			// Colon times are turned into decimal hours before any arithmetic.
    	    			if(sd1.contains(":")) 	sd1 = doColonscalc(sd1);
	    	    		String sd2 = lastlist.get(x+2);
	    	    		
    	                if(sd2.equals("NaN")) return "NaN";
    	    			if(sd2.equals("Infinity")) return "Infinity";
    	    			if(sd2.equals("-Infinity")) return "-Infinity";
	    	    		
    	    			if(sd2.contains(":")) sd2 = doColonscalc(sd2);
    	    			
    	    			//A pair of minus signs is a positive number
    	    			if(sd1.length() > 2 && (sd1.startsWith("--"))) sd1 = sd1.substring(2);
    	    			if(sd2.length() > 2 && (sd2.startsWith("--"))) sd2 = sd2.substring(2);
    	    		    				    			
	    	    		//If sd2 equals 0 return with divide by zero
	    				if(new BigDecimal(sd2).compareTo(BigDecimal.ZERO)==0){
    	   	        		return "divide by zero";
    	   	        	}
	    	    		// The quotient is kept to 308 decimal places. Its trailing zeros are
	    	    		// trimmed at the end of the method.
	    	    		BigDecimal divres = new BigDecimal(sd1).divide(new BigDecimal(sd2), 
	    	    				308,RoundingMode.HALF_UP);
	    	    		// Three removals at the same index delete the left operand, the operator
	    	    		// and the right operand.
	    	    		for(int y=0;y<=2;y++){
	    	    			lastlist.remove(x);
	    	    		}

	    		    	//Replace the operands and the operator with the result
	    	    		lastlist.add(x, divres.toString());
	    	    	}else{
	    	    		x++;
	    	    	}
	    	    }while(x < lastlist.size() - 1);
	    	}
	    	    
	    	    //do multipication
	    	if(lastlist.contains("×")){
	    		int x = 0;
	    		do{
	    	    	if(lastlist.get(x+1).equals("×")){
	    	    		String sm1 = lastlist.get(x);
	    	    		if(sm1.equals("NaN")) return "NaN";
        	    		if(sm1.equals("Infinity")) return "Infinity";
        	    		if(sm1.equals("-Infinity")) return "-Infinity";

	    	    		if(sm1.contains(":")) 	sm1 = doColonscalc(sm1);

	    	    		String sm2 = lastlist.get(x + 2);
	    	    		if(sm2.equals("NaN")) return "NaN";
    	    			if(sm2.equals("Infinity")) return "Infinity";
    	    			if(sm2.equals("-Infinity")) return "-Infinity";
	    	    		
    	    			if(sm2.contains(":")) 	sm2 = doColonscalc(sm2);
    	    			
    	    			//A pair of minus signs is a positive number
    	    			if(sm1.length() > 2 && (sm1.startsWith("--"))) sm1 = sm1.substring(2);
    	    			if(sm2.length() > 2 && (sm2.startsWith("--"))) sm2 = sm2.substring(2);
    	    		    				    			
	    	    		// Integer operands give an exact product, while any decimal operand rounds
	    	    		// it to 308 significant digits.
	    	    		BigDecimal multres = !(sm1.contains(".") || sm2.contains(".")) ?
	    	    				new BigDecimal(sm1).multiply(new BigDecimal(sm2)) :
	    	    				new BigDecimal(sm1).multiply(new BigDecimal(sm2),new MathContext(308, RoundingMode.HALF_UP));
	    	    		for(int z = 0;z<=2;z++){
	    	    			lastlist.remove(x);
	    	    		}
	    	    		//Replace the operands and the operator with the result
	    	    		lastlist.add(x, multres.toString());
	    	    		
	    	    	}else{
	    	    		x++;
	    	    	}
	    	    }while(x < lastlist.size() - 1);
	    	}

	    	    
    	    //do addition and subtraction
		    if(lastlist.contains("plus") || lastlist.contains("minus")){
		    	String[] numbers = new String[lastlist.size()];
		    	for(int x = 0;x<lastlist.size();x++){
	    	    	switch(lastlist.get(x)){
	    	    	case "plus":numbers[x]="1";break;
	    	    	case "minus":numbers[x]="2";break;
	    	    	default:numbers[x]=lastlist.get(x);break;
	    	    	}
		    	}
	    	    	    
		    	String string = numbers[0];
    	    	if(string.equals("NaN")) return "NaN";
    	    	if(string.equals("Infinity")) return "Infinity";
    	    	if(string.equals("-Infinity")) return "-Infinity";

	    	    if(string.contains(":")) string = doColonscalc(string);

    	    	if(string.length() > 2 && (string.startsWith("--"))) string = string.substring(2);
    	    	
    	    	result = new BigDecimal(string);

        	    for(int x=1; x<numbers.length;x+=2){
        	    	String temp = numbers[x+1];
        	    	if(temp.length() > 2 && (temp.startsWith("--"))) temp = temp.substring(2);
        	    	if(temp.equals("NaN")) return "NaN";
	    	    	if(temp.equals("Infinity")) return "Infinity";
	    	    	if(temp.equals("-Infinity")) return "-Infinity";

        	    	if(temp.contains(":")) 	temp = doColonscalc(temp);
        	    	// Any code other than 1 or 2 leaves result unchanged.
        	    	switch(Integer.parseInt(numbers[x])){
        	    	
        	    	case 1:
        	    		result = result.add(new BigDecimal(temp));
        	    		continue;
        	    	case 2:
        	    		result = result.subtract(new BigDecimal(temp));
        	    		continue;
        	    		
        	    	default:continue;
        	    	}
        	    }    	    	    
        	}else{
        	    // With no plus or minus, the single remaining token is the result.
        	    String first = lastlist.get(0);
        	    if(first.equals("NaN")) return "NaN";
	    	    if(first.equals("Infinity")) return "Infinity";
	    	    if(first.equals("-Infinity")) return "-Infinity";

        	    if(first.contains(":")) first = doColonscalc(first);

        	   	if(first.length() > 2 && (first.startsWith("--"))) first = first.substring(2);
	    	    result = new BigDecimal(first);
        	}
        	lastlist.clear();
        }else{
            	
           //if a --number slipped through
           if(term.contains("--")) term = term.replaceAll("--", ""); 
        	
    	    if(term.equals("NaN")) return "NaN";
    		if(term.equals("Infinity")) return "Infinity";
    		if(term.equals("-Infinity")) return "-Infinity";

    		if(term.contains(":")) term = doColonscalc(term);
    		result = new BigDecimal(term);
        }
    	    
        //Strip trailing zeros from the decimal part, keeping at least one digit
        if(result.toString().contains(".") && !result.toString().contains("E")){
     			
        	String x=result.toString().substring(0, result.toString().indexOf("."));
        	String y=result.toString().substring(result.toString().indexOf(".")+1);
     	    int z=y.length()-1;
     	    for(int u=0;u<z && y.endsWith("0");u++){
     	    	y=y.substring(0,y.length()-1);
     	    }
     	  	return x+"."+y;
        } 
        
        // Values in exponent notation are returned as BigDecimal prints them.
        return result.toString();
	}
	
	
	
	//Format a number for display, using ×10 notation for very large or very small values
	public static String formatNumber(String s, String decimalSeparator, int maxDecimals){
		
		
		// yycom records a trailing separator so it can be added back after formatting.
		boolean yycom = false;
		String result = s;
		String extra = "0";
		boolean plain=true;
		double mantissa = 0.0;

		// An empty string is returned unchanged.
		if(s.length() == 0) return s;

		try{  	  	  
			
			    //prevent .2400 or 2400.
			    if(s.endsWith(".")) yycom = true;
			    // ".5" becomes "0.5" and "5." becomes "5.0", so that they parse.
			    if(s.startsWith(".")) result = "0" + s;else if(s.endsWith(".")) result = s + "0";
			    
			    //Long whole numbers go to exponent form
			    if(!s.contains(".") && !result.contains("E") && result.length() > 12){
			    	result = result.substring(0,1) + "." + result.substring(1) + "E" + (s.length()-1);
			    } 

		       //Convert 0.000251 to 2.51E-4   
		    String itls = "10";
		    // This applies to "0." followed by at least three zeros. y is one more than the count
		    // of leading zeros, so "0.000251" becomes "2.51E-4", and all zeros become "0".
		    if(result.contains(".") && result.substring(0, result.indexOf(".")).equals("0")
		    		&& result.length()>4 && result.substring(result.indexOf(".") + 1, result.indexOf(".") + 4).equals("000")){
		    	int y=1;
		    	String temp1=result.substring(result.indexOf(".") + 1);
		    	String tone = "";
		    	for(int x=0;x<temp1.length();x++){
		    		if(temp1.startsWith("0", x))
		    			y++;
		    		else{
		    			tone = temp1.substring(x, x+1);
		    			temp1 = temp1.substring(x+1);
		    			break;
		    		}
		    	}
		    	
		        if(temp1.equals("")) temp1 = "0"; 
		        if(tone.equals("")){ 
		        	result = "0";
		        }else{
		        	result = tone + "." + temp1 + "E-" + y;
		    	}
		    }
		    
		    
		    // Exponents down to -3 are turned back into plain decimals: "2.5E-3" is 2.5×0.001 =
		    // 0.0025. Smaller values keep a mantissa and exponent for the ×10 display.
		    if(result.contains("E-")){
		    	if(Integer.parseInt(result.substring(result.indexOf("E")+2)) <= 3){

		    		StringBuilder sb = new StringBuilder();
		    		for(int x=1;x<Integer.parseInt(result.substring(result.indexOf("E")+2));x++){
		    			sb.append("0");
		    		}
		    		result = Double.toString(Double.parseDouble(result.substring(0,result.indexOf("E"))) * Double.parseDouble("0." + sb.toString() + "1"));
		    		plain=true;
		    	}else{
		    		mantissa = Double.parseDouble(result.substring(0,result.indexOf("E")));
		    		extra = result.substring(result.indexOf("E")+1);
		    		plain=false;
		    	}
		    }else{
		    	if(result.contains("E")){
		    		// Positive exponents up to 11 are expanded by multiplying by 10^n. Larger ones
		    		// stay in scientific display.
		    		if(Integer.parseInt(result.substring(result.indexOf("E")+1))<=11){
		    			StringBuilder sb = new StringBuilder();
		    			for(int x=0;x<Integer.parseInt(result.substring(result.indexOf("E")+1));x++){
		    				sb.append("0");
		    			}
		    			result = Double.toString(Double.parseDouble(result.substring(0,result.indexOf("E"))) * Double.parseDouble("1" + sb.toString()));
		    			plain=true;
		    		}else{
		    			mantissa = Double.parseDouble(result.substring(0,result.indexOf("E")));
		    			extra = result.substring(result.indexOf("E")+1);
		    			plain=false;
		    		}
		    	}
		    	}
		    	StringBuilder ss = new StringBuilder();
		    	DecimalFormat df;
		    
		    // The pattern allows as many decimals as the value has, capped at maxDecimals and
		    // never fewer than one. Example: "2.5" gives "#,###.#".
		    ss.append(".");
		    if(result.contains(".")){
		    	int cnt = result.substring(result.indexOf(".") + 1).length();
		    	if(cnt > maxDecimals) cnt = maxDecimals;
		    	if(cnt != 0) for(int x=0;x < cnt;x++) ss.append("#");else ss.append("#"); 
		    }else{
		    	ss.append("#");
		    }
		    
		    String pat;
		    
		    // if default language is not arabic as in most of the time
		    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("ar")
				    && !(decimalSeparator.equals(".") && IsComma())){
			
			    pat = "#,###" +ss.toString();
			    df = new DecimalFormat(pat);
			    
		    } else {
			    DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
			    dfs.setDecimalSeparator('.');
			    dfs.setGroupingSeparator(',');
			    pat = "#,###" +ss.toString();
			    df = new DecimalFormat(pat, dfs);
		    }
		    
		    // Scientific values show the formatted mantissa followed by ×10 with the exponent as
		    // HTML superscript.
		    if(!plain){
		    	result = df.format(mantissa) + "×<small>" + itls + "</small><sup><small>" + extra + "</small></sup>";
		    }else if(yycom){
		    	// The trailing separator the caller typed is appended again.
		    	result = df.format(Double.parseDouble(result)) + decimalSeparator;
		    }else{
		    	result = df.format(Double.parseDouble(result));
		    }
		}catch(Exception ignored){}
	   // If any step throws, the exception is swallowed and the string as rewritten so far is
	   // returned.
	   return result;
	}
	
	
	//Whether the default locale groups digits with a comma
	public static boolean IsComma(){
		
		// 123.456 has no thousands group, so a comma in its output can only be the locale's
		// decimal separator.
		DecimalFormat df = new DecimalFormat("#,###.###");
		String temp = df.format(Double.parseDouble("123.456"));
		return temp.contains(",");
	}	
}
