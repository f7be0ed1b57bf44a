// Stand-in for the host program's TestPlan: the steps of one run of a plan.
package com.telratec.st_caplink.testplan;

import com.telratec.st_caplink.testplan.teststeps.TestStep;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestPlan implements Iterable<TestStep> {

	private final long runID;
	private final List<TestStep> steps = new CopyOnWriteArrayList<TestStep>();

	public TestPlan(long runID) {
		this.runID = runID;
	}

	public long getRunID() {
		return runID;
	}

	public void addTestStep(TestStep step) {
		step.setTestplan(this);
		steps.add(step);
	}

	@Override
	public Iterator<TestStep> iterator() {
		return steps.iterator();
	}
}
