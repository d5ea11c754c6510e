/*
 * Holds the subscription manager per thread, so servlet and page code can reach it without passing
 * it around. Each request thread must set it before any lookup.
 */
package net.sf.meltanor.webapp;

import net.sf.meltanor.SubscriptionManagerI;

public class FlockContext {
    private static ThreadLocal subscriptionManager = new ThreadLocal();

    private FlockContext() {
    }

    public static SubscriptionManagerI getSubscriptionManager() {
        return (SubscriptionManagerI) subscriptionManager.get();
    }

    public static void setSubscriptionManager(SubscriptionManagerI subscriptionManager) {
        FlockContext.subscriptionManager.set(subscriptionManager);
    }
}
