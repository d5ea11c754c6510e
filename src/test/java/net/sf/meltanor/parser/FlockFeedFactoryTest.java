/*
 * Loads sample documents from the test resources for RSS 0.91, 1.0 and 2.0 through
 * FlockFeedFactory, checks the fields it fills into FeedI and ItemI, and checks the exception
 * thrown for a document that is no feed.
 */
package net.sf.meltanor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.sf.meltanor.FeedI;
import net.sf.meltanor.ItemI;

import org.junit.Test;

public class FlockFeedFactoryTest {

    private FeedI load( String name ) throws Exception {
        return new FlockFeedFactory().loadFeed( getClass().getResource( name ) );
    }

    /**
     * Dates are formatted in UTC with a fixed locale, so the expected strings do not depend on the
     * machine running the test.
     */
    private static String utc( java.util.Date date ) {
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.US );
        format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        return format.format( date );
    }

    @Test
    public void rss091KeepsDocumentOrderInUndatedItems() throws Exception {
        FeedI feed = load( "rss091.xml" );
        assertEquals( "Old news", feed.getTitle() );
        assertEquals( "http://old.example.org/", feed.getSite().toString() );
        List items = feed.getItems();
        assertEquals( 2, items.size() );
        ItemI first = ( ItemI ) items.get( 0 );
        ItemI second = ( ItemI ) items.get( 1 );
        assertEquals( "First", first.getTitle() );
        assertEquals( "one", first.getDescription() );
        assertEquals( "http://old.example.org/2", second.getLink().toString() );
        // The second item's description is expected as an empty string, not null.
        assertEquals( "", second.getDescription() );
        // Undated items get creation times that fall in document order, so the first item counts
        // as newer than the second.
        assertTrue( first.getCreationTime().after( second.getCreationTime() ) );
        // Identity, not equality: each item refers back to the very feed object that was returned.
        assertTrue( first.getOrigin() == feed );
    }

    @Test
    public void rss10ReadsDublinCore() throws Exception {
        FeedI feed = load( "rss10.xml" );
        assertEquals( "RDF news", feed.getTitle() );
        ItemI item = ( ItemI ) feed.getItems().get( 0 );
        assertEquals( "Dated", item.getTitle() );
        assertEquals( "with a date", item.getDescription() );
        // Item dates come from Dublin Core; the two items are expected two hours apart in UTC.
        assertEquals( "2004-03-01 09:15", utc( item.getCreationTime() ) );
        item = ( ItemI ) feed.getItems().get( 1 );
        assertEquals( "2004-03-01 11:15", utc( item.getCreationTime() ) );
    }

    @Test
    public void rss20ReadsPubDateGuidAndEntities() throws Exception {
        FeedI feed = load( "rss20.xml" );
        assertEquals( "New news", feed.getTitle() );
        ItemI item = ( ItemI ) feed.getItems().get( 0 );
        // An HTML entity in the title is turned into its character.
        assertEquals( "Fish & chips", item.getTitle() );
        assertEquals( "http://new.example.org/1", item.getLink().toString() );
        assertEquals( "2004-03-01 10:15", utc( item.getCreationTime() ) );
    }

    @Test
    public void unknownFormatCarriesDocument() throws Exception {
        try {
            load( "other.xml" );
            fail();
        } catch ( UnsupportedFeedFormatException e ) {
            // The exception carries the parsed document, so a caller can try another reader on it,
            // as the subscription manager does with OPML.
            assertEquals( "html", e.getDocument().getRootElement().getName() );
        }
    }
}
