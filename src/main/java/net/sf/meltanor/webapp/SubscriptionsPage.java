/*
 * Backs the Subscriptions page. A form binds a feed URL and a path, and formSubmit subscribes
 * through the thread's manager when validation passed, then shows Home at the new path. refreshAll
 * triggers an immediate refresh of all feeds outside the 15-minute schedule.
 */
package net.sf.meltanor.webapp;

import java.net.URL;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.SubscriptionI;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.html.BasePage;
import org.apache.tapestry.valid.IValidationDelegate;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Supports creating new subscriptions and (manually) refreshing subscriptions.
 */
public class SubscriptionsPage extends BasePage {
    private static final Logger LOGGER = LogManager.getLogger(SubscriptionsPage.class);

    private URL feedUrl;
    private String path;

    /**
     * Clears the form values before the page is released, so they do not leak into the next
     * request.
     */
    public void detach() {
        feedUrl = null;
        path = null;
        super.detach();
    }

    public URL getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(URL feedUrl) {
        this.feedUrl = feedUrl;
        fireObservedChange("feedUrl", feedUrl);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        fireObservedChange("path", path);
    }

    public void formSubmit(IRequestCycle requestCycle) {
        IValidationDelegate delegate = (IValidationDelegate) getBeans().getBean("delegate");
        // When validation failed, nothing is subscribed and the current page is rendered again
        // with its errors.
        if (!delegate.getHasErrors()) {
            LOGGER.info("Subscribing to " + getFeedUrl() + " path: " + getPath());
            try {
                // One subscribe call may yield several subscriptions; only their count is logged.
                SubscriptionI[] subscriptions = FlockContext.getSubscriptionManager().subscribe(getFeedUrl(), getPath());
                LOGGER.info("Added " + subscriptions.length + " feeds");
            } catch (FlockResourceException e) {
                LOGGER.warn("Unable to add feed", e);
                // With no form component set, the message is recorded as a form-wide error rather
                // than tied to a field. Returning here keeps this page shown.
                delegate.setFormComponent(null);
                delegate.record(e.getMessage(), null);
                return;
            }
            // Home opens with the new subscription's path selected.
            HomePage browsePage = (HomePage) requestCycle.getPage("Home");
            browsePage.setSelectedPath(getPath());
            requestCycle.setPage(browsePage);
        }
    }

    public void refreshAll(IRequestCycle cycle) {
        FlockContext.getSubscriptionManager().refreshAll();
    }

}
