package com.ca.endevor.ui.handlers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.json.JSONObject;

import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.tests.Actions;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ElementView;

/**
 * What the element job tests share: a fresh stand-in with a project of USER1 whose elements show in
 * the element view, the view's rows, running the element commands on them, the editors, and fresh
 * requests to the stand-in.
 */
final class ElementFixture {

	static final String EDITOR = "com.ca.endevor.ui.editors.EndevorEditor";
	static final String BROWSER = "com.ca.endevor.ui.editors.EndevorBrowser";
	/** Column of the element table with the version and level. */
	static final int LEVEL = 17;
	/** Column of the element table with the user the element is signed out to. */
	static final int SIGNOUT = 16;

	private ElementFixture() {
	}

	/**
	 * Starts a fresh stand-in and makes the project of USER1 at DEV stage 1 FINANCE/ACCTPAY; returns
	 * once its elements show in the element view.
	 */
	static Project start(String projectName) throws Exception {
		StandIn.start();
		Project project = (Project) Fixtures.project(projectName, Fixtures.connection(projectName, "USER1", "PASS1"));
		view();
		UI.waitUntil("the elements of the project", () -> row("ACPMAIN") != null);
		return project;
	}

	/** Once the projects are loaded, closes the editors and removes the projects, connections and stand-in. */
	static void stop() {
		Actions.idle();
		UI.run(() -> UIPlugin.getActivePage().closeAllEditors(false));
		Fixtures.removeProjects();
		Fixtures.removeConnections();
		StandIn.stop();
	}

	static ElementView view() {
		return (ElementView) UI.get(() -> UIPlugin.getActivePage().showView("com.ca.endevor.ElementView"));
	}

	private static TableViewer viewer() {
		return (TableViewer) view().getSite().getSelectionProvider();
	}

	/** The row of the element table that shows the element at its lowest stage, or null. */
	static TableItem row(String name) {
		return UI.get(() -> {
			for (TableItem item : viewer().getTable().getItems()) {
				if (name.equals(item.getText(3))) {
					return item;
				}
			}
			return null;
		});
	}

	static String cell(String name, int column) {
		return UI.get(() -> row(name).getText(column));
	}

	/** Selects the elements in the element view, as a click on their rows does. */
	static void select(String... names) {
		UI.run(() -> {
			UIPlugin.getActivePage().activate(view());
			List<Element> elements = new ArrayList<>();
			for (String name : names) {
				elements.add((Element) row(name).getData());
			}
			viewer().setSelection(new StructuredSelection(elements), true);
		});
	}

	/** Runs the command as its menu entry does, without waiting for the dialogs it opens. */
	static void execute(String command) {
		UI.async(() -> {
			try {
				view().getSite().getService(IHandlerService.class).executeCommand(command, null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Presses the button in the shell with this title. */
	static void press(String title, String button) {
		UI.press(UI.shell(title), button);
	}

	/** Clicks the radio button with this label, which clears the other radio buttons beside it. */
	static void choose(Shell shell, String label) {
		Button radio = UI.find(shell, Button.class, b -> label.equals(b.getText()));
		UI.run(() -> {
			for (Control sibling : radio.getParent().getChildren()) {
				if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
					((Button) sibling).setSelection(sibling == radio);
				}
			}
			radio.notifyListeners(SWT.Selection, null);
		});
	}

	/** Types the values into the text fields that follow the label or button with this text. */
	static void type(Shell shell, String label, String... values) {
		Control labelled = UI.find(shell, Control.class,
				c -> (c instanceof Label && label.equals(((Label) c).getText()))
						|| (c instanceof Button && label.equals(((Button) c).getText())));
		UI.run(() -> {
			List<Control> siblings = Arrays.asList(labelled.getParent().getChildren());
			int value = 0;
			for (Control c : siblings.subList(siblings.indexOf(labelled) + 1, siblings.size())) {
				if (c instanceof Text && value < values.length) {
					((Text) c).setText(values[value++]);
				}
			}
		});
	}

	/** Waits until the progress dialog of a command has closed. */
	static void waitForProgress() {
		UI.waitUntil("the end of the command", () -> {
			for (Shell shell : UI.display().getShells()) {
				if (shell.isVisible() && "Progress Information".equals(shell.getText())) {
					return false;
				}
			}
			return true;
		});
	}

	/** Waits for an editor with this id on a file of this name. */
	static IEditorPart editor(String fileName, String editorId) {
		UI.waitUntil("an editor on " + fileName, () -> findEditor(fileName, editorId) != null);
		return UI.get(() -> findEditor(fileName, editorId));
	}

	private static IEditorPart findEditor(String fileName, String editorId) {
		for (IEditorReference ref : UIPlugin.getActivePage().getEditorReferences()) {
			IEditorPart part = ref.getEditor(false);
			if (part != null && ref.getId().equals(editorId) && part.getEditorInput() instanceof IFileEditorInput
					&& file(part).getName().equals(fileName)) {
				return part;
			}
		}
		return null;
	}

	static IFile file(IEditorPart editor) {
		return ((IFileEditorInput) editor.getEditorInput()).getFile();
	}

	static String text(IEditorPart editor) {
		return UI.get(() -> document((ITextEditor) editor).get());
	}

	/** Types the new text into the editor and saves it, as Ctrl+S does (a question it asks may stay open). */
	static void save(IEditorPart editor, String text) {
		UI.run(() -> document((ITextEditor) editor).set(text));
		UI.async(() -> editor.doSave(new NullProgressMonitor()));
	}

	private static IDocument document(ITextEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	// ---------------------------------------------------------------- fresh requests to the stand-in

	private static String url(String stage, String type, String name) {
		return "env/DEV/stgnum/" + stage + "/sys/FINANCE/subsys/ACCTPAY/type/" + type + "/ele/" + name;
	}

	/** The source of the element's last level, as USER1 reads it without signing it out. */
	static String source(String stage, String type, String name) throws IOException {
		return request("GET", url(stage, type, name) + "?noSignout=yes", "application/octet-stream", null, null);
	}

	/** Whether the service lists the element at that stage. */
	static boolean exists(String stage, String type, String name) throws IOException {
		return !new JSONObject(request("GET", url(stage, type, name), "application/json", null, null))
				.getJSONArray("data").isEmpty();
	}

	/** The element as the service lists it (its last level "elmVVLL", "signoutId"...). */
	static JSONObject element(String stage, String type, String name) throws IOException {
		return new JSONObject(request("GET", url(stage, type, name), "application/json", null, null))
				.getJSONArray("data").getJSONObject(0);
	}

	/**
	 * Adds (POST) or updates (PUT) the element at DEV stage 1 as USER1, with the text fields and,
	 * when given, the source as a file part.
	 */
	static String write(String method, String type, String name, Map<String, String> fields, String source)
			throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.append("--B\r\nContent-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
					.append(field.getValue()).append("\r\n");
		}
		if (source != null) {
			body.append("--B\r\nContent-Disposition: form-data; name=\"fromFile\"; filename=\"source\"\r\n")
					.append("Content-Type: application/octet-stream\r\n\r\n").append(source).append("\r\n");
		}
		body.append("--B--\r\n");
		return request(method, url("1", type, name), "application/json", "multipart/form-data; boundary=B",
				body.toString());
	}

	private static String request(String method, String url, String accept, String contentType, String body)
			throws IOException {
		return StandIn.request(method, url, accept, contentType, body);
	}
}
