/*
 * Wraps any throwable as the cause of an unchecked exception.
 */
package com.gx.common.util.concurrent;

public class UncheckedException extends RuntimeException {

    public UncheckedException(Throwable e) {
        super(e);
    }

}
