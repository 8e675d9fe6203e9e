/*
 * Drives element commands from the element and tree views against StandIn and checks the views'
 * tables, the opened editor and StandIn's own record of the element. One StandIn, connection and
 * project serve every test; they are set up once and removed by ElementFixture.stop. Each test
 * loads an element with Actions.elementView, starts a command with Actions.run, answers the
 * dialogs it opens, and only then waits on the condition Actions.run returned.
 */
package com.ca.endevor.ui.handlers;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.Component;
import com.ca.endevor.model.IProject;
import com.ca.endevor.tests.Actions;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;

/**
 * The element and component summaries, the component list (and opening a component from it), and
 * sign-in, on the elements selected in the element views.
 */
public class ElementInfoTest {

	private static IProject project;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		project = Fixtures.project("P8I", Fixtures.connection("C8I", "USER1", "PASS1"));
	}

	@AfterClass
	public static void stopStandIn() {
		ElementFixture.stop();
	}

	/** The texts of a column of the table of the view of this id, once it shows rows. */
	private static List<String> column(String viewId, int column) {
		// Waits only for some rows, not particular ones, so a view that still holds earlier rows
		// passes at once.
		UI.waitUntil("rows in " + viewId, () -> {
			IViewPart view = UIPlugin.getActivePage().findView(viewId);
			return view != null && ((TableViewer) view.getSite().getSelectionProvider()).getTable().getItemCount() > 0;
		});
		return UI.get(() -> {
			List<String> texts = new ArrayList<>();
			IViewPart view = UIPlugin.getActivePage().findView(viewId);
			for (TableItem item : ((TableViewer) view.getSite().getSelectionProvider()).getTable().getItems()) {
				texts.add(item.getText(column));
			}
			return texts;
		});
	}

	@Test
	public void theSummariesListTheLevelsOfTheElementAndOfItsComponents() {
		IViewPart view = Actions.elementView(project, "ACPMAIN");
		UI.waitUntil("the element summary", Actions.run(view, "elementSummary", "ACPMAIN"));
		assertEquals(List.of("0100", "0101", "0102"), column("com.ca.endevor.SumaryView", 6));
		UI.waitUntil("the component summary", Actions.run(view, "componentSummary", "ACPMAIN"));
		// Polled rather than asserted: the summary view still shows the element summary's three
		// rows, which column would return at once without waiting for the component summary to
		// replace them.
		UI.waitUntil("the component levels", () -> column("com.ca.endevor.SumaryView", 6).equals(List.of("0100", "0101")));
	}

	@Test
	public void theComponentListShowsTheComponentsAndOpensOne() {
		IViewPart view = Actions.elementView(project, "ACPMAIN");
		UI.waitUntil("the component list", Actions.run(view, "listComponents", "ACPMAIN"));
		// ACPMAIN appears twice, once as input and once as output, with ACPREC between them as the
		// second row.
		assertEquals(List.of("ACPMAIN", "ACPREC", "ACPMAIN"), column("com.ca.endevor.ComponetView", 1));
		assertEquals(List.of("Input", "Input", "Output"), column("com.ca.endevor.ComponetView", 0));
		UI.run(() -> {
			TableViewer components = (TableViewer) UIPlugin.getActivePage().findView("com.ca.endevor.ComponetView")
					.getSite().getSelectionProvider();
			Component acprec = (Component) components.getElementAt(1);
			components.setSelection(new StructuredSelection(acprec));
			// A default-selection event, as a double-click or Enter sends, makes the view open the
			// selected component.
			components.getTable().notifyListeners(SWT.DefaultSelection, null);
		});
		// Checks both the file name and its text, so some other editor left active does not pass.
		UI.waitUntil("ACPREC in the editor", () -> {
			IEditorPart editor = UIPlugin.getActivePage().getActiveEditor();
			return editor instanceof ITextEditor && editor.getEditorInput().getName().equals("ACPREC.cpy")
					&& ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput()).get()
							.contains("ACP-RECORD");
		});
	}

	@Test
	public void signInFromTheTreeSignsInOrSignsOutToAnotherUser() {
		// Opens the tree view first so the command below can be run from it once ACPREC is loaded.
		IViewPart tree = UI.get(() -> UIPlugin.getActivePage().showView("com.ca.endevor.ElementTreeView"));
		Actions.elementView(project, "ACPREC");
		BooleanSupplier done = Actions.run(tree, "signinElements", "ACPREC");
		UI.press(UI.shell("Sign-in Options"), "Sign in");
		UI.waitUntil("the sign-in", done);
		// After the sign-in with the dialog's defaults, StandIn records no user holding ACPREC.
		assertEquals("", Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COPYBOOK", "ACPREC").getString("signoutId"));
		done = Actions.run(tree, "signinElements", "ACPREC");
		Shell options = UI.shell("Sign-in Options");
		// Fills the first text field of the dialog in lower case; the check below expects the
		// stored user in upper case.
		UI.run(() -> UI.find(options, Text.class, t -> true).setText("user2"));
		UI.press(options, "Sign in");
		UI.waitUntil("the sign-in", done);
		assertEquals("USER2", Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COPYBOOK", "ACPREC").getString("signoutId"));
	}

	@Test
	public void anElementSignedOutToAnotherUserIsNotSignedInWithoutOverride() {
		IViewPart view = Actions.elementView(project, "ACPRPT");
		BooleanSupplier done = Actions.run(view, "signinElements", "ACPRPT");
		UI.press(UI.shell("Sign-in Options"), "Sign in");
		// Answering No to the Action Options question leaves ACPRPT signed out to USER2, as the
		// stage 2 check below shows; the message that follows must be confirmed before the command
		// ends.
		UI.press(UI.shell("Action Options"), "No");
		UI.press(UI.shell("Signing in elements"), "OK");
		UI.waitUntil("the sign-in", done);
		assertEquals("USER2", Actions.inStandIn("DEV", "2", "FINANCE", "ACCTPAY", "COBOL", "ACPRPT").getString("signoutId"));
	}
}
