package com.ericsson.cms.action;

import com.ericsson.cms.action.client.routing.ActionRouterImpl;
import com.ericsson.cms.action.client.routing.IActionRouter;
import com.ericsson.cms.common.action.message.GenericActionRequestMessage;
import com.ericsson.cms.common.action.message.MEProfileResultCheckerWFSMessage;
import com.tandbergtv.workflow.message.WorkflowMessage;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * 
 * @ClassName: MEProfileResultChecker
 * @Description: Checking MEProfileResult
 */
public class MEProfileResultChecker implements ActionHandler {

    private static final long serialVersionUID = -2648802327663709969L;

    private static final String UPDATE_BUYOPTION_FAILURE = "buyOptionUpdateFail";

    private static final String ME_ERROR_MESSAGE = "meErrorMsg";

    private static final String PROFILE_NUMBER = "profileNumber";

    /**
     * Name of the process variable holding a Boolean that marks a re-validation run.
     */
    private String reValidate;

    @Override
    public void execute(ExecutionContext context) throws Exception {

        // this number is jbpm context root node(token id) number
        long requestKey = context.getProcessInstance().getRootToken().getId();

        // for re-validated, indicate the flow is for re-validation or not
        Boolean validateSelection = (Boolean) context.getVariable(this.getReValidate());

        // build the request message
        GenericActionRequestMessage request = new MEProfileResultCheckerWFSMessage(context);

        // put the parameter into request message
        request.putValue("requestKey", requestKey); // root context number
        request.putValue("reValidate", validateSelection); // re-validate valuable true or not
        IActionRouter router = new ActionRouterImpl();
        WorkflowMessage responseMsg = router.send(request);
        // A nack fails the node with the responder's error message; nothing is written to the
        // context.
        if (WorkflowMessage.MessageType.nack == responseMsg.getType()) {
            throw new RuntimeException("Check ME Profile Result Fail, error: "
                    + responseMsg.getParameterValue("error-message"));
        }

        // Obtain messages from the response
        String buyOptionUpdateFail = (String) responseMsg.getParameterValue(UPDATE_BUYOPTION_FAILURE);
        String meErrorMsg = (String) responseMsg.getParameterValue(ME_ERROR_MESSAGE);
        String profileNumber = (String) responseMsg.getParameterValue(PROFILE_NUMBER);

        // Pass the messages to next Node
        context.getContextInstance().setVariable(UPDATE_BUYOPTION_FAILURE, buyOptionUpdateFail);
        context.getContextInstance().setVariable(ME_ERROR_MESSAGE, meErrorMsg);
        context.getContextInstance().setVariable(PROFILE_NUMBER, profileNumber);

    }

    /**
     * @return the reValidate
     */
    public String getReValidate() {
        return reValidate;
    }

    /**
     * @param reValidate
     *        the reValidate to set
     */
    public void setReValidate(String reValidate) {
        this.reValidate = reValidate;
    }

}
