package com.ca.endevor.element.actionopts;

import org.json.JSONObject;

/**
 * Move options. The JSON carries the base keys plus history, signout, jump, synchronize and
 * delete-from-element flags.
 */
public class MoveActionOptions extends ActionOption {

	public static final String MOVE_ACTION_JSON = "move"; //$NON-NLS-1$
	public static final String WITH_HISTORY_JSON = "withHistory"; //$NON-NLS-1$
	public static final String RETAIN_SIGNOUT_JSON = "retainSignout"; //$NON-NLS-1$
	public static final String SIGNOUT_TO_JSON = "signoutTo"; //$NON-NLS-1$
	public static final String ACK_ELEM_JUMP_JSON = "ackElemJump"; //$NON-NLS-1$
	public static final String SYNC_JSON = "sync"; //$NON-NLS-1$
	public static final String DELETE_FROM_ELEMENT_JSON = "deleteFromElement"; //$NON-NLS-1$

	private boolean moveWithHistory;
	private boolean deleteFromElement;
	private boolean sync;
	private boolean ackElemJump;
	private boolean retainSignout;
	private String signoutTo = ""; //$NON-NLS-1$

	public MoveActionOptions() {
	}

	public boolean isMoveWithHistory() {
		return moveWithHistory;
	}

	public void setMoveWithHistory(boolean moveWithHistory) {
		this.moveWithHistory = moveWithHistory;
	}

	public boolean isDeleteFromElement() {
		return deleteFromElement;
	}

	public void setDeleteFromElement(boolean deleteFromElement) {
		this.deleteFromElement = deleteFromElement;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public boolean isAckElemJump() {
		return ackElemJump;
	}

	public void setAckElemJump(boolean ackElemJump) {
		this.ackElemJump = ackElemJump;
	}

	public boolean isRetainSignout() {
		return retainSignout;
	}

	public void setRetainSignout(boolean retainSignout) {
		this.retainSignout = retainSignout;
	}

	/**
	 * Never null: an unset user reads as "", so MoveSCL can test its length.
	 */
	public String getSignoutTo() {
		return signoutTo == null ? "" : signoutTo; //$NON-NLS-1$
	}

	public void setSignoutTo(String signoutTo) {
		this.signoutTo = signoutTo;
	}

	private static String asQuery(boolean flag) {
		return flag ? "yes" : "no"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getJSON() {
		JSONObject moveJson = new JSONObject();
		moveJson.put(ACTION_KEY_JSON, MOVE_ACTION_JSON);

		fillInJSON(moveJson);

		return moveJson.toString();
	}

	@Override
	public void fillInJSON(JSONObject inputObject) {
		// The base keys first, then the move flags. The signout user is sent only when the
		// signout is not retained and a user is given, as in MoveSCL.
		super.fillInJSON(inputObject);
		inputObject.put(WITH_HISTORY_JSON, asQuery(isMoveWithHistory()));
		inputObject.put(RETAIN_SIGNOUT_JSON, asQuery(isRetainSignout()));
		if (!isRetainSignout() && !getSignoutTo().isEmpty()) {
			inputObject.put(SIGNOUT_TO_JSON, getSignoutTo().toUpperCase());
		}
		inputObject.put(ACK_ELEM_JUMP_JSON, asQuery(isAckElemJump()));
		inputObject.put(SYNC_JSON, asQuery(isSync()));
		inputObject.put(DELETE_FROM_ELEMENT_JSON, asQuery(isDeleteFromElement()));
	}
}
