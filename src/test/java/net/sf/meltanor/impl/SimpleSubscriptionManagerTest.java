/*
 * Runs SimpleSubscriptionManager against feeds written to temporary files. The tests cover the
 * path hierarchy, aggregation by path, refresh merging, OPML expansion, and failures that must
 * store nothing. TestFeeds dates a title ending in a digit d on day 1d, so "World 3" is newer than
 * "Letter 2", which is newer than "World 1".
 */
package net.sf.meltanor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.ITreeNode;
import net.sf.meltanor.ItemI;
import net.sf.meltanor.SubscriptionI;
import net.sf.meltanor.TestFeeds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleSubscriptionManagerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * manager.
     */
    private final SimpleSubscriptionManager manager = new SimpleSubscriptionManager();

    /**
     * Turns items into a list of titles whose toString gives a compact string to compare.
     */
    private static List titles(Collection items)
    {
        List titles = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();)
        {
            titles.add(((ItemI) i.next()).getTitle());
        }
        return titles;
    }

    /**
     * Turns tree nodes into their ids, for the same kind of string comparison.
     */
    private static List ids(Collection nodes)
    {
        List ids = new ArrayList();
        for (Iterator i = nodes.iterator(); i.hasNext();)
        {
            ids.add(((ITreeNode) i.next()).getId());
        }
        return ids;
    }

    @Test
    public void aggregatesNewestArticlesUnderPath() throws Exception
    {
        URL world = TestFeeds.write(folder.newFile("world"), new String[] {"World 1", "World 3"});
        URL letter = TestFeeds.write(folder.newFile("letter"), new String[] {"Letter 2"});
        // A plain feed location gives back an array of exactly one subscription.
        assertEquals(1, manager.subscribe(world, "/news/world").length);
        manager.subscribe(letter, "/newsletter");

        ITreeNode root = manager.getHierarchy();
        assertEquals("", root.getId());
        assertEquals("[news, newsletter]", ids(root.getChildren()).toString());
        ITreeNode news = (ITreeNode) root.getChildren().iterator().next();
        assertEquals("/news/world", ((ITreeNode) news.getChildren().iterator().next()).getFullPath());

        // "/news" takes only the world feed, newest first; "/newsletter" shares the prefix as text
        // but is left out.
        assertEquals("[World 3, World 1]", titles(manager.getAggregateFeed("/news", 20)).toString());
        assertEquals("[World 3]", titles(manager.getAggregateFeed("/news", 1)).toString());
        // The root takes all three feeds, interleaved by date: day 13, then 12, then 11.
        assertEquals("[World 3, Letter 2, World 1]", titles(manager.getAggregateFeed("/", 20)).toString());
        // An unknown path yields null rather than an empty list.
        assertNull(manager.getAggregateFeed("/sports", 20));
        assertEquals("world", manager.getSubscription(world).getTitle());
        assertEquals(2, manager.getSubscriptionInfos().size());
    }

    @Test
    public void refreshAddsOnlyNewArticles() throws Exception
    {
        File file = folder.newFile("feed");
        URL feed = TestFeeds.write(file, new String[] {"Undated"});
        manager.subscribe(feed, "/a");
        // The pause gives "Undated" a different creation time on the next load; merge must still
        // treat it as the same article, because Item.equals compares only title and link.
        Thread.sleep(5);
        TestFeeds.write(file, new String[] {"Undated", "Later"});
        manager.refresh(feed);
        assertEquals("[Undated, Later]", titles(manager.getSubscription(feed).getItems()).toString());
        // A second refresh of unchanged content adds no duplicates and reports success.
        assertTrue(manager.refreshAll());
        assertEquals(2, manager.getSubscription(feed).getItems().size());

        file.delete();
        // After the file is deleted, refreshAll reports false instead of throwing.
        assertFalse(manager.refreshAll());
    }

    @Test
    public void opmlListSubscribesEachOutline() throws Exception
    {
        URL a = TestFeeds.write(folder.newFile("a"), new String[] {"A"});
        URL b = TestFeeds.write(folder.newFile("b"), new String[] {"B"});
        File opml = folder.newFile("list.opml");
        FileWriter writer = new FileWriter(opml);
        // The first outline has no xmlUrl and yields no subscription; "a" carries its own path,
        // while "b" takes the path given to subscribe.
        writer.write("<opml version='1.0'><body><outline text='Folder'/><outline xmlUrl='" + a + "' path='/x'/>"
            + "<outline xmlUrl='" + b + "'/></body></opml>");
        writer.close();

        SubscriptionI[] subscribed = manager.subscribe(opml.toURI().toURL(), "/lists");
        assertEquals(2, subscribed.length);
        assertEquals("/x", manager.getSubscription(a).getPath());
        assertEquals("/lists", manager.getSubscription(b).getPath());
        assertEquals(1, manager.getSubscription(b).getItems().size());
        // The OPML list's own location is not stored.
        assertNull(manager.getSubscription(opml.toURI().toURL()));
    }

    @Test
    public void failuresSubscribeNothing() throws Exception
    {
        File broken = folder.newFile("broken");
        FileWriter writer = new FileWriter(broken);
        // A truncated document that cannot be parsed.
        writer.write("<rss version='2.0'><channel>");
        writer.close();
        // Three kinds of failure: a file that does not exist, a document that cannot be parsed,
        // and a well-formed document that is neither a feed nor OPML.
        URL[] urls = {
            new File(folder.getRoot(), "missing").toURI().toURL(),
            broken.toURI().toURL(),
            getClass().getResource("/net/sf/meltanor/parser/other.xml")
        };
        for (int i = 0; i < urls.length; i++)
        {
            try
            {
                manager.subscribe(urls[i], "/a");
                fail(urls[i].toString());
            }
            catch (FlockResourceException e)
            {
                // Each failure message names the URL that failed.
                assertTrue(e.getMessage().indexOf(urls[i].toString()) >= 0);
            }
            try
            {
                // refresh and unsubscribe of a location that was never stored must both throw.
                manager.refresh(urls[i]);
                fail();
            }
            catch (FlockResourceException e)
            {
            }
            try
            {
                manager.unsubscribe(urls[i]);
                fail();
            }
            catch (FlockResourceException e)
            {
            }
        }
        // After all the failures, nothing was stored and no path tree exists.
        assertTrue(manager.getSubscriptionInfos().isEmpty());
        assertNull(manager.getAggregateFeed("/a", 20));
    }
}
