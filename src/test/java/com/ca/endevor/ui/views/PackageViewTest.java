/*
 * Exercises the package view against a fresh StandIn for each test: a connection named PKGS is
 * added as a given user, its repository node is fed to the view, and the test waits for the
 * package table. Commands run on the row chosen by select, through UI.execute when they need no
 * answer or UI.executeAsync when they open a dialog the test must answer. Results are checked both
 * in the table, through cell and waitFor, and in StandIn's own state, through request and pkg,
 * which read it directly rather than through the view.
 */
package com.ca.endevor.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageFilter;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.ICAUIConstants;
import com.ca.endevor.ui.UIPlugin;

/**
 * The package view and its commands on the stand-in's packages: a fresh stand-in per test.
 */
public class PackageViewTest {

	/**
	 * Column indexes of the package table; column 0 holds the package name, which item matches on.
	 */
	private static final int STATUS = 1;
	private static final int DESCRIPTION = 2;
	private static final int APPROVAL = 4;

	/**
	 * JUnit makes a new instance for each test, so these start empty; while selected is null,
	 * commands get an empty selection.
	 */
	private PackageView view;
	private Connection conn;
	private String selected;

	@Before
	public void setUp() throws Exception {
		// A fresh StandIn per test, so packages changed by one test are back to their first state
		// in the next.
		StandIn.start();
	}

	@After
	public void tearDown() {
		// Removes the connections before StandIn stops; the view itself is left open.
		Fixtures.removeConnections();
		StandIn.stop();
	}

	@Test
	public void listsThePackagesOfTheSelectedConnectionMarkedForApprovalAndRefreshesThem() throws Exception {
		open("USER2", "PASS2");
		assertEquals(10, UI.get(() -> table().getItemCount()).intValue());
		// The approval mark can show later than the rows, so it is polled.
		UI.waitUntil("the approval mark", () -> "Waiting for you".equals(cell("PKGAPPR01", APPROVAL)));
		assertEquals("", cell("PKGEDIT01", APPROVAL));

		// another client changes the packages
		request("PUT", "packages/PKGEDIT01/Cast", "{}");
		request("DELETE", "packages/PKGDENY01", null);
		// refreshPackage reloads only the selected row: PKGEDIT01 picks up its new status while
		// PKGDENY01, already deleted in StandIn, still shows DENIED until the whole list is
		// reloaded.
		select("PKGEDIT01");
		run("refreshPackage");
		waitFor("PKGEDIT01", STATUS, "APPROVED");
		assertEquals("DENIED", cell("PKGDENY01", STATUS));
		run("refreshPackages");
		// A null text waits for the row to be gone.
		waitFor("PKGDENY01", STATUS, null);
		UI.waitUntil("the approval mark", () -> "Waiting for you".equals(cell("PKGAPPR01", APPROVAL)));
	}

	@Test
	public void theViewAsksForThePackageListWhileARequestHoldsTheConnection() throws Exception {
		// Adds the connection without opening the view, so the other thread can take the
		// connection's lock first.
		conn = Fixtures.connection("PKGS", "USER1", "PASS1");
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean gaveUp = new AtomicBoolean();
		// as the package refresh does while its Log In prompt waits for the UI thread
		Thread request = new Thread(() -> {
			synchronized (conn) {
				held.countDown();
				try {
					gaveUp.set(!release.await(10, TimeUnit.SECONDS));
				} catch (InterruptedException e) {
					gaveUp.set(true);
				}
			}
		});
		request.start();
		// Ensures the lock is held before the view is shown.
		held.await();
		// If showing the view or selecting the node locked conn on the UI thread, this call would
		// block until the other thread gave up, and gaveUp would be true.
		show();
		// Passes while the lock is still held, showing the view took the connection as input
		// without waiting for it.
		UI.waitUntil("the connection shown", () -> viewer().getInput() == conn);
		release.countDown();
		request.join();
		assertFalse("the UI thread waited for the connection", gaveUp.get());
		waitFor("PKGEDIT01", STATUS, "INEDIT");
	}

