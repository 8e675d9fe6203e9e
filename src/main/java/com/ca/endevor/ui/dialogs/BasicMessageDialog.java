package com.ca.endevor.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A message dialog over the active shell. Closing it without a button returns the index of the
 * last button (No or Cancel).
 */
public class BasicMessageDialog extends MessageDialog {

    /**
     * Yes (0) and No (1), plus Cancel (2) when withCancel is set.
     */
    public BasicMessageDialog(int kind, String title, String message, boolean withCancel) {
        this(title, null, message, kind, withCancel
                ? new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }
                : new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
    }

    /**
     * open() returns the index of the pressed button.
     */
    public BasicMessageDialog(String title, Image titleImage, String message, int kind, String[] buttonLabels,
                              int defaultIndex) {
        super(Display.getDefault().getActiveShell(), title, titleImage, message, kind, buttonLabels, defaultIndex);
    }

    @Override
    protected void handleShellCloseEvent() {
        super.handleShellCloseEvent();
        setReturnCode(getButtonLabels().length - 1);
    }
}
