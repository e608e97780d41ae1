/*
 * Rounds the runtime held in a context variable, of the form hh:mm:ss followed by a fraction, up
 * to whole seconds, and writes it back under the same variable name. execute requires the variable
 * to exist, and format parses it with a regular expression and carries any overflow from seconds
 * into minutes and then into hours. An input that does not match is replaced by an empty string
 * after a warning.
 */
package com.ericsson.cms.action;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class HandleRuntimeWithMilliSecond implements ActionHandler {

    private static final long serialVersionUID = 11L;

    private static final Logger LOGGER = Logger.getLogger(HandleRuntimeWithMilliSecond.class);

    /**
     * Name of the context variable that is both read and overwritten.
     */
    private String runTime;

    // Rounds a runtime of the form hh:mm:ss.SSS up to whole seconds, giving hh:mm:ss, or "" if it does not match.
    private String format(String runTime) {

        String outputRuntime = "";
        Matcher m;
        int hours;
        int minutes;
        int seconds;
        int milliSeconds;
        int incSec;
        int newSec;
        int incMin;
        int newMin;
        int incHr;
        int newHr;

        String reg = "([0-9]{1,2}):([0-5]{0,1}[0-9]):([0-5]{0,1}[0-9]).([0-9]{1,3})";

        if (runTime.matches(reg)) {
            Pattern pattern = Pattern.compile(reg);
            m = pattern.matcher(runTime);
            if (m.find()) {
                hours = Integer.valueOf(m.group(1));
                minutes = Integer.valueOf(m.group(2));
                seconds = Integer.valueOf(m.group(3));
                milliSeconds = Integer.valueOf(m.group(4));

                // Any nonzero fraction adds one second; for example, 01:59:59.200 gives 60
                // seconds, so seconds become 00, minutes become 60 and wrap to 00, and hours
                // become 02, giving 02:00:00.
                incSec = (milliSeconds > 0) ? 1 : 0;

                newSec = (seconds + incSec) % 60;
                incMin = (seconds + incSec) / 60;

                newMin = (minutes + incMin) % 60;
                incHr = (minutes + incMin) / 60;
                // Hours are never wrapped, so 99:59:59.500 becomes 100:00:00, which is three
                // digits wide.
                newHr = hours + incHr;

                outputRuntime = String.format("%1$02d", newHr) + ":" + String.format("%1$02d", newMin) + ":"
                        + String.format("%1$02d", newSec);
            }
        }
        LOGGER.debug("runtime input: " + runTime + ", Runtime output: " + outputRuntime);
        return outputRuntime;
    }

    @Override
    public void execute(ExecutionContext context) throws Exception {
        // A missing variable is a hard failure, unlike a malformed value, which only logs a
        // warning.
        if (context.getVariable(runTime) == null) {
            String errStr = "The Parameter runTime is not defined in the template!";
            LOGGER.error(errStr);
            throw new Exception(errStr);
        }
        String runtime = (String) context.getVariable(runTime);
        String outputRuntime = format(runtime);
        if (outputRuntime.isEmpty()) {
            LOGGER.warn("runtime " + runtime + " format is invalid!!, check if it has format: hh:mm:ss.SS");
        }
        // A malformed runtime is still written back, replacing the original value with the empty
        // string.
        context.setVariable(runTime, outputRuntime);
    }
}