	@Test
	public void theFilterOfTheConnectionChoosesThePackages() throws Exception {
		open("USER1", "PASS1");
		// The name pattern PKGD* together with the one status flag set leave only PKGDENY01 of
		// StandIn's packages.
		conn.setPackageFilter(new PackageFilter("PKGD*",
				new PackageFilter.Status(false, false, false, false, false, false, true, false),
				PackageFilter.PackageType.A, PackageFilter.PackagePromotion.A, PackageFilter.EnterprisePackage.A));
		run("refreshPackages");
		waitFor("PKGEDIT01", STATUS, null);
		assertEquals(1, UI.get(() -> table().getItemCount()).intValue());
		assertEquals("DENIED", cell("PKGDENY01", STATUS));
	}

	@Test
	public void newPackageAndNewPackageLikeAnotherDefineIt() throws Exception {
		open("USER1", "PASS1");
		start("newPackage");
		Shell wizard = UI.shell("New Package");
		// Gathered once, before Next >; index 6, the note field on the wizard's second page, is
		// already in this list.
		List<Text> texts = UI.all(wizard, Text.class, t -> true);
		// Typed in lower case; the row and StandIn show the name in upper case.
		type(texts.get(0), "pkgnew01");
		type(texts.get(1), "A new package");
		// Index 3 names the package to copy; the SCL comparison below shows PKGNEW01 received
		// PKGEDIT01's SCL.
		type(texts.get(3), "PKGEDIT01");
		UI.press(wizard, "Next >");
		type(texts.get(6), "First note");
		UI.press(wizard, "Finish");
		waitFor("PKGNEW01", STATUS, "INEDIT");
		assertEquals("A new package", cell("PKGNEW01", DESCRIPTION));
		JSONObject created = pkg("PKGNEW01");
		assertEquals("First note", created.getJSONArray("notes").getString(0));
		assertEquals(request("GET", "packages/PKGEDIT01/SCL", null), request("GET", "packages/PKGNEW01/SCL", null));

		select("PKGREADY01");
		// With PKGREADY01 selected, the wizard fills the package to copy from the selection, as
		// the next check shows.
		start("createPackageLike");
		Shell like = UI.shell("New Package");
		List<Text> likeTexts = UI.all(like, Text.class, t -> true);
		assertEquals("PKGREADY01", UI.get(likeTexts.get(3)::getText));
		type(likeTexts.get(0), "PKGLIKE01");
		UI.press(like, "Finish");
		waitFor("PKGLIKE01", STATUS, "INEDIT");
		assertEquals(request("GET", "packages/PKGREADY01/SCL", null), request("GET", "packages/PKGLIKE01/SCL", null));
	}

