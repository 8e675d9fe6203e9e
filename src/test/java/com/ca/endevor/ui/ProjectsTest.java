/*
 * The class starts StandIn, makes connection C1 and opens the project view once. Each test makes
 * its projects through the New Project wizard or through create, which calls
 * ProjectController.createProject directly. Creating, refreshing and searching are followed by
 * waitForRetrieves before the model, the workspace or the views are read. Widgets are read and
 * changed through UI.get and UI.run, and dialog fields are found by the label placed before them.
 * Projects are removed after each test; connections are removed and StandIn stopped after the
 * class.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.jobs.ProjectRetrieveJob;
import com.ca.endevor.model.BaseProject;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.ProjectController;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.model.SearchHistory;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.ui.EndevorTreeNode;
import com.ca.endevor.model.ui.IEndevorTreeNode;
import com.ca.endevor.model.ui.LocalElementTreeNode;
import com.ca.endevor.model.ui.LocalProjectTreeNode;
import com.ca.endevor.model.ui.LocationDescriptor;
import com.ca.endevor.model.ui.ProjectTreeNode;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;

/**
 * Projects of a connection to the stand-in: the new-project wizard, the project view and its
 * commands, the element views and the searches.
 */
public class ProjectsTest {

	private static final String PROJECT_VIEW = "com.ca.endevor.ProjectView";
	private static final String ELEMENT_VIEW = "com.ca.endevor.ElementView";
	private static final String ELEMENT_TREE_VIEW = "com.ca.endevor.ElementTreeView";

