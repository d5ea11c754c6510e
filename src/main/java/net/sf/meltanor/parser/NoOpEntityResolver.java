/*
 * Answers every external entity request with an in-memory reader, so nothing is loaded from the
 * given system id.
 */
package net.sf.meltanor.parser;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * EntityResolver which doesn't resolve anything.
 *
 *
 */
class NoOpEntityResolver implements EntityResolver {

    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

}
