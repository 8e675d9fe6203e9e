/*
 * UI tests of delete, generate and move on rows of the element view, checked against the element
 * records that Actions.inStandIn reads back as JSON, or null when the element is gone. The class
 * starts StandIn itself and shares connection C8 and project P8 across tests, so what one test
 * changes stays changed for the tests after it. Each test first sets the "always open" preference
 * of its action, because the value an earlier test left stays in the store. Actions.run starts the
 * action on the named rows and returns a check that the test polls until the action ends.
 */
package com.ca.endevor.ui.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.element.StatusFlag;
import com.ca.endevor.element.TempFileManager;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.Project;
import com.ca.endevor.tests.Actions;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.providers.ProjectTreeViewContentProvider;

/**
 * Delete, generate and move on the elements selected in the element view, with their options
 * dialogs, and the rules they rest on.
 */
public class ElementActionsTest {

	/**
	 * Shared by all tests; the MFA-free USER1 connection, whose user runs every action unless a
	 * test defines its own.
	 */
	private static Connection conn;
	private static IProject project;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Started here rather than by a class rule; ElementFixture.stop in stopStandIn ends it.
		StandIn.start();
		conn = Fixtures.connection("C8", "USER1", "PASS1");
		project = Fixtures.project("P8", conn);
	}

	@AfterClass
	public static void stopStandIn() {
		ElementFixture.stop();
	}

	/** Retrieves the element into the project, as opening it does, and waits for its local copy. */
	private static IFile retrieve(IViewPart view, String name) {
		// Run on the UI thread with a fresh progress monitor; the IFile is returned before its
		// content is written, which is why the wait on exists follows.
		IFile local = UI.get(() -> new RetrieveAndOpenElements(UIPlugin.getActivePage())
				.retrieveElement(Actions.row(view, name), null, new NullProgressMonitor(), false));
		UI.waitUntil("the local copy of " + name, local::exists);
		return local;
	}

	@Test
	public void deleteRemovesTheElementFromTheServiceTheViewsAndTheWorkspace() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPPARM");
		IFile local = retrieve(view, "ACPPARM");
		// With this preference on, the Delete Options dialog opens before the delete.
		Actions.pref("pref_ao_del_always_open_ao_dialog", true);
		BooleanSupplier done = Actions.run(view, "deleteElements", "ACPPARM");
		UI.press(UI.shell("Delete Options"), "OK");
		// The second dialog asks about the local copy; Yes removes it.
		UI.press(UI.shell("Delete Local Copy"), "Yes");
		UI.waitUntil("ACPPARM gone from the view", () -> Actions.row(view, "ACPPARM") == null);
		UI.waitUntil("the delete to end", done);
		// Checked on the file system itself, not through the workspace.
		assertFalse(local.getLocation().toFile().exists());
		// The coordinates are environment, stage, system, subsystem, type and name.
		assertNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "PARM", "ACPPARM"));
	}

	@Test
	public void anElementSignedOutToAnotherUserIsNotDeletedWithoutOverride() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPRPT");
		Actions.pref("pref_ao_del_always_open_ao_dialog", true);
		BooleanSupplier done = Actions.run(view, "deleteElements", "ACPRPT");
		UI.press(UI.shell("Delete Options"), "OK");
		UI.waitUntil("the delete to end", done);
		// The element is still signed out to USER2 and still listed, because the delete was not
		// told to override the signout.
		assertEquals("USER2", Actions.inStandIn("DEV", "2", "FINANCE", "ACCTPAY", "COBOL", "ACPRPT").getString("signoutId"));
		assertNotNull(Actions.row(view, "ACPRPT"));
	}

	@Test
	public void generateRunsTheProcessorAndTheViewShowsIt() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPJOB");
		Actions.pref("pref_ao_gen_always_open_ao_dialog", true);
		BooleanSupplier done = Actions.run(view, "generateElements", "ACPJOB");
		Shell options = UI.shell("Generate Options");
		// Checking the override box is what lets the processor group be set; the dialog's only
		// combo is taken.
		UI.press(options, "Override processor group");
		Combo group = UI.find(options, Combo.class, c -> true);
		UI.run(() -> group.setText("JCLRUN"));
		UI.press(options, "Generate");
		// The row's bean gets the generating user once the view refreshes the element.
		UI.waitUntil("ACPJOB generated in the view",
				() -> "USER1".equals(Actions.row(view, "ACPJOB").getBean().getGenerateUsrid()));
		UI.waitUntil("the generate to end", done);
		JSONObject acpjob = Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "JCL", "ACPJOB");
		assertEquals("USER1", acpjob.getString("generateUsrid"));
		// Return code 0000 and the group typed in the dialog are kept on the element record.
		assertEquals("0000", acpjob.getString("procRC"));
		assertEquals("JCLRUN", acpjob.getString("procGrpName"));
	}

	@Test
	public void deleteAndGenerateThatTheServiceRefusesWithoutABodyAreShownAsFailed() throws Exception {
		// A second project on the READER connection, for which the service refuses both actions.
		IProject reader = Fixtures.project("P8RO", Fixtures.connection("C8RO", "READER", "READPASS"));
		IViewPart view = Actions.elementView(reader, "ACPJOB");
		Actions.pref("pref_ao_del_always_open_ao_dialog", false);
		List<IStatus> errors = new CopyOnWriteArrayList<>();
		// Collects every logged status; the list is thread-safe because logging can happen on job
		// threads.
		ILogListener log = (status, plugin) -> errors.add(status);
		Platform.addLogListener(log);
		try {
			UI.waitUntil("the delete to end", Actions.run(view, "deleteElements", "ACPJOB"));
			// The failed delete shows as an error status whose plugin field is "Element delete".
			UI.waitUntil("the failed delete in the error log", () -> errors.stream()
					.anyMatch(s -> s.getSeverity() == IStatus.ERROR && "Element delete".equals(s.getPlugin())));
		} finally {
			Platform.removeLogListener(log);
		}
		Actions.pref("pref_ao_gen_always_open_ao_dialog", false);
		BooleanSupplier done = Actions.run(view, "generateElements", "ACPJOB");
		// The failed generate is answered in a dialog titled Generate.
		UI.press(UI.shell("Generate"), "OK");
		UI.waitUntil("the generate to end", done);
		// Both refusals leave the element in the service and in the view.
		assertNotNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "JCL", "ACPJOB"));
		assertNotNull(Actions.row(view, "ACPJOB"));
	}

	@Test
	public void localChangesAreAddedBeforeTheGenerateAsThePreferenceSays() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPREC");
		IFile local = retrieve(view, "ACPREC");
		// Overwrites the local copy through the workspace, forcing the write and keeping no local
		// history.
		local.setContents(new ByteArrayInputStream("       01 ACP-REC PIC X(80).\n".getBytes(StandardCharsets.UTF_8)),
				true, false, null);
		// A refresh lets the file manager see the change; the wait ends when the edited file is
		// flagged as changed.
		ProjectTreeViewContentProvider.refresh(project, false);
		UI.waitUntil("the change seen", () -> TempFileManager.getInstance().getFileStatus(TempFileManager.FILE_TYPE_EDIT,
				local).contains(StatusFlag.FILE_CHANGED));
		// With this value set and no options dialog, the test expects the local change to be added
		// before the generate, giving level 0101.
		UIPlugin.getDefault().getPreferenceStore().setValue("pref_ao_gen_add_changes_before", 1);
		Actions.pref("pref_ao_gen_always_open_ao_dialog", false);
		UI.waitUntil("the generate to end", Actions.run(view, "generateElements", "ACPREC"));
		JSONObject acprec = Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COPYBOOK", "ACPREC");
		assertEquals("0101", acprec.getString("elmVVLL"));
		assertEquals("USER1", acprec.getString("generateUsrid"));
	}

	@Test
	public void aGenerateThatFailsInTheProcessorIsShown() throws Exception {
		// A project on the GLEDGER subsystem, where GLBAD's processor fails.
		IProject gledger = Actions.project("P8GL", conn, "DEV", "1", "FINANCE", "GLEDGER");
		IViewPart view = Actions.elementView(gledger, "GLBAD");
		Actions.pref("pref_ao_gen_always_open_ao_dialog", true);
		BooleanSupplier done = Actions.run(view, "generateElements", "GLBAD");
		UI.press(UI.shell("Generate Options"), "Generate");
		// The options dialog comes first, then the dialog reporting the failure.
		UI.press(UI.shell("Generate"), "OK");
		UI.waitUntil("the generate to end", done);
		// The failing processor's return code is 0012.
		assertEquals("0012", Actions.inStandIn("DEV", "1", "FINANCE", "GLEDGER", "COBOL", "GLBAD").getString("procRC"));
	}

	@Test
	public void moveTakesTheElementToTheNextStageOfTheMapRoute() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPMAIN");
		Actions.pref("pref_ao_move_always_open_ao_dialog", true);
		BooleanSupplier done = Actions.run(view, "moveElements", "ACPMAIN");
		Shell options = UI.shell("Move Options");
		// Pressing the option means the move also deletes from the stage it leaves, which the null
		// record at stage 1 confirms.
		UI.press(options, "Delete from element");
		UI.press(options, "Move");
		// The row reports stage 2 once the view refreshes the moved element.
		UI.waitUntil("ACPMAIN at stage 2 in the view",
				() -> Actions.row(view, "ACPMAIN").getStage().getSequenceNumberAsString().equals("2"));
		UI.waitUntil("the move to end", done);
		assertNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COBOL", "ACPMAIN"));
		assertNotNull(Actions.inStandIn("DEV", "2", "FINANCE", "ACCTPAY", "COBOL", "ACPMAIN"));
	}

	@Test
	public void keepingTheLocalCopyOfOneMovedElementMovesTheNextToo() throws Exception {
		Actions.idle();
		for (String name : new String[] { "MOVEA", "MOVEB" }) {
			// Two PARM elements are written with no extra parameters, each with its own name in
			// the source.
			ElementFixture.write("POST", "PARM", name, Map.of(), "MODE=" + name + "\n");
		}
		((Project) project).fetchMapElements(true);
		IViewPart view = Actions.elementView(project, "MOVEB");
		IFile local = retrieve(view, "MOVEA");
		retrieve(view, "MOVEB");
		Actions.pref("pref_ao_move_always_open_ao_dialog", false);
		// Reset in the finally, because no other test sets it.
		Actions.pref("pref_ao_move_del_from_element", true);
		try {
			BooleanSupplier done = Actions.run(view, "moveElements", "MOVEA", "MOVEB");
			// One Delete Local Copy dialog per element, in order: No keeps MOVEA's copy, and Yes
			// deletes MOVEB's; both elements still move.
			UI.press(UI.shell("Delete Local Copy"), "No");
			UI.press(UI.shell("Delete Local Copy"), "Yes");
			UI.waitUntil("the move to end", done);
		} finally {
			UIPlugin.getDefault().getPreferenceStore().setToDefault("pref_ao_move_del_from_element");
		}
		assertNotNull(Actions.inStandIn("DEV", "2", "FINANCE", "ACCTPAY", "PARM", "MOVEA"));
		assertNotNull(Actions.inStandIn("DEV", "2", "FINANCE", "ACCTPAY", "PARM", "MOVEB"));
		assertTrue(local.exists());
	}

	@Test
	public void cancelAllStopsTheMoveOfEveryElement() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPJOB");
		Actions.pref("pref_ao_move_always_open_ao_dialog", true);
		BooleanSupplier done = Actions.run(view, "moveElements", "ACPJOB", "ACPREC");
		// Cancel All on the first options dialog stops both moves, so both elements stay at stage
		// 1.
		UI.press(UI.shell("Move Options"), "Cancel All");
		UI.waitUntil("the move to end", done);
		assertNotNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "JCL", "ACPJOB"));
		assertNotNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COPYBOOK", "ACPREC"));
	}

	@Test
	public void anElementAtTheEndOfTheMapRouteStays() throws Exception {
		// A project on QA stage 2, the end of the map route; the move leaves BENCALC where it is
		// and still listed.
		IProject benefits = Actions.project("P8HR", conn, "QA", "2", "HR", "BENEFITS");
		IViewPart view = Actions.elementView(benefits, "BENCALC");
		Actions.pref("pref_ao_move_always_open_ao_dialog", false);
		UI.waitUntil("the move to end", Actions.run(view, "moveElements", "BENCALC"));
		assertNotNull(Actions.inStandIn("QA", "2", "HR", "BENEFITS", "COBOL", "BENCALC"));
		assertNotNull(Actions.row(view, "BENCALC"));
	}
}
