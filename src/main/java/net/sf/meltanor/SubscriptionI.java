package net.sf.meltanor;

/**
 * Subscription interface
 *
 */
public interface SubscriptionI extends FeedI, SubscriptionInfoI
{
    /**
     * modify the subscription path
     * 
     * @param path
     *          modified path;  must start with linux style directory name
     */
    public void setPath(String path);
}
