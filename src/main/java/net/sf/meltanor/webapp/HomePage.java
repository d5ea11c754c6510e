/*
 * Backs the Home page. It exposes the subscription hierarchy from the thread's manager, keeps the
 * selected path as persistent page state, and holds the node currently being rendered. The path
 * comes from the first parameter of an external link, or SubscriptionsPage sets it after a
 * subscribe.
 */
package net.sf.meltanor.webapp;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.ITreeNode;
import org.apache.tapestry.ApplicationRuntimeException;
import org.apache.tapestry.IExternalPage;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.html.BasePage;

/**
 * Backing class for top level Flock page.
 */
public class HomePage extends BasePage implements IExternalPage {
    private String selectedPath = "";
    private ITreeNode currentNode;

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
        // Reporting the change lets Tapestry carry the selected path across requests; currentNode
        // has no such call and lives only for one render.
        fireObservedChange("selectedPath", selectedPath);
    }

    /**
     * Resets both fields before the page is released, so the next request does not see this one's
     * values.
     */
    public void detach() {
        selectedPath = "";
        currentNode = null;
        super.detach();
    }

    public ITreeNode getHierarchy() {
        try {
            return FlockContext.getSubscriptionManager().getHierarchy();
        } catch (FlockResourceException e) {
            // The checked store error is rethrown unchecked, so it surfaces as a Tapestry page
            // error.
            throw new ApplicationRuntimeException(e);
        }
    }

    public void activateExternalPage(Object[] parameters, IRequestCycle cycle) {
        setSelectedPath((String) parameters[0]);
    }

    public ITreeNode getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(ITreeNode currentNode) {
        this.currentNode = currentNode;
    }
}
