package com.ericsson.cms.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * 
 * @ClassName: ExtractContextVarValuesByNames
 * @Description: Extract the values for the variables from the context by the names of the content parameters
 * 
 */
public class ExtractContextVarValuesByNames implements ActionHandler {

    private static final long serialVersionUID = 4263547616925031732L;

    private static final Logger LOGGER = Logger.getLogger(ExtractContextVarValuesByNames.class);

    private String nameOfVarNameList;

    private String nameOfVarValueList;

    @SuppressWarnings("unchecked")
    @Override
    public void execute(ExecutionContext context) throws Exception {
        // Get the name list.
        List<String> varNameList = (List<String>) context.getVariable(nameOfVarNameList);
        // Get the output value list, if null, create a new one.
        List<String> varValueList = (List<String>) context.getVariable(nameOfVarValueList);
        // Throws NullPointerException if the name-list variable is unset; an empty list leaves the
        // output variable untouched.
        if (varNameList.isEmpty()) {
            return;
        } else if (varValueList == null) {
            varValueList = new ArrayList<String>();
        } else {
            // An existing output list is reused and cleared, so earlier values are dropped before
            // filling.
            if (!varValueList.isEmpty()) {
                // Make sure it's empty.
                varValueList.clear();
            }
        }
        for (String varName : varNameList) {
            if (context.getVariable(varName) != null) {
                String val = context.getVariable(varName).toString();
                if (val.isEmpty()) {
                    LOGGER.warn("The value for the parameter is empty! parameter: " + varName);
                    // An empty value is stored as a single space, keeping the output list the same
                    // length and order as the name list.
                    varValueList.add(" ");
                    continue;
                }
                varValueList.add(val);
            } else {
                // A name with no context variable aborts the whole action, so no partial list is
                // written back.
                String errStr = "Parameter below is not supported! Please check the configuration of the cp-profile and evaluation profile. parameter: "
                        + varName;
                LOGGER.error(errStr);
                throw new Exception(errStr);
            }
        }

        // Written back even when reused, so a newly created list is stored under
        // nameOfVarValueList.
        context.setVariable(nameOfVarValueList, varValueList);

    }

    /**
     * to get the name of name list variable
     * 
     * @return
     */
    public String getNameOfVarNameList() {

        return nameOfVarNameList;

    }

    /**
     * to set the relevant name list variable
     * 
     * @param variableName
     */
    public void setNameOfVarNameList(String variableName) {

        nameOfVarNameList = variableName;

    }

    /**
     *@return the nameOfVarValueList
     */
    public String getNameOfVarValueList() {
        return nameOfVarValueList;
    }

    /**
     * @param nameOfVarValueList
     *        the nameOfVarValueList to set
     */
    public void setNameOfVarValueList(String nameOfVarValueList) {
        this.nameOfVarValueList = nameOfVarValueList;
    }

}
