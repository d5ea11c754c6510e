/*
 * Calls refreshAll on a subscription manager from a background thread, waiting the given number of
 * minutes before each call, including the first. An interrupt ends the loop.
 */
package net.sf.meltanor.impl;

import net.sf.meltanor.SubscriptionManagerI;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class RefreshThread extends Thread
{
    private static final Logger LOGGER =
      LogManager.getLogger( RefreshThread.class );

    private final int sleepMinutes;
    private final SubscriptionManagerI subscriptionManager;

    public RefreshThread(SubscriptionManagerI subscriptionManager, int sleepMinutes)
    {
        super("FlockRefreshThread");
        // As a daemon, this thread does not keep the JVM running once other threads finish.
        setDaemon(true);
        this.sleepMinutes = sleepMinutes;
        this.subscriptionManager = subscriptionManager;
    }

    public void run()
    {
        LOGGER.info("Thread started");
        try
        {
            while(true)
            {
                // Minutes are converted to milliseconds, for example 5 becomes 300000.
                sleep(sleepMinutes*60*1000);
                LOGGER.info("Initiating refreshAll");
                subscriptionManager.refreshAll();
            }
        }
        catch (InterruptedException e)
        {
            LOGGER.warn("Thread interrupted", e);
        }
        finally
        {
            LOGGER.info("Thread stopped");
        }
    }
}
