/*
 * Collects an element mask and a type mask for a search; both start as "*", and a blank answer
 * turns back into "*" on OK. The masks are read through the getters after the dialog closes, and
 * if it was cancelled they are still "*".
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the element and type masks of a search; an empty mask means all.
 */
public class SearchElementsDialog extends Dialog {

	private static final String ALL = "*"; //$NON-NLS-1$

	private final String where;
	private Text elementText;
	private Text typeText;
	/**
	 * Kept when the dialog is cancelled, because only okPressed changes the masks.
	 */
	private String elementMask = ALL;
	private String typeMask = ALL;

	/**
	 * @param where the text that says what is searched
	 */
	public SearchElementsDialog(Shell parentShell, String where) {
		super(parentShell);
		this.where = where;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.bind("SearchElementsDialog.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Two columns: the where text spans both, and each label then sits beside its field.
		area.setLayout(new GridLayout(2, false));
		Label whereLabel = new Label(area, SWT.NONE);
		whereLabel.setText(where);
		whereLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		elementText = createText(area, UIPlugin.bind("CAProjectPropertyPage.element")); //$NON-NLS-1$
		typeText = createText(area, UIPlugin.bind("CAProjectPropertyPage.type")); //$NON-NLS-1$
		return area;
	}

	/**
	 * Adds a label and a 200-pixel text field prefilled with "*", so the search matches everything
	 * until the user narrows it.
	 */
	private Text createText(Composite area, String label) {
		new Label(area, SWT.NONE).setText(label);
		Text text = new Text(area, SWT.BORDER);
		text.setLayoutData(new GridData(200, SWT.DEFAULT));
		text.setText(ALL);
		return text;
	}

	@Override
	protected void okPressed() {
		elementMask = orAll(elementText.getText());
		typeMask = orAll(typeText.getText());
		super.okPressed();
	}

	/**
	 * Trims the mask and falls back to "*" when nothing is left: "  " gives "*", and " AB* " gives
	 * "AB*".
	 */
	private static String orAll(String mask) {
		return mask.trim().isEmpty() ? ALL : mask.trim();
	}

	public String getElementMask() {
		return elementMask;
	}

	public String getTypeMask() {
		return typeMask;
	}
}
