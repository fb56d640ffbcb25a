/*
 * Holds two direction names as shared string constants.
 */
package com.lanrerel.android.calculator;

public interface AVKey
{
    String SOUTH = "South";
    String NORTH = "North";
}
