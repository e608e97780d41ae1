package com.ericsson.cms.common.action.message;

/**
 * Constants values related with message ID.
 * 
 * This Enum is used to categorize the different message code values.<br/>
 */
public enum MessageIDConstants {
	
	/**
	 * message unique ID used in logging:
	 * <ul>
	 * 	<li>Save Report Handler</li>
	 * </ul>
	 */	
	MSG_UID_SAVE_REPORT("01AH01"),
	
	
	/**
	 * message unique ID used in logging:
	 * <ul>
	 * 	<li>TitleAssociationChecker</li>
	 * </ul>
	 */	
	MSG_UID_UA_ASSOCIATION_TITLE_CHECKER("01AH02"),
	
	/**
	 * message unique ID used in logging:
	 * <ul>
	 * 	<li>PrioritizeTitle</li>
	 * </ul>
	 */	
	MSG_UID_PRIORITIZED_TITLE("01AH03"),
	
	/**
	 * message unique ID used in logging:
	 * <ul>
	 * 	<li>MEProfileResultChecker</li>
	 * </ul>
	 */	
	MSG_UID_ME_PROFILE_RESULT_CHECKER("01AH04");	
	
	/**
	 * Message code reported by toString(), so string concatenation of a constant yields this code,
	 * not the enum name.
	 */
	private String msgId;
	
	private MessageIDConstants(String msgUID){
		this.msgId = msgUID;
	}
	
	/**
	 * Returns the code rather than the constant name; use name() to get the identifier.
	 */
	@Override
	public String toString() {
		return this.msgId;
	}
}
