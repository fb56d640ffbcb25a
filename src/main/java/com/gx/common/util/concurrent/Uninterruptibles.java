/*
 * Waits for a Future's result without giving up on interruption: each interrupt is noted and the
 * wait retried, and the thread's interrupt flag is set again once get returns or throws.
 */
package com.gx.common.util.concurrent;

import java.util.concurrent.ExecutionException;

public abstract class Uninterruptibles {

    public static Object getUninterruptibly(java.util.concurrent.Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                }
                catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // Restoring the flag in finally keeps the interrupt visible to callers even when get
            // throws ExecutionException.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

}
