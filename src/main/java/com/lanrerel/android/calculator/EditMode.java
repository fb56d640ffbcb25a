/*
 * Inserts an explicit multiplication operator into an expression string wherever two operands sit
 * side by side. This happens between a closing ']' or ')' and an opening one, inside the marker
 * pairs "##" and "@@", and after a digit or variable that comes before '#', '[', '(' or a
 * '$'-prefixed constant. The three methods run the same regex passes with different operand sets:
 * digits plus y and z, that set plus x for calculus, and hex digits 0-9 and A-F. The units flag
 * picks the operator: char 215 between tildes, or the single char 8281; the calculus method always
 * uses the tilde form.
 */
package com.lanrerel.android.calculator;

public class EditMode {

	 /**
	  * Trace with units false, writing m for char 8281: in "2(3)(4)", the ")(" pass gives ")m(",
	  * then the digit loop turns "2(" into "2m(", so the result is "2m(3)m(4)". With units true,
	  * each m is "~" + 215 + "~".
	  */
	 public static String doCheck4Anomalies(String operation, boolean units) {

		 String[] nums = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				 "y", "z"
		 };

		 String[] constants = new String[]{ "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k",
				 "l", "m", "n", "y", "z" };

		 String mult_op;
		 if(units) {
			 mult_op = "~" + (char) 215 + "~";
		 } else {
			 mult_op = "" + (char) 8281;
		 }

		 operation = operation.replaceAll("]##\\[", "]#" + mult_op + "#[");
		 operation = operation.replaceAll("##", "#" + mult_op + "#");
		 operation = operation.replaceAll("]\\[", "]" + mult_op + "[");
		 operation = operation.replaceAll("\\)@@\\(", ")@" + mult_op + "@(");
		 operation = operation.replaceAll("@@", "@" + mult_op + "@");
		 operation = operation.replaceAll("\\)\\(", ")" + mult_op + "(");
		 operation = operation.replaceAll("\\)@#", ")@" + mult_op + "#");

		 // The loop bound 12 matches the length of nums. The two lookahead lines insert the tilde
		 // form after y or z whenever any operand follows, regardless of units, so "y2" becomes
		 // "y~" + 215 + "~2".
		 for(int i = 0; i < 12; i++) {
			 operation = operation.replaceAll(nums[i] + "#", nums[i] + mult_op + "#");
			 operation = operation.replaceAll(nums[i] + "\\[", nums[i] + mult_op + "[");
			 operation = operation.replaceAll(nums[i] + "\\(", nums[i] + mult_op + "(");
			 operation = operation.replaceAll("y(?=" + nums[i] + ")", "y~" + (char) 215 + "~");
			 operation = operation.replaceAll("z(?=" + nums[i] + ")", "z~" + (char) 215 + "~");
			 for(int j = 0; j < 16; j++) {
				 // In a replaceAll replacement string '$' starts a group reference, so "\\$" is
				 // needed to write a literal '$' before the constant letter.
				 operation = operation.replaceAll(nums[i] + "\\$" + constants[j], nums[i] + mult_op + "\\$" + constants[j]);
			 }
		 }

