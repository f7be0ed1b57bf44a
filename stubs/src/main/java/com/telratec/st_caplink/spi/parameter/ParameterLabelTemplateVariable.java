// Stand-in for the host program's ParameterLabelTemplateVariable: one [name] of a label template.
package com.telratec.st_caplink.spi.parameter;

public class ParameterLabelTemplateVariable {

	private final String name;

	public ParameterLabelTemplateVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
