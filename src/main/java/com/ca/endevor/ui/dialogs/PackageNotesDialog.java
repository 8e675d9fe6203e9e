package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.wizards.PackageNotesPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the eight lines of notes that go with a package action (approve, deny) or that replace
 * the notes of a package.
 */
public class PackageNotesDialog extends Dialog {

	private String title;
	private List<String> initialNotes;
	private Text[] textNotes;
	private ArrayList<String> notes;

	/**
	 * @param notes the lines shown at first, or null
	 */
	public PackageNotesDialog(Shell parentShell, String title, List<String> notes) {
		super(parentShell);
		this.title = title;
		this.initialNotes = notes;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		textNotes = PackageNotesPage.createNoteFields(new Composite(container, SWT.NONE), initialNotes);
		for (Text text : textNotes) {
			((GridData) text.getLayoutData()).widthHint = convertWidthInCharsToPixels(60);
		}
		return container;
	}

	@Override
	protected void okPressed() {
		notes = PackageNotesPage.getNotes(textNotes);
		super.okPressed();
	}

	/**
	 * @return the lines up to the last one written, after OK
	 */
	public ArrayList<String> getNotes() {
		return notes;
	}
}
