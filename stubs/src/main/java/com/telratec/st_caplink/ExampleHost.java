// Stands in for the host program's run of a plan: loads the plug-in, builds a plan with text fields and the
// plug-in's print-label step, starts the step and prints its result.
// Arguments: TEMPLATE_FILE PRINT_CONDITION [name=value ...]
package com.telratec.st_caplink;

import com.telratec.st_caplink.spi.DevicePluginProvider;
import com.telratec.st_caplink.spi.parameter.DeviceTestParameterList;
import com.telratec.st_caplink.spi.parameter.ParameterLabelTemplate;
import com.telratec.st_caplink.testplan.TestPlan;
import com.telratec.st_caplink.testplan.teststeps.device.DeviceTestStep;
import com.telratec.st_caplink.testplan.teststeps.logic.TextFieldStep;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ServiceLoader;

public class ExampleHost {

	public static void main(String[] args) throws Exception {
		DevicePluginProvider provider = ServiceLoader.load(DevicePluginProvider.class).findFirst().orElseThrow();
		System.out.println("Plug-in: " + provider.getDeviceName() + " " + provider.getPluginVersion());
		provider.setSelectedInterface(provider.getSupportedInterfaces().get(0));

		TestPlan plan = new TestPlan(System.currentTimeMillis());
		for (int i = 2; i < args.length; i++) {
			String[] field = args[i].split("=", 2);
			plan.addTestStep(new TextFieldStep(field[0], field[1]));
		}
		DeviceTestStep step = provider.getProvidedTests().get(0);
		step.getTestParameters().add(new DeviceTestParameterList("Print Condition", args[1]));
		step.getTestParameters().add(new ParameterLabelTemplate("Label Template", step, Files.readString(Paths.get(args[0]))));
		plan.addTestStep(step);

		provider.setTest(step);
		provider.startMeasurement();
		while (step.getFinalTestResult() == null) {
			Thread.sleep(10);
		}
		System.out.println("Print label step " + (step.getFinalTestResult().getResult() ? "passed" : "failed"));
	}
}