	@Test
	public void updateChangesThePackageItsNotesAndItsSclFromTheLocalCopy() throws Exception {
		open("USER1", "PASS1");
		select("PKGEDIT01");
		start("updatePackage");
		Shell wizard = UI.shell("Update Package");
		// Index 1 is the description field, prefilled with the package's current text.
		Text description = UI.all(wizard, Text.class, t -> true).get(1);
		assertEquals("Move the payables job", UI.get(description::getText));
		type(description, "Moved by the wizard");
		UI.press(wizard, "Finish");
		waitFor("PKGEDIT01", DESCRIPTION, "Moved by the wizard");
		assertEquals("Y", pkg("PKGEDIT01").getString("backout"));

		start("updatePackageNotes");
		Shell notes = UI.shell("Notes PKGEDIT01");
		List<Text> lines = UI.all(notes, Text.class, t -> true);
		assertEquals("Moves ACPJOB to stage 2", UI.get(lines.get(0)::getText));
		// The first field keeps its note; the second gets the new one, which StandIn then stores
		// as the second note.
		type(lines.get(1), "Second line");
		UI.press(notes, "OK");
		UI.waitUntil("the new notes", () -> "Second line".equals(notes("PKGEDIT01").getString(1)));

		run("editPackageSCL");
		// The local copy may not exist right after the command, so its existence is polled before
		// it is written.
		IFile local = conn.getPackageList().getSCLFile("PKGEDIT01");
		UI.waitUntil("the local SCL", () -> local.exists());
		String scl = " GENERATE ELEMENT 'ACPMAIN'\n FROM ENV DEV SYS FINANCE SUB ACCTPAY TYP COBOL STA NUM 1\n .\n";
		UI.run(() -> write(local, scl));
		start("updatePackageSCL");
		UI.press(UI.shell("Update Package PKGEDIT01"), "Yes");
		UI.waitUntil("the SCL sent", () -> scl.equals(call("GET", "packages/PKGEDIT01/SCL")));
		UI.waitUntil("the local SCL deleted", () -> !local.exists());
		// Closes the editor editPackageSCL opened, without asking to save, so it does not stay
		// open into the next test.
		UI.run(() -> UIPlugin.getActivePage().closeAllEditors(false));
	}

	@Test
	public void castTakesTheOptionsAndALocalSclButNeedsSomeScl() throws Exception {
		open("USER1", "PASS1");
		select("PKGEDIT01");
		start("castPackage");
		Shell dialog = UI.shell("Cast Package PKGEDIT01");
		// The first DateTime widget takes the window's date and the second its time.
		UI.press(dialog, "Enable backout");
		List<DateTime> window = UI.all(dialog, DateTime.class, d -> true);
		UI.run(() -> {
			// SWT DateTime months count from zero, so the month argument 3 shows as 04 in column
			// 5.
			window.get(0).setDate(2024, 3, 2);
			window.get(1).setTime(10, 30, 0);
		});
		UI.press(dialog, "OK");
		waitFor("PKGEDIT01", STATUS, "APPROVED");
		assertEquals("2024-04-02 10:30:00", cell("PKGEDIT01", 5));
		assertEquals("N", pkg("PKGEDIT01").getString("backout"));

		select("PKGEMPTY01");
		start("castPackage");
		UI.press(UI.shell("Cast Package PKGEMPTY01"), "OK");
		// PKGEMPTY01 has no SCL to cast, so the cast fails with an error dialog, a red row and an
		// unchanged INEDIT status.
		problem("HAS NO SCL TO CAST");
		waitForFailed("PKGEMPTY01");
		assertEquals("INEDIT", cell("PKGEMPTY01", STATUS));

		run("editPackageSCL");
		IFile local = conn.getPackageList().getSCLFile("PKGEMPTY01");
		UI.waitUntil("the local SCL", () -> local.exists());
		// Fills the local copy with PKGREADY01's SCL so the cast has SCL to send.
		String scl = request("GET", "packages/PKGREADY01/SCL", null);
		UI.run(() -> write(local, scl));
		start("castPackage");
		UI.press(UI.shell("Cast Package PKGEMPTY01"), "OK");
		// With a local copy present the cast asks a further question; Yes sends the local SCL, as
		// the comparison below shows, and the local file is removed.
		UI.press(UI.shell("Cast Package"), "Yes");
		waitFor("PKGEMPTY01", STATUS, "APPROVED");
		assertEquals(scl, request("GET", "packages/PKGEMPTY01/SCL", null));
		assertFalse(UI.get(local::exists));
		UI.run(() -> UIPlugin.getActivePage().closeAllEditors(false));
	}

