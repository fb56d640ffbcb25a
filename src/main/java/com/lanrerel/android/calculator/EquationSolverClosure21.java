/*
 * Runs one symbolic computation for the equation solver and hands its outcome to the UI thread.
 * The constructor captures the solver and the input expression. run reads solver.mode to choose an
 * operation: Solve, Factor, PolynomialGCD, PolynomialLCM or Expand on a matheclipse ExprEvaluator,
 * or the solver's own inequation and exponential routines. The outcome is stored as a string in
 * result, which EquationSolverTaskDone reads back after it is posted.
 */
package com.lanrerel.android.calculator;

import android.util.Log;

import org.matheclipse.core.eval.ExprEvaluator;

class EquationSolverClosure21 implements Runnable {

    final EquationSolver solver;
    private final String input;
    String result;
    private final ExprEvaluator util;

    EquationSolverClosure21(EquationSolver solver, String input) {
        this.solver = solver;
        this.input = input;
        this.result = null;
        // Each task builds its own evaluator here, so calls to run on different tasks do not share
        // evaluator state.
        util = new ExprEvaluator(false, (short) 100);
    }

    @Override
    public void run() {
        try {
            // This is the default, so any mode without a branch below (such as 4, or anything
            // above 9) reaches the UI step as "Error".
            result = "Error";
            if (solver.mode == 2 || solver.mode == 3 || solver.mode > 4) {
                if (solver.mode == 2) {
                    try {
                        // The numeric solution list has "*10^" rewritten to "E" and every brace
                        // removed. For example, {{x->2.0},{x->-1.0}} becomes x->2.0,x->-1.0, which
                        // the UI step splits on commas.
                        String temp = util.eval("N(Solve(" + input + ", x))").toString().replaceAll("\\*10\\^", "E").replaceAll("\\{", "");
                        if (temp.contains("}")) {
                            while (temp.contains("}")) {
                                temp = temp.replace("}", "");
                            }
                        }
                        // Values with exponents -13 to -16 are turned into products with zero, so
                        // round-off sized parts drop out of the displayed roots.
                        result = temp.replaceAll("E-13", "*0").replaceAll("E-14", "*0")
                                .replaceAll("E-15", "*0").replaceAll("E-16", "*0");
                    } catch (Exception e) {
                        Log.e("MyTag", "error reported in doInBackground", e);
                        result = "Error";
                    }
                } else if (solver.mode == 3) {
                    try {
                        result = util.eval("Factor(" + input + ")").toString();
                    } catch (Exception e) {
                        Log.e("MyTag", "error reported in doInBackground", e);
                        result = "Error";
                    }
                } else if (solver.mode == 5) {//polynomial GCD
                    try {
                        result = util.eval("PolynomialGCD(" + input + ")").toString();
                        // A GCD containing a power is passed through Factor to get a factored
                        // form.
                        if (result.contains("^")) {
                            result = util.eval("Factor(" + result + ")").toString();
                        }
                    } catch (Exception ignored) {
                        // If either the GCD call or the Factor step throws, the plain
                        // PolynomialGCD is evaluated again and kept unfactored. Only a second
                        // failure gives "Error".
                        try {
                            result = util.eval("PolynomialGCD(" + input + ")").toString();
                        } catch (Exception e) {
                            Log.e("MyTag", "error reported in doInBackground", e);
                            result = "Error";
                        }
                    }

                } else if (solver.mode == 6) {//polynomial LCM
                    try {
                        result = util.eval("PolynomialLCM(" + input + ")").toString();
                        if (result.contains("^")) {
                            result = util.eval("Factor(" + result + ")").toString();
                        }
                    } catch (Exception ignored) {
                        try {
                            result = util.eval("PolynomialLCM(" + input + ")").toString();
                        } catch (Exception e) {
                            Log.e("MyTag", "error reported in doInBackground", e);
                            result = "Error";
                        }
                    }

                } else if (solver.mode == 7) {//Expand
                    try {
                        result = util.eval("Expand(" + input + ")").toString();
                    } catch (Exception e) {
                        Log.e("MyTag", "error reported in doInBackground", e);
                        result = "Error";
                    }

                } else if (solver.mode == 8) {//Inequation
                    try {
                        // Inequations are delegated to the solver, and its text is used as the
                        // result unchanged. The UI step looks for "Cannot" markers in that text.
                        String mystring = solver.doInequations(input);
                        result = mystring;
                    } catch (Exception e) {
                        Log.e("MyTag", "error reported in doInBackground", e);
                        result = "Error";
                    }

                } else if (solver.mode == 9) {
                    try {
                        // This mode works on solver.calctext and its converted formula, not on the
                        // input passed to the constructor.
                        String mystring = solver.doExponential(solver.calctext.toString(), solver.convertFormula(solver.calctext.toString()));
                        result = mystring;
                    } catch (Exception e) {
                        Log.e("MyTag", "error reported in doInBackground", e);
                        result = "Error";
                    }

                }
            }
        } catch (Exception e) {
            // A null result tells EquationSolverTaskDone to show nothing.
            result = null;
        }

        // The handoff is posted after the try block, so it happens whether evaluation succeeded or
        // failed.
        solver.runOnUiThread(new EquationSolverTaskDone(this));
    }

}
