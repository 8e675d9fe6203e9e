/*
 * Runs the element view's retrieve command through its options dialog and checks where the source
 * lands by adding fresh elements from that place through StandIn. One StandIn and project RETR7
 * serve both tests, started and stopped through ElementFixture.
 */
package com.ca.endevor.ui.handlers;

import static com.ca.endevor.ui.handlers.ElementFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.tests.UI;

/**
 * The Retrieve to Data Set or USS command of the element view and its options dialog.
 */
public class RetrieveToDataSetTest {

	private static final String RETRIEVE = "com.ca.endevor.commands.retrieveToDataSet";

	@BeforeClass
	public static void setUp() throws Exception {
		start("RETR7");
	}

	@AfterClass
	public static void tearDown() {
		stop();
	}

	/**
	 * Selects the element, starts the command without blocking and returns its options dialog once
	 * it shows.
	 */
	private static Shell options(String element) {
		select(element);
		execute(RETRIEVE);
		return UI.shell("Retrieve Options");
	}

	@Test
	public void theSourceLandsInTheDataSetMemberOrUssFileNamedAfterTheElement() throws Exception {
		Shell shell = options("ACPJOB");
		type(shell, "Name or path:", "user1.src.jcl");
		UI.press(shell, "OK");
		// Waits for the retrieve to finish before the next dialog is opened.
		waitForProgress();
		shell = options("ACPREC");
		choose(shell, "UNIX directory");
		type(shell, "Name or path:", "/u/user1/out/");
		UI.press(shell, "OK");
		waitForProgress();

		// fresh adds from the file store show what it holds
		write("POST", "JCL", "COPYJOB", Map.of("fromDSN", "USER1.SRC.JCL", "fromMember", "ACPJOB"), null);
		// These adds succeed only if the retrieve wrote the member and the file; comparing the
		// sources then shows they hold the retrieved text.
		write("POST", "COPYBOOK", "COPYREC", Map.of("fromPath", "/u/user1/out", "fromFileName", "ACPREC"), null);
		assertEquals(source("1", "JCL", "ACPJOB"), source("1", "JCL", "COPYJOB"));
		assertEquals(source("1", "COPYBOOK", "ACPREC"), source("1", "COPYBOOK", "COPYREC"));
	}

	@Test
	public void aCcidTheChecksRefuseKeepsTheDialogOpen() throws Exception {
		Shell shell = options("ACPMAIN");
		type(shell, "Name or path:", "USER1.SRC.COBOL");
		UI.press(shell, "Override CCID and comment");
		type(shell, "CCID:", "A'B\"C");
		UI.press(shell, "OK");
		// Gives a refusal time to show; the dialog must still be visible afterwards.
		UI.sleep(500);
		assertTrue(UI.get(() -> shell.isVisible()));
		UI.press(shell, "Cancel");
		waitForProgress();
		// No member was written, so adding from it fails.
		assertThrows(IOException.class, () -> write("POST", "COBOL", "COPYMAIN",
				Map.of("fromDSN", "USER1.SRC.COBOL", "fromMember", "ACPMAIN"), null));
	}
}
