/*
 * Keeps subscriptions on disk in one store directory: the subscription list as an OPML document
 * named flock.opml, and each subscription's contents as a serialized object in its own file. The
 * class builds on the in-memory manager and saves after each change. Subscribe and unsubscribe
 * rewrite the OPML list, a refresh rewrites the feed file when new items arrived, and unsubscribe
 * also deletes the feed file. The constructor reads everything back through initStore.
 */
package net.sf.meltanor.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.List;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.SubscriptionI;
import net.sf.meltanor.SubscriptionInfoI;
import net.sf.meltanor.support.OpmlSubscriptionExport;
import net.sf.meltanor.support.OpmlSubscriptionImport;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class PersistentSubscriptionManager extends SimpleSubscriptionManager
{
    private static final Logger LOGGER =
        LogManager.getLogger(PersistentSubscriptionManager.class);

    private final File storeDirectory;

    public PersistentSubscriptionManager(File storeDirectory)
        throws FlockResourceException
    {
        this.storeDirectory = storeDirectory;
        // The field is assigned first because initStore reads storeDirectory. A store that cannot
        // be created or parsed aborts construction with FlockResourceException.
        initStore();
    }

    protected List refresh(SubscriptionI subscription)
        throws FlockResourceException
    {
        List l = super.refresh(subscription);
        // Only a non-empty list of new items rewrites the feed file, so a refresh that found
        // nothing new leaves the file untouched.
        if (l.size()>0)
        {
            storeSubscription(subscription);
        }

        return l;
    }

    protected SubscriptionI[] subscribe(boolean loadFeed, SubscriptionInfoI si)
        throws FlockResourceException
    {
        SubscriptionI[] subscriptions = super.subscribe(loadFeed, si);
        // Saving after the superclass call means the written list already contains the new
        // subscription.
        saveSubscriptions();
        return subscriptions;
    }

    public void unsubscribe(URL url)
        throws FlockResourceException
    {
        super.unsubscribe(url);
        saveSubscriptions();

        // The list is saved before the contents file is removed, so a save failure leaves the feed
        // file in place.
        File feedFile = getFeedFile(url);
        feedFile.delete();
    }

    protected void initStore()
        throws FlockResourceException
    {
        if (!storeDirectory.exists())
        {
            LOGGER.info(
                new StringBuffer().append("First run - creating directory ")
                    .append(storeDirectory).toString()
            );

            // mkdir creates only the last directory level, so a store directory whose parent does
            // not exist makes this throw.
            if (!storeDirectory.mkdir())
            {
                throw new FlockResourceException(
                    new StringBuffer().append("Unable to create directory ")
                        .append(storeDirectory).toString()
                );
            }

        }

        File storeFile = new File(storeDirectory, "flock.opml");
        if (!storeFile.exists())
        {
            LOGGER.info("No flock.opml - create");
            // On first run this writes an OPML file for whatever subscriptions the manager holds
            // now, and nothing is loaded.
            saveSubscriptions();
            return;
        }

        Document doc;
        try
        {
            doc = new SAXBuilder().build(storeFile);
        }
        catch (JDOMException e)
        {
            throw new FlockResourceException(
                new StringBuffer().append("Unable to load store file ")
                    .append(storeFile).toString(),
                e
            );
        }

        // Each entry's location selects the feed file to deserialize.
        SubscriptionInfoI[] subs = new OpmlSubscriptionImport().load(doc);

        for (int i=0;i<subs.length;i++)
        {
            try
            {
                addSubscription(loadSubscription(subs[i].getLocation()));
            }
            catch (FlockResourceException fre)
            {
                LOGGER.warn(
                    new StringBuffer().append("Failed to load subscription contents: ")
                        .append(fre).toString()
                );
                // provide incomplete feed
                super.subscribe(false, subs[i]);
            }
        }
    }

    protected void saveSubscriptions()
        throws FlockResourceException
    {
        Document doc = new OpmlSubscriptionExport()
            .export(getSubscriptions());
        XMLOutputter outputter = new XMLOutputter("  ", true); // pretty print

        File storeFile = new File(storeDirectory, "flock.opml");
        try
        {
            // The file is written as UTF-8, and the writer is closed in finally even when output
            // fails. Any IOException is wrapped with the file name.
            Writer writer = new OutputStreamWriter(
                new FileOutputStream(storeFile),
                "UTF8"
            );
            try
            {
                outputter.output(doc, writer);
            }
            finally
            {
                writer.close();
            }
        }
        catch (IOException ioe)
        {
            throw new FlockResourceException(
                new StringBuffer().append("Unable to save store file ")
                    .append(storeFile).toString(),
                ioe
            );
        }
    }

    protected SubscriptionI loadSubscription(URL location)
        throws FlockResourceException
    {
        File feedFile = getFeedFile(location);
        if (!feedFile.exists())
        {
            // initStore catches this exception and falls back to a subscription without stored
            // contents.
            throw new FlockResourceException(
                new StringBuffer().append("No subscription stored for ")
                    .append(location).toString()
            );
        }

        try
        {
            FileInputStream in = new FileInputStream(feedFile);
            try
            {
                ObjectInputStream ois = new ObjectInputStream(in);
                // The file holds the single object written by storeSubscription.
                SubscriptionI sub = (SubscriptionI)ois.readObject();
                ois.close();
                return sub;
            }
            finally
            {
                in.close();
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new FlockResourceException(e);
        }
        catch (IOException e)
        {
            throw new FlockResourceException(e);
        }
    }

    protected void storeSubscription(SubscriptionI subscription)
        throws FlockResourceException
    {
        File feedFile = getFeedFile(subscription.getLocation());
        try
        {
            // This replaces any earlier file for the same location.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(feedFile));
            try
            {
                oos.writeObject(subscription);
            }
            finally
            {
                oos.close();
            }
        }
        catch (IOException e)
        {
            throw new FlockResourceException(e);
        }
    }

    private File getFeedFile(URL url)
    {
        // The name is "feed", then the hash of the URL's text, then ".ser". For example, hash -42
        // gives feed-42.ser. The same location always maps to the same file, which is how store,
        // load and delete find it.
        return new File(
            storeDirectory,
            new StringBuffer().append("feed")
                .append(url.toString().hashCode()).append(".ser").toString()
        );
    }
}
