/*
 * UI tests of the repository view, run in the workbench against the service that the StandIn class
 * rule starts for the whole class. Each test opens the view, defines connections, and then selects
 * nodes and runs commands. Inventory loads and view updates finish later, so the tests poll with
 * UI.waitUntil rather than asserting at once. After each test, Fixtures.removeConnections is
 * called; the last test waits for the remove command to be disabled before it defines its own
 * connection, so it relies on starting with none. SignOnTest reuses the viewer and restored
 * helpers and the REFRESH id.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.entities.Environment;
import com.ca.endevor.model.ui.RepositoryTreeNode;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.views.RepositoryView;

public class RepositoryViewTest {

	/**
	 * Package-private rather than private so that SignOnTest can run the same refresh command.
	 */
	static final String REFRESH = "com.ca.endevor.commands.refreshConnection";
	private static final String REMOVE = "com.ca.endevor.commands.removeConnection";

	/**
	 * A class rule wraps all the tests of the class once, so every test talks to the same service;
	 * its port is what the Properties view must show.
	 */
	@ClassRule
	public static final ExternalResource STAND_IN = StandIn.forClass();

	@After
	public void removeConnections() {
		Fixtures.removeConnections();
	}

	/**
	 * The view's selection provider is cast straight to TreeViewer, so this only works for a view
	 * whose site provider is a tree viewer.
	 */
	static TreeViewer viewer(IViewPart view) {
		return (TreeViewer) view.getSite().getSelectionProvider();
	}

	/** A connection as the IDE restores it: defined, its inventory not loaded. */
	static RepositoryTreeNode restored(Connection conn) {
		// Added on the UI thread through UI.run; the first test asserts conn.isEmpty right after,
		// which shows that the false argument leaves the inventory unread.
		UI.run(() -> RepositoryController.getInstance().addConnection(conn, false));
		// The node is looked up by the connection's name, the same key getConnection and
		// fetchRepositoryNode take elsewhere in these tests.
		return RepositoryController.getInstance().fetchRepositoryNode(conn.getConnectionName());
	}

	@Test
	public void aConnectionLoadsItsInventoryWhenExpandedAndAgainOnRefresh() {
		IViewPart view = UI.show(RepositoryView.ID);
		Tree tree = viewer(view).getTree();
		Connection conn = Fixtures.newConnection("REPO", "USER1", "PASS1");
		RepositoryTreeNode node = restored(conn);
		// A copy-on-write list, because the listener can be called from a thread other than the
		// test's while the test reads the list.
		List<Object> processing = new CopyOnWriteArrayList<>();
		// Only "processing" events are kept; each load is expected to fire one, carrying the node
		// being loaded as its new value.
		PropertyChangeListener listener = e -> {
			if ("processing".equals(e.getPropertyName())) {
				processing.add(e.getNewValue());
			}
		};
		RepositoryController.getInstance().addPropertyChangeListener(listener);
		// The finally removes the listener, so it is not left on the shared controller instance
		// for later tests.
		try {
			// Before any expansion the tree holds only the connection's root, and the connection
			// has no inventory.
			assertEquals(List.of("REPO"), UI.paths(tree));
			assertTrue(conn.isEmpty());

			// Expanding is what starts the load; the wait ends once the HR system node shows under
			// REPO.
			UI.expand(viewer(view), node);
			UI.waitUntil("the inventory", () -> UI.paths(tree).contains("REPO/HR"));
			// expandAll after the load creates the deeper items, so the paths reach stage labels
			// such as "D [1 - DEV1]"; a path joins item labels with "/".
			UI.run(viewer(view)::expandAll);
			assertTrue(UI.paths(tree).toString(), UI.paths(tree).containsAll(List.of("REPO/FINANCE/ACCTPAY/DEV/D [1 - DEV1]",
					"REPO/FINANCE/GLEDGER/QA/R [2 - QA2]", "REPO/HR/BENEFITS/DEV/E [2 - DEV2]")));
			// Exactly one event: expanding loaded the inventory once.
			assertEquals(List.of(node), processing);

			// The DEV environment object is kept so a reload can be seen by identity: a fresh read
			// yields a new object, so != becomes true.
			Environment dev = conn.findEnvironment("DEV");
			UI.select(view, node);
			UI.execute(REFRESH);
			UI.waitUntil("the inventory read again", () -> conn.findEnvironment("DEV") != dev);
			// A second event for the same node shows that the refresh went through the same
			// processing path as the expansion.
			assertEquals(List.of(node, node), processing);
		} finally {
			RepositoryController.getInstance().removePropertyChangeListener(listener);
		}
	}

	@Test
	public void thePropertiesRenameTheConnectionToANameNotInUseAndShowIt() {
		IViewPart view = UI.show(RepositoryView.ID);
		Connection conn = Fixtures.newConnection("PROPS", "USER1", "PASS1");
		RepositoryTreeNode node = restored(conn);
		// A second connection named OTHER gives the rename a name that is already in use.
		restored(Fixtures.newConnection("OTHER", "USER2", "PASS2"));
		UI.select(view, node);
		// Run asynchronously because the Properties dialog is modal; a synchronous execute would
		// not return until the dialog closed, and the test could not reach its shell.
		UI.async(() -> UI.execute("org.eclipse.ui.file.properties"));
		Shell shell = UI.shell("Properties for ");
		// JFace windows store themselves as their shell's data, which is how the dialog object is
		// reached from the shell.
		PreferenceDialog dialog = UI.get(() -> (PreferenceDialog) shell.getData());
		UI.run(() -> dialog.getTreeViewer().expandAll());
		assertEquals(List.of("Connection", "Connection/Package Filtering"),
				UI.paths(UI.find(shell, Tree.class, t -> true)));
		// The name field is found by its current text, the connection's name.
		Text name = UI.find(shell, Text.class, t -> "PROPS".equals(t.getText()));
		Button ok = UI.find(shell, Button.class, b -> "Apply and Close".equals(b.getText()));
		// Typing a name in use must show the page's error and disable Apply and Close; a free name
		// enables the button again.
		UI.run(() -> name.setText("OTHER"));
		assertEquals("A connection with this name already exists.",
				UI.get(() -> ((IPreferencePage) dialog.getSelectedPage()).getErrorMessage()));
		assertFalse(UI.get(ok::isEnabled));
		UI.run(() -> name.setText("RENAMED"));
		assertTrue(UI.get(ok::isEnabled));
		UI.press(shell, "Apply and Close");

		// The same Connection object is now registered under the new name, and nothing is left
		// under the old one.
		assertSame(conn, RepositoryController.getInstance().getConnection("RENAMED"));
		assertNull(RepositoryController.getInstance().getConnection("PROPS"));
		// The renamed connection keeps its place ahead of OTHER in the tree.
		UI.waitUntil("the new name", () -> UI.paths(viewer(view).getTree()).equals(List.of("RENAMED", "OTHER")));

		PropertySheet properties = (PropertySheet) UI.show("org.eclipse.ui.views.PropertySheet");
		try {
			// dragged out of the stack it shares with the repository view, so that both are seen
			UI.run(() -> properties.getSite().getService(EModelService.class)
					.detach(properties.getSite().getService(MPart.class), 100, 100, 500, 300));
			// Selecting again after the detach lets the Properties view pick up the node as its
			// input.
			UI.select(view, node);
			UI.waitUntil("the properties", () -> rows(properties).contains("Info/Connection name=RENAMED"));
			// The port must equal the one StandIn listens on; user ID and data source come from
			// the connection the fixture defined.
			assertTrue(rows(properties).containsAll(List.of("Info/Host name=127.0.0.1", "Info/Port=" + StandIn.port(),
					"Info/User ID=USER1", "Info/Data source=CONFIG1")));
		} finally {
			// Hidden in the finally, so a Properties view left open cannot affect later tests.
			UI.run(() -> properties.getSite().getPage().hideView(properties));
		}
	}

	/** The rows the Properties view shows, as "category/name=value". */
	private static List<String> rows(PropertySheet properties) {
		// Until the view shows a page for the selection, its control may not be a Tree; an empty
		// list then lets waitUntil keep polling.
		Control control = properties.getCurrentPage().getControl();
		return control instanceof Tree ? UI.paths((Tree) control) : List.of();
	}

	@Test
	public void removingAConnectionRemovesItsProjectsFirstAndIsDisabledWhenNoneIsLeft() throws Exception {
		IViewPart view = UI.show(RepositoryView.ID);
		Command remove = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(REMOVE);
		// With no connection defined, the remove command must be disabled before the test starts.
		UI.waitUntil("the command disabled", () -> !remove.isEnabled());
		Connection conn = Fixtures.connection("GONE", "USER1", "PASS1");
		// A workspace project tied to the connection, so that removal has a project to take with
		// it.
		Fixtures.project("GONEPRJ", conn);
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("GONEPRJ").exists());
		UI.waitUntil("the command enabled", remove::isEnabled);

		UI.select(view, RepositoryController.getInstance().fetchRepositoryNode("GONE"));
		// The model checks follow the execute without waiting, so the connection and its project
		// are gone by the time execute returns; only the view and the command's enablement update
		// later.
		UI.execute(REMOVE);
		assertNull(RepositoryController.getInstance().getConnection("GONE"));
		// Projects are looked up by the connection's name, and none may remain.
		assertTrue(ProjectController.getInstance().getProjectsByHost("GONE").isEmpty());
		assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("GONEPRJ").exists());
		UI.waitUntil("an empty view", () -> UI.paths(viewer(view).getTree()).isEmpty());
		// Removing the last connection disables the command again.
		UI.waitUntil("the command disabled", () -> !remove.isEnabled());
	}
}
