/*
 * Reads an RSS 2.0 document into a Feed. Each item's link falls back to guid, and its date falls
 * back to dc:date and then to one timestamp taken when parsing started. A missing title is built
 * from the feed title and that item's date.
 */
package net.sf.meltanor.parser;

import java.text.SimpleDateFormat;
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
import org.jdom.Namespace;

public class Rss20Parser implements FeedParserI {

	private final static Logger LOGGER = 
	    LogManager.getLogger( Rss20Parser.class );
	
	/**
	 * Default-locale pattern used only to build fallback titles; H gives hours without a leading
	 * zero.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy.MM.dd H:mm" );

	public boolean isSuitable( Document doc ) {
		Element root = doc.getRootElement();

		if ( !"rss".equals( root.getName() ) )
			return false;

		Attribute rssVersion = root.getAttribute( "version" );
		if ( rssVersion == null || rssVersion.getValue() == null )
			return false;

		LOGGER.debug( "Found RSS version " + rssVersion.getValue() );
		// Matches versions such as 2.0 or 2.0.1 by prefix.
		return rssVersion.getValue().startsWith( "2.0" );
	}

	public FeedI parse( Document doc ) throws FlockResourceException {

		// Shared by every undated item, unlike the 0.9x and 1.0 parsers, which give each such item
		// a distinct timestamp.
		Date dateParsed=new Date();
		LOGGER.debug( "start parsing." );
		Element root = doc.getRootElement();

		Element channel = root.getChild( "channel" );

		Feed feed = new Feed();

		// read feed object data
		feed.setTitle( HTMLUtil.unescape( channel.getChildTextTrim( "title" ) ) );
		feed.setSite( ParserUtil.getURL( channel.getChildTextTrim( "link" ) ) );

		// parsing items
		List items = channel.getChildren( "item" );
		for ( Iterator i = items.iterator(); i.hasNext(); ) {
			Element item = ( Element ) i.next();

			Element elDesc = item.getChild( "description" );
			String strDesc = "";
			if ( elDesc != null )
				strDesc = elDesc.getTextTrim();

			String strLink = "";
			Element elLink = item.getChild( "link" );
			if ( elLink != null ) {
				strLink = elLink.getTextTrim();
				LOGGER.debug( "found link '" + strLink + "'" );
			} else {
				elLink = item.getChild( "guid" );
				if ( elLink != null ) {
					strLink = elLink.getTextTrim();
					LOGGER.debug( "found guid '" + strLink + "'" );
				} else {
					LOGGER.debug( "no link/guid" );
				}
			}

			Date pubDate = ParserUtil.parseDate( item.getChild( "pubDate" ) );
			if ( pubDate == null ) {
				// Only a dc prefix declared on the root element is found; one declared on the item
				// or channel is not consulted.
				Namespace dcNS = ParserUtil.getNamespace( root, "dc" );
				if ( dcNS != null )
					pubDate = ParserUtil.parseDate( item.getChild( "date", dcNS ) );
			}
			LOGGER.debug( "date :" + pubDate );

			Date creationTime = pubDate != null ? pubDate : dateParsed;

			// without a title element, use feed title plus item date
			Element elTitle = item.getChild( "title" );
			LOGGER.debug( "title '" + elTitle + "'" );
			// Depends on setTitle above having run; undated items all format the same dateParsed,
			// so their fallback titles can match.
			String title = elTitle != null ?
			               HTMLUtil.unescape( elTitle.getTextTrim() ) :
			               feed.getTitle() + " " + timeFormat.format( creationTime );

			feed.newItem( creationTime,
			              title,
			              strDesc,
			              ParserUtil.getURL( strLink ) );
		}

		return feed;
	}
}
