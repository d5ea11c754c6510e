package net.sf.meltanor.support;

import java.util.HashMap;
import java.util.Map;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.ProcessingInstruction;

/**
 * Creates a document which includes an XSLT stylesheet directive.
 */
public class StylesheetExportFilter {
    /** The URL address for the stylesheet. */
    private final String stylesheet;


    public StylesheetExportFilter(String stylesheet) {
        this.stylesheet = stylesheet;
    }

    /**
     * @param originalDoc the original document
     * @return a new document which may be exported
     */
    public Document filter(Document originalDoc) {
        Document doc = new Document();
        // The doctype is cloned because a JDOM DocType can belong to only one document. This
        // assumes the original has a doctype.
        doc.setDocType((DocType) originalDoc.getDocType().clone());
        Map attributes = new HashMap();
        attributes.put("href", stylesheet);
        attributes.put("type", "text/xsl");
        // Added before the root element so the stylesheet instruction comes first in the prolog.
        doc.addContent(new ProcessingInstruction("xml-stylesheet", attributes));
        doc.setRootElement(originalDoc.detachRootElement());
        return doc;
    }


}
