/*
 * Checks that PersistentSubscriptionManager keeps enough under its store directory for a new
 * manager on the same directory to restore subscriptions, paths and items. Unsubscribing must
 * delete the stored data. The second test shows that two URLs naming one server are kept apart.
 */
package net.sf.meltanor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;

import net.sf.meltanor.SubscriptionI;
import net.sf.meltanor.TestFeeds;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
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
        // The expected file name is built from the hash of the URL text. It is used after
        // unsubscribe to prove the file was deleted.
        File worldFile = new File(store, "feed" + world.toString().hashCode() + ".ser");

        // A second manager on the same store directory plays the part of a restart.
        manager = new PersistentSubscriptionManager(store);
        SubscriptionI restored = manager.getSubscription(world);
        assertEquals("world", restored.getTitle());
        assertEquals("/news/world", restored.getPath());
        // Both articles written to the world feed come back after the restart.
        assertEquals(2, restored.getItems().size());
        // nothing was stored for the empty feed: it comes back from flock.opml alone
        assertEquals("empty", manager.getSubscription(empty).getTitle());

        manager.unsubscribe(world);
        // Unsubscribing removes the feed file at once, not at the next start.
        assertFalse(worldFile.exists());
        manager = new PersistentSubscriptionManager(store);
        assertNull(manager.getSubscription(world));
        // After another restart, only the empty subscription remains.
        assertEquals(1, manager.getSubscriptionInfos().size());
    }

    @Test
    public void feedsAtOneAddressKeepTheirOwnFiles() throws Exception
    {
        TestFeeds.write(folder.newFile("shared"), new String[] {"Shared 1"});
        // Port 0 lets the system pick a free port; the chosen port is read from the connector
        // after start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ResourceHandler files = new ResourceHandler();
        files.setResourceBase(folder.getRoot().getPath());
        server.setHandler(files);
        server.start();
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // two names that look up the same address
        URL byName = new URL("http://localhost:" + port + "/shared");
        URL byAddress = new URL("http://127.0.0.1:" + port + "/shared");
        File store = new File(folder.getRoot(), ".flock");
        PersistentSubscriptionManager manager = new PersistentSubscriptionManager(store);
        manager.subscribe(byName, "/name");
        manager.subscribe(byAddress, "/address");
        // byName and byAddress differ as text, so dropping one must not touch the other's stored
        // data, even though both hosts look up the same address.
        manager.unsubscribe(byName);
        // The server is stopped before the restart, so the item count can only come from what was
        // stored.
        server.stop();

        manager = new PersistentSubscriptionManager(store);
        assertEquals(1, manager.getSubscription(byAddress).getItems().size());
    }
}
