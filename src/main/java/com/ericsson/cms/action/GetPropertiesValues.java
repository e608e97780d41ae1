/*
 * Copies every entry of a properties file into the workflow context as variables of the same name.
 * The file path is read from the context variable named by PropFilePath; getProperties loads the
 * file, and execute walks its names and sets each value. A failure while reading is logged by
 * getProperties, rethrown, then caught and logged again in execute, so it never reaches the
 * workflow.
 */
package com.ericsson.cms.action;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class GetPropertiesValues implements ActionHandler {

    private static final long serialVersionUID = 2L;

    private static final Logger logger = Logger.getLogger(GetPropertiesValues.class);

    /**
     * Holds the name of the context variable that carries the path, not the path itself.
     */
    private String PropFilePath;

    @Override
    public void execute(ExecutionContext context) throws Exception {
        // Get the path of property file from context.
        String configFilePath = (String) context.getVariable(PropFilePath);
        // A null or empty path ends the action without touching the context.
        if (configFilePath == null || configFilePath.isEmpty()) {
            logger.warn("The property file path is null or empty");
            return;
        }

        logger.debug("PropFilePath = " + configFilePath);
        try {
            Properties prop = getProperties(configFilePath);
            Enumeration<?> item = prop.propertyNames();
            while (item.hasMoreElements()) {
                String key = (String) item.nextElement();
                String value = prop.getProperty(key);

                logger.debug("key= " + key + "; value=" + value);
                // Set back to context
                context.setVariable(key, value);
            }
        } catch (Exception e) {
            logger.error("GetPropertiesValues execute Failed! PropFilePath = " + configFilePath, e);
        }
    }

    private static Properties getProperties(String configFilePath) throws Exception {
        Properties prop = new Properties();
        try {
            File configFile = new File(configFilePath);
            // A path that does not exist is not treated as an error; the empty Properties is
            // returned and nothing is set.
            if (configFile.exists()) {
                try (FileInputStream inStr = new FileInputStream(configFile)) {
                    prop.load(inStr);
                }
            }
        } catch (Exception ex) {
            logger.error("getProperties Failed! PropFilePath = " + configFilePath, ex);
            throw ex;
        }

        return prop;
    }

}
