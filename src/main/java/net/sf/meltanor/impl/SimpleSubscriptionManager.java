/*
 * Keeps subscriptions in an insertion-ordered map keyed by the text form of each feed location,
 * and loads feeds through one shared FlockFeedFactory, merging each fresh copy into the stored
 * subscription. Subscribing loads the feed first and stores it only if the load succeeds. When the
 * document is not a recognized feed format but is an OPML list, each listed outline is subscribed
 * in turn, and the list itself is not stored. Aggregation builds a path tree from every stored
 * subscription's path, collects the items of subscriptions under the requested node, sorts them
 * with ItemDateComparator and cuts them to a count. Every access to the map happens inside a
 * synchronized method.
 */
package net.sf.meltanor.impl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.ITreeNode;
import net.sf.meltanor.Subscription;
import net.sf.meltanor.SubscriptionI;
import net.sf.meltanor.SubscriptionInfoI;
import net.sf.meltanor.SubscriptionManagerI;
import net.sf.meltanor.parser.FlockFeedFactory;
import net.sf.meltanor.parser.UnsupportedFeedFormatException;
import net.sf.meltanor.support.OpmlSubscriptionImport;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * subscription manager holding its subscriptions in memory
 */
public class SimpleSubscriptionManager implements SubscriptionManagerI
{
    private static final Logger LOGGER =
        LogManager.getLogger(SimpleSubscriptionManager.class);

    /**
     * subscriptions by the external form of their location, as URL.equals
     * resolves host names
     */
    private final Map subscriptions = new LinkedHashMap();

    /**
     * Every load goes through this single factory, and all its calls come from synchronized
     * methods.
     */
    private final FlockFeedFactory feedFactory = new FlockFeedFactory();

    public SubscriptionI[] subscribe(SubscriptionInfoI sinfo)
        throws FlockResourceException
    {
        return subscribe(true, sinfo);
    }

    public SubscriptionI[] subscribe(URL location, String path)
        throws FlockResourceException
    {
        // The Subscription built here only carries location and path as a SubscriptionInfoI;
        // subscribe(boolean, ...) copies them into another new Subscription.
        return subscribe(true, new Subscription(location, path));
    }

    /**
     * create and store a subscription; a location holding an OPML list
     * subscribes every feed listed in it
     *
     * @param loadFeed
     *          load the feed's articles before storing the subscription
     *
     * @param si
     *          subscription metadata
     *
     * @return stored subscriptions
     *
     * @throws FlockResourceException
     *          feed could not be loaded; nothing is stored
     */
    protected synchronized SubscriptionI[] subscribe(boolean loadFeed, SubscriptionInfoI si)
        throws FlockResourceException
    {
        // A new Subscription is built even when si already is one, so the object passed in is
        // never the one stored.
        Subscription subscription = new Subscription(si.getLocation(), si.getPath());
        subscription.setTitle(si.getTitle());
        subscription.setSite(si.getSite());
        if (loadFeed)
        {
            try
            {
                // The load runs before addSubscription, so if it throws, the map is left
                // unchanged.
                refresh(subscription);
            }
            catch (UnsupportedFeedFormatException e)
            {
                // The importer receives the requested path, so outlines without a path of their
                // own take it; in the test, an outline with no path ends up under "/lists".
                OpmlSubscriptionImport opml = new OpmlSubscriptionImport(si.getPath());
                if (!opml.isSuitable(e.getDocument()))
                {
                    // The message names the location; the failure test relies on this.
                    throw new FlockResourceException(
                        new StringBuffer().append("Unsupported feed format at ")
                            .append(si.getLocation()).toString(),
                        e
                    );
                }
                SubscriptionInfoI[] infos = opml.load(e.getDocument());
                List subscribed = new ArrayList();
                for (int i=0;i<infos.length;i++)
                {
                    // Each outline is loaded as well, so a nested OPML list is expanded the same
                    // way. If one outline throws, the outlines already subscribed stay stored.
                    subscribed.addAll(Arrays.asList(subscribe(true, infos[i])));
                }
                // Only the expanded feeds are returned and stored; the OPML location itself never
                // enters the map.
                return (SubscriptionI[]) subscribed.toArray(new SubscriptionI[subscribed.size()]);
            }
        }
        // If loadFeed is false, the subscription is stored without contacting its location.
        // Subscribing an existing location again replaces the entry and keeps its original place
        // in the iteration order.
        addSubscription(subscription);
        return new SubscriptionI[] { subscription };
    }

