package com.lanrerel.android.calculator.ephemerides.utils.calculations;

/** The bodies whose rising and setting are worked out. */
public enum CelestialBody { SUN, MOON, MERCURY, VENUS, MARS, JUPITER, SATURN, URANUS, NEPTUNE }
