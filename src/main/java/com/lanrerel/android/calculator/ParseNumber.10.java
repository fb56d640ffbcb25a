package com.lanrerel.android.calculator;

/**
 * Rewrites the root markers in an expression into superscript and root markup,
 * splitting each marker's operands from the text around them.
 */
public class ParseNumber {

	/**
	 * These fields are static and overwritten on every pass of the loop, so each call leaves the
	 * last split in them and any value needed must be read before the next pass.
	 */
	static String before 	= "", after   = "", term1 = "", term2 = "";

	/**
	 * Finds the root character in the starting string and proceeds to apply a
	 * superscript and root sign to the element presently being written.
	 * @param start starting string
	 * @return string with superscript and root added
	 */
	@SuppressWarnings("UnusedAssignment")
	private static String doRootsBefore(String start, int scale, boolean isSci, String accuracy, boolean doRoundoff){
		String index;
		String op;

		// Each pass rewrites only the first "$Ď" marker, and the markup it writes in its place
		// contains no marker, so the loop runs once per marker in the input.
		while (start.contains("$Ď")){
			term1 		= "<sup><small>";
			term2 		= "</small></sup>√";
			op			= "";
			if (!start.contains("$Ď")){
				break;
			}
			// The text before the first marker holds the root index, which is the number that
			// becomes the superscript.
			before 		= start.substring(0, start.indexOf("$Ď"));

			// Last character is neither a digit nor a variable
			if (!Character.isDigit(before.charAt(before.length() - 1))
					&& before.charAt(before.length() - 1) != 'x'
					&& before.charAt(before.length() - 1) != 'ÿ'
					&& before.charAt(before.length() - 1) != 'α'
					&& before.charAt(before.length() - 1) != 'β'
					&& before.charAt(before.length() - 1) != 'γ'
					&& before.charAt(before.length() - 1) != 'δ'
					&& before.charAt(before.length() - 1) != 'ε'
					&& before.charAt(before.length() - 1) != 'ζ'
					&& before.charAt(before.length() - 1) != 'η'
					&& before.charAt(before.length() - 1) != 'ø'
					&& before.charAt(before.length() - 1) != 'ê'
					&& before.charAt(before.length() - 1) != 'ë'
					&& before.charAt(before.length() - 1) != 'à'
					&& before.charAt(before.length() - 1) != 'å'){
				// Check if a #[ ... # group is right before it
				if (before.endsWith("#")){
					index		= before.substring(before.lastIndexOf("#["));
					before 		= before.substring(0,before.lastIndexOf("#["));
				}
				// Check if has right bracket right before it
				else if (before.endsWith("]")){
					// Find the matching opening bracket
					int bcount 		= 0;
					// The scan starts one left of the final ']' so that bracket is not counted;
					// bcount tracks nested pairs so the scan stops at the '[' that matches it.
					int i			= before.length() -2;
					while (i >= 0){
						if (before.charAt(i) == ']'){ bcount++; }
						if (before.charAt(i) == '[' && bcount > 0){ bcount--; }
						else if(before.charAt(i) == '['){
							break;
						}
						i--;
					}
					// No opening bracket found so take the whole string
					if (i < 0){ i = 0; }
					index   = before.substring(i);
					before  = before.substring(0,i);
				}
				// Check if has parenthesis right before it
				else if (before.endsWith(")")){
					// Find the matching opening parenthesis
					int bcount 		= 0;
					int i			= before.length() -2;
					while (i >= 0){
						if (before.charAt(i) == ')'){ bcount++; }
						if (before.charAt(i) == '(' && bcount > 0){ bcount--; }
						else if(before.charAt(i) == '('){
							break;
						}
						i--;
					}
					// No opening parenthesis found so take the whole string
					if (i < 0){ i = 0; }
					index   = before.substring(i);
					before  = before.substring(0,i);
				}
				// Check for a y or z tag, possibly negative
				else if(before.endsWith("y") || before.endsWith("z")){
					int count;
					// A tag is two characters, such as "$y", or three when it is negated, such as
					// "-$y".
					if (before.length() > 2 && before.charAt(before.length() - 3) == '-'){
						count = 3;
					}
					else {
						count = 2;
					}
					index    	= before.substring(before.length() - count);
					before  = before.substring(0,before.length() - count);
				}
				else {
					index 		= "";
				}
			}
			// If not check to see what has been written
			else {
				// First check for complete number (ex. 1, 2, 3.1, 3.2, etc)
				// Loop through until either get to whole number or get to non-number
				int count 	= before.length() - 1;
				boolean foundStop = false;
				while (count >= 0){
					// The scan walks left over digits, '.', '+', '-', 'E' and the variable
					// letters, so "2.5E-3" stays in one piece. For example, before "a*12" gives
					// index "12" and leaves before as "a*".
					if (!Character.isDigit(before.charAt(count)) && before.charAt(count) != '.' && before.charAt(count) != '-' && before.charAt(count) != '+' && before.charAt(count) != 'E'
							&& (before.charAt(count) != 'x' && before.charAt(count) != 'ÿ' && before.charAt(count) != 'α' && before.charAt(count) != 'β'
							&& before.charAt(count) != 'γ' && before.charAt(count) != 'δ' && before.charAt(count) != 'ε' && before.charAt(count) != 'ζ'
							&& before.charAt(count) != 'η' && before.charAt(count) != 'ø' && before.charAt(count) != 'ê' && before.charAt(count) != 'ë'
							&& before.charAt(count) != 'à' && before.charAt(count) != 'å')){
						foundStop = true;
						break;
					}
					count--;
				}
				// Nothing found so this is the only element in the string
				if (!foundStop){
					// The whole prefix is numeric, so it all becomes the index. For example, "3"
					// gives index "3" and leaves before empty.
					index 		= before;
					before  = "";
				}
				// Stuff found so split appropriately
				else {
					index 		= before.substring(count + 1);
					before  = before.substring(0,count + 1);
				}
			}
			// Check for negative sign preceding
			if (before.length() > 0 && before.endsWith("-") ){
				String negOp = before.substring(before.length() - 1);
				before = before.substring(0, before.length() - 1);
				index  = negOp + index;
			}
			// Check if there is anything after the operator
			after 	= start.substring(start.indexOf("$Ď") + 2);
			if (!after.equals("")){
				// Check if an @ group is next in line
				if (after.startsWith("@") || (after.length() > 1 && after.startsWith("-@"))){
					// Find end tag and mark
					if (after.contains(")@")){
						// The +2 keeps the closing ")@" inside op, so the whole group is rooted.
						op 		= after.substring(0,after.indexOf(")@") + 2);
						after 	= after.substring(after.indexOf(")@") + 2);
					}
					// No end tag so take everything
					else {
						op		= after;
						after	= "";
					}
				}
				// If next operator has parenthesis then operate on whatever that represents
				else if (after.startsWith("(") || (after.length() > 1 && after.startsWith("-("))){
					// The scan starts just past "(" or "-(", so the opening parenthesis is not
					// counted as nesting.
					int i 			= after.startsWith("(") ? 1 : 2;
					int bcount 		= 0;
					boolean foundEnd= false;
					while (i < after.length()){
						if (after.charAt(i) == '('){ bcount++; }
						if (after.charAt(i) == ')' && bcount > 0){ bcount--; }
						else if(after.charAt(i) == ')' && bcount == 0){
							foundEnd = true;
							break;
						}
						i++;
					}
					// i is on the closing parenthesis, so i + 1 includes it in op.
					if (foundEnd){
						op  = after.substring(0,i + 1);
						after   = after.substring(i + 1);
					}
					// No closing parenthesis so take everything
					else{
						op		= after;
						after	= "";
					}
				}
				// Else no parenthesis so will have to figure what is where
				else if (after.startsWith("x") || after.startsWith("ÿ") || after.startsWith("α") || after.startsWith("β")
						|| after.startsWith("γ") || after.startsWith("δ") || after.startsWith("ε") || after.startsWith("ζ") || after.startsWith("η")
						|| after.startsWith("ø") || after.startsWith("ê") || after.startsWith("ë") || after.startsWith("à") || after.startsWith("å")){
					// A bare variable is a single character, so it is the whole operand.
					op 		= after.substring(0, 1);
					after   = after.substring(1);
				}
				else if (after.length() > 1 && (after.startsWith("-x") || after.startsWith("-ÿ") || after.startsWith("-α") || after.startsWith("-β")
						|| after.startsWith("-γ") || after.startsWith("-δ") || after.startsWith("-ε") || after.startsWith("-ζ") || after.startsWith("-η")
						|| after.startsWith("-ø") || after.startsWith("-ê") || after.startsWith("-ë") || after.startsWith("-à") || after.startsWith("-å"))){
					op 		= after.substring(0, 2);
					after   = after.substring(2);
				}
				else if (after.length() > 2 && (after.startsWith("-$y") || after.startsWith("-$z"))){
					op = after.substring(0, 3);
					after = after.substring(3);
				}
				else if (after.length() > 1 && (after.startsWith("$y") || after.startsWith("$z"))){
					op = after.substring(0, 2);
					after   = after.substring(2);
				}
				else if (Character.isDigit(after.charAt(0)) || after.charAt(0) == '-'){
					// Loop through until either get to whole number or get to non-number
					int i = 1;
					boolean foundStop = false;
					while (i < after.length() - 1){
						if (!Character.isDigit(after.charAt(i)) && after.charAt(i) != '.' && after.charAt(i) != '-' && after.charAt(i) != '+' && after.charAt(i) != 'E'){
							foundStop = true;
							break;
						}
						i++;
					}
					// Nothing found so this is the only element in the string
					if (!foundStop){
						op 		= after;
						after   = "";
					}
					else {
						op 		= after.substring(0,i);
						after   = after.substring(i);
					}
				}
				// Couldn't find anything then just ignore
				else{
					op 		= "";
				}
			}
			// Nothing after so nothing to apply the root to
			else {
				op 		= "";
			}
			// If the root index itself still contains roots, find them and switch them out first
			if (index.contains("$Ď")){
				String fromEnd  = "";
				String rootOp	= "";
				String aOp;
				String rootBefore;
				// Continue until no more roots in roots
				while (index.contains("$Ď")){
					if (index.contains("$Ď")){
						// aOp is what follows the inner marker, and its trailing number, variable
						// or parenthesised group becomes the inner root's index.
						aOp = index.substring(index.indexOf("$Ď") + 2);
						// Check for digit or variable
						if (Character.isDigit(aOp.charAt(aOp.length() - 1)) || aOp.charAt(aOp.length() - 1) == 'x' || aOp.charAt(aOp.length() - 1) == 'ÿ'
								|| aOp.charAt(aOp.length() - 1) == 'α' || aOp.charAt(aOp.length() - 1) == 'β' || aOp.charAt(aOp.length() - 1) == 'γ'
								|| aOp.charAt(aOp.length() - 1) == 'δ' || aOp.charAt(aOp.length() - 1) == 'ε' || aOp.charAt(aOp.length() - 1) == 'ζ'
								|| aOp.charAt(aOp.length() - 1) == 'η'){
							// Loop through until either get to whole number or get to non-number
							int i 	= aOp.length() - 1;
							boolean foundStop = false;
							while (i >= 0){
								if (!Character.isDigit(aOp.charAt(i)) && aOp.charAt(i) != '.' && aOp.charAt(i) != '-' && aOp.charAt(i) != '+' && aOp.charAt(i) != 'E'
										&& (aOp.charAt(i) != 'x' && aOp.charAt(i) != 'ÿ' && aOp.charAt(i) != 'α' && aOp.charAt(i) != 'β'
										&& aOp.charAt(i) != 'γ' && aOp.charAt(i) != 'δ' && aOp.charAt(i) != 'ε' && aOp.charAt(i) != 'ζ'
										&& aOp.charAt(i) != 'η')){
									foundStop = true;
									break;
								}
								i--;
							}
							// Nothing found so this is the only element in the string
							if (!foundStop){
								fromEnd = aOp;
								aOp		= "";
							}
							else {
								fromEnd = aOp.substring(i + 1);
								aOp  	= aOp.substring(0,i + 1);
							}
						}
						// If it ends with a parenthesis then take the whole parenthesised group
						else if (aOp.endsWith(")")){
							int i = aOp.length() -2;
							int bcount = 0;
							while (i >= 0){
								if (aOp.charAt(i) == ')'){
									bcount++;
								}
								if (aOp.charAt(i) == '(' && bcount > 0){
									bcount--;
								}
								else if(aOp.charAt(i) == '('){
									break;
								}
								i--;
							}
							// No opening parenthesis found so take the whole string
							if (i < 0){
								i = 0;
							}
							fromEnd = aOp.substring(i);
							aOp 	= aOp.substring(0,i);
						}
						// rootBefore is the text before the inner marker, and its leading operand
						// becomes the inner radicand.
						rootBefore = index.substring(0, index.indexOf("$Ď"));
						if (rootBefore.equals("")){
							rootOp = "";
						}
						// Determine if it starts with brackets
						else if (rootBefore.startsWith("[") || (rootBefore.length() > 1 && rootBefore.startsWith("-["))){
							int i = rootBefore.startsWith("(") ? 1 : 2;
							int bcount 		= 0;
							boolean foundEnd= false;
							while (i < rootBefore.length()){
								if (rootBefore.charAt(i) == '('){ bcount++; }
								if (rootBefore.charAt(i) == ')' && bcount > 0){ bcount--; }
								else if(rootBefore.charAt(i) == ')' && bcount == 0){
									foundEnd = true;
									break;
								}
								i++;
							}
							if (foundEnd){
								rootOp = rootBefore.substring(0,i + 1);
								rootBefore = rootBefore.substring(i + 1);
							}
							// If made it this far then haven't found end so take everything
							else{
								rootOp = rootBefore;
								rootBefore = "";
							}
						}
						// If starts with variable then apply root to variable
						else if (rootBefore.startsWith("x") || rootBefore.startsWith("ÿ") || rootBefore.startsWith("α")
								|| rootBefore.startsWith("β") || rootBefore.startsWith("γ") || rootBefore.startsWith("δ")
								|| rootBefore.startsWith("ε") || rootBefore.startsWith("ζ") || rootBefore.startsWith("η")){
							rootOp = rootBefore.substring(0,1);
							rootBefore = rootBefore.substring(1);
						}
						else if (rootBefore.length() > 1 && (rootBefore.startsWith("-x") || rootBefore.startsWith("-ÿ") || rootBefore.startsWith("-α")
								|| rootBefore.startsWith("-β") || rootBefore.startsWith("-γ") || rootBefore.startsWith("-δ")
								|| rootBefore.startsWith("-ε") || rootBefore.startsWith("-ζ") || rootBefore.startsWith("-η"))){
							rootOp = rootBefore.substring(0,2);
							rootBefore = rootBefore.substring(2);
						}
						// If starts with a number then find complete number to apply root to number
						else if (Character.isDigit(rootBefore.charAt(0)) || rootBefore.charAt(0) == '-'){
							// Loop through until either get to whole number or get to non-number
							int i = 1;
							boolean foundStop = false;
							while (i < rootBefore.length() - 1){
								if (!Character.isDigit(rootBefore.charAt(i)) && rootBefore.charAt(i) != '.' && rootBefore.charAt(i) != '-' && rootBefore.charAt(i) != '+' && rootBefore.charAt(i) != 'E'){
									foundStop = true;
									break;
								}
								i++;
							}
							// Nothing found so this is the only element in the string
							if (!foundStop){
								rootOp 		= rootBefore;
								rootBefore  = "";
							}
							else {
								rootOp 		= rootBefore.substring(0,i);
								rootBefore 	= rootBefore.substring(i);
							}
						}
						// Check if the operator has an underscore part, if so it should be part of the main operation
						if (rootBefore.length() > 0 && rootBefore.startsWith("_")){
							// Loop through until either get to whole number or get to non-number
							int i = 1;
							boolean foundStop = false;
							while (i < rootBefore.length() - 1){
								if (!Character.isDigit(rootBefore.charAt(i)) && rootBefore.charAt(i) != '.' && rootBefore.charAt(i) != '-' && rootBefore.charAt(i) != '+' && rootBefore.charAt(i) != 'E'){
									foundStop = true;
									break;
								}
								i++;
							}
							// Nothing found so this is the only element in the string
							if (!foundStop){
								rootOp 		= rootBefore;
								rootBefore  = "";
							}
							else {
								rootOp 		= index + rootBefore.substring(0,i);
								rootBefore = rootBefore.substring(i);
							}
						}
						// Piecewise part that must be computed separately
						if (isSci && fromEnd.contains("_") && !fromEnd.contains("&frasl;")){
							// "£", "~=~" and "¥" wrap a piecewise part together with its computed
							// value. The computation string is built as operand, then "$Ď", then
							// index.
							index 	= aOp + "£" + term1 + fromEnd + term2 + rootOp +
									"~=~" + Computations.doComputations(rootOp + "$Ď" + fromEnd, 1, scale, accuracy, doRoundoff) +
									"¥" + rootBefore;
						}
						else {
							index 	= aOp + term1 + fromEnd + term2 + rootOp + rootBefore;
						}
					}
				}
			}
			// If there is a _ mark let's figure.  If there is non-numeric after _ then just take that
			if (after.length() > 0 && after.startsWith("_")){
				// Loop through until either get to whole number or get to non-number
				int i 			= 1;
				boolean foundStop = false;
				// The scan starts at 1 to step over the "_" itself.
				while (i < after.length()){
					if (!Character.isDigit(after.charAt(i)) && after.charAt(i) != '.' && after.charAt(i) != '-' && after.charAt(i) != '+' && after.charAt(i) != 'E'){
						foundStop = true;
						break;
					}
					i++;
				}
				// Nothing found so this is the only element in the string
				if (!foundStop){
					index 	= after;
					after  	= "";
				}
				else {
					index 	= index + after.substring(0,i);
					after   = after.substring(i);
				}
			}
			// There is an underscore part but this is a piecewise equation that must be handled separately
			if (isSci && index.contains("_") && !index.contains("&frasl;")){
				// This uses the same "£ ... ~=~ value ¥" layout as the nested case.
				// Computations.doComputations receives op + "$Ď" + index.
				start 	= before + "£" + term1 + index + term2 + op +
						"~=~" + Computations.doComputations(op + "$Ď" + index, 1, scale, accuracy, doRoundoff) +
						"¥" + after;
			}
			// Regular radical
			else {
				// The result is before, the superscripted index, the √ sign, the operand and the
				// rest. For example, "3$Ď8" becomes "<sup><small>3</small></sup>√8".
				start 	= before + term1 + index + term2 + op + after;
			}
		}
		// The string returned contains no "$Ď" markers, because the loop above only exits once
		// none remain.
		return start;
	}
}
