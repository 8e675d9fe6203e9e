/*
 * UI tests of opening elements for edit, saving them back and browsing them, on project EDIT7,
 * which ElementFixture.start creates once for the class. Tests select a row of the element view,
 * run a command, answer the dialogs that follow, and compare editor text, view cells and the
 * records the service keeps. openFound drives the Search Elements dialog and always selects EDIT7
 * again afterwards. The last test shows EDIT7's element view again in a finally, so later tests
 * find its rows.
 */
package com.ca.endevor.ui.handlers;

import static com.ca.endevor.ui.handlers.ElementFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.BaseProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.ui.EndevorTreeNode;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.tests.Actions;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;

/**
 * Open for edit, save back and browse, from the element view.
 */
public class ElementEditTest {

	private static final String OPEN = "com.ca.endevor.commands.openElement";

	private static Project project;

	@BeforeClass
	public static void setUp() throws Exception {
		project = start("EDIT7");
	}

	@AfterClass
	public static void tearDown() {
		stop();
	}

	@Test
	public void bothElementViewsOfferTheElementCommandsInTheirContextMenus() {
		// Both element views must offer the same commands.
		for (String view : new String[] { "com.ca.endevor.ElementView", "com.ca.endevor.ElementTreeView" }) {
			List<String> entries = UI.get(() -> {
				// Run on the UI thread: the view is shown and its viewer control's context menu is
				// read.
				Menu menu = ((StructuredViewer) UIPlugin.getActivePage().showView(view).getSite().getSelectionProvider())
						.getControl().getMenu();
				// A Show event makes the menu fill in its contributed items before they are read;
				// the Hide afterwards closes it again.
				menu.notifyListeners(SWT.Show, new Event());
				List<String> texts = new ArrayList<>();
				for (MenuItem item : menu.getItems()) {
					texts.add(item.getText());
				}
				menu.notifyListeners(SWT.Hide, new Event());
				return texts;
			});
			assertTrue(view + ": " + entries, entries.containsAll(
					List.of("Open for Edit", "Browse", "New Element...", "Retrieve to Data Set or USS...")));
		}
	}

	@Test
	public void aDoubleClickOpensTheSourceAndSavingItAddsANewLevel() throws Exception {
		select("ACPREC");
		// A DefaultSelection event on the row's parent control is what a double click sends.
		UI.run(() -> row("ACPREC").getParent().notifyListeners(SWT.DefaultSelection, null));
		IEditorPart editor = editor("ACPREC.cpy", EDITOR);
		assertEquals(source("1", "COPYBOOK", "ACPREC"), text(editor));

		String edited = text(editor) + "           05  ACP-DUE        PIC X(8).\n";
		save(editor, edited);
		// Saving the edited text stores a new level, 0101, which the view's level cell shows.
		UI.waitUntil("the new level", () -> "0101".equals(cell("ACPREC", LEVEL)));
		assertEquals(edited, source("1", "COPYBOOK", "ACPREC"));
		// After the save the editor holds no unsaved changes.
		assertFalse(UI.get(() -> editor.isDirty()));
	}

	@Test
	public void anElementSignedOutToAnotherUserOpensOnlyWhenTheSignoutIsOverridden() throws Exception {
		select("ACPRPT");
		execute(OPEN);
		// Declining the override makes the retrieve fail, reported in a dialog titled Retrieve;
		// the signout stays with USER2, and no local file is made.
		press("Action Options", "No");
		press("Retrieve", "OK");
		waitForProgress();
		assertEquals("USER2", element("2", "COBOL", "ACPRPT").getString("signoutId"));
		assertFalse(UIPlugin.getWorkspace().getRoot().getProject("EDIT7").getFile("ACPRPT.cbl").exists());

		execute(OPEN);
		// Accepting the override opens the element and signs it out to USER1.
		press("Action Options", "Yes");
		editor("ACPRPT.cbl", EDITOR);
		assertEquals("USER1", element("2", "COBOL", "ACPRPT").getString("signoutId"));
	}

	@Test
	public void anElementOpenedFromASearchIsKeptInTheFileMapOfItsProject() throws Exception {
		// Written first so that the search has an element to find.
		write("POST", "COPYBOOK", "SRCHREC", Map.of(), "       01  SRCH-REC PIC X(8).\n");
		openFound(project.getProjectNode(), "SRCH*", "SRCHREC", "SRCHREC.cpy");
		File map = new File(UIPlugin.getWorkspace().getRoot().getProject("EDIT7").getLocation().toFile(),
				".endevorfilemap");
		// Read as ISO-8859-1 so every byte maps to one character, whatever the file map's
		// encoding.
		assertTrue(new String(Files.readAllBytes(map.toPath()), StandardCharsets.ISO_8859_1).contains("SRCHREC.cpy"));
	}

	@Test
	public void anElementFoundInTheRepositoryOpensForEdit() throws Exception {
		IEndevorTreeNode stage = RepositoryController.getInstance().fetchRepositoryNode("EDIT7");
		// Walks from the connection down to a stage node by the labels of its children.
		for (String name : new String[] { "FINANCE", "GLEDGER", "DEV", "D [1 - DEV1]" }) {
			stage = ((EndevorTreeNode) stage).findChild(name);
		}
		IFile opened = openFound(stage, "GLBAD", "GLBAD", "GLBAD.cbl");
		// An element opened from a search belongs to the search project, not to EDIT7.
		assertEquals(BaseProject.SEARCH_PROJECT, opened.getProject().getName());

		// from a system node the search names no environment: the element found, at QA stage 2, has its own
		IEndevorTreeNode system = ((EndevorTreeNode) RepositoryController.getInstance().fetchRepositoryNode("EDIT7"))
				.findChild("HR");
		openFound(system, "BENCALC", "BENCALC", "BENCALC.cbl");
	}

