// Stand-in for Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushCommandMessage): the result of a command
// sent to the push service, e.g. "register" with the registration id as argument 0.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String command;
	private ArrayList<String> commandArguments = new ArrayList<String>();
	private long resultCode;
	private String reason;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public void setCommandArguments(List<String> commandArguments) {
		this.commandArguments = new ArrayList<String>(commandArguments);
	}

	/** 0 = OK. */
	public long getResultCode() {
		return resultCode;
	}

	public void setResultCode(long resultCode) {
		this.resultCode = resultCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
