/*
 * Downloads and parses a feed URL into a JDOM document, then hands it to the first registered
 * format parser that accepts it. When none accepts, it fails with UnsupportedFeedFormatException.
 */
package net.sf.meltanor.parser;

import java.net.URL;

import net.sf.meltanor.FeedI;
import net.sf.meltanor.FlockResourceException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Retrieving FlockFeeds.
 *
 *
 */
public class FlockFeedFactory {

    private SAXBuilder saxBuilder;

    /**
     * Tried in this order, and the first match wins; the RSS 0.9x and 2.0 parsers both need an rss
     * root but accept different version prefixes.
     */
    private FeedParserI[] parsers = new FeedParserI[] { new Rss091Parser(),
            new Rss20Parser(),
            new Rss10Parser() };

    public FlockFeedFactory() {
        // Non-validating, and the resolver answers DTD requests itself instead of loading them.
        this.saxBuilder = new SAXBuilder(false);
        this.saxBuilder.setEntityResolver(new NoOpEntityResolver());
    }

    public FeedI loadFeed(URL location) throws FlockResourceException {
        Document doc;
        try {
            doc = saxBuilder.build(location);
        } catch (JDOMException e) {
            throw new FlockResourceException("Unable to parse document at " + location,
                                             e);
        }

        for (int i = 0; i < parsers.length; i++) {
            if (parsers[i].isSuitable(doc)) {
                return parsers[i].parse(doc);
            }
        }

        throw new UnsupportedFeedFormatException(doc);
    }

}
