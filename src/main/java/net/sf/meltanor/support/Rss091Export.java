package net.sf.meltanor.support;

import java.util.Collection;
import java.util.Iterator;

import net.sf.meltanor.ItemI;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Exports a collection of articles into an RSS 0.91 document.
 */
public class Rss091Export {
    public static final String PUBLIC_ID = "-//Netscape Communications//DTD RSS 0.91//EN";
    public static final String SYSTEM_ID = "http://my.netscape.com/publish/formats/rss-0.91.dtd";
    public static final String RSS_VERSION = "0.91";


    /**
     * Holds no state, so one instance can be reused.
     */
    public Rss091Export() {
    }

    /**
     * @param channelTitle the name of the "channel"
     * @param articles a collection of {@link ItemI articles} which are converted into " items"
     * in the RSS document.
     */
    public Document export(String channelTitle, Collection articles) {
        // Element order inside channel and item follows the RSS 0.91 DTD named in the doctype.
        Element rootElem = new Element("rss");
        rootElem.setAttribute("version", RSS_VERSION);
        Element channelElem = new Element("channel");
        // The caller chooses the title. FlockServlet passes the request path.
        channelElem.addContent(new Element("title").setText(channelTitle));
        for (Iterator it = articles.iterator(); it.hasNext();) {
            // Every element must be an ItemI, or the cast fails.
            ItemI article = (ItemI) it.next();
            Element itemElem = new Element("item");
            itemElem.addContent(new Element("title").setText(article.getTitle()));
            // link is left out when an article has none, rather than written empty.
            if (article.getLink() != null) {
                itemElem.addContent(new Element("link").setText(article.getLink().toString()));
            }
            itemElem.addContent(new Element("description").setText(article.getDescription()));
            channelElem.addContent(itemElem);
        }
        rootElem.addContent(channelElem);
        // The public and system identifiers let validating readers find the RSS 0.91 DTD.
        DocType docType = new DocType("rss", PUBLIC_ID, SYSTEM_ID);
        return new Document(rootElem, docType);
    }
}
