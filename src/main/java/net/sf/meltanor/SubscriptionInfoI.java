package net.sf.meltanor;

import java.net.URL;

/**
 * subscription interface
 *
 */
public interface SubscriptionInfoI extends FeedInfoI
{
    /**
     * obtain URL where feed comes from
     *
     * @return URL where feed originates
     */
    URL getLocation();

    /**
     * obtain subscription hierarchy location
     * 
     * @return subscription hierarchy location
     */
    String getPath();
}
