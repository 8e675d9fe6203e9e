/*
 * Drives the New Connection wizard against StandIn and checks the connections it makes. openWizard
 * opens the wizard from the repository view and fills the first five editable fields of its first
 * page. choose and enabled work and read the later pages, and page returns the dialog's current
 * page for its messages. One test goes through to Finish, then saves, removes and restores the
 * plugin state; the other checks the messages for a wrong password and an unavailable
 * configuration.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.views.RepositoryView;

public class NewConnectionTest {

	/**
	 * As a class rule, JUnit wraps whatever StandIn.forClass returns around all tests of the class
	 * once, not around each test.
	 */
	@ClassRule
	public static final ExternalResource STAND_IN = StandIn.forClass();

	@After
	public void removeConnections() {
		// Runs after each test so the WIZ and BAD connections never reach the next one.
		Fixtures.removeConnections();
	}

	/** Opens the wizard from the repository view and fills its first page. */
	private static Shell openWizard(String name, String user, String password) {
		UI.show(RepositoryView.ID);
		// Run asynchronously so this thread does not wait on the dialog the command opens;
		// UI.shell then picks the dialog up by its title.
		UI.async(() -> UI.execute("com.ca.endevor.commands.newConnection"));
		Shell shell = UI.shell("New Connection");
		// Editable fields are matched to values by index, so the page must list them in this
		// order: name, host, port, user, password.
		List<Text> texts = UI.all(shell, Text.class, Text::getEditable);
		List<String> values = List.of(name, "127.0.0.1", String.valueOf(StandIn.port()), user, password);
		UI.run(() -> {
			for (int i = 0; i < values.size(); i++) {
				texts.get(i).setText(values.get(i));
			}
		});
		return shell;
	}

	private static IWizardPage page(Shell shell) {
		// A JFace window keeps itself as its shell's data, which is how the WizardDialog is
		// reached from the shell.
		return UI.get(() -> ((WizardDialog) shell.getData()).getCurrentPage());
	}

	/** Picks the configuration in the list, as a click does. */
	private static void choose(Shell shell, String configuration) {
		org.eclipse.swt.widgets.List list = UI.find(shell, org.eclipse.swt.widgets.List.class, l -> true);
		assertEquals(List.of("CONFIG1", "CONFIG2"), UI.get(() -> Arrays.asList(list.getItems())));
		UI.run(() -> {
			list.setSelection(list.indexOf(configuration));
			// setSelection alone sends no Selection event in SWT, so the event is sent by hand for
			// the page to react as it would to a click.
			list.notifyListeners(SWT.Selection, new Event());
		});
	}

	private static boolean enabled(Shell shell, String label) {
		// The mnemonic ampersand is dropped so "Finish" also matches "&Finish".
		Button button = UI.find(shell, Button.class, b -> label.equals(b.getText().replace("&", "")));
		return UI.get(button::isEnabled);
	}

	@Test
	public void aConnectionMadeInTheWizardIsLoadedShownAndStillThereAfterARestart() {
		IViewPart view = UI.show(RepositoryView.ID);
		Tree tree = RepositoryViewTest.viewer(view).getTree();
		Shell shell = openWizard("WIZ", "USER1", "PASS1");
		UI.press(shell, "Next >");
		choose(shell, "CONFIG1");
		// Finish is already enabled on the configuration page, before the package page is reached.
		assertTrue(enabled(shell, "Finish"));
		UI.press(shell, "Next >");
		// The package filter is the visible field still holding its default "*".
		Text packages = UI.find(shell, Text.class, t -> t.isVisible() && "*".equals(t.getText()));
		UI.run(() -> packages.setText("PKG*"));
		UI.press(shell, "Finish");
		assertTrue(UI.get(shell::isDisposed));

		Connection conn = RepositoryController.getInstance().getConnection("WIZ");
		assertEquals("PKG*", conn.getPackageFilter().getPackageName());
		// The tree is expanded again on each poll because the inventory under WIZ arrives after
		// the connection is made.
		UI.waitUntil("the inventory", () -> {
			RepositoryViewTest.viewer(view).expandAll();
			return UI.paths(tree).contains("WIZ/FINANCE");
		});
		assertEquals("CONFIG1", conn.getConfigName());

		// saveState, removal and restoreState together act as a restart. The restored connection
		// is a new object with the same server, port, user, configuration and package filter, but
		// without the password.
		UI.run(UIPlugin.getDefault()::saveState);
		Fixtures.removeConnections();
		UI.waitUntil("an empty view", () -> UI.paths(tree).isEmpty());
		UI.run(UIPlugin.getDefault()::restoreState);
		Connection restored = RepositoryController.getInstance().getConnection("WIZ");
		assertNotSame(conn, restored);
		assertEquals(List.of("127.0.0.1", StandIn.port(), "USER1", "CONFIG1"),
				List.of(restored.getEndevorServer(), restored.getPort(), restored.getUserName(), restored.getConfigName()));
		assertEquals("PKG*", restored.getPackageFilter().getPackageName());
		assertNull(restored.getUserPassword());
		UI.waitUntil("the restored connection", () -> UI.paths(tree).equals(List.of("WIZ")));
	}

	@Test
	public void theWizardTellsAWrongPasswordAndAnUnavailableConfiguration() {
		// With the password WRONG the wizard stays on its first page and shows the refusal as that
		// page's error message.
		Shell shell = openWizard("BAD", "USER1", "WRONG");
		UI.press(shell, "Next >");
		IWizardPage first = page(shell);
		assertTrue(first.getErrorMessage(), first.getErrorMessage().contains("NOT AUTHORIZED"));

		// The password field is the one with the SWT.PASSWORD style; once it holds the right
		// password, the second Next moves on.
		Text password = UI.find(shell, Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0);
		UI.run(() -> password.setText("PASS1"));
		UI.press(shell, "Next >");
		choose(shell, "CONFIG2");
		IWizardPage second = page(shell);
		// CONFIG2 is listed but not available. The page shows an ERROR-type message and keeps
		// Finish disabled, and Cancel leaves no BAD connection behind.
		assertEquals("Configuration is not Available: The data source is not started", second.getMessage());
		assertEquals(IMessageProvider.ERROR, ((IMessageProvider) second).getMessageType());
		assertFalse(enabled(shell, "Finish"));
		UI.press(shell, "Cancel");
		assertNull(RepositoryController.getInstance().getConnection("BAD"));
	}
}