		//Constants
		 for(int c = 0; c < 16; c++) {
			 // After '#', ']' or ')', a '$' constant gets the operator in front of it; the bound
			 // 16 matches the length of constants.
			 operation = operation.replaceAll("#\\$" + constants[c], "#" + mult_op +"\\$"+constants[c]);
			 operation = operation.replaceAll("\\]\\$" + constants[c], "]" + mult_op + "\\$" + constants[c]);
			 operation = operation.replaceAll("\\)\\$" + constants[c], ")" + mult_op + "\\$" + constants[c]);
		 }
		 // Drops a single 8281 that ends up next to a tilde, such as one left beside a y or z
		 // lookahead insert, so the two operator forms never stack. In units mode no 8281 is
		 // inserted, so these lines change only input that already contained one.
		 operation = operation.replaceAll(((char) 8281) + "~", "~");
		 operation = operation.replaceAll("~" + ((char) 8281), "~");
		 return operation;

	 }

	 /**
	  * Runs the same passes as doCheck4Anomalies, always with the tilde form and with x added as
	  * an operand, so it needs no 8281 cleanup at the end.
	  */
	 public static String doCheck4CalculusAnomalies(String operation) {
		 String[] nums = new String[] {"0","1","2","3","4","5","6","7","8","9",
				 "x", "y", "z"};
		 String[] constants = new String[]{"a","b","c","d","e","f","g","h","i","j","k",
				 "l","m","n","y","z"};

		 String mult_op = "~"+(char)215+"~";
		 operation = operation.replaceAll("]##\\[", "]#"+mult_op+"#[");
		 operation = operation.replaceAll("##", "#"+mult_op+"#");
		 operation = operation.replaceAll("]\\[", "]"+mult_op+"[");
		 operation = operation.replaceAll("\\)@@\\(", ")@"+mult_op+"@(");
		 operation = operation.replaceAll("@@", "@"+mult_op+"@");
		 operation = operation.replaceAll("\\)\\(", ")"+mult_op+"(");
		 operation = operation.replaceAll("\\)@#", ")@"+mult_op+"#");

		 for(int i = 0; i < nums.length; i++) {
			 operation = operation.replaceAll(nums[i]+"#", nums[i]+mult_op+"#");
			 operation = operation.replaceAll(nums[i]+"\\[", nums[i]+mult_op+"[");
			 operation = operation.replaceAll(nums[i]+"\\(", nums[i]+mult_op+"(");
			 // Because nums includes x, y and z, adjacent variables are separated too: "xy"
			 // becomes "x~" + 215 + "~y".
			 operation = operation.replaceAll("x(?="+nums[i]+")", "x~"+(char)215+"~");
			 operation = operation.replaceAll("y(?="+nums[i]+")", "y~"+(char)215+"~");
			 operation = operation.replaceAll("z(?="+nums[i]+")", "z~"+(char)215+"~");
			 for(int j = 0; j < 16; j++) {
				 operation = operation.replaceAll(nums[i]+"\\$"+constants[j], nums[i]+mult_op+"\\$"+constants[j]);
			 }
		 }
		 //Constants
		 for(int c = 0; c < 16; c++) {
			 operation = operation.replaceAll("#\\$"+constants[c], "#"+mult_op+"\\$"+constants[c]);
			 operation = operation.replaceAll("\\]\\$"+constants[c], "]"+mult_op+"\\$"+constants[c]);
			 operation = operation.replaceAll("\\)\\$"+constants[c], ")"+mult_op+"\\$"+constants[c]);
		 }
		 return operation;
	 }

	 /**
	  * Hex letters A-F count as digits here, so "F(" becomes "F" + operator + "("; there are no
	  * '$' constant passes and no y or z lookahead passes.
	  */
	 public static String doCheck4HexAnomalies(String operation, boolean units) {
		 String[] nums = new String[] {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};


		 String mult_op;
		 if(units) {
			 mult_op = "~" + (char) 215 + "~";
		 } else {
			 mult_op = "" + (char) 8281;
		 }


		 operation = operation.replaceAll("]##\\[", "]#" + mult_op + "#[");
		 operation = operation.replaceAll("##", "#" + mult_op + "#");
		 operation = operation.replaceAll("]\\[", "]" + mult_op + "[");
		 operation = operation.replaceAll("\\)@@\\(", ")@" + mult_op + "@(");
		 operation = operation.replaceAll("@@", "@" + mult_op + "@");
		 operation = operation.replaceAll("\\)\\(", ")" + mult_op + "(");
		 operation = operation.replaceAll("\\)@#", ")@" + mult_op + "#");
		 for(int i = 0; i < 16; i++) {
			 operation = operation.replaceAll(nums[i] + "#", nums[i] + mult_op + "#");
			 operation = operation.replaceAll(nums[i] + "\\[", nums[i] + mult_op + "[");
			 operation = operation.replaceAll(nums[i] + "\\(", nums[i] + mult_op + "(");
		 }
		 // This is the same cleanup of a 8281 next to a tilde as in doCheck4Anomalies.
		 operation = operation.replaceAll(((char) 8281) + "~", "~");
		 operation = operation.replaceAll("~" + ((char) 8281), "~");
		 return operation;
	 }
}
