package com.ca.endevor.ui.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.BaseProject;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.IProject;
import com.ca.endevor.tests.Actions;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;
import com.ca.endevor.ui.UIPlugin;

/**
 * Delete, generate and move to the project's package write SCL into the package's local SCL file;
 * submitting an SCL file has the service carry out its statements.
 */
public class PackageSCLTest {

	private static final Consumer<Shell> AS_IS = dialog -> {
	};

	private static Connection conn;
	private static IProject project;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		conn = Fixtures.connection("C8P", "USER1", "PASS1");
		project = Fixtures.project("P8P", conn);
		((BaseProject) project).setCCID("");
	}

	@AfterClass
	public static void stopStandIn() {
		ElementFixture.stop();
	}

	/**
	 * Runs the command on the elements to the package, naming the package and answering the
	 * options dialog, if one is named, which offers no Cancel All, with fill and the button, and
	 * waits until it has ended.
	 */
	private static void toPackage(IViewPart view, String command, String pkg, String options, Consumer<Shell> fill,
			String button, String... elements) {
		BooleanSupplier done = Actions.run(view, command, elements);
		Shell name = UI.shell("Package SCL");
		UI.run(() -> UI.find(name, Text.class, Text::getEditable).setText(pkg));
		UI.press(name, "OK");
		if (options != null) {
			Shell dialog = UI.shell(options);
			assertTrue(UI.all(dialog, Button.class, b -> b.getText().equals("Cancel All")).isEmpty());
			fill.accept(dialog);
			// Later, so that a refusal's message box fails the wait below instead of blocking.
			UI.async(() -> UI.press(dialog, button));
		}
		UI.waitUntil(command, done);
	}

	/** The package's local SCL file. */
	private static String scl(String pkg) {
		File scl = conn.getPackagePath().getFile(pkg).getLocation().toFile();
		try {
			return scl.exists() ? Files.readString(scl.toPath()) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The statements of the package's local SCL file, as verb and element. */
	private static List<String> statements(String pkg) {
		Matcher m = Pattern.compile("(\\w+) ELEMENT '(\\w+)'").matcher(scl(pkg));
		List<String> found = new ArrayList<>();
		while (m.find()) {
			found.add(m.group(1) + " " + m.group(2));
		}
		return found;
	}

	@Test
	public void toPackageActionsAppendTheirSclForEveryElementToThePackageOfTheProject() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPJOB");
		// "A CCID is required" is off, so the empty CCID is taken; the generate and move options go to both elements.
		toPackage(view, "generateElementsToPackage", "pkg8", "Generate Options", d -> UI.press(d, "No source"), "Overwrite",
				"ACPJOB", "ACPRPT");
		toPackage(view, "moveElementsToPackage", "PKG8", "Move Options", d -> {
			ElementFixture.type(d, "CCID:", "CR8");
			UI.press(d, "Move with history");
		}, "Append", "ACPPARM", "ACPRPT");
		Actions.pref("pref_ao_del_always_open_ao_dialog", false);
		toPackage(view, "deleteElementsToPackage", "PKG8", null, null, null, "ACPMAIN", "ACPRPT");
		assertEquals(List.of("GENERATE ACPJOB", "GENERATE ACPRPT", "MOVE ACPPARM", "MOVE ACPRPT", "DELETE ACPMAIN",
				"DELETE ACPRPT"), statements("PKG8"));
		assertEquals(2, Pattern.compile("GENERATE ELEMENT[^.]* NOSO").matcher(scl("PKG8")).results().count());
		assertEquals(2, Pattern.compile("MOVE ELEMENT[^.]* CCI 'CR8'[^.]* WIT HIS").matcher(scl("PKG8")).results().count());
		assertEquals("PKG8", project.getContextPackage());
		assertNotNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COBOL", "ACPMAIN"));
	}

	@Test
	public void submittingThePackageSclCarriesOutItsStatementsOrShowsWhyNot() throws Exception {
		IViewPart view = Actions.elementView(project, "ACPREC");
		Actions.pref("pref_ao_del_always_open_ao_dialog", true);
		toPackage(view, "deleteElementsToPackage", "PKG8S", "Delete Options", AS_IS, "Append", "ACPREC");
		assertEquals(List.of("DELETE ACPREC"), statements("PKG8S"));
		toPackage(view, "deleteElementsToPackage", "PKG8S", "Delete Options", AS_IS, "Overwrite", "ACPREC");
		assertEquals(List.of("DELETE ACPREC"), statements("PKG8S"));
		IFile scl = conn.getPackagePath().getFile("PKG8S");
		IEditorPart editor = UI.get(() -> IDE.openEditor(UIPlugin.getActivePage(), scl));
		submit(editor);
		UI.press(UI.shell("Submit SCL"), "OK");
		assertNull(Actions.inStandIn("DEV", "1", "FINANCE", "ACCTPAY", "COPYBOOK", "ACPREC"));
		UI.waitUntil("ACPREC gone from the view", () -> Actions.row(view, "ACPREC") == null);

		scl.setContents(new ByteArrayInputStream(" MOVE ELEMENT 'NOSUCH' FROM ENV DEV SYS FINANCE SUB ACCTPAY TYP COBOL STA NUM 1 OPT .\n"
				.getBytes(StandardCharsets.UTF_8)), true, false, null);
		submit(editor);
		Shell error = UI.shell("Submit SCL");
		assertTrue(UI.all(error, Label.class, l -> l.getText().contains("NOSUCH")).size() > 0);
		UI.press(error, "OK");
	}

	private static void submit(IEditorPart editor) {
		UI.async(() -> {
			try {
				UIPlugin.getActivePage().activate(editor);
				editor.getSite().getService(IHandlerService.class).executeCommand("com.ca.endevor.commands.submitSCL", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