	/**
	 * Shared by all tests through create. projectsAreBackAfterARestart removes all connections and
	 * stores a fresh C1 here, so tests run after it still have one.
	 */
	private static Connection conn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		conn = Fixtures.connection("C1", "USER1", "PASS1");
		// Opened once for the class, before any test looks the project view up.
		view(PROJECT_VIEW);
	}

	@After
	public void removeProjects() {
		Fixtures.removeProjects();
	}

	@AfterClass
	public static void stopStandIn() {
		Fixtures.removeConnections();
		StandIn.stop();
	}

	@Test
	public void theWizardMakesAProjectOfTheSelectedLocation() throws Exception {
		// The selection is the DEV stage node under FINANCE/ACCTPAY, and the wizard opens with
		// connection, environment, system and subsystem filled from it, as the next assertion
		// checks.
		UI.executeAsync("com.ca.endevor.commands.newProject",
				new StructuredSelection(repositoryNode("FINANCE", "ACCTPAY", "DEV", "D [1 - DEV1]")));
		Shell shell = UI.shell("New Project");
		assertEquals(Arrays.asList("C1", "DEV", "FINANCE", "ACCTPAY"), UI.get(() -> Arrays.asList(
				((Combo) field(shell, "Connection")).getText(), ((Combo) field(shell, "Environment")).getText(),
				((Combo) field(shell, "System")).getText(), ((Combo) field(shell, "Subsystem")).getText())));
		type(shell, "Project name", "PAY");
		type(shell, "CCID", "CR2000");
		type(shell, "Description", "payables work");
		UI.press(shell, "Finish");
		// The project's elements and tree entry are read only after the retrieve jobs have ended.
		waitForRetrieves();

		Project project = project("PAY");
		IProject workspaceProject = UIPlugin.getWorkspace().getRoot().getProject("PAY");
		assertTrue(workspaceProject.isOpen());
		assertEquals("payables work", workspaceProject.getDescription().getComment());
		// The entry stage is "1", the number shown in the selected stage "D [1 - DEV1]", and the
		// location filter is on, read back as the text "true".
		assertEquals(Arrays.asList("C1", "DEV", "FINANCE", "ACCTPAY", "1", "CR2000", "true"),
				Arrays.asList(project.getConnection(), project.getEnvironmentName(), project.getSystemName(),
						project.getSubsystemName(), project.getEntryStage(), project.getCCID(),
						project.getProjctLocnFilter()));
		assertEquals("[ACPJOB, ACPMAIN, ACPPARM, ACPREC, ACPRPT]", names(project));
		assertEquals(Arrays.asList("PAY"), UI.get(() -> texts(projectTree().getItems())));
	}

	@Test
	public void theWizardOpensWithoutAnErrorRefusesANameInUseAndNeedsAName() throws Exception {
		create("PAY", "ACCTPAY", "*", "*", true);
		// With an empty selection the page still opens with no error message.
		UI.executeAsync("com.ca.endevor.commands.newProject", StructuredSelection.EMPTY);
		Shell shell = UI.shell("New Project");
		assertNull(errorMessage(shell));
		// Lowercase "pay" is refused as in use, so the name check does not depend on case.
		// errorMessage also asserts that Finish is disabled each time.
		type(shell, "Project name", "pay");
		assertEquals("A project with this name already exists.", errorMessage(shell));
		type(shell, "Project name", "");
		assertEquals("A project name is required.", errorMessage(shell));
		UI.press(shell, "Cancel");
	}

	@Test
	public void theMasksAndTheLocationFilterChooseTheElements() throws Exception {
		// Worked cases: the mask "acp*" with type "C%BOL" keeps ACPMAIN and ACPRPT of ACCTPAY. In
		// GLEDGER the location filter on gives GLBAD and GLPOST once, while off gives GLPOST
		// twice, once for DEV and once for QA, as the tree view test shows.
		assertEquals("[ACPMAIN, ACPRPT]", names(create("COB", "ACCTPAY", "acp*", "C%BOL", true)));
		assertEquals("[GLBAD, GLPOST]", names(create("ATLOCATION", "GLEDGER", "*", "*", true)));
		assertEquals("[GLBAD, GLPOST, GLPOST]", names(create("ALONGMAP", "GLEDGER", "*", "*", false)));
		// A mask that matches nothing leaves the project's list and both element views empty.
		Project empty = create("NONE", "ACCTPAY", "NOSUCH*", "*", true);
		assertEquals("[]", names(empty));
		assertEquals(0, (int) UI.get(() -> elementTable().getItemCount()));
		assertEquals(0, (int) UI.get(() -> elementTree().getItemCount()));
	}

	@Test
	public void theProjectTreeShowsTheEntryStageAndLocalFilesRefreshesAndRemoves() throws Exception {
		Project project = create("PAY", "ACCTPAY", "*", "*", true);
		create("LEDGER", "GLEDGER", "*", "*", true);
		// Selecting the node in the viewer makes it the controller's selected project.
		UI.run(() -> projectViewer().setSelection(new StructuredSelection(project.getProjectNode())));
		assertSame(project, ProjectController.getInstance().getSelectedProject());
		// Child names carry the type after a dot, e.g. ACPMAIN.COBOL, and are compared sorted.
		assertEquals("[ACPJOB.JCL, ACPMAIN.COBOL, ACPPARM.PARM, ACPREC.COPYBOOK]", childNames(project.getProjectNode()));
		assertEquals(Arrays.asList("New Project...", "Refresh", "Search Elements...", "Remove Project"), UI.get(() -> {
			Menu menu = projectTree().getMenu();
			// The Show event makes the menu fill its items as opening it would, Hide closes that
			// again, and separators are dropped by their empty text.
			menu.notifyListeners(SWT.Show, new Event());
			List<String> items = Arrays.stream(menu.getItems()).map(MenuItem::getText).filter(t -> !t.isEmpty())
					.collect(Collectors.toList());
			menu.notifyListeners(SWT.Hide, new Event());
			return items;
		}));

		IProject pay = UIPlugin.getWorkspace().getRoot().getProject("PAY");
		// A plain file in the workspace project shows up after a refresh under the project node's
		// last child.
		pay.getFile("NOTES.txt").create(new ByteArrayInputStream(new byte[0]), true, null);
		UI.execute("com.ca.endevor.commands.refreshProject", new StructuredSelection(project.getProjectNode()));
		waitForRetrieves();
		assertEquals("[NOTES.txt]", childNames(project.getProjectNode().getChildren().getLast()));
		// ACPMAIN.cbl shares its base name with element ACPMAIN, and after the refresh it is
		// expected to be linked to that element.
		pay.getFile("ACPMAIN.cbl").create(new ByteArrayInputStream(new byte[0]), true, null);
		// Records each new value of the controller's "processing" property during the second
		// refresh. Exactly one event, carrying the project node, is expected, and processing has
		// ended afterwards.
		List<Object> processing = new ArrayList<>();
		PropertyChangeListener listener = event -> {
			if ("processing".equals(event.getPropertyName())) {
				processing.add(event.getNewValue());
			}
		};
		ProjectController.getInstance().addPropertyChangeListener(listener);
		UI.execute("com.ca.endevor.commands.refreshProject", new StructuredSelection(project.getProjectNode()));
		waitForRetrieves();
		ProjectController.getInstance().removePropertyChangeListener(listener);
		assertEquals(Arrays.asList(project.getProjectNode()), processing);
		assertFalse(ProjectController.getInstance().isElementProcessing(project.getProjectNode()));
		// The last child is the local-files node; its first child here is the file linked to
		// ACPMAIN.
		IEndevorTreeNode local = project.getProjectNode().getChildren().getLast();
		assertTrue(local instanceof LocalProjectTreeNode);
		LocalElementTreeNode file = (LocalElementTreeNode) local.getChildren().get(0);
		assertEquals("ACPMAIN", file.getElementNode().getElement().getName());
		assertEquals(Arrays.asList("PAY", "LEDGER"), UI.get(() -> texts(projectTree().getItems())));

		// Removing the project also deletes its workspace project; the empty UI.run gives the UI
		// thread a turn before the tree is read.
		UI.execute("com.ca.endevor.commands.removeProject", new StructuredSelection(project.getProjectNode()));
		assertFalse(ProjectController.getInstance().contains("PAY"));
		assertFalse(UIPlugin.getWorkspace().getRoot().getProject("PAY").exists());
		UI.run(() -> { });
		assertEquals(Arrays.asList("LEDGER"), UI.get(() -> texts(projectTree().getItems())));
	}

	@Test
	public void thePropertiesViewShowsTheSelectedProject() throws Exception {
		Project project = create("PAY", "ACCTPAY", "ACP*", "COBOL", true);
		PropertySheet sheet = (PropertySheet) view("org.eclipse.ui.views.PropertySheet");
		try {
			// out of the stack it shares with the project view, so that both are seen
			UI.run(() -> sheet.getSite().getService(EModelService.class)
					.detach(sheet.getSite().getService(MPart.class), 100, 100, 500, 300));
			// Selecting the node in the project view feeds the sheet. The wait ends when the
			// sheet's current page shows a Tree, whose rows are then read as name=value paths.
			UI.select(view(PROJECT_VIEW), project.getProjectNode());
			UI.waitUntil("the project's properties", () -> sheet.getCurrentPage().getControl() instanceof Tree);
			assertEquals(Arrays.asList("Info=", "Info/CCID=", "Info/Connection=C1", "Info/Description=",
					"Info/Element=ACP*", "Info/Environment=DEV", "Info/Location filter=true", "Info/Path=/PAY",
					"Info/Stage=*", "Info/Subsystem=ACCTPAY", "Info/System=FINANCE", "Info/Type=COBOL"),
					UI.paths(UI.get(() -> (Tree) sheet.getCurrentPage().getControl())));
		} finally {
			// Hidden in finally so that a failed check does not leave the detached sheet open for
			// later tests.
			UI.run(() -> UIPlugin.getActivePage().hideView(sheet));
		}
	}

	@Test
	public void aProjectIsRenamedOnlyWithItsWorkspaceProject() throws Exception {
		Project project = create("PAY", "ACCTPAY", "*", "*", true);
		create("LEDGER", "GLEDGER", "*", "*", true);
		// A name already used by LEDGER is refused: false is returned, and both the project's name
		// and its workspace project stay as they were.
		assertFalse(UI.get(() -> ProjectController.getInstance().updateProjectName(project, "LEDGER")));
		assertEquals("PAY", project.getName());
		assertTrue(UIPlugin.getWorkspace().getRoot().getProject("PAY").exists());

		// A free name renames both, so no workspace project PAY remains.
		assertTrue(UI.get(() -> ProjectController.getInstance().updateProjectName(project, "PAYABLE")));
		assertEquals("PAYABLE", project.getName());
		assertTrue(UIPlugin.getWorkspace().getRoot().getProject("PAYABLE").exists());
		assertFalse(UIPlugin.getWorkspace().getRoot().getProject("PAY").exists());
	}

	@Test
	public void projectsAreBackAfterARestart() throws Exception {
		create("PAY", "ACCTPAY", "ACP*", "COBOL", false);
		// saveState runs on this thread, the removals and restoreState on the UI thread; together
		// they act as a restart.
		UIPlugin.getDefault().saveState();
		UI.run(() -> ProjectController.getInstance().removeProject("PAY"));
		Fixtures.removeConnections();
		UI.run(() -> UIPlugin.getDefault().restoreState());

		Project project = project("PAY");
		assertEquals(Arrays.asList("C1", "DEV", "FINANCE", "ACCTPAY", "1", "ACP*", "COBOL", "false"),
				Arrays.asList(project.getConnection(), project.getEnvironmentName(), project.getSystemName(),
						project.getSubsystemName(), project.getEntryStage(), project.getElement(), project.getType(),
						project.getProjctLocnFilter()));
		// The password is not restored, so it is set before the refresh. With ACP*, COBOL and the
		// filter off, the project then holds ACPMAIN and ACPRPT.
		project.getConnectionObject().setUserPassword("PASS1");
		UI.execute("com.ca.endevor.commands.refreshProject", new StructuredSelection(project.getProjectNode()));
		waitForRetrieves();
		assertEquals("[ACPMAIN, ACPRPT]", names(project));
		// This test removed C1 itself, so a new one is made and kept in conn for the tests that
		// follow.
		Fixtures.removeProjects();
		Fixtures.removeConnections();
		conn = Fixtures.connection("C1", "USER1", "PASS1");
	}

	@Test
	public void theViewsRegisterTheirContextMenusUnderTheirIds() {
		// Each view's model part must hold a menu whose element id is the view's own id.
		for (String id : Arrays.asList(PROJECT_VIEW, ELEMENT_VIEW, ELEMENT_TREE_VIEW)) {
			assertTrue(id, UI.get(() -> view(id).getSite().getService(MPart.class).getMenus().stream()
					.anyMatch(menu -> id.equals(menu.getElementId()))));
		}
	}

	@Test
	public void theElementViewShowsEveryColumnAndTheDecorations() throws Exception {
		Project project = create("PAY", "ACCTPAY", "*", "*", true);
		UI.run(() -> projectViewer().setSelection(new StructuredSelection(project.getProjectNode())));
		// The empty UI.run lets the element view handle the new selection before its header is
		// read.
		UI.run(() -> { });
		assertEquals("PAY [LOCATION] | element: all elements | type: all types",
				UI.get(() -> view(ELEMENT_VIEW).getContentDescription()));
		Table table = elementTable();
		// row finds rows by column 3, the element name. The texts checked are those of ACPMAIN in
		// columns 3, 6, 9, 11, 12, 13, 16 and 21.
		assertEquals(93, (int) UI.get(table::getColumnCount));
		assertEquals(Arrays.asList("ACPMAIN", "DEV", "1", "FINANCE", "ACCTPAY", "COBOL", "USER1", "GENERATE"),
				UI.get(() -> Arrays.asList(row(table, "ACPMAIN").getText(3), row(table, "ACPMAIN").getText(6),
						row(table, "ACPMAIN").getText(9), row(table, "ACPMAIN").getText(11),
						row(table, "ACPMAIN").getText(12), row(table, "ACPMAIN").getText(13),
						row(table, "ACPMAIN").getText(16), row(table, "ACPMAIN").getText(21))));
		UIPlugin plugin = UIPlugin.getDefault();
		UI.run(() -> {
			assertNull(row(table, "ACPMAIN").getImage(0));
			assertSame(plugin.getImage("not_generated.png"), row(table, "ACPREC").getImage(0));
			assertSame(plugin.getImage("log_out_green.png"), row(table, "ACPMAIN").getImage(1));
			assertSame(plugin.getImage("signout_red2.png"), row(table, "ACPRPT").getImage(1));
			assertNull(row(table, "ACPJOB").getImage(1));
			// No column of ACPMAIN may show the text "unknown".
			for (int column = 0; column < 93; column++) {
				assertFalse(row(table, "ACPMAIN").getText(column).equals("unknown"));
			}
		});
	}

	@Test
	public void theElementTreeViewGroupsTheElements() throws Exception {
		Project project = create("LEDGER", "GLEDGER", "*", "*", false);
		UI.run(() -> projectViewer().setSelection(new StructuredSelection(project.getProjectNode())));
		UI.run(() -> { });
		assertEquals("LEDGER [MAP] | element: all elements | type: all types",
				UI.get(() -> view(ELEMENT_TREE_VIEW).getContentDescription()));
		// LEDGER has the location filter off, so GLPOST shows under both the DEV and the QA stage.
		// The tree is fully expanded before paths reads it.
		assertEquals("FINANCE/GLEDGER/DEV/D [1 - DEV1]: GLBAD.COBOL GLPOST.COBOL; FINANCE/GLEDGER/QA/Q [1 - QA1]: GLPOST.COBOL",
				UI.get(() -> {
					((TreeViewer) view(ELEMENT_TREE_VIEW).getSite().getSelectionProvider()).expandAll();
					return paths(elementTree().getItems(), "");
				}));
	}

	@Test
	public void aSearchInTheRepositoryFillsTheElementViews() throws Exception {
		// Searching from the FINANCE/GLEDGER node makes a project named
		// BaseProject.SEARCH_PROJECT, which is then selected, displayed and first in the search
		// history.
		UI.executeAsync("com.ca.endevor.commands.searchElements",
				new StructuredSelection(repositoryNode("FINANCE", "GLEDGER")));
		Shell dialog = UI.shell("Search Elements");
		type(dialog, "Element", "GL*");
		UI.press(dialog, "OK");
		waitForRetrieves();
		Project search = (Project) ProjectController.getInstance().getSelectedProject();
		assertEquals(BaseProject.SEARCH_PROJECT, search.getName());
		assertTrue(ProjectController.getInstance().isSearchProjectDisplayed());
		assertSame(search, SearchHistory.getSearchHistory().get(0).getProject());
		// GL* over GLEDGER finds GLPOST at two locations, so three elements and three table rows.
		assertEquals("[GLBAD, GLPOST, GLPOST]", names(search));
		UI.run(() -> { });
		assertEquals("C1 [REPOSITORY SEARCH] | element: GL* | type: all types",
				UI.get(() -> view(ELEMENT_VIEW).getContentDescription()));
		assertEquals(3, (int) UI.get(() -> elementTable().getItemCount()));
	}

	@Test
	public void aSearchInsideAProjectFillsTheElementViews() throws Exception {
		Project project = create("PAY", "ACCTPAY", "*", "*", true);
		// A search started from a project keeps that project's name as its original name; ACPM*
		// with type COBOL leaves ACPMAIN only.
		UI.executeAsync("com.ca.endevor.commands.searchElements", new StructuredSelection(project.getProjectNode()));
		Shell dialog = UI.shell("Search Elements");
		type(dialog, "Element", "ACPM*");
		type(dialog, "Type", "COBOL");
		UI.press(dialog, "OK");
		waitForRetrieves();
		Project search = (Project) ProjectController.getInstance().getSelectedProject();
		assertEquals("PAY", search.getOriginalSearchProjectName());
		assertSame(search, SearchHistory.getSearchHistory().get(0).getProject());
		assertEquals("[ACPMAIN]", names(search));
		UI.run(() -> { });
		assertEquals("PAY [MAP SEARCH] | element(s): ACPM* | type: COBOL",
				UI.get(() -> view(ELEMENT_TREE_VIEW).getContentDescription()));
		assertEquals(1, (int) UI.get(() -> elementTable().getItemCount()));
	}

	// ---------------------------------------------------------------- helpers

	/** Creates the project at DEV/FINANCE/subsystem as the wizard's Finish does, and waits for its elements. */
	private static Project create(String name, String subsystem, String element, String type, boolean filter)
			throws Exception {
		// The location is DEV/FINANCE/subsystem, built from conn's own lookups. createProject runs
		// on the UI thread and must return true, and create waits for the retrieves before it
		// returns the project.
		LocationDescriptor location = new LocationDescriptor(conn.findEnvironment("DEV"),
				conn.findSystem("DEV", "FINANCE"), conn.findSubSystem("DEV", "FINANCE", subsystem), null);
		assertTrue(UI.get(() -> ProjectController.getInstance().createProject(name, conn, "", "", location, element,
				type, filter)));
		waitForRetrieves();
		return project(name);
	}

	private static Project project(String name) {
		// Asserting first gives a clear failure for a missing name instead of a null project.
		assertTrue(ProjectController.getInstance().contains(name));
		return (Project) ProjectController.getInstance().getProject(name);
	}

	/** Waits until the project retrieves have ended and the views have heard of it. */
	private static void waitForRetrieves() throws Exception {
		// The first UI turn lets work queued on the UI thread schedule its jobs before join looks.
		// join returns at once when no job of ProjectRetrieveJob.JOB_FAMILY is there and otherwise
		// blocks until all have ended. The last turn lets the views handle what the jobs left
		// queued.
		UI.run(() -> { });
		Job.getJobManager().join(ProjectRetrieveJob.JOB_FAMILY, null);
		UI.run(() -> { });
	}

	private static String names(Project project) {
		// Sorted names in List.toString form, e.g. "[ACPMAIN, ACPRPT]"; duplicates stay, which is
		// how GLPOST can appear twice.
		return project.fetchMapElementsList().stream().map(Element::getName).sorted().collect(Collectors.toList())
				.toString();
	}

	private static String childNames(IEndevorTreeNode node) {
		return node.getChildren().stream().map(IEndevorTreeNode::getNodeName).sorted().collect(Collectors.toList())
				.toString();
	}

	private static IEndevorTreeNode repositoryNode(String... path) {
		// Walks down from the C1 repository node with one findChild per name, e.g. FINANCE,
		// ACCTPAY, DEV, "D [1 - DEV1]".
		IEndevorTreeNode node = RepositoryController.getInstance().fetchRepositoryNode("C1");
		for (String name : path) {
			node = ((EndevorTreeNode) node).findChild(name);
		}
		return node;
	}

	private static ViewPart view(String id) {
		// showView runs on the UI thread and returns the view, opening it if needed.
		return UI.get(() -> (ViewPart) UIPlugin.getActivePage().showView(id));
	}

	private static TreeViewer projectViewer() {
		// Each view's selection provider is its JFace viewer, whose control is the widget the
		// helpers below read.
		return (TreeViewer) view(PROJECT_VIEW).getSite().getSelectionProvider();
	}

	private static Tree projectTree() {
		return projectViewer().getTree();
	}

	private static Table elementTable() {
		return (Table) ((org.eclipse.jface.viewers.Viewer) view(ELEMENT_VIEW).getSite().getSelectionProvider())
				.getControl();
	}

	private static Tree elementTree() {
		return ((TreeViewer) view(ELEMENT_TREE_VIEW).getSite().getSelectionProvider()).getTree();
	}

	private static List<String> texts(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).collect(Collectors.toList());
	}

	/** Each stage with its elements: "system/subsystem/environment/stage: elements"; "; " between stages. */
	private static String paths(TreeItem[] items, String prefix) {
		List<String> out = new ArrayList<>();
		for (TreeItem item : items) {
			// A level counts as leaves when its first item has no children. Worked example from
			// the tree test: FINANCE has children, so the method recurses with prefix "FINANCE/",
			// and so on down to "FINANCE/GLEDGER/DEV/D [1 - DEV1]/". That item's children have
			// none, so the prefix loses its last slash and gains ":" and the sorted names, each
			// after a space, giving "FINANCE/GLEDGER/DEV/D [1 - DEV1]: GLBAD.COBOL GLPOST.COBOL".
			// Sibling results are joined with "; ".
			if (item.getItemCount() == 0) {
				return prefix.substring(0, prefix.length() - 1) + ":" + texts(items).stream().sorted()
						.map(t -> " " + t).collect(Collectors.joining());
			}
			out.add(paths(item.getItems(), prefix + item.getText() + "/"));
		}
		return String.join("; ", out);
	}

	private static TableItem row(Table table, String element) {
		// The row whose column 3 holds the element name; get() throws when there is none, which
		// fails the test.
		return Arrays.stream(table.getItems()).filter(i -> i.getText(3).equals(element)).findFirst().get();
	}

	/** The control that follows the label in the dialog. */
	private static Control field(Shell shell, String label) {
		Label found = UI.find(shell, Label.class, l -> label.equals(l.getText()));
		return UI.get(() -> {
			Control[] siblings = found.getParent().getChildren();
			// The field is the next child of the label's parent, so each label must be followed
			// directly by its control.
			return siblings[Arrays.asList(siblings).indexOf(found) + 1];
		});
	}

	private static void type(Shell shell, String label, String value) {
		Text text = (Text) field(shell, label);
		UI.run(() -> text.setText(value));
	}

	private static String errorMessage(Shell shell) {
		return UI.get(() -> {
			// Both spellings match the Finish button with or without its mnemonic. Every read also
			// asserts that Finish is disabled, so this helper fits only states where the page is
			// not complete.
			Button finish = UI.find(shell, Button.class, b -> "&Finish".equals(b.getText()) || "Finish".equals(b.getText()));
			assertFalse(finish.isEnabled());
			return ((WizardDialog) shell.getData()).getCurrentPage().getErrorMessage();
		});
	}
}
