package com.ca.endevor.ui.wizards;

import com.ca.endevor.service.beans.PackageJsonBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The eight lines of notes of the package. The define page reads them with getNotes.
 */
public class PackageNotesPage extends WizardPage {

	private static final int NOTE_LENGTH = 60;

	private Text[] textNotes;
	private String packageName;

	/**
	 * @param packageName the package being updated, or null for a new one
	 */
	public PackageNotesPage(String packageName) {
		super("packageNotesPage"); //$NON-NLS-1$
		this.packageName = packageName;
		setTitle(packageName == null ? com.ca.endevor.ui.Messages.CreatePackageWizard_PackageNotesPage_Title
				: com.ca.endevor.ui.Messages.CreatePackageWizard_PackageNotesPage_Title + ": " + packageName); //$NON-NLS-1$
		setDescription(com.ca.endevor.ui.Messages.CreatePackageWizard_PackageNotesPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		PackageJsonBean bean = DefinePackagePage.packageBean(packageName);
		textNotes = createNoteFields(container, bean == null ? null : bean.getNotes());
	}

	/**
	 * Adds the eight note lines, filled from the notes given (or empty), and a button that clears
	 * them, to the container.
	 */
	public static Text[] createNoteFields(Composite container, List<String> notes) {
		container.setLayout(new GridLayout(2, false));
		String[] labels = { com.ca.endevor.ui.Messages.PackageNotesDialog_Notes1,
				com.ca.endevor.ui.Messages.PackageNotesDialog_Notes2, com.ca.endevor.ui.Messages.PackageNotesDialog_Notes3,
				com.ca.endevor.ui.Messages.PackageNotesDialog_Notes4, com.ca.endevor.ui.Messages.PackageNotesDialog_Notes5,
				com.ca.endevor.ui.Messages.PackageNotesDialog_Notes6, com.ca.endevor.ui.Messages.PackageNotesDialog_Notes7,
				com.ca.endevor.ui.Messages.PackageNotesDialog_Notes8 };
		final Text[] textNotes = new Text[labels.length];
		for (int i = 0; i < labels.length; i++) {
			new Label(container, SWT.NONE).setText(labels[i]);
			textNotes[i] = new Text(container, SWT.BORDER);
			textNotes[i].setTextLimit(NOTE_LENGTH);
			textNotes[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			if (notes != null && i < notes.size() && notes.get(i) != null) {
				textNotes[i].setText(notes.get(i));
			}
		}
		Button btnClear = new Button(container, SWT.PUSH);
		btnClear.setText(com.ca.endevor.ui.Messages.PackageNotesDialog_Clear_all);
		btnClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (Text text : textNotes) {
					text.setText(""); //$NON-NLS-1$
				}
			}
		});
		return textNotes;
	}

	/**
	 * @return the lines up to the last one written, one per line; null when the page was not
	 *         shown or holds no notes
	 */
	public String getNotes() {
		if (textNotes == null || getNotes(textNotes).isEmpty()) {
			return null;
		}
		return String.join("\n", getNotes(textNotes)) + '\n'; //$NON-NLS-1$
	}

	/**
	 * @return the lines of the fields up to the last one written
	 */
	public static ArrayList<String> getNotes(Text[] textNotes) {
		int last = textNotes.length - 1;
		while (last >= 0 && textNotes[last].getText().trim().isEmpty()) {
			last--;
		}
		ArrayList<String> notes = new ArrayList<String>();
		for (int i = 0; i <= last; i++) {
			notes.add(textNotes[i].getText());
		}
		return notes;
	}
}
