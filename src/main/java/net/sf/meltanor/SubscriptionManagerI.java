package net.sf.meltanor;

import java.net.URL;
import java.util.Collection;

/**
 * manager handling subscriptions
 *
 */
public interface SubscriptionManagerI
{
    /**
     * store subscription, using information of subscription
     *
     * @param sinfo 
     *          subscription metadata to store
     * 
     * @return stored subscriptions
     * 
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     */
    SubscriptionI[] subscribe(SubscriptionInfoI sinfo)
        throws FlockResourceException;
    
    /**
     * create and store a new subscription for given location
     *
     * @param location
     *          url where feed is found
     *
     * @param path
     *          initial path
     *
     * @return stored subscriptions
     * 
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     */
    SubscriptionI[] subscribe(URL location, String path)
        throws FlockResourceException;

    /**
     * remove existing subscription, making it unavailable to users of
     * this interface
     *
     * @param location
     *          url where feed is found
     *
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     */
    void unsubscribe(URL location)
        throws FlockResourceException;

    /**
     * obtain subscription data
     *
     * @param location
     *          url where feed is found
     *
     * @return subscription data
     * 
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     */
    SubscriptionI getSubscription(URL location)
        throws FlockResourceException;

    /**
     * obtain active subscription infos
     *
     * @return subscription infos
     * 
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     *  
     */
    Collection getSubscriptionInfos()
        throws FlockResourceException;

    /**
     * refresh subscription
     *
     * @param location
     *          url where feed is found
     *
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     */
    void refresh(URL location)
        throws FlockResourceException;

    /**
     * refresh all subscriptions
     *
     * @return true if all were success, false otherwise
     */
    boolean refreshAll();

    /**
     * obtain hierarchy of subscriptions according to their path attribute
     * 
     * @return hierachy root of subscriptions
     * 
     * @throws FlockResourceException
     *          problem detected with resource ineraction 
     */
    ITreeNode getHierarchy() 
        throws FlockResourceException;
    
    /**
     * obtain articles aggregating feeds within certain path
     *
     * @param path
     *          category path
     *
     * @param count
     *          number of articles
     *
     * @return collection of articles
     * 
     * @throws FlockResourceException
     *          problem detected with resource ineraction  
     *
     */
    Collection getAggregateFeed(String path, int count) 
        throws FlockResourceException;
}
