/*
 * Stand-in for the adaptor service: serves POST /prepack_device_services/AHAdaptorService on
 * 127.0.0.1, reads the WFSMessage of the SOAP request and answers a WFSMessage computed from it.
 */
package com.ericsson.cms.prepack.adaptor;

import com.ericsson.cms.action.client.routing.ActionRouterImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessage.MessageType;
import com.tandbergtv.workflow.message.util.WPCLConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;

public class AHAdaptorService {

    public static final String PATH = "/prepack_device_services/AHAdaptorService";

    private static final Logger logger = Logger.getLogger(AHAdaptorService.class);

    private static final String ENVELOPE_START = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>";
    private static final String ENVELOPE_END = "</soapenv:Body></soapenv:Envelope>";

    private final Set<String> uaRequestKeys = new HashSet<String>();

    private final Map<String, Integer> profileChecks = new HashMap<String, Integer>();

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        logger.info("Serving http://127.0.0.1:" + args[0] + PATH);
    }

    /**
     * Serves on the loopback address until the returned server is stopped.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AHAdaptorService service = new AHAdaptorService();
        server.createContext(PATH, service::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            SOAPMessage request = MessageFactory.newInstance().createMessage(headers, exchange.getRequestBody());
            WPCLConverter converter = new WPCLConverter();
            WorkflowMessage reply = answer(converter.convert(new ActionRouterImpl().parseRequestForIMessage(request)));
            String replyXml = converter.convert(reply).getPayload().getContent();
            byte[] body = (ENVELOPE_START + replyXml.substring(replyXml.indexOf("?>") + 2) + ENVELOPE_END)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            logger.error("Failed to answer the request", e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    @SuppressWarnings("unchecked")
    private WorkflowMessage answer(WorkflowMessage request) {
        String uid = request.getMessageUID();
        String requestKey = (String) request.getParameterValue("requestKey");
        WorkflowMessage reply = new WorkflowMessage(MessageType.ack, uid);
        switch (uid) {
        case "01AH01":
            String titleId = (String) request.getParameterValue("titleId");
            if (titleId == null || titleId.isEmpty()) {
                return nack(uid, "titleId is missing");
            }
            logger.info("Saved report: titleId=" + titleId + ", rootWOId=" + request.getParameterValue("rootWOId")
                    + ", finalWorkorderId=" + request.getParameterValue("finalWorkorderId"));
            return reply;
        case "01AH02":
            boolean first = uaRequestKeys.add(requestKey);
            reply.setParameterValue("createUA", String.valueOf(first));
            reply.setParameterValue("updateUA", String.valueOf(!first));
            reply.setParameterValue("uaPackageAssetId", "UA-PKG-" + requestKey);
            reply.setParameterValue("uaTitleId", "UA-TITLE-" + requestKey);
            reply.setParameterValue("childTitleList", Collections.singletonList("TITLE-" + requestKey));
            return reply;
        case "01AH03":
            List<String> titleIds = (List<String>) request.getParameterValue("childTitlePackageAssetIds");
            if (titleIds == null || titleIds.isEmpty()) {
                return nack(uid, "childTitlePackageAssetIds is empty");
            }
            String buyOptions = (String) request.getParameterValue("priorityBuyoptionList");
            reply.setParameterValue("preferredBuyOption", buyOptions.split(",")[0].trim());
            reply.setParameterValue("preferredTitle", titleIds.get(0));
            return reply;
        case "01AH04":
            if (request.getParameterValue("reValidate") == null) {
                return nack(uid, "reValidate is missing");
            }
            reply.setParameterValue("buyOptionUpdateFail", "false");
            reply.setParameterValue("meErrorMsg", "");
            reply.setParameterValue("profileNumber", String.valueOf(profileChecks.merge(requestKey, 1, Integer::sum)));
            return reply;
        default:
            return nack(uid, "unknown message " + uid);
        }
    }

    private static WorkflowMessage nack(String uid, String errorMessage) {
        WorkflowMessage reply = new WorkflowMessage(MessageType.nack, uid);
        reply.setParameterValue("error-message", errorMessage);
        return reply;
    }
}
