package com.ca.endevor.ui.preferences;

import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for connection parameters: the Axis timeout and
 * the MFA heartbeat max time.
 * 
 */
public class CAPreferencesConnection extends PreferencePage implements IWorkbenchPreferencePage
{
    /* MAX_TIME_TEXT_LIMIT is a constant max characters accepted by Spinner. */
    private static final int MAX_TIME_TEXT_LIMIT = 3;
    /* MAX_TIME_MAX_VALUE is the maximum MFA max heartbeat "time period" allowed/shown in the spinner. */ 
    private static final int MAX_TIME_MAX_VALUE = 300;
    /* MAX_TIME_MIN_VALUE is the minimum MFA max heartbeat "time period" allowed/shown in the spinner. */
    private static final int MAX_TIME_MIN_VALUE = 1;
    /* Data */
	private Spinner spinner;
	private Spinner spinnerMaxTime;
	private int savedMaxTime;

	/**
	 * The Preference page contents creation
	 *
	 * @param parent Composite parent composite
	 *
	 * @return Control the control for the preference page
	 */	
	@Override
	protected Control createContents(Composite parent) 
	{
    	
    	// FormLayout lets each group attach to the page edges and to the group above it, instead
    	// of flowing in a grid.
    	Composite composite = new Composite(parent, SWT.NONE);
    	composite.setLayout(new FormLayout());
    	
    	//=================================
    	//Group for the Axis Properties
    	//=================================
    	Group grpAxis = new Group(composite, SWT.NONE);
    	grpAxis.setText(Messages.Pref_Conn_grp_Axis_Properties);
    	grpAxis.setLayout(new FormLayout());
    	FormData fd_grpAxis = new FormData();
    	fd_grpAxis.right = new FormAttachment(100, -5);
    	fd_grpAxis.top = new FormAttachment(0, 5);
    	fd_grpAxis.left = new FormAttachment(0, 5);
    	grpAxis.setLayoutData(fd_grpAxis);

        // Axis timeout field label
        Label lblTimeout= new Label(grpAxis, SWT.NONE);
        lblTimeout.setToolTipText(Messages.Pref_Conn_lbl_timeout_toolTipText);
        FormData fd_lblTimeout = new FormData();
        fd_lblTimeout.top = new FormAttachment(0, 10);
        fd_lblTimeout.left = new FormAttachment(0, 12);
        lblTimeout.setLayoutData(fd_lblTimeout);
        lblTimeout.setText(Messages.Pref_Conn_lbl_timeout);

    	//Spinner for Axis Timeout
    	spinner = new Spinner(grpAxis, SWT.BORDER);
    	// Three characters are enough for the largest value, 999; the timeout range is 30 to 999.
    	spinner.setTextLimit(3);
    	spinner.setMaximum(999);
    	spinner.setMinimum(30);
    	FormData fd_spinner = new FormData();
    	fd_spinner.bottom = new FormAttachment(100, -10);
    	fd_spinner.top = new FormAttachment(lblTimeout, -3, SWT.TOP);
    	fd_spinner.left = new FormAttachment(lblTimeout, 14);
    	spinner.setLayoutData(fd_spinner);
    	
    	//===============================
    	//Group for the MFA Properties
    	//===============================
    	Group grpMFA = new Group(composite, SWT.NONE);
    	grpMFA.setText(Messages.Pref_Conn_grp_MFA_Properties);
    	grpMFA.setLayout(new FormLayout());
    	FormData fd_grpMFA = new FormData();
    	fd_grpMFA.right = new FormAttachment(100, -5);
    	// Places the MFA group below the Axis group, 10 pixels under its bottom edge.
    	fd_grpMFA.top = new FormAttachment(grpAxis, +10, 5);
    	fd_grpMFA.left = new FormAttachment(0, 5);
    	grpMFA.setLayoutData(fd_grpMFA);

        // MFA heartbeat max time field label
        Label lblMaxTime= new Label(grpMFA, SWT.NONE);
        lblMaxTime.setToolTipText(Messages.Pref_Conn_grp_MFA_lbl_MaxTime_toolTipText);
        FormData fd_lblMaxTime = new FormData();
        fd_lblMaxTime.top = new FormAttachment(0, 10);
        fd_lblMaxTime.left = new FormAttachment(0, 12);
        lblMaxTime.setLayoutData(fd_lblMaxTime);
        lblMaxTime.setText(Messages.Pref_Conn_grp_MFA_lbl_MaxTime);

    	//Spinner for MFA MaxTime
    	spinnerMaxTime = new Spinner(grpMFA, SWT.BORDER);
    	// Three characters are enough for MAX_TIME_MAX_VALUE (300), but they also allow values
    	// such as 999, which validateFields pulls back down to the maximum.
    	spinnerMaxTime.setTextLimit(MAX_TIME_TEXT_LIMIT);
    	spinnerMaxTime.setMaximum(MAX_TIME_MAX_VALUE);
    	spinnerMaxTime.setMinimum(MAX_TIME_MIN_VALUE);
    	FormData fd_spinnerMaxTime = new FormData();
    	fd_spinnerMaxTime.bottom = new FormAttachment(100, -10);
    	fd_spinnerMaxTime.top = new FormAttachment(lblMaxTime, -3, SWT.TOP);
    	fd_spinnerMaxTime.left = new FormAttachment(lblMaxTime, 14);
    	spinnerMaxTime.setLayoutData(fd_spinnerMaxTime);
       	// Checks the value on every keystroke and arrow click, so an out-of-range number is
       	// corrected as soon as it is typed.
       	spinnerMaxTime.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e)
			{
				validateFields();
			}
		});
		
    	//Set parameter values
    	initializeValues();

    	return composite;
	}

    
	/**
	 * Set initial values into fields
	 */
	private void initializeValues()
	{
		IPreferenceStore store = doGetPreferenceStore();
	    int value = 0;
	    
	    // getInt gives 0 when the store has no value or default; the Spinner moves an out-of-range
	    // selection into its range, so 0 shows as 30 here.
	    value = store.getInt("pref_connection_axis_timeout");
	    spinner.setSelection(value);
	    // Kept so performApply can tell whether the max time really changed since it was last
	    // stored.
	    savedMaxTime=store.getInt("pref_connection_mfa_heartbeat_max_time");
	    spinnerMaxTime.setSelection(savedMaxTime);

	}

	/**
	 * Validate Fields
	 */
	private void validateFields()
	{
		// An empty field is set to the minimum first, so the parseInt below always has digits to
		// read.
		if(spinnerMaxTime.getText().length()==0)
			spinnerMaxTime.setSelection(MAX_TIME_MIN_VALUE);
		// Typing "450" in the three-character field gives 450 > 300, so the selection is set to
		// 300 and an error box names the spinner maximum.
		if (Integer.parseInt(spinnerMaxTime.getText())>MAX_TIME_MAX_VALUE){
			spinnerMaxTime.setSelection(MAX_TIME_MAX_VALUE);
		    MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(),SWT.ICON_ERROR) ;
		    mb.setText(Messages.Pref_Conn_Msgbox_ConnPref);
		    mb.setMessage(Messages.bind(Messages.Pref_Conn_Msg_MaxValue,spinnerMaxTime.getMaximum()));
	      	mb.open();
	      	
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {}

	/**
	 * The current values are stored
	 * 
	 */
	protected void performApply() {
		IPreferenceStore store = doGetPreferenceStore();
		int value = spinner.getSelection(); 
		store.setValue("pref_connection_axis_timeout", value);
		store.setValue("pref_connection_mfa_heartbeat_max_time", spinnerMaxTime.getSelection());
		// Connections are restarted only when the max time differs from the value last stored by
		// this page; changing only the Axis timeout does not restart them.
		if (spinnerMaxTime.getSelection()!=savedMaxTime)
			RepositoryController.getInstance().resuscitateConnections();
		savedMaxTime = spinnerMaxTime.getSelection();
	}


	/**
	 * The default values are used
	 */
	@Override
	protected void performDefaults()
	{
		// Only the widgets are reset here; the store keeps its values until Apply or OK calls
		// performApply.
		super.performDefaults();
		IPreferenceStore store = doGetPreferenceStore();
		int value;
	    value = store.getDefaultInt("pref_connection_axis_timeout");
	    spinner.setSelection(value);
	    spinnerMaxTime.setSelection(store.getDefaultInt("pref_connection_mfa_heartbeat_max_time"));

	}

	/**
	 * Perform OK operation (save values).
	 *
	 * @return boolean True if performance OK has been done.
	*/
	public boolean performOk()
	{
		// OK saves through the same path as Apply, so both store the same keys and trigger the
		// same restart check.
		performApply();
		return true;
	}		
	
	/**
	 * Both spinners read and write the plugin's shared store, so other code that reads these keys
	 * sees the saved values.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}
}
