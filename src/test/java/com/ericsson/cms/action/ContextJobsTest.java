/*
 * Runs handlers that only read and write context variables, each through a template built once
 * with its field-to-variable mapping, and checks the variables afterwards. Property files go into
 * a TemporaryFolder that is new for each test. Handler failures reach the test as the cause of a
 * jBPM DelegationException.
 */
package com.ericsson.cms.action;

import static com.ericsson.cms.action.Templates.run;
import static com.ericsson.cms.action.Templates.withAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.jbpm.graph.def.DelegationException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContextJobsTest {

    private static final String NL = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each element names a handler field, and its text names the variable the field points at, so
     * the ratio is read back from "ratio".
     */
    private static final String ASPECT_RATIO = withAction(CalcAspectRatio.class, "<AspectRatio>ratio</AspectRatio>");

    private static final String RESOLUTION = withAction(CalcResolutionAndAspectRatio.class,
            "<Resolution>resolution</Resolution><AspectRatio>ratio</AspectRatio>");

    private static final String VALIDATION = withAction(CheckValidationMessage.class,
            "<oldValidationMessageVariableName>old</oldValidationMessageVariableName>"
                    + "<newValidationMessageVariableName>new</newValidationMessageVariableName>");

    private static final String EXTRACT = withAction(ExtractContextVarValuesByNames.class,
            "<nameOfVarNameList>names</nameOfVarNameList><nameOfVarValueList>values</nameOfVarValueList>");

    private static final String MILLIS = withAction(HandleRuntimeWithMilliSecond.class, "<runTime>runtime</runTime>");

    private static final String DISPLAY = withAction(RuntimeAndDisplayRuntimeConverter.class,
            "<runTime>runtime</runTime><displayRunTime>display</displayRunTime>");

    /**
     * TemporaryFolder is fresh per test, but the file name is fixed, so each test can call this
     * only once.
     */
    private File properties(String content) throws Exception {
        File file = folder.newFile("job.properties");
        Files.write(file.toPath(), content.getBytes("ISO-8859-1"));
        return file;
    }

    @Test
    public void calcAspectRatio() {
        assertEquals("16:9", run(ASPECT_RATIO, "width", "1920", "height", "1080").get("ratio"));
    }

    @Test
    public void calcResolutionAndAspectRatio() {
        Map<?, ?> vars = run(RESOLUTION, "width", "1280", "height", "720");
        assertEquals("1280x720", vars.get("resolution"));
        assertEquals("16:9", vars.get("ratio"));
        // A zero height still yields the resolution "1920x0" but leaves the ratio unset.
        vars = run(RESOLUTION, "width", "1920", "height", "0");
        assertEquals("1920x0", vars.get("resolution"));
        assertNull(vars.get("ratio"));
    }

    @Test
    public void checkValidationMessage() {
        // A new Warning line added after the old Error line gives "true". An empty new message
        // gives "false". No old variable at all gives "true".
        assertEquals("true", run(VALIDATION, "old", "Error:a", "new", "Error:a" + NL + "Warning:b")
                .get("validationMessageUpdated"));
        assertEquals("false", run(VALIDATION, "old", "Error:a", "new", "").get("validationMessageUpdated"));
        assertEquals("true", run(VALIDATION, "new", "Error:a").get("validationMessageUpdated"));
    }

    @Test
    public void extractContextVarValuesByNames() {
        // Values come back in the order of the names, and b's empty string comes back as a single
        // space.
        assertEquals(Arrays.asList("x", " "),
                run(EXTRACT, "names", Arrays.asList("a", "b"), "a", "x", "b", "").get("values"));
    }

    @Test
    public void getPropertiesValueByKey() throws Exception {
        File file = properties("server=enc-a\n");
        Map<?, ?> vars = run(withAction(GetPropertiesValueByKey.class,
                "<propFilePath>path</propFilePath><key>key</key><value>value</value>"),
                "path", file.getPath(), "key", "server");
        assertEquals("enc-a", vars.get("value"));
    }

    @Test
    public void getPropertiesValues() throws Exception {
        File file = properties("server=enc-a\nport=8080\n");
        Map<?, ?> vars = run(withAction(GetPropertiesValues.class, "<PropFilePath>path</PropFilePath>"),
                "path", file.getPath());
        assertEquals("enc-a", vars.get("server"));
        assertEquals("8080", vars.get("port"));
    }

    @Test
    public void handleRuntimeWithMilliSecond() {
        // Half a second rounds 03 up to 04.
        assertEquals("01:02:04", run(MILLIS, "runtime", "01:02:03.500").get("runtime"));
    }

    @Test
    public void runtimeAndDisplayRuntimeConverter() {
        // Three seconds past 01:02 lift the hours:minutes display to 01:03.
        assertEquals("01:03", run(DISPLAY, "runtime", "01:02:03").get("display"));
    }

    @Test
    public void aspectRatioSearchStopsAtTheFirstFractionWithinOnePercent() {
        CalcAspectRatio handler = new CalcAspectRatio();
        // 1440/1080 is exactly 4:3. 1920/803 is about 2.391, and 12:5 = 2.4 is within about 0.4%,
        // so that fraction is returned instead of 1920:803.
        assertEquals("4:3", handler.getImageAspectRatio(1440, 1080).toString());
        assertEquals("12:5", handler.getImageAspectRatio(1920, 803).toString());
        assertNull(run(ASPECT_RATIO, "width", "1920", "height", "0").get("ratio"));
        assertNull(run(ASPECT_RATIO, "width", "", "height", "1080").get("ratio"));
    }

    @Test
    public void secondsCarryIntoMinutesAndHours() {
        // Even .001 rounds up, and the carry runs 59:59 into 02:00:00. A zero fraction changes
        // nothing, and a value with only two parts gives an empty string.
        assertEquals("02:00:00", run(MILLIS, "runtime", "01:59:59.001").get("runtime"));
        assertEquals("00:00:10", run(MILLIS, "runtime", "00:00:10.000").get("runtime"));
        assertEquals("", run(MILLIS, "runtime", "1:2").get("runtime"));
        // One extra second lifts 1:59 to 02:00, while 00:10:00 with no seconds stays 00:10.
        assertEquals("02:00", run(DISPLAY, "runtime", "1:59:01").get("display"));
        assertEquals("00:10", run(DISPLAY, "runtime", "00:10:00").get("display"));
    }

    @Test
    public void messagesWithoutLineBreaksAreSplitAtTheirPrefixes() {
        // Parts are told apart by their prefixes. Adding only an Info part leaves the flag
        // "false", while a new Error part sets it "true".
        assertEquals("false", run(VALIDATION, "old", "Error:aWarning:b", "new", "Error:aWarning:bInfo:c")
                .get("validationMessageUpdated"));
        assertEquals("true", run(VALIDATION, "old", "Error:aWarning:b", "new", "Warning:bError:c")
                .get("validationMessageUpdated"));
    }

    @Test
    public void aNameWithNoVariableFails() {
        // Each pair holds a template and the text its failure message must contain. Both run with
        // names [a, missing] and only a set, so EXTRACT fails on "missing" and MILLIS finds no
        // runtime variable.
        String[][] cases = { { EXTRACT, "parameter: missing" }, { MILLIS, "runTime is not defined" } };
        for (String[] failing : cases) {
            try {
                run(failing[0], "names", Arrays.asList("a", "missing"), "a", "x");
                fail("expected a failure");
            } catch (DelegationException e) {
                // The actual message is passed as the assertion text so a mismatch shows it.
                assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(failing[1]));
            }
        }
    }
}
