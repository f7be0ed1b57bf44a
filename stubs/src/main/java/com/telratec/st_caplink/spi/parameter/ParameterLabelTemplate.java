// Stand-in for the host program's ParameterLabelTemplate: a label template bound to a test step.
package com.telratec.st_caplink.spi.parameter;

import com.telratec.st_caplink.testplan.teststeps.TestStep;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ParameterLabelTemplate extends DeviceTestParameter {

	private static final Pattern VARIABLE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	private final TestStep testStep;
	private final String template;

	public ParameterLabelTemplate(String parameterName, TestStep testStep, String template) {
		super(parameterName);
		this.testStep = testStep;
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}

	public TestStep getTestStep() {
		return testStep;
	}

	/** One variable for each distinct [name] in the template text, in order of first use. */
	public List<ParameterLabelTemplateVariable> getTemplateVariables() {
		return VARIABLE.matcher(template).results().map(result -> result.group(1)).distinct()
				.map(ParameterLabelTemplateVariable::new).collect(Collectors.toList());
	}
}
