/*
 * Reads the process variable whose name is held in runTime, turns an h:mm:ss or hh:mm:ss string
 * into hh:mm with leftover seconds rounded up to the next minute, and stores the result in the
 * variable whose name is held in displayRunTime. A missing input variable stops execution with an
 * exception, while a badly formatted one only logs a warning and stores an empty string.
 */
package com.ericsson.cms.action;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * Converts a runtime in the format hh:mm:ss into a display runtime in the
 * format hh:mm, rounding any remaining seconds up to a full minute.
 */
public class RuntimeAndDisplayRuntimeConverter implements ActionHandler {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger
			.getLogger(RuntimeAndDisplayRuntimeConverter.class);
	/**
	 * Holds the name of the input process variable, not the runtime value itself; it is used as
	 * the key for context.getVariable.
	 */
	private String runTime;
	/**
	 * Holds the name of the output process variable that receives the formatted value.
	 */
	private String displayRunTime;

	private String format(String runTime) {
		String displayRuntime = "";
		// Hours take one or two digits; minutes and seconds take an optional leading 0-5 digit
		// plus one digit, so 0-59. matches() requires the whole string to fit the pattern.
		String reg = "([0-9]{1,2}):([0-5]{0,1}[0-9]):([0-5]{0,1}[0-9])";
		if (runTime.matches(reg)) {
			Pattern pattern = Pattern.compile(reg);
			Matcher m = pattern.matcher(runTime);
			if (m.find()) {
				int hour = Integer.valueOf(m.group(1));
				int minutes = Integer.valueOf(m.group(2));
				int seconds = Integer.valueOf(m.group(3));

				// Worked example 01:59:30: incMin is 1, so minutes+incMin is 60, newMin becomes 0,
				// incHr becomes 1 and newHour 2, giving "02:00". An input with zero seconds such
				// as 01:59:00 stays "01:59".
				int incMin = (seconds > 0) ? 1 : 0;
				int newMin = (minutes + incMin) % 60;
				int incHr = (minutes + incMin) / 60;
				int newHour = hour + incHr;
				// %02d pads to at least two digits but does not truncate, so 99:59:01 yields
				// "100:00".
				displayRuntime = String.format("%1$02d", newHour) + ":"
						+ String.format("%1$02d", newMin);
			}
		}

		LOGGER.debug("runtime:" + runTime + ", displayRuntime:"
				+ displayRuntime);
		return displayRuntime;
	}

	@Override
	public void execute(ExecutionContext context) throws Exception {
		if (context.getVariable(runTime) == null) {
			String errStr = "The Parameter runTime is not defined in the template!";
			LOGGER.error(errStr);
			throw new Exception(errStr);
		}
		String runtime = (String) context.getVariable(runTime);
		String disRuntime = format(runtime);
		// An empty result means the input did not match; it is still stored below.
		if (disRuntime.isEmpty()) {
			LOGGER.warn("runtime " +runtime +" format is invalid!!, check if it has format: hh:mm:ss");
		}
		context.setVariable(displayRunTime, disRuntime);
	}

}
