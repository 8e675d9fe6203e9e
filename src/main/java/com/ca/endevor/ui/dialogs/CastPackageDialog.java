/*
 * Asks for the options of a cast of the package in pve and collects them as six strings.
 * createDialogArea builds a backout check, a read-only validation combo, and date and time widgets
 * for the execution window. The from widgets are filled by DateUtils from pve, and the to widgets
 * from the bean's window end date. okPressed copies the widget values into options, which
 * getOptions returns afterwards.
 */
package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.DateUtils;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the options of a cast: backout, component validation and the execution window, which
 * starts as the package's own.
 */
public class CastPackageDialog extends Dialog {

	private PackageViewElement pve;
	private Button btnBackout;
	private Combo comboValidate;
	private DateTime fromDate;
	private DateTime fromTime;
	private DateTime toDate;
	private DateTime toTime;
	/** backout, validateComponents, from date, from time, to date, to time; set on OK */
	private String[] options;

	public CastPackageDialog(Shell parentShell, PackageViewElement pve) {
		super(parentShell);
		this.pve = pve;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UIPlugin.bind("PackageView.Cast.title", pve.getPkgId())); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(3, false));
		btnBackout = new Button(container, SWT.CHECK);
		btnBackout.setText(UIPlugin.bind("PackageView.Cast.backout")); //$NON-NLS-1$
		btnBackout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// The box starts checked only when the bean's backout is exactly "Y"; null or any other
		// value leaves it clear.
		btnBackout.setSelection("Y".equals(pve.getBean().getBackout())); //$NON-NLS-1$
		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageView.Cast.validate")); //$NON-NLS-1$
		comboValidate = new Combo(container, SWT.READ_ONLY);
		comboValidate.setItems("yes", "no", "warn"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The combo starts on "yes", so a validation value is always sent even if the user never
		// touches it.
		comboValidate.select(0);
		comboValidate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageView.Cast.from")); //$NON-NLS-1$
		fromDate = new DateTime(container, SWT.DATE | SWT.MEDIUM | SWT.BORDER);
		fromTime = new DateTime(container, SWT.TIME | SWT.SHORT | SWT.BORDER);
		DateUtils.updateDateWidget(fromDate, pve);
		DateUtils.updateTimeWidget(fromTime, pve);
		new Label(container, SWT.NONE).setText(UIPlugin.bind("PackageView.Cast.to")); //$NON-NLS-1$
		toDate = new DateTime(container, SWT.DATE | SWT.MEDIUM | SWT.BORDER);
		toTime = new DateTime(container, SWT.TIME | SWT.SHORT | SWT.BORDER);
		String end = pve.getBean().getWindowEndDate();
		// The end date is read by fixed offsets: year from chars 0–3, month 5–6, day 8–9, hour
		// 11–12 and minute 14–15. A value that is null or shorter than 16 chars leaves the to
		// widgets at their defaults; non-digits at those offsets throw NumberFormatException.
		if (end != null && end.length() >= 16) {
			// SWT DateTime months run from 0 to 11, so the parsed month is lowered by one.
			toDate.setDate(Integer.parseInt(end.substring(0, 4)), Integer.parseInt(end.substring(5, 7)) - 1,
					Integer.parseInt(end.substring(8, 10)));
			toTime.setTime(Integer.parseInt(end.substring(11, 13)), Integer.parseInt(end.substring(14, 16)), 0);
		}
		return container;
	}

	@Override
	protected void okPressed() {
		// Values are read before super.okPressed closes the dialog and its widgets are disposed.
		options = new String[] { btnBackout.getSelection() ? "yes" : "no", comboValidate.getText(), date(fromDate), //$NON-NLS-1$ //$NON-NLS-2$
				time(fromTime), date(toDate), time(toTime) };
		super.okPressed();
	}

	private static String date(DateTime date) {
		// The month is raised by one to undo the zero-based widget month.
		return String.format("%04d-%02d-%02d", date.getYear(), date.getMonth() + 1, date.getDay()); //$NON-NLS-1$
	}

	private static String time(DateTime time) {
		// Fields are zero-padded, so 9 hours and 5 minutes give "09:05".
		return String.format("%02d:%02d", time.getHours(), time.getMinutes()); //$NON-NLS-1$
	}

	/**
	 * @return after OK: backout, validateComponents, ewfromdate, ewfromtime, ewtodate, ewtotime
	 */
	public String[] getOptions() {
		// This is null until OK is pressed, so a cancelled dialog yields null.
		return options;
	}
}
