/*
 * Evaluates a boolean expression of "~"-separated tokens, with "0" and "1" operands, "!" negations
 * and binary operator codes "$a" to "$f", and returns "1" or "0". doCalculations collapses each
 * bracketed group, innermost first, to one digit through doComputations, then evaluates what is
 * left. doComputations folds the token list one operator code at a time through Eval. Eval's six
 * two-operand functions all write the shared static fields x and y.
 */
package com.lanrerel.android.calculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParseLogicalExpression {

	/**
	 * Shared scratch operands; every binary function below overwrites both of them.
	 */
	static String x = "";
	static String y = "";
	public static String doCalculations(String expression) {
		
		// Every "#" must belong to a "#[ ... ]#" pair, otherwise an index below is -1 and
		// substring throws. The first "]#" and the last "#[" before it enclose no other hash
		// group.
		while (expression.contains("#") && expression.contains("#")) {
			int close = expression.indexOf("]#");
			int open = expression.lastIndexOf("#[", close);
			String remaining = expression.substring(0, open);
			String str = expression.substring(open+2, close);
			String second = expression.substring(close+2);
			// A "!" just before "#[" negates the whole group; doNot("!" + r) flips a "0" or "1"
			// result r.
			boolean doNot = remaining.length() > 0 && remaining.endsWith("!");
			if (doNot)
				remaining = remaining.substring(0, remaining.length()-1);
			if (str.contains("[")) {
				// Plain brackets are resolved innermost first, from the last "[" to the next "]".
				// Example: "1~$a~![0~$b~0]" evaluates to "0", the "!" flips it to "1", and str
				// becomes "1~$a~1".
				while (str.contains("[")) {
					String innerRemaining = str.substring(0, str.lastIndexOf("["));
					boolean doNot2 = innerRemaining.length() > 0 && innerRemaining.endsWith("!");
					if (doNot2)
						innerRemaining = innerRemaining.substring(0, innerRemaining.length()-1);
					String sub = str.substring(str.lastIndexOf("["));
					String sub2 = sub.substring(1, sub.indexOf("]"));
					str = innerRemaining  + ((doNot2) ? doNot("!"+ doComputations(sub2)) : doComputations(sub2)) + sub.substring(sub.indexOf("]")+1);
				}
			}
			expression = remaining + ((doNot) ? doNot("!"+doComputations(str)) : doComputations(str)) + second;
		}
		return doComputations(expression);
	}
	
	public static String doComputations(String expression) {
		
		List<String> list = new ArrayList<>();
		Collections.addAll(list, expression.split("~"));
		// Each token containing "!" is replaced by doNot of itself. i advances only past other
		// tokens, and the loop ends once i reaches the last index.
		if (list.contains("!")) {
			int i = 0;
			do {
				if (list.get(i).contains("!")) {
					String computation = doNot(list.get(i));
					list.remove(i);
					list.add(i, computation);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		// Each pass replaces a "left op right" triple with Eval's digit and rechecks the same
		// index, so chains fold left to right: ["1","$a","0","$a","1"] becomes ["0","$a","1"],
		// then ["0"]. The pass order $a, $d, $c, $b, $e, $f sets precedence.
		if (list.contains("$a")) {
			int i = 0;
			do {
				if (list.get(i + 1).equals("$a")) {
					String val = Eval(list.get(i) + list.get(i + 1) + list.get(i + 2));
					for (int y = 0; y <= 2; y++)
						list.remove(i);
					list.add(i, val);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		if (list.contains("$d")) {
			int i = 0;
			do {
				if (list.get(i + 1).equals("$d")) {
					String val = Eval(list.get(i) + list.get(i + 1) + list.get(i + 2));
					for (int y = 0; y <= 2; y++)
						list.remove(i);
					list.add(i, val);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		if (list.contains("$c")) {
			int i = 0;
			do {
				if (list.get(i + 1).equals("$c")) {
					String val = Eval(list.get(i) + list.get(i + 1) + list.get(i + 2));
					for (int y = 0; y <= 2; y++)
						list.remove(i);
					list.add(i, val);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		if (list.contains("$b")) {
			int i = 0;
			do {
				if (list.get(i + 1).equals("$b")) {
					String val = Eval(list.get(i) + list.get(i + 1) + list.get(i + 2));
					for (int y = 0; y <= 2; y++)
						list.remove(i);
					list.add(i, val);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		if (list.contains("$e")) {
			int i = 0;
			do {
				if (list.get(i + 1).equals("$e")) {
					String val = Eval(list.get(i) + list.get(i + 1) + list.get(i + 2));
					for (int y = 0; y <= 2; y++)
						list.remove(i);
					list.add(i, val);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		if (list.contains("$f")) {
			int i = 0;
			do {
				if (list.get(i + 1).equals("$f")) {
					String val = Eval(list.get(i) + list.get(i + 1) + list.get(i + 2));
					for (int y = 0; y <= 2; y++)
						list.remove(i);
					list.add(i, val);
				} else
					i++;
			} while (i < list.size() - 1);
		}
		// A "!" still left anywhere in the list sends the first token through doNot.
		if (list.toString().contains("!"))
			return doNot(list.get(0));
		else
			return list.get(0);
	}

	/**
	 * Only exactly "!0" gives "1"; "1", "!1" and any other string give "0".
	 */
	public static String doNot(String str) {
		return ((str.equals("!0")) ? "1" : "0");
	}

	/**
	 * The first code matched below picks the function; with no code it returns the empty string.
	 */
	private static String Eval(String operation) {
		
		String ret = "";
		if (operation.contains("$a"))
			ret = doAnd(operation);
		else if (operation.contains("$b"))
			ret = doOr(operation);
		else if (operation.contains("$c"))
			ret = doXor(operation);
		else if (operation.contains("$d"))
			ret = doNand(operation);
		else if (operation.contains("$e"))
			ret = doNor(operation);
		else if (operation.contains("$f"))
			ret = doXnor(operation);
		
		return ret;
	}

	private static String doAnd(String expression) {
		
		// The left operand is the text before the first "$", the right is the text after the
		// two-character code. An operand with "!" is first replaced by doNot. The five functions
		// below split their input the same way.
		x = expression.substring(0, expression.indexOf("$"));
		y = expression.substring(expression.indexOf("$")+2);
		if (x.contains("!"))
			x = doNot(x);
		if (y.contains("!"))
			y = doNot(y);
		return (x.equals("1") && y.equals("1")) ? "1" : "0";
	}

	private static String doOr(String expression) {
		
		x = expression.substring(0, expression.indexOf("$"));
		y = expression.substring(expression.indexOf("$")+2);
		if (x.contains("!"))
			x = doNot(x);
		if (y.contains("!"))
			y = doNot(y);
		return (x.equals("1") || y.equals("1")) ? "1" : "0";
	}

	private static String doXor(String expression) {
		
		x = expression.substring(0, expression.indexOf("$"));
		y = expression.substring(expression.indexOf("$")+2);
		if (x.contains("!"))
			x = doNot(x);
		if (y.contains("!"))
			y = doNot(y);
		return ((x.equals("1") && y.equals("0")) || (x.equals("0") && y.equals("1"))) ? "1" : "0";
	}

	private static String doNand(String expression) {
		
		x = expression.substring(0, expression.indexOf("$"));
		y = expression.substring(expression.indexOf("$")+2);
		if (x.contains("!"))
			x = doNot(x);
		if (y.contains("!"))
			y = doNot(y);
		return (x.equals("1") && y.equals("1")) ? "0" : "1";
	}

	private static String doNor(String expression) {
		
		x = expression.substring(0, expression.indexOf("$"));
		y = expression.substring(expression.indexOf("$")+2);
		if (x.contains("!"))
			x = doNot(x);
		if (y.contains("!"))
			y = doNot(y);
		return (x.equals("0") && y.equals("0")) ? "1" : "0";
	}

	private static String doXnor(String expression) {
		
		x = expression.substring(0, expression.indexOf("$"));
		y = expression.substring(expression.indexOf("$")+2);
		if (x.contains("!"))
			x = doNot(x);
		if (y.contains("!"))
			y = doNot(y);
		return ((x.equals("1") && y.equals("1")) || (x.equals("0") && y.equals("0"))) ? "1" : "0";
	}
}
