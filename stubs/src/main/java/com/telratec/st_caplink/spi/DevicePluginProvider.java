// Stand-in for the host program's plug-in interface: the methods that ZebraPrinter_Provider implements.
package com.telratec.st_caplink.spi;

import com.telratec.st_caplink.bo.Command;
import com.telratec.st_caplink.communication.DeviceInterface;
import com.telratec.st_caplink.spi.parameter.DeviceTestParameter;
import com.telratec.st_caplink.testplan.teststeps.TestStep;
import com.telratec.st_caplink.testplan.teststeps.device.DeviceTestStep;

import java.util.List;
import java.util.Map;

import javafx.util.Pair;

public interface DevicePluginProvider {

	String getDeviceName();

	String getPluginVersion();

	List<String> getSupportedFirmwareVersions();

	Map<String, Command> getSupportedCommands();

	List<DeviceInterface> getSupportedInterfaces();

	void setDeviceSettings(List<Pair<String, String>> settingsList);

	boolean waitForResponse();

	boolean waitForConnection();

	DeviceInterface getSelectedInterface();

	void setSelectedInterface(DeviceInterface selectedInterface);

	List<DeviceTestStep> getProvidedTests();

	void setTest(DeviceTestStep testStep);

	boolean startMeasurement();

	void stopMeasurement();

	List<DeviceTestParameter> getDeviceParameter(TestStep testStep);

	String getFirstValCaption(TestStep testStep);

	String getSecondValCaption(TestStep testStep);

	String getTestMessage();

	String getTestMessageResponse();
}
