/*
 * Reads OPML back into subscription objects, the reverse of the export. isSuitable checks only the
 * root element's name. load walks the outline children of body and turns each one that names a
 * feed into an anonymous SubscriptionInfoI holding its feed URL, path, title and optional site.
 * load expects the root to have a body element.
 */
package net.sf.meltanor.support;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.SubscriptionInfoI;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Loads a collection of subscriptions from an OPML document.
 */
public class OpmlSubscriptionImport {
    private static final Logger LOGGER = LogManager.getLogger(OpmlSubscriptionImport.class);

    /**
     * Path given to outlines that carry no path attribute; the no-argument constructor uses the
     * root "/".
     */
    private final String defaultPath;

    public OpmlSubscriptionImport() {
        this("/");
    }

    public OpmlSubscriptionImport(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public boolean isSuitable(Document doc) {
        Element root = doc.getRootElement();
        if (!"opml".equals(root.getName())) {
            return false;
        }
        return true;
    }

    public SubscriptionInfoI[] load(Document opml) throws FlockResourceException {
        Element body = opml.getRootElement().getChild("body");
        List subscriptions = new ArrayList();
        // Only direct children of body are read, so outlines nested inside another outline are not
        // visited.
        for (Iterator iterator = body.getChildren("outline").iterator(); iterator.hasNext();) {
            Element outline = (Element) iterator.next();

            final URL feedURL;
            try {
                // Accepts both the "xmlUrl" and "xmlurl" spellings; the camel-case one wins when
                // both are present.
                String xmlUrl = outline.getAttributeValue("xmlUrl", outline.getAttributeValue("xmlurl"));
                if (xmlUrl == null) {
                    continue; // a category outline names no feed
                }
                feedURL = new URL(xmlUrl);
            } catch (MalformedURLException e) {
                // One malformed feed URL aborts the whole import, and the outlines already read
                // are discarded with the list.
                throw new FlockResourceException(e);
            }
            final String path = outline.getAttributeValue("path", defaultPath);
            final String title = outline.getAttributeValue("title", "New feed");
            URL siteURL = null;
            // The htmlUrl lookup prefers the lower-case spelling, the reverse of the xmlUrl order.
            // A malformed site URL only logs a warning and leaves the site null.
            String htmlUrl = outline.getAttributeValue("htmlurl", outline.getAttributeValue("htmlUrl"));
            if (htmlUrl != null) {
                try {
                    siteURL = new URL(htmlUrl);
                } catch (MalformedURLException e) {
                    LOGGER.warn("Invalid htmlUrl", e);
                }
            }
            // Copied into a final local so the anonymous class can capture it.
            final URL site = siteURL;
            subscriptions.add(new SubscriptionInfoI() {
                public URL getLocation() {
                    return feedURL;
                }

                public String getPath() {
                    return path;
                }

                public String getTitle() {
                    return title;
                }

                public URL getSite() {
                    return site;
                }
            });
        }
        return (SubscriptionInfoI[]) subscriptions.toArray(new SubscriptionInfoI[subscriptions.size()]);
    }


}
