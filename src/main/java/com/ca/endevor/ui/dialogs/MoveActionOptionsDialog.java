package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.actionopts.MoveActionOptions;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that collects move options for an element. On OK it writes into the options object
 * passed to the constructor. The return code is OK, CANCEL or CANCEL_ALL; when the move SCL goes
 * to a package, the buttons are Append (OK) and Overwrite (OVERWRITE).
 */
public class MoveActionOptionsDialog extends Dialog {

    public static final int OK = 0;
    public static final int CANCEL = 1;
    /**
     * Stops the remaining elements too; offered when several elements are moved.
     */
    public static final int CANCEL_ALL = 6;
    /**
     * The SCL replaces the package's SCL instead of being appended to it.
     */
    public static final int OVERWRITE = 10;

    /**
     * Longest user ID the element can be signed out to.
     */
    private static final int SIGNOUT_TO_LENGTH = 8;

    private MoveActionOptions options;
    private boolean multipleElements;
    private String contextPackage;
    private IPreferenceStore store;
    private Element element;

    private Button btn_Sync;
    private Button btn_MoveWithHistory;
    private Button btn_DelFromElem;
    private Button btn_AckElemJump;
    private Button btn_RetSignout;
    private Text text_SignoutTo;
    private Text text_ccid;
    private Text text_comment;
    private Button btn_SetAsDefault;

    /**
     * Red foreground used to mark a field that fails validation.
     */
    private Color color = new Color(null, 255, 0, 0);

    /**
     * @param contextPackage "" to move on the server, else the package the SCL goes to
     */
    public MoveActionOptionsDialog(Shell parentShell, MoveActionOptions options, boolean multipleElements,
                                   String contextPackage) {
        super(parentShell);
        this.store = UIPlugin.getDefault().getPreferenceStore();
        this.options = options;
        this.multipleElements = multipleElements;
        this.contextPackage = contextPackage;
    }

    /**
     * Must be called before open().
     */
    public final void setElement(Element ele) {
        this.element = ele;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        if (!contextPackage.isEmpty()) {
            new Label(container, SWT.NONE).setText(Messages.ActionOptionsDialog_captionToPackage + ": " //$NON-NLS-1$
                    + contextPackage);
        }

        Group grpElementInfo = new Group(container, SWT.NONE);
        grpElementInfo.setText(Messages.Pref_ActOpt_ElementInfo);
        grpElementInfo.setLayout(new GridLayout(2, true));
        grpElementInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_ElementName + " " + element.getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Type + " " + element.getTypeName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Environment + " "
                + element.getEnvironment().getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_System + " " + element.getSystem().getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Stage + " " + element.getStage().getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Subsystem + " "
                + element.getSubsystem().getName());

        Group grpOptions = new Group(container, SWT.NONE);
        grpOptions.setText(Messages.Move_ActOptDialog_grp_Options);
        grpOptions.setLayout(new GridLayout(2, true));
        grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_Sync = createCheck(grpOptions, Messages.Pref_ActOpt_btn_Sync, Messages.Pref_ActOpt_btn_Sync_toolTipText,
                options.isSync());
        btn_MoveWithHistory = createCheck(grpOptions, Messages.Pref_ActOpt_btn_MoveWithHistory,
                Messages.Pref_ActOpt_btn_MoveWithHistory_toolTipText, options.isMoveWithHistory());
        btn_DelFromElem = createCheck(grpOptions, Messages.Pref_ActOpt_btn_DelFromElem,
                Messages.Pref_ActOpt_btn_DelFromElem_toolTipText, options.isDeleteFromElement());
        btn_AckElemJump = createCheck(grpOptions, Messages.Pref_ActOpt_btn_AckElemJump,
                Messages.Pref_ActOpt_btn_AckElemJump_toolTipText, options.isAckElemJump());

