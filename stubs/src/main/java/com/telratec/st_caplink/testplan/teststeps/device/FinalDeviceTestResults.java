// Stand-in for the host program's FinalDeviceTestResults: the outcome of a step in one run.
package com.telratec.st_caplink.testplan.teststeps.device;

public class FinalDeviceTestResults {

	private final boolean result;
	private final long runID;
	private final String user;

	public FinalDeviceTestResults(boolean result, long runID, String user) {
		this.result = result;
		this.runID = runID;
		this.user = user;
	}

	public boolean getResult() {
		return result;
	}

	public long getRunID() {
		return runID;
	}
}
