/*
 * Stand-in for the workflow platform's message converter: a WorkflowMessage to and from the XML
 * text <WFSMessage type="..." uid="..."><parameter name="...">value</parameter>...</WFSMessage>,
 * where a list is <parameter name="..." list="true"><item>value</item>...</parameter>.
 */
package com.tandbergtv.workflow.message.util;

import com.ericsson.cms.action.client.routing.XmlUtils;
import com.tandbergtv.workflow.message.IMessage;
import com.tandbergtv.workflow.message.MessageImpl;
import com.tandbergtv.workflow.message.StringPayload;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessage.MessageType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WPCLConverter {

    private static final String ROOT = "WFSMessage";
    private static final String PARAMETER = "parameter";
    private static final String ITEM = "item";
    private static final String LIST = "list";

    /**
     * Null values are left out, a List becomes a list of items, any other value its toString().
     */
    public IMessage convert(WorkflowMessage message) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement(ROOT);
        root.setAttribute("type", message.getType().name());
        root.setAttribute("uid", message.getMessageUID());
        document.appendChild(root);
        for (Map.Entry<String, Object> parameter : message.getParameters().entrySet()) {
            Object value = parameter.getValue();
            if (value == null) {
                continue;
            }
            Element element = document.createElement(PARAMETER);
            element.setAttribute("name", parameter.getKey());
            if (value instanceof List) {
                element.setAttribute(LIST, "true");
                for (Object item : (List<?>) value) {
                    Element itemElement = document.createElement(ITEM);
                    itemElement.setTextContent(String.valueOf(item));
                    element.appendChild(itemElement);
                }
            } else {
                element.setTextContent(value.toString());
            }
            root.appendChild(element);
        }
        return new MessageImpl(new StringPayload(XmlUtils.toString(document)));
    }

    /**
     * Values are read back as Strings, or as a List of Strings where marked as a list.
     */
    public WorkflowMessage convert(IMessage message) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(message.getPayload().getContent()))).getDocumentElement();
        WorkflowMessage result = new WorkflowMessage(MessageType.valueOf(root.getAttribute("type")),
                root.getAttribute("uid"));
        NodeList parameters = root.getElementsByTagName(PARAMETER);
        for (int i = 0; i < parameters.getLength(); i++) {
            Element parameter = (Element) parameters.item(i);
            Object value = parameter.getTextContent();
            if ("true".equals(parameter.getAttribute(LIST))) {
                List<String> items = new ArrayList<String>();
                NodeList itemElements = parameter.getElementsByTagName(ITEM);
                for (int j = 0; j < itemElements.getLength(); j++) {
                    items.add(itemElements.item(j).getTextContent());
                }
                value = items;
            }
            result.setParameterValue(parameter.getAttribute("name"), value);
        }
        return result;
    }
}
