package com.ericsson.cms.action;

import com.tandbergtv.workflow.core.TemplateRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a handler the way a process template does: on entering a state, with its fields set by
 * name.
 */
public final class Templates {

    private Templates() {
    }

    /**
     * @return a template whose token stops in state "run" once the action has run on entering it
     */
    public static String withAction(Class<?> handler, String fields) {
        // The action runs on node-enter of "run", and nothing signals the token afterwards. So it
        // stays there, and the variables reflect exactly one run of the action.
        return "<process-definition name='test'><start-state name='start'><transition to='run'/></start-state>"
                + "<state name='run'><event type='node-enter'><action class='" + handler.getName() + "'>" + fields
                + "</action></event><transition to='end'/></state><end-state name='end'/></process-definition>";
    }

    /**
     * Runs the template through TemplateRunner with the given names and values.
     *
     * @return the process variables afterwards
     */
    public static Map<?, ?> run(String template, Object... namesAndValues) {
        Map<String, Object> variables = new HashMap<String, Object>();
        // Names and values alternate. An odd count throws ArrayIndexOutOfBoundsException, and a
        // repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            variables.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return TemplateRunner.run(template, variables).getContextInstance().getVariables();
    }
}
