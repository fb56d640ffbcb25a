package com.lanrerel.android.calculator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ShutdownExecutorService
{
    public static void shutdownAndAwaitTermination( ExecutorService pool)
    {
        pool.shutdown(); // Disable new tasks from being submitted
        try
        {
            // Wait a while for existing tasks to terminate
            if ( ! pool.awaitTermination( 60, TimeUnit.SECONDS ) )
            {
                pool.shutdownNow();
                // Any result of the second wait is ignored; tasks that still ignore interruption
                // may keep running.
                pool.awaitTermination( 60, TimeUnit.SECONDS );
            }
        }
        catch (InterruptedException ie)
        {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }
}
