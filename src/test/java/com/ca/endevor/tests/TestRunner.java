package com.ca.endevor.tests;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment once the workbench is up, writes the outcome to the file
 * named by the system property endevor.test.results (last line "N passed, N failed") and ends the
 * IDE with exit code 0 when nothing failed. endevor.test.only names one test class to run alone.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		new Thread(this::runAll, "Test runner").start(); //$NON-NLS-1$
	}

	private void runAll() {
		List<String> report = new ArrayList<>();
		int failed = 1;
		try {
			JUnitCore core = new JUnitCore();
			core.addListener(new RunListener() {
				@Override
				public void testFinished(Description description) {
					System.out.println("ran " + description.getDisplayName()); //$NON-NLS-1$
				}
			});
			Result result = core.run(testClasses().toArray(new Class<?>[0]));
			for (Failure failure : result.getFailures()) {
				report.add("FAILED " + failure.getTestHeader()); //$NON-NLS-1$
				report.add(failure.getTrace());
			}
			failed = result.getFailureCount();
			report.add((result.getRunCount() - failed) + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Throwable e) {
			report.add("The test runner failed: " + e); //$NON-NLS-1$
			report.add("0 passed, 1 failed"); //$NON-NLS-1$
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(
				Paths.get(System.getProperty("endevor.test.results")), StandardCharsets.UTF_8))) { //$NON-NLS-1$
			report.forEach(out::println);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(report.get(report.size() - 1));
		System.exit(failed == 0 ? 0 : 1);
	}

	private List<Class<?>> testClasses() throws ClassNotFoundException {
		Bundle fragment = Platform.getBundle("com.ca.endevor.tests"); //$NON-NLS-1$
		Bundle host = Platform.getBundle("com.ca.endevor"); //$NON-NLS-1$
		String only = System.getProperty("endevor.test.only", ""); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> names = new ArrayList<>();
		Enumeration<?> entries = fragment.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().toString();
			String name = path.substring(path.indexOf("/com/") + 1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$ //$NON-NLS-2$
			if (only.isEmpty() || name.endsWith("." + only)) { //$NON-NLS-1$
				names.add(name);
			}
		}
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			classes.add(host.loadClass(name));
		}
		return classes;
	}
}
