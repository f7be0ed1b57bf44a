// Stand-in for the host program's DeviceTestParameter: a named parameter of a device test step.
package com.telratec.st_caplink.spi.parameter;

public class DeviceTestParameter {

	private final String parameterName;

	public DeviceTestParameter(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterName() {
		return parameterName;
	}
}
