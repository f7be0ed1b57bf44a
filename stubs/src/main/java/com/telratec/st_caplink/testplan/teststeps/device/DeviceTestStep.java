// Stand-in for the host program's DeviceTestStep: a step that a device plug-in runs.
package com.telratec.st_caplink.testplan.teststeps.device;

import com.telratec.st_caplink.spi.DevicePluginProvider;
import com.telratec.st_caplink.spi.parameter.DeviceTestParameter;
import com.telratec.st_caplink.testplan.teststeps.TestStep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceTestStep extends TestStep {

	public enum DeviceTestType {
		PRINTLABEL
	}

	private final DeviceTestType deviceTestType;
	private final DevicePluginProvider provider;
	private final List<DeviceTestParameter> testParameters = new CopyOnWriteArrayList<DeviceTestParameter>();

	private DeviceTestStep(DeviceTestType deviceTestType, DevicePluginProvider provider) {
		this.deviceTestType = deviceTestType;
		this.provider = provider;
	}

	public static DeviceTestStep getDeviceTestStep(DeviceTestType deviceTestType, DevicePluginProvider provider) {
		return new DeviceTestStep(deviceTestType, provider);
	}

	public DeviceTestType getDeviceTestType() {
		return deviceTestType;
	}

	public List<DeviceTestParameter> getTestParameters() {
		return testParameters;
	}

	/** The host shows the status of a running step; this stand-in prints it. */
	public void setTestStatus(String testStatus) {
		System.out.println(provider.getDeviceName() + ": " + testStatus);
	}
}
