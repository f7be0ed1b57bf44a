// Stand-in for the host program's GeneratedTextFieldStep: a named text value of the plan.
package com.telratec.st_caplink.testplan.teststeps.logic;

import com.telratec.st_caplink.testplan.teststeps.TestStep;

public class GeneratedTextFieldStep extends TestStep {

	private final String name;
	private final String value;

	public GeneratedTextFieldStep(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
