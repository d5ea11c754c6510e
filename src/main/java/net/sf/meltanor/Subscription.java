package net.sf.meltanor;

import java.net.URL;

/**
 * feed subscribed from a location and kept under a path
 */
public class Subscription extends Feed implements SubscriptionI
{
    /**
     * URL where feed comes from
     */
    private final URL location;
    /**
     * subscription hierarchy location
     */
    private String path;

    /**
     * initialize
     *
     * @param location
     *          url where feed is found
     *
     * @param path
     *          initial path
     */
    public Subscription(URL location, String path)
    {
        // The location is final because the manager keys subscriptions by its external form.
        this.location = location;
        this.path = path;
    }

    public URL getLocation()
    {
        return location;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        // A changed path shows up in the next hierarchy, which is rebuilt from paths on each call.
        this.path = path;
    }
}
