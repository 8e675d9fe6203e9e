/*
 * UI tests of the New Element wizard on project ADD7, which ElementFixture.start creates once for
 * the class and stop ends. wizard chooses the source on the first page and goes on to the second;
 * finish fills in the name and type, presses OK and waits for progress. The tests then check the
 * editor, the element view's rows and the source the service keeps. tearDown puts the
 * generate-after-add preference back to its default.
 */
package com.ca.endevor.ui.handlers;

import static com.ca.endevor.ui.handlers.ElementFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;

/**
 * The New Element command of the element view: the add element wizard and the add.
 */
public class AddElementTest {

	private static final String NEW = "com.ca.endevor.commands.newElement";
	private static final String GENERATE = "Generate after add";

	private static Project project;

	@BeforeClass
	public static void setUp() throws Exception {
		// The project every test adds into; the last test also makes another project selected for
		// a while.
		project = start("ADD7");
	}

	@AfterClass
	public static void tearDown() {
		UIPlugin.getDefault().getPreferenceStore().setToDefault("pref_ao_add_generate_after_add");
		stop();
	}

	/** Opens the wizard, chooses the source on its first page and goes on to the second. */
	private static Shell wizard(String source, String... location) {
		execute(NEW);
		Shell shell = UI.shell("Add Element");
		// The source is chosen by its label, and the location values are typed into the fields
		// under it; a USS path takes both a directory and a file name.
		choose(shell, source);
		type(shell, source, location);
		UI.press(shell, "Next >");
		return shell;
	}

	private static void finish(Shell shell, String name, String type) {
		type(shell, "Element name:", name);
		type(shell, "Type:", type);
		UI.press(shell, "OK");
		// Waiting for progress lets the add finish before the caller checks the view or the
		// service.
		waitForProgress();
	}

	@Test
	public void anElementAddedFromALocalFileListsAndOpensForEdit() throws Exception {
		// A local copybook source; after the add, the element must hold exactly this text.
		File local = File.createTempFile("newrec", ".cpy");
		Files.writeString(local.toPath(), "       01  NEW-RECORD.\n           05  NEW-KEY        PIC X(8).\n");
		finish(wizard("From local file:", local.getPath()), "NEWREC", "COPYBOOK");

		// The editor's file name is the element name plus the extension that goes with its
		// COPYBOOK type.
		IEditorPart editor = editor("NEWREC.cpy", EDITOR);
		assertEquals(Files.readString(local.toPath()), text(editor));
		UI.waitUntil("the new element in the view", () -> row("NEWREC") != null);
		assertEquals(Files.readString(local.toPath()), source("1", "COPYBOOK", "NEWREC"));
	}

	@Test
	public void elementsAddedFromADataSetAndAUssFileListKeepAnUncheckedGenerate() throws Exception {
		Shell shell = wizard("From data set:", "USER1.SRC.COBOL");
		// The Generate check box is pressed only in the first wizard; the second must open with it
		// unchecked.
		UI.press(shell, GENERATE);
		finish(shell, "NEWPGM", "COBOL");
		Shell next = wizard("From USS path:", "/u/user1/src", "newparm.txt");
		assertFalse(UI.get(UI.find(next, Button.class, b -> GENERATE.equals(b.getText()))::getSelection));
		finish(next, "NEWPARM", "PARM");

		UI.waitUntil("the new elements in the view", () -> row("NEWPGM") != null && row("NEWPARM") != null);
		assertTrue(source("1", "COBOL", "NEWPGM").contains("PROGRAM-ID. NEWPGM."));
		// The USS file's content becomes the PARM element's source.
		assertEquals("MODE=DELTA\n", source("1", "PARM", "NEWPARM"));
	}

	@Test
	public void anAddTheServiceRefusesWithoutABodyIsShownAsFailed() throws Exception {
		// A project on the READER connection, for which the service refuses the add.
		Fixtures.project("ADDRO", Fixtures.connection("ADDRO", "READER", "READPASS"));
		try {
			Shell shell = wizard("Empty element");
			type(shell, "Element name:", "NEWRO");
			type(shell, "Type:", "JCL");
			UI.press(shell, "OK");
			// The refusal is answered in a dialog titled Add.
			press("Add", "OK");
			waitForProgress();
		} finally {
			// Selecting the class project again ensures that later tests work in ADD7, whatever
			// project this one left selected.
			UI.run(() -> ProjectController.getInstance().setSelectedProject(project));
		}
		// Neither a local file nor an element is left behind.
		assertFalse(UIPlugin.getWorkspace().getRoot().getProject("ADDRO").getFile("NEWRO.jcl").exists());
		assertFalse(exists("1", "JCL", "NEWRO"));
	}

	@Test
	public void aCommentTheChecksRefuseKeepsTheWizardOpen() throws Exception {
		Shell shell = wizard("Empty element");
		// A comment holding both single and double quotes, which the wizard's checks refuse.
		type(shell, "Comment:", "it's \"odd\"");
		type(shell, "Element name:", "NEWBAD");
		type(shell, "Type:", "JCL");
		UI.press(shell, "OK");
		// The refusal shows as the current page's error, and the wizard stays open.
		assertEquals("The comment cannot contain both single and double quotes.",
				UI.get(() -> ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage()));
		// Cancelling afterwards adds nothing.
		UI.press(shell, "Cancel");
		assertNull(row("NEWBAD"));
		assertFalse(exists("1", "JCL", "NEWBAD"));
	}
}
