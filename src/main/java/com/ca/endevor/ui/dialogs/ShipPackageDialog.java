/*
 * Asks for the shipment destination, the shipment option and the data set prefix for the named
 * package. On OK it packs the three answers into an array that getOptions returns. The text
 * answers are trimmed and upper-cased, and an empty prefix becomes null.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks where to ship a package: the destination, the shipment option and the data set prefix.
 */
public class ShipPackageDialog extends Dialog {

	private String packageName;
	private Text textDestination;
	private Combo comboOption;
	private Text textPrefix;
	/** destination, option, prefix; set on OK */
	private String[] options;

	public ShipPackageDialog(Shell parentShell, String packageName) {
		super(parentShell);
		this.packageName = packageName;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.bind("PackageView.Ship.title", packageName)); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));
		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageView.Ship.destination")); //$NON-NLS-1$
		textDestination = new Text(container, SWT.BORDER);
		// At most eight characters can be typed, though the width hint leaves room for 30.
		textDestination.setTextLimit(8);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = convertWidthInCharsToPixels(30);
		textDestination.setLayoutData(data);
		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageView.Ship.option")); //$NON-NLS-1$
		// Read-only, so the option is always one of the two listed values, OUTPUT unless the user
		// changes it.
		comboOption = new Combo(container, SWT.READ_ONLY);
		comboOption.setItems("OUTPUT", "BACKOUT"); //$NON-NLS-1$ //$NON-NLS-2$
		comboOption.select(0);
		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageView.Ship.prefix")); //$NON-NLS-1$
		textPrefix = new Text(container, SWT.BORDER);
		textPrefix.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return container;
	}

	@Override
	protected void okPressed() {
		// For example, " my.pfx " becomes "MY.PFX", while a blank prefix puts null in the third
		// slot.
		String prefix = textPrefix.getText().trim().toUpperCase();
		options = new String[] { textDestination.getText().trim().toUpperCase(), comboOption.getText(),
				prefix.isEmpty() ? null : prefix };
		super.okPressed();
	}

	/**
	 * @return after OK: destination, option, prefix
	 */
	public String[] getOptions() {
		// Null until OK is pressed, and it stays null when the dialog is cancelled.
		return options;
	}
}