    protected synchronized void addSubscription(SubscriptionI subscription)
    {
        subscriptions.put(subscription.getLocation().toExternalForm(), subscription);
    }

    protected synchronized Collection getSubscriptions()
    {
        // A copy lets callers such as refreshAll iterate while the map changes.
        return new ArrayList(subscriptions.values());
    }

    public synchronized void unsubscribe(URL location)
        throws FlockResourceException
    {
        // remove returns null for a location that was never stored, and that is reported as an
        // error.
        if (subscriptions.remove(location.toExternalForm()) == null)
        {
            throw new FlockResourceException(
                new StringBuffer().append("Not subscribed: ")
                    .append(location).toString()
            );
        }
    }

    public synchronized SubscriptionI getSubscription(URL location)
    {
        // Returns null when the location is not subscribed.
        return (SubscriptionI) subscriptions.get(location.toExternalForm());
    }

    public Collection getSubscriptionInfos()
    {
        return getSubscriptions();
    }

    /**
     * load the subscription's feed and merge it into the subscription
     *
     * @param subscription
     *          subscription to refresh
     *
     * @return items newly added to the subscription
     *
     * @throws FlockResourceException
     *          feed could not be loaded
     */
    protected synchronized List refresh(SubscriptionI subscription)
        throws FlockResourceException
    {
        // merge gets a freshly loaded feed and returns the items it newly added to the
        // subscription.
        return subscription.merge(feedFactory.loadFeed(subscription.getLocation()));
    }

    public synchronized void refresh(URL location)
        throws FlockResourceException
    {
        SubscriptionI subscription = getSubscription(location);
        if (subscription == null)
        {
            throw new FlockResourceException(
                new StringBuffer().append("Not subscribed: ")
                    .append(location).toString()
            );
        }
        refresh(subscription);
    }

    public synchronized boolean refreshAll()
    {
        boolean success = true;
        Iterator i = getSubscriptions().iterator();
        while (i.hasNext())
        {
            SubscriptionI subscription = (SubscriptionI) i.next();
            try
            {
                refresh(subscription);
            }
            catch (FlockResourceException e)
            {
                LOGGER.warn(
                    new StringBuffer().append("Failed to refresh ")
                        .append(subscription.getLocation()).toString(),
                    e
                );
                // A failure is logged and recorded, and the remaining subscriptions are still
                // refreshed; the result is false if at least one refresh failed.
                success = false;
            }
        }
        return success;
    }

    public synchronized ITreeNode getHierarchy()
    {
        // getChild with true creates any missing nodes along a path, so after the loop each stored
        // path exists in the tree.
        BaseTreeNode root = new BaseTreeNode("");
        Iterator i = subscriptions.values().iterator();
        while (i.hasNext())
        {
            root.getChild(((SubscriptionI) i.next()).getPath(), true);
        }
        return root;
    }

    public synchronized Collection getAggregateFeed(String path, int count)
    {
        BaseTreeNode root = (BaseTreeNode) getHierarchy();
        BaseTreeNode node = root.getChild(path, false);
        if (node == null)
        {
            // A path that no subscription reaches returns null, not an empty collection.
            return null;
        }

        // compared by whole segments, so /news does not take in /newsletter
        String prefix = node.getFullPath() + "/";
        List articles = new ArrayList();
        Iterator i = subscriptions.values().iterator();
        while (i.hasNext())
        {
            SubscriptionI subscription = (SubscriptionI) i.next();
            // The subscription's path is resolved through the same tree, so both sides of
            // startsWith come from getFullPath. Every subscription's path was added by
            // getHierarchy, so this lookup finds a node.
            String subscriptionPath = root.getChild(subscription.getPath(), false).getFullPath() + "/";
            if (subscriptionPath.startsWith(prefix))
            {
                articles.addAll(subscription.getItems());
            }
        }
        // In the tests the sorted order is newest first, e.g. day 13, then 12, then 11.
        Collections.sort(articles, new ItemDateComparator());

        // With three articles and a count of 1, only the first sorted article is returned. The
        // sublist is copied so the result does not hold a view of the full list. A count at or
        // above the size returns the list unchanged.
        return articles.size() > count ? new ArrayList(articles.subList(0, count)) : articles;
    }
}
