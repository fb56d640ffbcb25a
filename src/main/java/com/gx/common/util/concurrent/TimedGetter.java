/*
 * Declares a bounded wait on a Future, letting callers supply how the timed get is performed.
 */
package com.gx.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface TimedGetter {
    Object get(java.util.concurrent.Future future, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;
}