	@Test
	public void anApproverApprovesAndDeniesWithNotes() throws Exception {
		open("USER2", "PASS2");
		UI.waitUntil("the approval mark", () -> "Waiting for you".equals(cell("PKGAPPR01", APPROVAL)));
		select("PKGAPPR01");
		start("approvePackage");
		Shell dialog = UI.shell("Approve PKGAPPR01");
		type(UI.all(dialog, Text.class, t -> true).get(0), "Looks good");
		UI.press(dialog, "OK");
		waitFor("PKGAPPR01", STATUS, "APPROVED");
		assertEquals("", cell("PKGAPPR01", APPROVAL));
		assertEquals("USER2", pkg("PKGAPPR01").getJSONArray("approvedBy").getString(0));

		// Reset brings the package back to INEDIT so it can be cast again, which puts it in
		// approval and makes the deny possible.
		run("resetPackage");
		waitFor("PKGAPPR01", STATUS, "INEDIT");
		start("castPackage");
		UI.press(UI.shell("Cast Package PKGAPPR01"), "OK");
		waitFor("PKGAPPR01", STATUS, "INAPPROVAL");
		start("denyPackage");
		UI.press(UI.shell("Deny PKGAPPR01"), "OK");
		waitFor("PKGAPPR01", STATUS, "DENIED");
		assertEquals("DENIED", pkg("PKGAPPR01").getString("status"));
	}

	@Test
	public void executeCommitAndResetMoveThePackageOnUnlessItsStatusOrWindowForbids() throws Exception {
		open("USER1", "PASS1");
		select("PKGREADY01");
		run("executePackage");
		// While executing, the row's first cell shows the blue blinking colours, so the wait
		// accepts any of them; afterwards the row takes the table's own background again.
		UI.waitUntil("the processing colour", () -> Arrays.asList(ICAUIConstants.BG_BLUE_BLINKING_COLORS)
				.contains(item("PKGREADY01").getBackground(0)));
		waitFor("PKGREADY01", STATUS, "EXECUTED");
		assertEquals(UI.get(() -> table().getBackground()), UI.get(() -> item("PKGREADY01").getBackground(0)));
		assertEquals("EXECUTED", pkg("PKGREADY01").getString("status"));
		run("commitPackage");
		waitFor("PKGREADY01", STATUS, "COMMITTED");
		assertEquals("COMMITTED", pkg("PKGREADY01").getString("status"));

		// Each following package fails in its own way: each shows an error dialog with its reason
		// and turns its row red, while StandIn's status shows what was kept.
		select("PKGFAIL01");
		run("executePackage");
		problem("EXECUTION FAILED");
		waitFor("PKGFAIL01", STATUS, "EXECFAILED");
		waitForFailed("PKGFAIL01");
		// A failed execution can still be reset to INEDIT.
		run("resetPackage");
		waitFor("PKGFAIL01", STATUS, "INEDIT");
		assertEquals("INEDIT", pkg("PKGFAIL01").getString("status"));

		select("PKGLATER01");
		run("executePackage");
		problem("OUTSIDE ITS EXECUTION WINDOW");
		waitForFailed("PKGLATER01");
		assertEquals("APPROVED", pkg("PKGLATER01").getString("status"));
		select("PKGOLD01");
		run("resetPackage");
		// A committed package cannot be reset, and its row still shows COMMITTED.
		problem("CANNOT BE RESET");
		waitForFailed("PKGOLD01");
		assertEquals("COMMITTED", cell("PKGOLD01", STATUS));
	}

	@Test
	public void shipSendsTheExecutedPackageToTheDestination() throws Exception {
		open("USER1", "PASS1");
		select("PKGDONE01");
		start("shipPackage");
		Shell dialog = UI.shell("Ship Package PKGDONE01");
		// The first text field takes the destination and the second the output prefix; both appear
		// in upper case in the shipment record.
		List<Text> texts = UI.all(dialog, Text.class, t -> true);
		type(texts.get(0), "remote1");
		type(texts.get(1), "prd");
		UI.press(dialog, "OK");
		// Polled because the shipment reaches StandIn after the dialog closes.
		UI.waitUntil("the shipment", () -> pkg("PKGDONE01").getJSONArray("shipments").length() == 1);
		String shipment = pkg("PKGDONE01").getJSONArray("shipments").getString(0);
		assertTrue(shipment, shipment.contains("TO REMOTE1 OPTION OUTPUT PREFIX PRD BY USER1"));
		assertEquals("EXECUTED", cell("PKGDONE01", STATUS));
	}

