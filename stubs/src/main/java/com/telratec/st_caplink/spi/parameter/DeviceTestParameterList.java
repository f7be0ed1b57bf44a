// Stand-in for the host program's DeviceTestParameterList: a parameter with one chosen value.
package com.telratec.st_caplink.spi.parameter;

public class DeviceTestParameterList extends DeviceTestParameter {

	private final String chosenVal;

	public DeviceTestParameterList(String parameterName, String chosenVal) {
		super(parameterName);
		this.chosenVal = chosenVal;
	}

	public String getChosenVal() {
		return chosenVal;
	}
}
