/*
 * Stand-in for the workflow platform's engine: runs one jPDL template on jBPM with the given
 * process variables and prints the variables when the token stops.
 */
package com.tandbergtv.workflow.core;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;

public class TemplateRunner {

    /**
     * Usage: TemplateRunner templateFile [name=value ...]; a value [a,b] is a list of strings,
     * true and false are Booleans, anything else a string.
     */
    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: TemplateRunner templateFile [name=value ...]");
            System.exit(1);
        }
        try {
            Map<String, Object> variables = new HashMap<String, Object>();
            for (int i = 1; i < args.length; i++) {
                int separator = args[i].indexOf('=');
                variables.put(args[i].substring(0, separator), parseValue(args[i].substring(separator + 1)));
            }
            String template = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
            ProcessInstance processInstance = run(template, variables);
            Map<?, ?> result = new TreeMap<Object, Object>(processInstance.getContextInstance().getVariables());
            for (Map.Entry<?, ?> entry : result.entrySet()) {
                System.out.println(entry.getKey() + "=" + entry.getValue());
            }
        } catch (Exception e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                System.err.println(cause);
            }
            System.exit(1);
        }
    }

    /**
     * Parses the template, starts a process instance on a CustomToken with the variables and
     * signals it once.
     */
    public static ProcessInstance run(String template, Map<String, Object> variables) {
        ProcessDefinition processDefinition = ProcessDefinition.parseXmlString(template);
        ProcessInstance processInstance = new ProcessInstance(processDefinition);
        processInstance.setRootToken(new CustomToken(processInstance));
        processInstance.getContextInstance().addVariables(variables);
        processInstance.signal();
        return processInstance;
    }

    private static Object parseValue(String text) {
        if (text.startsWith("[") && text.endsWith("]")) {
            List<String> items = new ArrayList<String>();
            String content = text.substring(1, text.length() - 1);
            if (!content.isEmpty()) {
                items.addAll(Arrays.asList(content.split(",")));
            }
            return items;
        }
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        return text;
    }
}