	@Test
	public void deleteAsksFirstAndIsRefusedWhileThePackageExecutes() throws Exception {
		open("USER1", "PASS1");
		select("PKGDENY01");
		start("deletePackage");
		// No leaves the package in place; the command is then started again and confirmed.
		UI.press(UI.shell("Delete Package"), "No");
		start("deletePackage");
		UI.press(UI.shell("Delete Package"), "Yes");
		waitFor("PKGDENY01", STATUS, null);
		// request returns the error answer instead of throwing, so the deleted package shows as
		// NOT FOUND text.
		assertTrue(request("GET", "packages/PKGDENY01", null).contains("NOT FOUND"));

		select("PKGRUN01");
		start("deletePackage");
		UI.press(UI.shell("Delete Package"), "Yes");
		problem("CANNOT BE DELETED");
		waitForFailed("PKGRUN01");
	}

	@Test
	public void browseAndEditOpenTheSclInTheTextEditor() throws Exception {
		open("USER1", "PASS1");
		select("PKGREADY01");
		// Browsing opens StandIn's SCL as a file named PKGREADY01.scl in the platform's default
		// text editor.
		run("browsePackageSCL");
		UI.waitUntil("the SCL browsed", () -> "PKGREADY01.scl".equals(editorFile().getName()));
		assertEquals(request("GET", "packages/PKGREADY01/SCL", null), contents(editorFile()));
		assertEquals("org.eclipse.ui.DefaultTextEditor", UI.get(() -> UIPlugin.getActivePage().getActiveEditor()
				.getSite().getId()));

		select("PKGEDIT01");
		run("editPackageSCL");
		IFile local = conn.getPackageList().getSCLFile("PKGEDIT01");
		UI.waitUntil("the SCL to edit", () -> local.equals(editorFile()));
		assertEquals(request("GET", "packages/PKGEDIT01/SCL", null), contents(local));
		UI.run(() -> write(local, " * EDITED\n"));
		start("browsePackageSCL");
		// Once a local copy exists, browsing asks which SCL to show; Local opens the edited text.
		UI.press(UI.shell("Browse SCL of Package PKGEDIT01"), "Local");
		UI.waitUntil("the local SCL browsed", () -> "PKGEDIT01.txt".equals(editorFile().getName()));
		assertEquals(" * EDITED\n", contents(editorFile()));
		UI.run(() -> UIPlugin.getActivePage().closeAllEditors(false));
	}

	// --- helpers ------------------------------------------------------------------------------

	/** Waits for the error that the failed action shows, checks its text and closes it. */
	private static void problem(String text) {
		Shell shell = UI.shell("Problem Occurred");
		// Exactly one label must hold the text, so a dialog repeating it in two labels fails.
		assertEquals(1, UI.all(shell, Label.class, l -> l.getText().contains(text)).size());
		UI.press(shell, "OK");
	}

	/** Waits until the package's row shows that its last action failed. */
	private void waitForFailed(String pkg) {
		// A failed action shows as a red foreground on the row's first cell; the null check lets
		// the wait keep polling while the row is missing.
		UI.waitUntil(pkg + " failed", () -> item(pkg) != null
				&& UI.display().getSystemColor(SWT.COLOR_RED).equals(item(pkg).getForeground(0)));
	}

	/**
	 * SWT widgets may only be touched on the UI thread, hence UI.run.
	 */
	private static void type(Text text, String value) {
		UI.run(() -> text.setText(value));
	}

