/*
 * Checks the plugin's preference pages by opening Window > Preferences on a page, changing its
 * checkboxes and spinners, and reading back both the widgets and the shared preference store. One
 * test covers the general and connection pages. One covers the action options page together with
 * the delete options dialog it controls. One covers the restart of a connection's heartbeat thread
 * when the MFA maximum time changes. After each test, every key the tests touch is reset to its
 * default.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.HeartBeat;
import com.ca.endevor.tests.Actions;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;

public class PreferencesTest {

	private static final String PAGE = "com.ca.endevor.preferences.CAPreferencesPage";
	private static final String CONNECTION_PAGE = "com.ca.endevor.preferences.CAPreferencesConnection";
	/**
	 * Checkbox labels are matched exactly, with no mnemonic ampersand, by checked.
	 */
	private static final String MARK_OTHERS = "Mark elements signed out to another user";
	private static final String CCID_REQUIRED = "A CCID is required";
	private static final String CASE_SENSITIVE = "CCID is case sensitive";
	private static final String ACTION_OPTIONS_PAGE = "com.ca.endevor.preferences.CAPreferencesActionOptions";
	private static final List<String> ALWAYS_SHOW = List.of("Always show the delete options dialog",
			"Always show the generate options dialog", "Always show the move options dialog");

	/**
	 * The same store the pages write on Apply; each test instance takes it when constructed.
	 */
	private final IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();

	@ClassRule
	public static final ExternalResource STAND_IN = StandIn.forClass();

	@After
	public void restoreDefaults() {
		Actions.idle();
		Fixtures.removeProjects();
		Fixtures.removeConnections();
		// Resetting these keys keeps the values set here, such as 120 and 45 or the turned-off
		// action options, out of later tests.
		for (String key : List.of("pref_co_image_label", "pref_require_ccid", "pref_casesensitive_ccid", "pref_connection_axis_timeout",
				"pref_connection_mfa_heartbeat_max_time", "pref_ao_del_always_open_ao_dialog",
				"pref_ao_gen_always_open_ao_dialog", "pref_ao_move_always_open_ao_dialog")) {
			store.setToDefault(key);
		}
	}

	/** Opens Window > Preferences on the page. */
	private static Shell open(String pageId) {
		// Run asynchronously because the Preferences dialog does not return until it is closed;
		// the preferencePageId parameter opens it on the wanted page.
		UI.async(() -> UI.execute("org.eclipse.ui.window.preferences", Map.of("preferencePageId", pageId)));
		return UI.shell("Preferences");
	}

	private static boolean checked(Shell shell, String label) {
		return UI.get(UI.find(shell, Button.class, b -> label.equals(b.getText()))::getSelection);
	}

	private static List<Integer> spinners(Shell shell) {
		// Values come in widget order. On the connection page, index 0 is the axis timeout and
		// index 1 the MFA heartbeat maximum time, as the store checks below show.
		return UI.get(() -> UI.all(shell, Spinner.class, s -> true).stream().map(Spinner::getSelection).toList());
	}

	@Test
	public void bothPagesStartFromTheirDefaultsAndKeepTheirValues() {
		Shell shell = open(PAGE);
		assertTrue(checked(shell, MARK_OTHERS));
		assertFalse(checked(shell, CCID_REQUIRED));
		UI.press(shell, MARK_OTHERS);
		UI.press(shell, CCID_REQUIRED);
		UI.press(shell, CASE_SENSITIVE);
		// After Apply and Close the store holds the new values: the first box is stored as
		// pref_co_image_label false and the second as pref_require_ccid true.
		UI.press(shell, "Apply and Close");
		assertFalse(store.getBoolean("pref_co_image_label"));
		assertTrue(store.getBoolean("pref_require_ccid"));
		shell = open(PAGE);
		assertFalse(checked(shell, MARK_OTHERS));
		assertTrue(checked(shell, CCID_REQUIRED));
		// Restore Defaults only resets the widgets. Cancel then keeps the stored values as
		// applied, which the After method resets.
		UI.press(shell, "Restore Defaults");
		assertTrue(checked(shell, MARK_OTHERS));
		assertFalse(checked(shell, CCID_REQUIRED));
		assertFalse(checked(shell, CASE_SENSITIVE));
		UI.press(shell, "Cancel");

		shell = open(CONNECTION_PAGE);
		assertEquals(List.of(30, 30), spinners(shell));
		List<Spinner> fields = UI.all(shell, Spinner.class, s -> true);
		UI.run(() -> {
			fields.get(0).setSelection(120);
			fields.get(1).setSelection(45);
		});
		UI.press(shell, "Apply and Close");
		// The two spinner values set above reach the axis timeout and MFA maximum-time keys in
		// that order.
		assertEquals(List.of(120, 45), List.of(store.getInt("pref_connection_axis_timeout"),
				store.getInt("pref_connection_mfa_heartbeat_max_time")));
		shell = open(CONNECTION_PAGE);
		assertEquals(List.of(120, 45), spinners(shell));
		UI.press(shell, "Restore Defaults");
		assertEquals(List.of(30, 30), spinners(shell));
		UI.press(shell, "Cancel");
	}

	@Test
	public void theActionOptionsPageTurnsAnOptionsDialogBackOnAndRestoresItsDefaults() throws Exception {
		// All three dialogs start turned off, so the delete dialog can only appear because the
		// page turned its option back on.
		for (String key : List.of("pref_ao_del_always_open_ao_dialog", "pref_ao_gen_always_open_ao_dialog",
				"pref_ao_move_always_open_ao_dialog")) {
			store.setValue(key, false);
		}
		Shell shell = open(ACTION_OPTIONS_PAGE);
		UI.press(shell, ALWAYS_SHOW.get(0));
		UI.press(shell, "Apply and Close");
		IViewPart view = Actions.elementView(Fixtures.project("PPREF", Fixtures.connection("CPREF", "USER1", "PASS1")),
				"ACPPARM");
		// With the delete option on, the delete action opens Delete Options; Cancel closes it, and
		// done tells when the action has ended.
		BooleanSupplier done = Actions.run(view, "deleteElements", "ACPPARM");
		UI.press(UI.shell("Delete Options"), "Cancel");
		UI.waitUntil("the delete to end", done);

		Shell page = open(ACTION_OPTIONS_PAGE);
		// Only the first box, the delete dialog, is on; Restore Defaults then turns all three on
		// in the widgets.
		assertEquals(List.of(true, false, false), ALWAYS_SHOW.stream().map(box -> checked(page, box)).toList());
		UI.press(page, "Restore Defaults");
		assertEquals(List.of(true, true, true), ALWAYS_SHOW.stream().map(box -> checked(page, box)).toList());
		UI.press(page, "Cancel");
	}

	private static HeartBeat heartBeat(Connection conn) {
		// Scans every thread for a live HeartBeat whose connection is this very object (compared
		// with ==); returns null when none is running.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof HeartBeat && t.isAlive() && ((HeartBeat) t).getConnection() == conn)
				.map(HeartBeat.class::cast).findFirst().orElse(null);
	}

	@Test
	public void changingTheMfaMaximumTimeRestartsTheHeartbeats() throws Exception {
		Connection conn = Fixtures.connection("MFA", "MFAUSER", "MFAPASS");
		UI.waitUntil("a heartbeat", () -> heartBeat(conn) != null);
		HeartBeat first = heartBeat(conn);
		Shell shell = open(CONNECTION_PAGE);
		Spinner maxTime = UI.all(shell, Spinner.class, s -> true).get(1);
		UI.run(() -> maxTime.setSelection(60));
		UI.press(shell, "Apply and Close");
		// A dead first thread plus a live one for the same connection means a new heartbeat was
		// started, since heartBeat skips threads that are not alive.
		UI.waitUntil("a new heartbeat", () -> !first.isAlive() && heartBeat(conn) != null);
	}
}