        Group grpSignout = new Group(container, SWT.NONE);
        grpSignout.setText(Messages.Move_ActOptDialog_grp_SignoutSignin);
        grpSignout.setLayout(new GridLayout(2, false));
        grpSignout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_RetSignout = createCheck(grpSignout, Messages.Pref_ActOpt_btn_RetSignout,
                Messages.Pref_ActOpt_btn_RetSignout_toolTipText, options.isRetainSignout());
        btn_RetSignout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Label lbl_SignoutTo = new Label(grpSignout, SWT.NONE);
        lbl_SignoutTo.setText(Messages.Pref_ActOpt_lbl_SignoutTo);
        lbl_SignoutTo.setToolTipText(Messages.Pref_ActOpt_lbl_SignoutTo_toolTipText);
        text_SignoutTo = new Text(grpSignout, SWT.BORDER);
        text_SignoutTo.setToolTipText(Messages.Pref_ActOpt_text_SignoutTo_toolTipText);
        text_SignoutTo.setLayoutData(new GridData(100, SWT.DEFAULT));
        text_SignoutTo.setText(options.getSignoutTo());
        // Signing the element out to a user only applies when the signout is not retained.
        text_SignoutTo.setEnabled(!btn_RetSignout.getSelection());
        btn_RetSignout.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                text_SignoutTo.setEnabled(!btn_RetSignout.getSelection());
            }
        });

        Group grp_CCIDCom = new Group(container, SWT.NONE);
        grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
        grp_CCIDCom.setLayout(new GridLayout(2, false));
        grp_CCIDCom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Label lbl_CCID = new Label(grp_CCIDCom, SWT.NONE);
        lbl_CCID.setText(Messages.Move_ActOptDialog_lbl_CCID);
        lbl_CCID.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
        text_ccid = new Text(grp_CCIDCom, SWT.BORDER);
        text_ccid.setLayoutData(new GridData(135, SWT.DEFAULT));
        text_ccid.setTextLimit(12);
        text_ccid.setText(options.getCcid() != null ? options.getCcid() : "");
        Label lbl_Comment = new Label(grp_CCIDCom, SWT.NONE);
        lbl_Comment.setText(Messages.Move_ActOptDialog_lbl_Comment);
        lbl_Comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
        text_comment = new Text(grp_CCIDCom, SWT.BORDER);
        text_comment.setLayoutData(new GridData(350, SWT.DEFAULT));
        text_comment.setTextLimit(40);
        text_comment.setText(options.getComment() != null ? options.getComment() : "");

        btn_SetAsDefault = new Button(container, SWT.CHECK);
        btn_SetAsDefault.setText(Messages.MoveActionOptionsDialog_btnsetAsDefault_text);
        return container;
    }

    private Button createCheck(Composite parent, String text, String toolTip, boolean selected) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(text);
        button.setToolTipText(toolTip);
        button.setSelection(selected);
        return button;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.Move_ActOptDialog_DialogCaption);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (contextPackage.isEmpty()) {
            createButton(parent, OK, Messages.MoveActionOptionsDialog_btnok_text, true);
        } else {
            createButton(parent, OK, Messages.ActionOptionsDialog_btnAppend_text, true)
                    .setToolTipText(Messages.ActionOptionsDialog_btnAppend_toolTipText);
            createButton(parent, OVERWRITE, Messages.ActionOptionsDialog_btnOverwrite_text, false)
                    .setToolTipText(Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
        }
        createButton(parent, CANCEL, Messages.MoveActionOptionsDialog_button_text, false);
        if (multipleElements) {
            createButton(parent, CANCEL_ALL, Messages.MoveActionOptionsDialog_button_cancelall_text, false);
        }
    }

    @Override
    protected final void buttonPressed(int buttonId) {
        // The inherited handler deals with the OK and CANCEL ids only.
        if (buttonId == OVERWRITE) {
            if (validateFields()) {
                performApply();
                setReturnCode(OVERWRITE);
                close();
            }
        } else if (buttonId == CANCEL_ALL) {
            setReturnCode(CANCEL_ALL);
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected final void okPressed() {
        if (validateFields()) {
            performApply();
            super.okPressed();
        }
    }

    private void performApply() {
        options.setSync(btn_Sync.getSelection());
        options.setMoveWithHistory(btn_MoveWithHistory.getSelection());
        options.setDeleteFromElement(btn_DelFromElem.getSelection());
        options.setAckElemJump(btn_AckElemJump.getSelection());
        options.setRetainSignout(btn_RetSignout.getSelection());
        options.setSignoutTo(text_SignoutTo.getText().trim());
        options.setCcid(text_ccid.getText().trim());
        options.setComment(text_comment.getText().trim());
        if (btn_SetAsDefault.getSelection()) {
            store.setValue("pref_ao_move_sync", btn_Sync.getSelection());
            store.setValue("pref_ao_move_move_with_history", btn_MoveWithHistory.getSelection());
            store.setValue("pref_ao_move_del_from_element", btn_DelFromElem.getSelection());
            store.setValue("pref_ao_move_ack_elem_jump", btn_AckElemJump.getSelection());
            store.setValue("pref_ao_move_retain_signout", btn_RetSignout.getSelection());
            store.setValue("pref_ao_move_signout_to", text_SignoutTo.getText().trim());
        }
    }

    /**
     * The signout user is at most 8 characters; CCID and comment are checked as the preferences
     * require, and SCL for a package always needs a CCID. A failing field turns red and its
     * message is shown.
     */
    private boolean validateFields() {
        text_SignoutTo.setForeground(null);
        text_ccid.setForeground(null);
        text_comment.setForeground(null);
        String message = ""; //$NON-NLS-1$
        Text failed = null;
        if (text_SignoutTo.getText().trim().length() > SIGNOUT_TO_LENGTH) {
            message = NLS.bind(Messages.Pref_ActOpt_Msg_SignoutTo_exceeded_length, Integer.toString(SIGNOUT_TO_LENGTH));
            failed = text_SignoutTo;
        }
        if (message.isEmpty()) {
            message = TextUtils.validateCCID(text_ccid.getText(),
                    store.getBoolean("pref_require_ccid") || !contextPackage.isEmpty(), true);
            failed = text_ccid;
        }
        if (message.isEmpty()) {
            message = TextUtils.validateComment(text_comment.getText(),
                    store.getBoolean("pref_always_show_ci_desc_label"), true);
            failed = text_comment;
        }
        if (message.isEmpty()) {
            return true;
        }
        failed.setForeground(color);
        MessageDialog.openError(getShell(), Messages.Move_ActOptDialog_MessageBox_Caption, message);
        return false;
    }
}
