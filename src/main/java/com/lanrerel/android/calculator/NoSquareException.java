/*
 * Checked exception that carries only a message, handed unchanged to Exception.
 */
package com.lanrerel.android.calculator;

class NoSquareException extends Exception
{
    NoSquareException(String message)
    {
        super(message);
    }
}
