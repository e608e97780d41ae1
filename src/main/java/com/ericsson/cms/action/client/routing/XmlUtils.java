package com.ericsson.cms.action.client.routing;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public final class XmlUtils
{
    /**
     * Only static helpers; no instances.
     */
    private XmlUtils ()
    {
    }

    /**
     * @return the document as XML text, starting with its XML declaration
     * @throws OperationException if the document cannot be written
     */
    public static String toString (Document document) throws OperationException
    {
        try
        {
            StringWriter writer = new StringWriter();
            // Identity transform with default output properties, so no indentation; a new
            // Transformer per call, because one instance must not be shared across threads.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException ex) {
            throw new OperationException("Failed to write the XML document.", ex);
        }
    }
}
