/*
 * Runs the handlers that call the adaptor through one-state templates against an AHAdaptorService
 * on a free loopback port, then checks the process variables its replies leave. The server sits in
 * a static field shared by every test, and the ahadaptor.url property is set to its address for
 * the whole class. Two tests call ActionRouterImpl directly: one to read a reply with whitespace,
 * one to send while nothing listens. That last test stops the shared server and restarts it on the
 * same port.
 */
package com.ericsson.cms.action;

import static com.ericsson.cms.action.Templates.run;
import static com.ericsson.cms.action.Templates.withAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.cms.action.client.routing.ActionRouterImpl;
import com.ericsson.cms.prepack.adaptor.AHAdaptorService;
import com.sun.net.httpserver.HttpServer;
import com.tandbergtv.workflow.comm.routing.CommunicationException;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessage.MessageType;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

import org.jbpm.graph.def.DelegationException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdaptorJobsTest {

    private static HttpServer server;

    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 lets the system pick any free port, so the next line reads the bound port back
        // from the server to build the URL.
        server = AHAdaptorService.start(0);
        System.setProperty("ahadaptor.url", "http://127.0.0.1:" + server.getAddress().getPort() + AHAdaptorService.PATH);
    }

    @AfterClass
    public static void stopService() {
        server.stop(0);
    }

    @Test
    public void saveReportInfoHandler() {
        Map<?, ?> vars = run(withAction(SaveReportInfoHandler.class, ""), "titleId", "T9", "workorder_rootId", "42");
        assertEquals("T9", vars.get("titleId"));
    }

    @Test
    public void uaTitleAssociationChecker() {
        // The service records each requestKey in a set, so createUA true and updateUA false hold
        // only for the first request with that key on this server; a repeat would swap them.
        Map<?, ?> vars = run(withAction(UATitleAssociationChecker.class, ""));
        assertEquals(Boolean.TRUE, vars.get("createUA"));
        assertEquals(Boolean.FALSE, vars.get("updateUA"));
        assertEquals("UA-PKG-0", vars.get("uaPackageAssetId"));
        assertEquals("UA-TITLE-0", vars.get("uaTitleId"));
        assertEquals(Collections.singletonList("TITLE-0"), vars.get("childTitleList"));
    }

    @Test
    public void prioritizedTitleHandler() {
        // The service takes "EST,VOD".split(",")[0] trimmed as the buy option, giving "EST", and
        // the first list entry "T1" as the title.
        Map<?, ?> vars = run(withAction(PrioritizedTitleHandler.class, ""),
                "priorityBuyoptionList", "EST,VOD", "childTitlePackageAssetIds", Arrays.asList("T1", "T2"));
        assertEquals("EST", vars.get("preferredBuyOption"));
        assertEquals("T1", vars.get("preferredTitle"));
    }

    @Test
    public void meProfileResultChecker() {
        // The service nacks when reValidate is missing. It counts checks per requestKey with merge
        // starting at 1, so the first check gives "1" and a second with the same key would give
        // "2".
        Map<?, ?> vars = run(withAction(MEProfileResultChecker.class, "<reValidate>revalidate</reValidate>"),
                "revalidate", Boolean.TRUE);
        assertEquals("false", vars.get("buyOptionUpdateFail"));
        assertEquals("", vars.get("meErrorMsg"));
        assertEquals("1", vars.get("profileNumber"));
    }

    @Test
    public void aNackFailsTheHandlerWithTheServiceError() {
        try {
            // With an empty titleId the service nacks with "titleId is missing". The handler's
            // exception reaches the test as the cause of the DelegationException.
            run(withAction(SaveReportInfoHandler.class, ""), "titleId", "");
            fail("expected a nack");
        } catch (DelegationException e) {
            assertEquals("Fail to save report record, error: titleId is missing", e.getCause().getMessage());
        }
    }

    @Test
    public void anIndentedReplyIsRead() throws Exception {
        // The newline and indent put a whitespace text node ahead of WFSMessage in the body; the
        // assertion checks that the ack element is still found.
        SOAPMessage reply = MessageFactory.newInstance().createMessage(null, new ByteArrayInputStream(
                ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>\n  "
                        + "<WFSMessage type=\"ack\"/>\n</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8")));
        assertTrue(new ActionRouterImpl().parseRequestForIMessage(reply).getPayload().getContent().contains("ack"));
    }

    @Test
    public void theRouterFailsWhenNoServiceAnswers() throws Exception {
        // The port is kept so the finally block can restart on it and the ahadaptor.url set at
        // class start stays valid.
        int port = server.getAddress().getPort();
        server.stop(0);
        try {
            new ActionRouterImpl().send(new WorkflowMessage(MessageType.request, "01AH01"));
            fail("expected a CommunicationException");
        } catch (CommunicationException e) {
            assertTrue(e.getMessage().startsWith("Could not send"));
        } finally {
            server = AHAdaptorService.start(port);
        }
    }
}