	/**
	 * Searches from the node with the element mask, opens the element found for edit and waits for
	 * its editor, then selects the test's project again; returns the opened file.
	 */
	private static IFile openFound(Object node, String mask, String name, String fileName) {
		// Run asynchronously because the search dialog is modal, with the node as the command's
		// selection.
		UI.executeAsync("com.ca.endevor.commands.searchElements", new StructuredSelection(node));
		Shell dialog = UI.shell("Search Elements");
		type(dialog, "Element", mask);
		UI.press(dialog, "OK");
		try {
			// The finally selects EDIT7 again and waits for its rows, so later tests see them
			// whether or not the search succeeded.
			UI.waitUntil("the element found", () -> row(name) != null);
			select(name);
			execute(OPEN);
			// The file behind the editor that opens.
			IFile opened = file(editor(fileName, EDITOR));
			waitForProgress();
			return opened;
		} finally {
			UI.run(() -> ProjectController.getInstance().setSelectedProject(project));
			UI.waitUntil("the project's elements", () -> row("ACPMAIN") != null);
		}
	}

	@Test
	public void browseOpensAReadOnlyCopyWithoutSigningOut() throws Exception {
		select("ACPJOB");
		execute("com.ca.endevor.commands.browseElement");
		IEditorPart browser = editor("ACPJOB.jcl", BROWSER);
		assertEquals(source("1", "JCL", "ACPJOB"), text(browser));
		// The browser's input is read-only; optString returns an empty string for a missing key,
		// so the check passes whether signoutId is absent or empty.
		assertTrue(UI.get(() -> ((ITextEditorExtension) browser).isEditorInputReadOnly()));
		assertEquals("", element("1", "JCL", "ACPJOB").optString("signoutId"));
	}

	@Test
	public void aSourceLongerThanItsTypeAllowsIsMarkedAndNotSaved() throws Exception {
		select("ACPPARM");
		execute(OPEN);
		IEditorPart editor = editor("ACPPARM.txt", "org.eclipse.ui.DefaultTextEditor");
		// The second line is longer than the PARM type allows, so the add is refused in a dialog
		// titled Add.
		save(editor, "RUNDATE=CURRENT\nMODE=FULL,REPORT=YES,SUMMARY=YES,DETAIL=NO\n");
		press("Add", "OK");
		IMarker[] markers = file(editor).findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals(2, markers[0].getAttribute(IMarker.LINE_NUMBER, 0));
		// The refused save leaves the element at level 0100.
		assertEquals("0100", element("1", "PARM", "ACPPARM").getString("elmVVLL"));
	}

	@Test
	public void aNewerLevelInTheScmIsAskedAboutBeforeSaving() throws Exception {
		select("ACPMAIN");
		execute(OPEN);
		IEditorPart editor = editor("ACPMAIN.cbl", EDITOR);
		String original = text(editor);
		// A PUT with another CCID adds a newer level in the service, and refetching the map lets
		// the project know of it before the save.
		write("PUT", "COBOL", "ACPMAIN", Map.of("ccid", "OTHER"), original + "      * ELSEWHERE\n");
		project.fetchMapElements(true);

		save(editor, original + "      * HERE\n");
		// Declining the conflict saves nothing; the sleep gives a save time to happen, since there
		// is no change to wait for.
		press("Sync Conflict", "No");
		UI.sleep(1000);
		assertEquals("0103", element("1", "COBOL", "ACPMAIN").getString("elmVVLL"));

		save(editor, original + "      * HERE AGAIN\n");
		press("Sync Conflict", "Yes");
		// Accepting saves over the newer level as 0104, with this editor's text.
		UI.waitUntil("the new level", () -> "0104".equals(cell("ACPMAIN", LEVEL)));
		assertEquals(original + "      * HERE AGAIN\n", source("1", "COBOL", "ACPMAIN"));
	}

	@Test
	public void aProjectStoredOutsideTheWorkspaceGetsItsElementsAndItsFileMapThere() throws Exception {
		Project ledger = (Project) Actions.project("EDIT7GL", project.getConnectionObject(), "DEV", "1", "FINANCE", "GLEDGER");
		File outside = Files.createTempDirectory("outside").resolve("EDIT7GL").toFile();
		// Moving with a changed location moves the project's contents to a directory outside the
		// workspace.
		UI.get(() -> {
			org.eclipse.core.resources.IProject moved = UIPlugin.getWorkspace().getRoot().getProject("EDIT7GL");
			IProjectDescription description = moved.getDescription();
			description.setLocation(Path.fromOSString(outside.getPath()));
			moved.move(description, true, null);
			return null;
		});
		try {
			Actions.elementView(ledger, "GLPOST");
			select("GLPOST");
			execute(OPEN);
			editor("GLPOST.cbl", EDITOR);
			// The opened element's file and the project's file map are written in that directory.
			assertTrue(new File(outside, "GLPOST.cbl").isFile());
			UI.waitUntil("the file map in the project", () -> new File(outside, ".endevorfilemap").isFile());
		} finally {
			// EDIT7's element view is shown again whatever happened, for the tests that follow.
			Actions.elementView(project, "ACPMAIN");
		}
	}
}
