/*
 * Writes a resource-group properties file for the whole class and points the resourcemanager.file
 * property at it. Group 7 holds four resources and group 8 holds one. Tests then check which
 * allocation keys are listed for a group and which key SetResourceAllocationKey stores from its
 * priority lists. Keys are connection-string hosts, as AllocationKeyService.generateAllocationKey
 * derives them.
 */
package com.ericsson.cms.action.resourcemgr.allocation;

import static com.ericsson.cms.action.Templates.run;
import static com.ericsson.cms.action.Templates.withAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.jbpm.graph.def.DelegationException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceAllocationJobsTest {

    /**
     * The process variable the tests read the stored key from.
     */
    private static final String KEY = "_resource_host_0";

    private static final String KEYS = withAction(GetResourceGroupAllocationKeys.class,
            "<resourceGrpName>group</resourceGrpName><allocationKeyList>keys</allocationKeyList>");

    /**
     * Leads to the state inside the node group; other tests lead to the group node itself.
     */
    private static final String ALLOCATE = allocate("encoding/encode", "");

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void writeGroups() throws Exception {
        File file = folder.newFile("groups.properties");
        // Entries read resource.N=group,name,connection string. encoder-b and encoder-b2 share
        // host enc-b.example on different ports, and encoder-c has no connection string, so its
        // key is null.
        Files.write(file.toPath(), Arrays.asList("group.7=transcoders",
                "resource.1=7,encoder-a,http://enc-a.example:8080/svc",
                "resource.2=7,encoder-b,http://enc-b.example:8080/svc",
                "resource.3=7,encoder-b2,http://enc-b.example:9090/svc",
                "resource.4=7,encoder-c",
                "group.8=packagers",
                "resource.5=8,packager-a,http://pkg-a.example/"));
        System.setProperty("resourcemanager.file", file.getPath());
    }

    @AfterClass
    public static void forgetGroups() {
        System.clearProperty("resourcemanager.file");
    }

    /**
     * A state that allocates on entering it, then leads over the given transition into a node group
     * of resource group 7.
     */
    private static String allocate(String to, String transitionName) {
        // transitionName is inserted as raw attribute text: "" leaves the transition unnamed,
        // while " name='go'" names it.
        return "<process-definition name='allocate'><start-state name='start'><transition to='allocate'/></start-state>"
                + "<state name='allocate'><event type='node-enter'><action class='" + SetResourceAllocationKey.class.getName()
                + "'><resourcesOfHigherPriority>higher</resourcesOfHigherPriority>"
                + "<resourcesOfMiddlePriority>middle</resourcesOfMiddlePriority>"
                + "<resourcesOfLowerPriority>lower</resourcesOfLowerPriority></action></event>"
                + "<transition to='" + to + "'" + transitionName + "/></state>"
                + "<node-group name='encoding' resource-group-id='7'><state name='encode'/></node-group>"
                + "</process-definition>";
    }

    @Test
    public void getResourceGroupAllocationKeys() {
        // Four resources give two keys: enc-b.example appears once for both b resources, and
        // encoder-c adds nothing.
        assertEquals(Arrays.asList("enc-a.example", "enc-b.example"), run(KEYS, "group", "transcoders").get("keys"));
    }

    @Test
    public void setResourceAllocationKey() {
        assertEquals("enc-b.example", run(ALLOCATE, "middle", "encoder-b").get(KEY));
    }

    @Test
    public void aHigherPriorityListWinsAndConnectionStringsMatch() {
        // The higher list is comma-separated with spaces. encoder-x matches nothing, and encoder-b
        // wins over the lower list's encoder-a.
        assertEquals("enc-b.example", run(allocate("encoding", ""),
                "higher", "encoder-x, encoder-b", "lower", "encoder-a").get(KEY));
        // No name matches, but the lower entry equals encoder-a's connection string and selects
        // it.
        assertEquals("enc-a.example", run(ALLOCATE,
                "higher", "unknown", "lower", "http://enc-a.example:8080/svc").get(KEY));
        // packager-a belongs to group 8, not to the node group's group 7, so no key is stored.
        assertFalse(run(ALLOCATE, "higher", "unknown", "middle", "packager-a").containsKey(KEY));
    }

    @Test
    public void aNamedOnlyTransitionFails() {
        try {
            // With only a named transition leaving the state, the handler fails with the message
            // checked below.
            run(allocate("encoding", " name='go'"), "higher", "encoder-a");
            fail("expected a failure");
        } catch (DelegationException e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("Fail to find default transition"));
        }
    }

    @Test
    public void anUnknownGroupGivesAnEmptyList() {
        // An unknown group yields an empty list rather than null.
        assertEquals(Collections.emptyList(), run(KEYS, "group", "unknown").get("keys"));
    }
}
