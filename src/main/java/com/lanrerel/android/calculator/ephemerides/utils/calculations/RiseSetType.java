package com.lanrerel.android.calculator.ephemerides.utils.calculations;

/** Whether a body rises and sets on the day, or stays above (RISEN) or below (SET) the horizon all day. */
public enum RiseSetType { NORMAL, RISEN, SET }
