/*
 * Reads an RSS 1.0 RDF document into a Feed, resolving elements in the root's default namespace
 * and, where declared, the dc namespace. Channel title and link fill the feed. Each item under the
 * root becomes a feed item whose date comes from dc:date or, failing that, a synthetic timestamp.
 */
package net.sf.meltanor.parser;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.meltanor.Feed;
import net.sf.meltanor.FeedI;
import net.sf.meltanor.FlockResourceException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parser for RSS 1.0 (RDF) Feeds. Elements are looked up in the document's default namespace.
 *
 *
 */
public class Rss10Parser implements FeedParserI {

	private final static Logger LOGGER = 
	    LogManager.getLogger( Rss10Parser.class );
	
	public boolean isSuitable( Document doc ) {

		Element root = doc.getRootElement();
		LOGGER.debug( "root element " + root.getName() );

		// Without a default namespace declared on the root, none of the lookups in parse could
		// find elements, so the document is refused.
		Namespace defNS = ParserUtil.getDefaultNS( root );
		if ( defNS == null ) {
			return false;
		}

		if ( "RDF".equals( root.getName() ) ) {
			return true;
		}

		return false;
	}

	public FeedI parse( Document doc ) throws FlockResourceException {
		LOGGER.debug( "start parsing." );
		Element root = doc.getRootElement();

		Namespace defNS = ParserUtil.getDefaultNS( root );
		if ( defNS == null ) {
			throw new FlockResourceException( "No default namespace found." );
		}
		Namespace dcNS = ParserUtil.getNamespace( root, "dc" );
		// Without a dc prefix on the root, dc lookups fall back to the default namespace, so both
		// description lookups below then search the same place.
		if ( dcNS == null ) {
			dcNS = defNS;
		}

		Feed feed = new Feed();

		// read feed object data
		Element channel = root.getChild( "channel", defNS );
		feed.setTitle( HTMLUtil.unescape( channel.getChildTextTrim( "title", defNS ) ) );
		feed.setSite( ParserUtil.getURL( channel.getChildTextTrim( "link", defNS ) ) );

		// parsing items
		long parseDate = System.currentTimeMillis();
		// Items are taken from the root, as siblings of channel, not from inside it.
		List items = root.getChildren( "item", defNS );
		for ( Iterator i = items.iterator(); i.hasNext(); ) {
			Element item = ( Element ) i.next();

			Element elTitle = item.getChild( "title", defNS );
			String strTitle = "<No Title>";
			if ( elTitle != null )
				strTitle = HTMLUtil.unescape( elTitle.getTextTrim() );
			LOGGER.debug( "Item element found (" + strTitle + ")." );

			Element elLink = item.getChild( "link", defNS );
			String strLink = "";
			if ( elLink != null )
				strLink = elLink.getTextTrim();

			Element elDesc = item.getChild( "description", dcNS );
			if ( elDesc == null ) {
				elDesc = item.getChild( "description", defNS );
			}
			String strDesc = "";
			if ( elDesc != null )
				strDesc = elDesc.getTextTrim();

			Date creationTime = ParserUtil.parseDate( item.getChild( "date", dcNS ) );
			// The counter drops by one millisecond only for items lacking a parsable date, so
			// undated items keep their document order.
			if ( creationTime == null ) {
				creationTime = new Date( parseDate-- );
			}

			feed.newItem( creationTime, strTitle, strDesc, ParserUtil.getURL( strLink ) );
		}

		return feed;
	}
}
