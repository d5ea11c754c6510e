/*
 * Static helpers shared by the RSS parsers: tolerant URL conversion, namespace lookup by prefix,
 * and date parsing against a fixed list of formats. Each returns null instead of throwing on bad
 * input.
 */
package net.sf.meltanor.parser;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Parsing-related Utility methods
 *
 *
 */
class ParserUtil {

    private final static Logger LOGGER = LogManager.getLogger( ParserUtil.class );

    /**
     * Tried in order, and the first successful parse wins; DateFormat.parse(String) accepts a
     * matching prefix and ignores the rest, so the bare yyyy-MM-dd pattern must stay last or it
     * would swallow full timestamps and drop their time of day.
     */
    private static final DateFormat[] DATE_FORMATTERS = {
        new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:sszzzzz", Locale.US ),
        new SimpleDateFormat( "yyyy-MM-dd'T'HH:mmzzzzz", Locale.US ),
        new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US ),
        new SimpleDateFormat( "yyyy-MM-dd'T'HH:mmXXX", Locale.US ),
        new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss zzzzz", Locale.US ),
        new SimpleDateFormat( "EEE dd MMM yyyy HH:mm:ss zzzzz", Locale.US ),
        new SimpleDateFormat( "yyyy-MM-dd", Locale.US )
    };

    private ParserUtil() {
    }

    /**
     * Returns null and logs a warning for text with no usable protocol, such as the empty string
     * the parsers pass for a missing link.
     */
    public static URL getURL( String toURL ) {

        try {
            return new URL( toURL );
        } catch ( MalformedURLException e ) {
            LOGGER.warn( "Invalid URL " + toURL + " given." );
            return null;
        }

    }

    public static Namespace getDefaultNS( Element element ) {
        return getNamespace( element, "" );
    }

    /**
     * Searches only the namespaces the element declares in addition to its own; the first with the
     * given prefix wins, and null means none matched.
     */
    public static Namespace getNamespace( Element element, String prefix ) {

        Namespace ns = null;
        for ( Iterator it = element.getAdditionalNamespaces().iterator(); it.hasNext(); ) {
            Namespace curNS = ( Namespace ) it.next();

            if ( curNS.getPrefix().equals( prefix ) ) {
                ns = curNS;
                break;
            }
        }
        return ns;
    }

    /**
     * Parses a date in one of the supported formats.
     *
     * @param dateElement jdom element to parse, may be null
     * @return the parsed Date, or null if it can't be parsed.
     */
    public static Date parseDate( Element dateElement ) {
        if ( dateElement == null )
            return null;

        // Text that fits no pattern ends in the warning below and a null result.
        String date = dateElement.getTextTrim();

        for ( int i = 0; i < DATE_FORMATTERS.length; i++ ) {
            DateFormat dateFormat = DATE_FORMATTERS[ i ];

            try {
                return dateFormat.parse( date );
            } catch ( ParseException e ) {
                // try the next format
            }
        }

        LOGGER.warn( "Unable to parse date: '" + date + "'" );
        return null;
    }
}
