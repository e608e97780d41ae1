package com.ericsson.cms.action;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * 
 * @ClassName: CheckValidationMessage
 * @Description: If there is any Errors/Warnings, we must show them to user. If don't have, we send the request to
 *               next step directly.
 * 
 */
public class CheckValidationMessage implements ActionHandler {

    private static final long serialVersionUID = 6395075781226914011L;

    private static final Logger LOGGER = Logger.getLogger(CheckValidationMessage.class);

    public static final String INFO_MESSAGE_PREFIX = "Info:";
    public static final String WARNING_MESSAGE_PREFIX = "Warning:";
    public static final String ERROR_MESSAGE_PREFIX = "Error:";

    private String oldValidationMessageVariableName;
    private String newValidationMessageVariableName;

    /**
     * @Title: execute
     * @Description: Get all the validation messages from both old and new contexts and split them into a string
     *               array by the delimiter and compare them one by one. If the new messages contain a non-Info
     *               message that is not among the old ones, set the outgoing variable 'validationMessageUpdated'
     *               with true; otherwise set it with false.
     */
    @Override
    public void execute(ExecutionContext context) throws Exception {

        // get two validation messages
        String oldMsgs = (String) context.getVariable(oldValidationMessageVariableName);
        String newMsgs = (String) context.getVariable(newValidationMessageVariableName);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Validation Messages:  ");
            LOGGER.debug(oldMsgs);
            LOGGER.debug(newMsgs);
        }

        // if there is no new message, the messages are not updated
        if (newMsgs != null && !newMsgs.isEmpty()) {
            final String SEPARATOR = System.getProperty("line.separator");
            // An unset old message counts as no old messages.
            if (oldMsgs == null) {
                oldMsgs = "";
            }
            if (!oldMsgs.contains(SEPARATOR)) {
                // Messages without line breaks are split by putting a separator before every
                // Info:, Warning: or Error: prefix except at position 0.
                oldMsgs = insertLineSeparator(oldMsgs, INFO_MESSAGE_PREFIX);
                oldMsgs = insertLineSeparator(oldMsgs, WARNING_MESSAGE_PREFIX);
                oldMsgs = insertLineSeparator(oldMsgs, ERROR_MESSAGE_PREFIX);
            }
            // Splits on the platform line separator, so messages joined with a different newline
            // style are not split when the separator differs.
            String[] oldMsgArray = oldMsgs.split(SEPARATOR);

            if (!newMsgs.contains(SEPARATOR)) {
                newMsgs = insertLineSeparator(newMsgs, INFO_MESSAGE_PREFIX);
                newMsgs = insertLineSeparator(newMsgs, WARNING_MESSAGE_PREFIX);
                newMsgs = insertLineSeparator(newMsgs, ERROR_MESSAGE_PREFIX);
            }

            String[] newMsgArray = newMsgs.split(SEPARATOR);

            Set<String> oldMsgSet = new HashSet<String>(Arrays.asList(oldMsgArray));

            for (String newMsg : newMsgArray) {
                if (!oldMsgSet.contains(newMsg)) {
                    // Only unseen messages that do not start with "Info:" count as an update; new
                    // Info lines are ignored.
                    if (!newMsg.startsWith(INFO_MESSAGE_PREFIX)) {
                        context.setVariable("validationMessageUpdated",
                                "true");
                        return;
                    }
                }
            }
        } else {
            context.setVariable("validationMessageUpdated", "false");
            return;
        }

        context.setVariable("validationMessageUpdated", "false");

    }

    /**
     * Inserts separator before each occurrence of indicator, skipping index 0; e.g. "Error:a
     * Error:b" becomes "Error:a " + separator + "Error:b".
     */
    private String insertLineSeparator(String srcStr, String indicator) {
        final StringBuffer sb = new StringBuffer(srcStr);
        final String separator = System.getProperty("line.separator");
        final int separatorLength = separator.length();

        int index = sb.indexOf(indicator);

        while (index > -1) {
            if (index == 0) {
                index = sb.indexOf(indicator, index + 1);
                continue;
            } else {
                sb.insert(index, separator);
                // Searches past the inserted separator and the matched character so the same
                // occurrence is not found again.
                index = sb.indexOf(indicator, index + separatorLength + 1);
            }
        }

        return sb.toString();
    }

    /**
     * to get the name of old validate message relevant context variable.
     * 
     * @return
     */
    public String getOldValidationMessageVariableName() {
        return oldValidationMessageVariableName;
    }

    /**
     * to set the relevant context variable
     * 
     * @param oldValidationMessageVariableName
     */
    public void setOldValidationMessageVariableName(String oldValidationMessageVariableName) {
        this.oldValidationMessageVariableName = oldValidationMessageVariableName;
    }

    /**
     * to get the name of new validate message relevant context variable.
     * 
     * @return
     */
    public String getNewValidationMessageVariableName() {
        return newValidationMessageVariableName;
    }

    /**
     * to set the relevant context variable
     * 
     * @param newValidationMessageVariableName
     */
    public void setNewValidationMessageVariableName(String newValidationMessageVariableName) {
        this.newValidationMessageVariableName = newValidationMessageVariableName;
    }

}
