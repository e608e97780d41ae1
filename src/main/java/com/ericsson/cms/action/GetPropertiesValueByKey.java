package com.ericsson.cms.action;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * Read properties file by variable filePath, query the value of property by variable key, and set variable value to value of output the property
 */
public class GetPropertiesValueByKey implements ActionHandler {

    private static final long serialVersionUID = 222L;

    private static final Logger logger = Logger.getLogger(GetPropertiesValueByKey.class);

    // Contex variables
    private String propFilePath;

    private String key;

    private String value;

    private static final String EMPTY_STRING = "";

    @Override
    public void execute(ExecutionContext context) throws Exception {
        // Get the path of property file from context.
        String configFilePath = (String) context.getVariable(propFilePath);

        // Get the key of property file from context
        String keyInput = (String) context.getVariable(key);

        // Test parameter for null and empty.
        if (validateParaNullOrEmpty(configFilePath) || validateParaNullOrEmpty(keyInput)) {
            logger.warn("The parameter configFilePath or keyInput is null or empty!");
            // Leaves the output variable unchanged when the path or key is missing.
            return;
        }
        logger.debug("PropFilePath = " + configFilePath);
        logger.debug("keyInput = " + keyInput);
        String valueOutput = getPropertiesValueBykey(configFilePath, keyInput);

        logger.debug("key= " + keyInput + "; value=" + valueOutput);
        // Set back to context
        context.setVariable(value, valueOutput);
    }

    public boolean validateParaNullOrEmpty(String parameter) {
        if ((parameter == null) || (parameter.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the property value, or "" if the file is missing, the key is absent, or reading
     * fails.
     */
    private String getPropertiesValueBykey(String configFilePath, String key) {
        Properties prop = new Properties();

        try {
            File configFile = new File(configFilePath);
            // A missing file is not an error; the empty Properties yields "" for any key.
            if (configFile.exists()) {
                try (FileInputStream inStr = new FileInputStream(configFile)) {
                    prop.load(inStr);
                }
            }
        } catch (Exception ex) {
            logger.warn("getPropertiesValueBykey Failed! PropFilePath = " + configFilePath + " key = " + key, ex);
            return EMPTY_STRING;
        }

        return prop.getProperty(key, EMPTY_STRING);
    }

    /**
     * @return the propFilePath
     */
    public String getPropFilePath() {
        return propFilePath;
    }

    /**
     * @param propFilePath
     *        the propFilePath to set
     */
    public void setPropFilePath(String propFilePath) {
        this.propFilePath = propFilePath;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key
     *        the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *        the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

}
