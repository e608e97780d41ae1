/*
 * Asks the action router for the preferred buy option and the preferred title among a set of child
 * title packages, and stores both answers as context variables for later nodes. It runs only when
 * the context holds a priority buy option list. It then sends that list and the child asset id
 * list in a PrioritizedTitleWFSMessage built from the context. A nack reply becomes a
 * RuntimeException carrying the reply's error message; otherwise the two reply parameters are
 * copied back into the context.
 */
package com.ericsson.cms.action;

import com.ericsson.cms.action.client.routing.ActionRouterImpl;
import com.ericsson.cms.action.client.routing.IActionRouter;
import com.ericsson.cms.common.action.message.GenericActionRequestMessage;
import com.ericsson.cms.common.action.message.PrioritizedTitleWFSMessage;
import com.tandbergtv.workflow.message.WorkflowMessage;

import java.util.List;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * 
 * @ClassName: PrioritizedTitleHandler
 * @Description: Get the prioritized title asset id via the action router to be used in following node.
 */
public class PrioritizedTitleHandler implements ActionHandler {

    private static final long serialVersionUID = 7977288301291834596L;

    /**
     * Each constant serves both as a context variable name and as a message parameter name, so
     * renaming one changes both at once.
     */
    public static final String CHILD_TITLE_PACKAGE_ASSET_IDS = "childTitlePackageAssetIds";

    public static final String PRIORITY_BUYOPTION_LIST = "priorityBuyoptionList";

    public static final String PREFERRED_BUY_OPTION = "preferredBuyOption";

    public static final String PREFERRED_TITLE = "preferredTitle";

    @SuppressWarnings("unchecked")
    @Override
    public void execute(ExecutionContext context) throws Exception {

        // obtain priority buy option string
        String buyOptionStr = (String) context.getVariable(PRIORITY_BUYOPTION_LIST);

        // Without a buy option list the action does nothing, so preferredBuyOption and
        // preferredTitle keep whatever values they had before.
        if (buyOptionStr == null) {
            return;
        } else {
            // obtain child asset id list
            List<String> childTitlePackageAssetIds = (List<String>) context.getVariable(CHILD_TITLE_PACKAGE_ASSET_IDS);
            // send message to check prioritized title
            GenericActionRequestMessage request = new PrioritizedTitleWFSMessage(context);

            // put parameter
            request.putValue(PRIORITY_BUYOPTION_LIST, buyOptionStr);
            // The child id list is passed on as read from the context, without a null check.
            request.putValue(CHILD_TITLE_PACKAGE_ASSET_IDS, childTitlePackageAssetIds);
            IActionRouter router = new ActionRouterImpl();
            WorkflowMessage responseMsg = router.send(request);

            // A nack aborts the node with an unchecked exception before either preferred value is
            // written.
            if (WorkflowMessage.MessageType.nack == responseMsg.getType()) {
                throw new RuntimeException("Fail to prioritize title, error: "
                        + responseMsg.getParameterValue("error-message"));
            }
            // Obtain the return information
            String preferredBuyOption = (String) responseMsg.getParameterValue(PREFERRED_BUY_OPTION);
            String preferredTitle = (String) responseMsg.getParameterValue(PREFERRED_TITLE);

            // pass parameters to next node
            context.setVariable(PREFERRED_BUY_OPTION, preferredBuyOption);
            // Both reply values are copied without a null check.
            context.setVariable(PREFERRED_TITLE, preferredTitle);
        }
    }
}