	private static void write(IFile file, String text) {
		try {
			// force true writes even when the workspace is out of sync with the disk; no local
			// history is kept.
			file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String contents(IFile file) throws Exception {
		// Reads with force true, so an out-of-sync file is still read, and decodes as UTF-8, the
		// charset write uses.
		try (InputStream in = file.getContents(true)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The file of the active editor, or null. */
	private static IFile editorFile() {
		return UI.get(() -> {
			IEditorPart editor = UIPlugin.getActivePage().getActiveEditor();
			return editor == null ? null : editor.getEditorInput().getAdapter(IFile.class);
		});
	}

	private static JSONArray notes(String name) {
		return pkg(name).getJSONArray("notes");
	}

	/** A request inside a wait: its failure ends the wait. */
	private static String call(String method, String path) {
		try {
			return request(method, path, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds a connection as the user, opens the view, selects the connection's node and waits for its packages. */
	private void open(String user, String password) throws Exception {
		conn = Fixtures.connection("PKGS", user, password);
		show();
		// Callers take this row showing INEDIT as the sign that the package list has loaded.
		waitFor("PKGEDIT01", STATUS, "INEDIT");
	}

	/** Opens the view and selects the connection's node. */
	private void show() {
		view = UI.get(() -> (PackageView) UIPlugin.getActivePage().showView(PackageView.ID));
		// Hands the connection's repository node straight to the view's selection listener, as a
		// selection from another part would.
		UI.run(() -> view.selectionChanged(null,
				new StructuredSelection(RepositoryController.getInstance().fetchRepositoryNode("PKGS"))));
	}

	private TableViewer viewer() {
		return (TableViewer) view.getSite().getSelectionProvider();
	}

	private org.eclipse.swt.widgets.Table table() {
		return viewer().getTable();
	}

	private TableItem item(String pkg) {
		// Scans the rows by the name in column 0 and returns null when none matches; it reads
		// widgets, so callers reach it through UI.get or UI.waitUntil.
		for (TableItem item : table().getItems()) {
			if (pkg.equals(item.getText(0))) {
				return item;
			}
		}
		return null;
	}

	/** The text of the package's cell, or null when the view has no such package. */
	private String cell(String pkg, int column) {
		return UI.get(() -> item(pkg) == null ? null : item(pkg).getText(column));
	}

	private void waitFor(String pkg, int column, String text) {
		UI.waitUntil(pkg + " showing " + text, () -> {
			TableItem item = item(pkg);
			// A null text waits for the row to disappear; otherwise the row must exist and show
			// the text in that column.
			return text == null ? item == null : item != null && text.equals(item.getText(column));
		});
	}

	/** Selects the package's row, as a click does. */
	private void select(String pkg) {
		// Remembered so run and start pass the same package to the command as an explicit
		// selection.
		selected = pkg;
		UI.run(() -> viewer().setSelection(new StructuredSelection(conn.getPackageList().getElement(pkg))));
	}

	/** Runs the command on the selected row as its menu item does, and waits for it. */
	private void run(String command) {
		UI.execute("com.ca.endevor.commands." + command, selection());
	}

	/** Starts the command on the selected row, for one that opens a dialog. */
	private void start(String command) {
		UI.executeAsync("com.ca.endevor.commands." + command, selection());
	}

	private ISelection selection() {
		// Looks the package up in the connection's package list again for every command.
		return selected == null ? StructuredSelection.EMPTY
				: new StructuredSelection(conn.getPackageList().getElement(selected));
	}

	/** A fresh request to the stand-in as USER1; returns the answer, or the error answer. */
	private static String request(String method, String path, String json) throws Exception {
		try {
			// Always sends a JSON content type and accepts any answer; an IOException's message is
			// returned as the answer, so tests can assert on error text.
			return StandIn.request(method, path, "*/*", "application/json", json);
		} catch (IOException e) {
			return e.getMessage();
		}
	}

	/** The package as the stand-in has it now. */
	private static JSONObject pkg(String name) {
		return new JSONObject(call("GET", "packages/" + name)).getJSONArray("data").getJSONObject(0);
	}
}
