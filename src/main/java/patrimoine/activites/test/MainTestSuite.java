package patrimoine.activites.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 *	If you run a whole bunch of tests at once, this class is a handy choice to avoid long repetitive reruns.
 **/


public class MainTestSuite {

	public static Test suite() {
		int maxUsers = 10;
		long maxElapsedTime = 1500;

		//Add each tests in our suite
		TestSuite ts = new TestSuite();
		// Each instance runs only the test method whose name it is given, so only these two tests
		// run in the suite.
		Test testCase = new MailSmsToRespoTest("testMailSmsToRespo");
		ts.addTest(testCase);
		testCase = new MailSmsToRespoTest("testReadParams");
		ts.addTest(testCase);

		return ts;
	}

	public static void main(String[] args) {
		//run Test Suite
		TestRunner.run(MainTestSuite.suite());
	}
}
