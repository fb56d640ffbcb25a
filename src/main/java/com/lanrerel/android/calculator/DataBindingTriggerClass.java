package com.lanrerel.android.calculator;

/**
 * Empty class without members.
 */
public class DataBindingTriggerClass {
}
