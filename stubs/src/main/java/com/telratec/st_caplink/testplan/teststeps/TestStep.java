// Stand-in for the host program's TestStep: a step of a plan and its final result.
package com.telratec.st_caplink.testplan.teststeps;

import com.telratec.st_caplink.testplan.TestPlan;
import com.telratec.st_caplink.testplan.teststeps.device.FinalDeviceTestResults;

public class TestStep {

	private TestPlan testplan;
	private volatile FinalDeviceTestResults finalTestResult;

	public TestPlan getTestplan() {
		return testplan;
	}

	public void setTestplan(TestPlan testplan) {
		this.testplan = testplan;
	}

	public FinalDeviceTestResults getFinalTestResult() {
		return finalTestResult;
	}

	public void setFinalTestResult(FinalDeviceTestResults finalTestResult) {
		this.finalTestResult = finalTestResult;
	}
}
