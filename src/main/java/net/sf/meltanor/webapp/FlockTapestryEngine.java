/*
 * Tapestry engine that names the Home and Subscriptions pages. It brackets each request by putting
 * the manager from the servlet context into FlockContext and clearing it afterwards. This lets the
 * pages' FlockContext lookups work and keeps the reference from lingering on the thread after the
 * request.
 */
package net.sf.meltanor.webapp;

import javax.servlet.ServletContext;

import net.sf.meltanor.SubscriptionManagerI;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.request.RequestContext;
import org.apache.tapestry.engine.BaseEngine;

/**
 * Overrides the main engine code to define the page names.
 */
public class FlockTapestryEngine extends BaseEngine {
    private static final String[] pageNames = {
        "Home",
        "Subscriptions"
    };


    public String[] getPageNames() {
        return pageNames;
    }

    protected void setupForRequest(RequestContext context) {
        super.setupForRequest(context);
        ServletContext ctx = context.getServlet().getServletContext();
        FlockContext.setSubscriptionManager((SubscriptionManagerI) ctx.getAttribute("flock.subscriptionManager"));
    }

    protected void cleanupAfterRequest(IRequestCycle cycle) {
        super.cleanupAfterRequest(cycle);
        FlockContext.setSubscriptionManager(null);
    }
}
