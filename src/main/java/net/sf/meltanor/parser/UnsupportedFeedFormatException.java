/*
 * Signals that no registered parser accepted a document, and keeps the parsed document so callers
 * can inspect what was received.
 */
package net.sf.meltanor.parser;

import net.sf.meltanor.FlockResourceException;

import org.jdom.Document;

public class UnsupportedFeedFormatException extends FlockResourceException {

    private final Document document;

    public UnsupportedFeedFormatException(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

}
