/*
 * Builds an OPML 1.0 JDOM document from subscriptions: a head with a fixed title, then one outline
 * element per subscription in the body, in the collection's iteration order. The document is
 * returned unwritten, so the caller chooses how to output it.
 */
package net.sf.meltanor.support;

import java.util.Collection;
import java.util.Iterator;

import net.sf.meltanor.SubscriptionInfoI;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Exports a collection of subscriptions into OPML.
 */
public class OpmlSubscriptionExport {

    public OpmlSubscriptionExport() {
    }

    public Document export(Collection subscriptions) {
        Element root = new Element("opml");
        root.setAttribute("version", "1.0");
        Element head = new Element("head");
        head.addContent(new Element("title").addContent("Flock subscriptions"));
        root.addContent(head);

        Element body = new Element("body");
        for (Iterator iterator = subscriptions.iterator(); iterator.hasNext();) {
            SubscriptionInfoI sub = (SubscriptionInfoI) iterator.next();
            Element outline = new Element("outline");
            outline.setAttribute("title", sub.getTitle());
            outline.setAttribute("type", "link");
            outline.setAttribute("xmlUrl", sub.getLocation().toExternalForm());
            // A subscription with no site gets no htmlUrl attribute at all.
            if (sub.getSite() != null) {
                outline.setAttribute("htmlUrl", sub.getSite().toExternalForm());
            }
            // The path attribute is not part of standard OPML; OpmlSubscriptionImport reads it
            // back to place the feed in the hierarchy.
            outline.setAttribute("path", sub.getPath());
            body.addContent(outline);
        }
        root.addContent(body);
        return new Document(root);
    }
}
