package net.sf.meltanor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;

import net.sf.meltanor.SubscriptionI;
import net.sf.meltanor.TestFeeds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistentSubscriptionManagerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void subscriptionsSurviveRestart() throws Exception
    {
        File store = new File(folder.getRoot(), ".flock");
        URL world = TestFeeds.write(folder.newFile("world"), new String[] {"World 1", "World 3"});
        URL empty = TestFeeds.write(folder.newFile("empty"), new String[0]);
        PersistentSubscriptionManager manager = new PersistentSubscriptionManager(store);
        manager.subscribe(world, "/news/world");
        manager.subscribe(empty, "/empty");
        File worldFile = new File(store, "feed" + world.hashCode() + ".ser");

        manager = new PersistentSubscriptionManager(store);
        SubscriptionI restored = manager.getSubscription(world);
        assertEquals("world", restored.getTitle());
        assertEquals("/news/world", restored.getPath());
        assertEquals(2, restored.getItems().size());
        // nothing was stored for the empty feed: it comes back from flock.opml alone
        assertEquals("empty", manager.getSubscription(empty).getTitle());

        manager.unsubscribe(world);
        assertFalse(worldFile.exists());
        manager = new PersistentSubscriptionManager(store);
        assertNull(manager.getSubscription(world));
        assertEquals(1, manager.getSubscriptionInfos().size());
    }
}
