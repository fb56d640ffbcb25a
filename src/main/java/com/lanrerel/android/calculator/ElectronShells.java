/*
 * Counts electrons per shell. The atomic number's electrons are poured into subshells in table
 * order, and each subshell takes at most 4l+2. The rows of the exceptions table then move
 * electrons between shells. getElectronShells turns the seven resulting counts into one HTML font
 * line.
 */
package com.lanrerel.android.calculator;

/**
 * Electrons per shell (K, L, M ...) of an element, for Periodic_Table_Info: subshells are filled
 * in Madelung order (1s 2s 2p 3s 3p 4s 3d ...), then the elements whose ground state differs move
 * their electrons between shells (Cr: 3d5 4s1 gives 2, 8, 13, 1).
 */
class ElectronShells {

    // n and l of each subshell in filling order
    private static final int[][] ORDER = {{1, 0}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {4, 0}, {3, 2}, {4, 1},
            {5, 0}, {4, 2}, {5, 1}, {6, 0}, {4, 3}, {5, 2}, {6, 1}, {7, 0}, {5, 3}, {6, 2}, {7, 1}};

    // atomic number, shell that gives, shell that takes, electrons moved
    private static final int[][] EXCEPTIONS = {{24, 4, 3, 1}, {29, 4, 3, 1}, {41, 5, 4, 1}, {42, 5, 4, 1},
            {44, 5, 4, 1}, {45, 5, 4, 1}, {46, 5, 4, 2}, {47, 5, 4, 1}, {57, 4, 5, 1}, {58, 4, 5, 1},
            {64, 4, 5, 1}, {78, 6, 5, 1}, {79, 6, 5, 1}, {89, 5, 6, 1}, {90, 5, 6, 2}, {91, 5, 6, 1},
            {92, 5, 6, 1}, {93, 5, 6, 1}, {96, 5, 6, 1}, {103, 6, 7, 1}};

    static int[] getShells(int number) {
        int[] shells = new int[7];
        int left = number;
        for (int[] sub : ORDER) {
            // A capacity of 4l+2 gives s 2, p 6, d 10 and f 14. The 19 subshells hold 118
            // electrons in all, so any electrons beyond 118 are never placed.
            int n = Math.min(left, 4 * sub[1] + 2);
            shells[sub[0] - 1] += n;
            left -= n;
        }
        // Example, chromium (24): filling gives K 2, L 8, M 12, N 2. Its row moves one electron
        // from shell 4 to shell 3, giving 2, 8, 13, 1.
        for (int[] e : EXCEPTIONS) {
            if (e[0] == number) {
                shells[e[1] - 1] -= e[3];
                shells[e[2] - 1] += e[3];
            }
        }
        return shells;
    }

    /**
     * One line "Symbol: K 2, L 8, M 1"; the screen size category (1 to 6) only sets the font size.
     */
    static String getElectronShells(int number, String symbol, int size) {
        // Screen sizes 5 and 6 get font size 5; every other size gets 3.
        StringBuilder out = new StringBuilder("<font size=\"" + (size > 4 ? 5 : 3) + "\">" + symbol + ": ");
        int[] shells = getShells(number);
        // The loop stops at the first empty shell, so trailing zero shells are never printed. For
        // number 0 only the symbol and colon are printed.
        for (int i = 0; i < shells.length && shells[i] > 0; i++) {
            out.append(i > 0 ? ", " : "").append("KLMNOPQ".charAt(i)).append(" ").append(shells[i]);
        }
        return out.append("</font>").toString();
    }
}
