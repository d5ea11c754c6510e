/*
 * Starts the application. After Tapestry's own init, it opens a persistent subscription manager
 * stored in a .flock directory and starts a scheduler that refreshes all subscriptions every 15
 * minutes. It then publishes the manager as the "flock.subscriptionManager" context attribute,
 * which FlockServlet and FlockTapestryEngine read. destroy stops the scheduler by interrupting it.
 */
package net.sf.meltanor.webapp;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.SubscriptionManagerI;
import net.sf.meltanor.impl.PersistentSubscriptionManager;
import net.sf.meltanor.util.SchedulerThread;
import org.apache.tapestry.ApplicationServlet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Tapestry-specific servlet implementation which parses the application source.
 */
public class FlockTapestryServlet extends ApplicationServlet {
    private static final Logger LOGGER = LogManager.getLogger(FlockTapestryServlet.class);

    private SchedulerThread schedulerThread;

    protected String getApplicationSpecificationPath() {
        return "/net/sf/meltanor/webapp/Flock.application";
    }

    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);


        // The flock.home system property overrides the store location; without it, the .flock
        // directory is created under the user's home.
        String home = System.getProperty("flock.home", System.getProperty("user.home"));

        File storeDirectory = new File(home, ".flock");
        LOGGER.info("Initializing Flock");
        final SubscriptionManagerI subscriptionManager;
        try {
            subscriptionManager = new PersistentSubscriptionManager(storeDirectory);
        } catch (FlockResourceException e) {
            // A store that cannot be opened fails servlet init, so the application does not start.
            throw new ServletException("Error creating subscription manager", e);
        }
        // The scheduler starts before the manager is published, but its first refresh only runs
        // after 15 minutes.
        schedulerThread = new SchedulerThread(15,
            new Runnable() {
                public void run() {
                    subscriptionManager.refreshAll();
                }
            });
        schedulerThread.start();

        ServletContext ctx = getServletContext();
        ctx.setAttribute("flock.subscriptionManager", subscriptionManager);
        // This sets the manager only for the thread running init; request threads get it from the
        // context attribute instead.
        FlockContext.setSubscriptionManager(subscriptionManager);

        LOGGER.info("Flock initialized");
    }

    public void destroy() {
        schedulerThread.interrupt();
        super.destroy();
    }

}
