/*
 * Sends a workflow message to a SOAP endpoint and turns the reply back into a workflow message.
 * send converts the message to its XML payload, strips the XML declaration, embeds it in a fixed
 * SOAP envelope, posts it and closes the connection. The reply body is searched for the WFSMessage
 * element, which is copied into its own DOM document, serialised and converted back. The
 * namespace-aware DocumentBuilder made in the constructor is kept per instance and reused for
 * every parsed reply.
 */
package com.ericsson.cms.action.client.routing;

import com.tandbergtv.workflow.comm.routing.CommunicationException;
import com.tandbergtv.workflow.message.IMessage;
import com.tandbergtv.workflow.message.MessageImpl;
import com.tandbergtv.workflow.message.StringPayload;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.util.WPCLConverter;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ActionRouterImpl implements IActionRouter
{

    /**
     * Read once at class load from the ahadaptor.url system property, with a built-in default;
     * changing the property later has no effect.
     */
    private static final String DESTINATION = System.getProperty("ahadaptor.url", "http://app:8080/prepack_device_services/AHAdaptorService");
    private static final String WORKFLOW_MESSAGE_ELEMENT = "WFSMessage";
    private static final Logger logger = Logger.getLogger(ActionRouterImpl.class);

    /**
     * WFS_MESSAGE is a literal placeholder that send replaces with the request XML to form the
     * SOAP 1.1 body.
     */
    private static final String ENVELOPE_TEMPLATE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + 
        "<soapenv:Header/>" +
        "<soapenv:Body>WFS_MESSAGE</soapenv:Body>" +
        "</soapenv:Envelope>";

    private DocumentBuilder docBuilder = null;

    /**
     * Namespace awareness is switched on before the builder is created; a configuration failure
     * propagates to the caller, so constructing the router can throw.
     */
    public ActionRouterImpl() throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        docBuilder = factory.newDocumentBuilder();
    }

    /**
     * 
     * Converts the given WFSMessage into xml and then sends it to the
     * workflow adaptor. The response is converted back from xml to a
     * WFSMessage.
     * 
     * @param wfsMsg the WFSMessage to send
     * @return WFSMessage the response message
     * @throws CommunicationException if any exception occurs while
     * communicating with the workflow adaptor
     */
    @Override
    public WorkflowMessage send (WorkflowMessage wfsMsg) throws CommunicationException
    {
        WorkflowMessage responseMessage = null;

        try
        {
            IMessage msg = new WPCLConverter().convert(wfsMsg);

            MessageFactory messageFactory = MessageFactory.newInstance();
            SOAPMessage message = messageFactory.createMessage();
            // The SOAPAction MIME header is added with an empty value.
            message.getMimeHeaders().addHeader("SOAPAction", "");

            String msgContent = msg.getPayload().getContent();

            // Drops everything up to and including the XML declaration, because a declaration may
            // appear only at the start of a document and the payload is embedded inside the
            // envelope; "<?xml version=\"1.0\"?><WFSMessage>" becomes "<WFSMessage>".
            msgContent = msgContent.substring(msgContent.indexOf("?>") + 2);

            // String.replace substitutes the literal text, not a regex, so special characters in
            // the payload are inserted unchanged.
            String envelopeInstance = ENVELOPE_TEMPLATE.replace("WFS_MESSAGE", msgContent);

            SOAPPart soapPart = message.getSOAPPart();

            // Populate SOAP Part with content from SOAP request string.
            StreamSource preppedMsg = new StreamSource(new StringReader(envelopeInstance));
            soapPart.setContent(preppedMsg);

            logger.debug("WFS Request: " +  msg.getPayload().getContent());
            logger.debug("Making SOAP call to " + DESTINATION);

            SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();

            SOAPMessage reply;
            try
            {
                // Blocks until the endpoint replies; the finally block closes the connection
                // whether the call succeeds or throws.
                reply = connection.call(message, DESTINATION);
            }
            finally
            {
                connection.close();
            }

            SOAPBody body = reply.getSOAPBody();
            // A SOAP fault is only logged; processing continues, and a fault body without a
            // WFSMessage element then fails in parseRequestForIMessage.
            if (body.getFault() != null)
            {
                SOAPFault fault = body.getFault();
                logger.warn(fault.getFaultString());
            }

            IMessage rspMsg = parseRequestForIMessage(reply);
            logger.debug("WFS Response: " +  rspMsg.getPayload().getContent());

            responseMessage = new WPCLConverter().convert(rspMsg);
        } catch (SOAPException ex) {
            throw new CommunicationException("Could not send SOAP message.", ex);
        } catch (Exception ex) {
            throw new CommunicationException("Could not send xml from SOAP response message.", ex);
        }
        return responseMessage;
    }

    /**
     * The first WFSMessage element of the reply body is serialised on its own and wrapped in a
     * StringPayload so WPCLConverter can read it as a standalone message.
     */
    public IMessage parseRequestForIMessage (SOAPMessage soapMessage) throws OperationException
    {
        Document workflowMessageDocument = convertToWFSMsgDocument(soapMessage);
        String wfsMsg = XmlUtils.toString(workflowMessageDocument);
        IMessage message = new MessageImpl(new StringPayload(wfsMsg));

        return message;
    }

    /**
     * @param soapMessage The SOAP message containing the workflow message.
     * @return A Document representing the Workflow Message element.
     * @throws OperationException If the soapMessage does not contain the Workflow Message element.
     */
    private Document convertToWFSMsgDocument (SOAPMessage soapMessage) throws OperationException
    {
        try
        {
            SOAPBody body = soapMessage.getSOAPBody();

            Element workflowMessageElement = null;

            for (Iterator iterator = body.getChildElements(); iterator.hasNext(); )
            {
                // Body children may include text nodes, such as indentation; they are skipped.
                Object child = iterator.next();
                if (!(child instanceof Element))
                {
                    continue;
                }
                Element element = (Element) child;

                // getNodeName returns the qualified name, so only an unprefixed WFSMessage element
                // matches, and the first match wins.
                if (element.getNodeName().equals(WORKFLOW_MESSAGE_ELEMENT))
                {
                    workflowMessageElement = element;
                    break;
                }
            }

            if (workflowMessageElement == null)
            {
                String error = "Failed to find the Workflow Message in the SOAP request, unable to " +
                    "process request.";
                throw new OperationException(error);
            }

            Document workflowMessageDocument = docBuilder.newDocument();

            // A deep import is needed because a node owned by the SOAP document cannot be appended
            // to a different document.
            Node messageNode = workflowMessageDocument.importNode(workflowMessageElement, true);

            workflowMessageDocument.appendChild(messageNode);

            return workflowMessageDocument;
        } catch (SOAPException se) {
            String msg = "Failed to read the SOAP Envelope for the resource request.";
            throw new OperationException(msg, se);
        } catch (DOMException de) {
            String msg = "Failed to import the Workflow Message element into a new XML Document.";
            throw new OperationException(msg, de);
        } catch (Exception ex) {
            String msg = "Unexpected error when parsing the SOAP Envelope containing the " +
                "resource request.";
            throw new OperationException(msg, ex);
        }
    }

}
