/*
 * Turns an RSS 0.9x document into a Feed: the channel's title and link become feed data, and each
 * item element becomes a feed item with title, description and link. No item dates are read, so
 * each item gets a synthetic timestamp instead.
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
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Parser for RSS 0.9x Feeds.
 *
 *
 */
public class Rss091Parser implements FeedParserI {

	private final static Logger LOGGER = 
	    LogManager.getLogger( Rss091Parser.class );

	public boolean isSuitable( Document doc ) {
		Element root = doc.getRootElement();

		if ( !"rss".equals( root.getName() ) )
			return false;

		Attribute rssVersion = root.getAttribute( "version" );

		if ( rssVersion == null || rssVersion.getValue() == null )
			return false;

		LOGGER.debug( "Found RSS version " + rssVersion.getValue() );
		// Any version starting with 0.9, such as 0.91 or 0.92, is accepted.
		return rssVersion.getValue().startsWith( "0.9" );
	}

	public FeedI parse( Document doc ) throws FlockResourceException {

		Element root = doc.getRootElement();
		Element channel = root.getChild( "channel" );

		Feed feed = new Feed();

		// read root object data
		feed.setTitle( HTMLUtil.unescape( channel.getChildTextTrim( "title" ) ) );
		feed.setSite( ParserUtil.getURL( channel.getChildTextTrim( "link" ) ) );

		// parsing items
		long parseDate = System.currentTimeMillis();
		List items = channel.getChildren( "item" );
		for ( Iterator i = items.iterator(); i.hasNext(); ) {
			Element item = ( Element ) i.next();

			Element elTitle = item.getChild( "title" );
			// Placeholder for items without a title element; descriptions and links default to
			// empty text instead.
			String strTitle = "<No Title>";
			if ( elTitle != null )
				strTitle = HTMLUtil.unescape( elTitle.getTextTrim() );
			LOGGER.debug( "Item element found (" + strTitle + ")." );

			Element elLink = item.getChild( "link" );
			String strLink = "";
			if ( elLink != null )
				strLink = elLink.getTextTrim();

			Element elDesc = item.getChild( "description" );
			String strDesc = "";
			if ( elDesc != null )
				strDesc = elDesc.getTextTrim();

			// Each item is one millisecond older than the one before, keeping document order: with
			// a start of 1000 ms the first item gets 1000, the second 999, the third 998.
			feed.newItem( new Date( parseDate-- ),
			              strTitle,
			              strDesc,
			              ParserUtil.getURL( strLink ) );
		}

		return feed;
	}
}
