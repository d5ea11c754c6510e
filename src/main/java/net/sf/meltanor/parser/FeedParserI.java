/*
 * Contract for one feed format: isSuitable inspects a parsed document, and the factory calls parse
 * only after it accepts.
 */
package net.sf.meltanor.parser;

import net.sf.meltanor.FeedI;
import net.sf.meltanor.FlockResourceException;

import org.jdom.Document;

/**
 * Parser for one feed format.
 *
 */
interface FeedParserI {

    boolean isSuitable(Document doc);

    FeedI parse(Document doc) throws FlockResourceException;
}
