/*
 * UI tests of signing on, for a connection that has no stored password and for a multi-factor
 * user. expandAndLogIn expands a node, answers the log-in dialog this raises, and then waits until
 * no InventoryRetrieveJob is left, so its callers see the load finished. The tests reuse
 * RepositoryViewTest's viewer, restored and REFRESH, and clear connections after each test as that
 * class does.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import com.ca.endevor.jobs.InventoryRetrieveJob;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.views.RepositoryView;

public class SignOnTest {

	/**
	 * The service is started once around all tests of the class, as in RepositoryViewTest.
	 */
	@ClassRule
	public static final ExternalResource STAND_IN = StandIn.forClass();

	@After
	public void removeConnections() {
		Fixtures.removeConnections();
	}

	/** Expands the connection and answers the log-in dialog that asks for its password. */
	private static void expandAndLogIn(TreeViewer viewer, RepositoryTreeNode node, String password) {
		UI.expand(viewer, node);
		Shell login = UI.shell("Log In");
		// A null password stands for pressing Cancel instead of logging in.
		if (password == null) {
			UI.press(login, "Cancel");
		} else {
			// Secret fields are told apart by the SWT.PASSWORD style; the first one takes the
			// password.
			Text text = UI.all(login, Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0).get(0);
			UI.run(() -> text.setText(password));
			UI.press(login, "Log In");
		}
		// find(null) returns all jobs; the wait ends when none is an inventory job, whether the
		// log-in succeeded or not.
		UI.waitUntil("the inventory job", () -> Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(InventoryRetrieveJob.class::isInstance));
	}

	@Test
	public void aConnectionWithoutPasswordAsksForItOnFirstUseAndLoadsNothingOnCancelOrAWrongOne() {
		IViewPart view = UI.show(RepositoryView.ID);
		TreeViewer viewer = RepositoryViewTest.viewer(view);
		// A null password makes the first use of the connection ask for it.
		Connection conn = Fixtures.newConnection("SIGN", "USER1", null);
		RepositoryTreeNode node = RepositoryViewTest.restored(conn);

		expandAndLogIn(viewer, node, null);
		assertTrue(conn.isEmpty());
		// A wrong password loads nothing and is not kept on the connection.
		expandAndLogIn(viewer, node, "WRONG");
		assertTrue(conn.isEmpty());
		assertNull(conn.getUserPassword());
		expandAndLogIn(viewer, node, "PASS1");
		UI.waitUntil("the inventory", () -> UI.paths(viewer.getTree()).contains("SIGN/FINANCE"));
	}

	@Test
	public void anMfaUserSignsOnWithAPassticketSentAsBearer() throws Exception {
		Connection plain = Fixtures.connection("PLAIN", "USER1", "PASS1");
		// A plain user gets no passticket, unlike the MFA user below.
		assertFalse(plain.isMfaEnabled());
		assertNull(plain.getPassTicket());
		Connection conn = Fixtures.connection("MFA", "MFAUSER", "MFAPASS");
		assertTrue(conn.isMfaEnabled());
		assertNotNull(conn.getPassTicket());
		// The token validity the service reported for the MFA user must be 30.
		assertEquals(30, conn.getTokenValidFor());

		// the service takes the ticket, not the password
		IViewPart view = UI.show(RepositoryView.ID);
		UI.select(view, RepositoryController.getInstance().fetchRepositoryNode("MFA"));
		// A wrong password is set before refreshing; the refresh still replaces the DEV
		// environment object.
		conn.setUserPassword("WRONG");
		Environment dev = conn.findEnvironment("DEV");
		UI.execute(RepositoryViewTest.REFRESH);
		UI.waitUntil("the inventory read again", () -> conn.findEnvironment("DEV") != dev);

		// a ticket the service did not issue is refused, and the credentials are forgotten
		conn.setPassTicket("FORGED");
		UI.execute(RepositoryViewTest.REFRESH);
		// Refused credentials are cleared on the connection: the ticket becomes null, and so does
		// the password.
		UI.waitUntil("the credentials cleared", () -> conn.getPassTicket() == null);
		assertNull(conn.getUserPassword());

		// so the next use asks for them again, with the multi-factor token
		UI.execute(RepositoryViewTest.REFRESH);
		Shell login = UI.shell("Log In");
		// The log-in dialog for this user carries a field labelled for the multi-factor token.
		UI.find(login, Label.class, l -> "Multi-factor token:".equals(l.getText()));
		// Two secret fields: the first takes the password, the second the token.
		List<Text> secrets = UI.all(login, Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0);
		UI.run(() -> {
			secrets.get(0).setText("MFAPASS");
			secrets.get(1).setText("123456");
		});
		UI.press(login, "Log In");
		// A log-in with the token issues a new ticket.
		UI.waitUntil("a new passticket", () -> conn.getPassTicket() != null);
	}
}
