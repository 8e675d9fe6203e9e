/*
 * Builds a preference page of check boxes tied to five boolean keys in the plugin preference
 * store, arranged in two titled groups separated by rows of blank labels. createContents lays out
 * a two-column grid, creates the groups and boxes, then calls initializeValues to copy the stored
 * values into them. performApply writes every box state back to the store, performDefaults shows
 * the store defaults without saving them, and performOk simply delegates to performApply. The
 * button fields are assigned only in createContents, so the other methods depend on it having run
 * first.
 */
package com.ca.endevor.ui.preferences;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page for the element image display options and the
 * checkin comment and ccid options.
 *  
 */
public class CAPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage
{
	
    /**
     * Each check box mirrors one boolean preference key, and each field stays null until
     * createContents builds the page.
     */
    private Button m_checkedOutImageButton;
    private Button m_checkedOutSelfImageButton;
	private Button m_ccidRequiredButton;
	private Button m_checkinDescriptionOptionButton;
	private Button m_caseSensitiveCCIDButton;

    /**
     * Create a combo
     * @param parent  Composite
     * @param widthChars  int - The number of characters to attempt to display
     * @return   Combo
     */
    protected Combo createCombo(Composite parent, int widthChars)
	{
		// The width hint comes from the combo's own font, so widthChars 20 asks for about twenty
		// average characters; FILL_HORIZONTAL still lets the combo grow wider than that.
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		GC gc = new GC(combo);
		gc.setFont(combo.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		data.widthHint = Dialog.convertWidthInCharsToPixels(fontMetrics, widthChars);
		// The GC is only needed for measuring and holds a native graphics resource, so it is
		// disposed before the method returns.
		gc.dispose();
		combo.setLayoutData(data);
		return combo;
	}

    /**
     * Create a combo
     * @param parent  Composite
     * @return   Combo
     */
    protected Combo createCombo(Composite parent)
    {
        // Unlike the overload above, this width hint is a fixed 200 pixels whatever the font.
        Combo combo = new Combo(parent, SWT.READ_ONLY);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 200;
        combo.setLayoutData(data);
        return combo;
    }

    /**
     * Zero margins keep nested content aligned with the edge of the page, and FILL lets the
     * composite take all the space its cell offers.
     */
    private Composite createComposite(Composite parent, int numColumns)
    {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }   

    private Button createCheckBox(Composite group, String sLabel)
    {
        // A horizontal span of 2 makes each box take a full row of a two-column group, so the
        // boxes stack vertically.
        Button button = new Button(group, SWT.LEFT | SWT.CHECK);
        button.setText(sLabel);
        GridData data = new GridData();
        data.horizontalSpan = 2;
        button.setLayoutData(data);

        return button;
    }

    
	/**
	 * The Preference page contents creation
	 *
	 * @param parent Composite parent composite
	 *
	 * @return Control the control for the preference page
	 */
	protected Control createContents(Composite parent)
    {
		// Two columns let each pair of spacer labels fill exactly one row, while the groups span
		// both columns and take the full width.
		Composite main  = createComposite(parent, 2);
		
        // Spacer labels
        createLabel(main, "");
        // Spacer labels are always created in pairs, so each pair makes one empty row and the next
        // group starts again at the first column.
        createLabel(main, "");
        
        // Display Group
        Group imageGroup = createGroup(main, UIPlugin.bind("CAPreferencesPage.imageGroup"), 2);

            // Checked Out Image Button
            this.m_checkedOutImageButton = createCheckBox(imageGroup, UIPlugin.bind("CAPreferencesPage.checkedOutImageButton"));

            // Checked Out By Self Image Button
            this.m_checkedOutSelfImageButton = createCheckBox(imageGroup, UIPlugin.bind("CAPreferencesPage.checkedOutSelfImageButton"));

        createLabel(main, "");
        createLabel(main, "");
        
        // Checkin Group
        Group checkinGroup = createGroup(main, UIPlugin.bind("CAPreferencesPage.checkinGroup"), 2);

            // Check Description Required Option
            this.m_checkinDescriptionOptionButton = createCheckBox(checkinGroup, UIPlugin.bind("CAPreferencesPage.commentRequired"));
            
            // CCID Required Option
            this.m_ccidRequiredButton = createCheckBox(checkinGroup, UIPlugin.bind("CAPreferencesPage.ccidRequired"));
            
            // CCID Case Sensitive Option
            this.m_caseSensitiveCCIDButton = createCheckBox(checkinGroup, UIPlugin.bind("CAPreferencesPage.ccidCaseSensitive"));

        createLabel(main, "");
        createLabel(main, "");

        // Set parameter values
        this.initializeValues();
			
		return main;
	}

    /**
     * horizontalSpan 2 assumes the parent has two columns, as the main composite does. numColumns
     * can be set after setLayout because the layout reads it only when the group is laid out.
     */
    protected Group createGroup(Composite parent, String sText, int iNumColumns)
    {
    	Group group = new Group(parent, SWT.NONE);
    	
        GridLayout gridLayout = new GridLayout();
    	group.setLayout(gridLayout);
    	gridLayout.numColumns = iNumColumns;
    	final GridData data = new GridData();
        data.horizontalSpan = 2;
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessVerticalSpace = false;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = GridData.FILL;
        group.setLayoutData(data);
        group.setText(sText);
        return group;
    }

	private Label createLabel(Composite parent, String sText)
    {
		// The label spans one column, so two labels are needed to complete a row of the main grid.
		Label label = new Label(parent, SWT.LEFT);
		label.setText(sText);
        GridData data = new GridData();
        data.horizontalSpan = 1;
        data.horizontalAlignment = GridData.FILL;
        label.setLayoutData(data);
        return label;
    }
    
    
    /**
     * Set initial values into fields
     */
    private void initializeValues()
    {
        // When a key has neither a stored value nor a default, getBoolean returns false and the
        // box starts unchecked.
        IPreferenceStore store = this.doGetPreferenceStore();
        boolean bFlag = false;
        
        bFlag = store.getBoolean("pref_co_image_label");
        this.m_checkedOutImageButton.setSelection(bFlag);

        bFlag = store.getBoolean("pref_cos_image_label");
        this.m_checkedOutSelfImageButton.setSelection(bFlag);

        bFlag = store.getBoolean("pref_always_show_ci_desc_label");
        this.m_checkinDescriptionOptionButton.setSelection(bFlag);

        bFlag = store.getBoolean("pref_require_ccid");
        this.m_ccidRequiredButton.setSelection(bFlag);

        bFlag = store.getBoolean("pref_casesensitive_ccid");
        this.m_caseSensitiveCCIDButton.setSelection(bFlag);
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
	protected void performApply()
    {
		// Every box is written back, including the ones left unchanged, so the store always ends
		// up matching what the page shows.
		IPreferenceStore store = this.doGetPreferenceStore();
        boolean bFlag = false;

        bFlag = this.m_checkedOutImageButton.getSelection();
        store.setValue("pref_co_image_label", bFlag);

        bFlag = this.m_checkedOutSelfImageButton.getSelection();
        store.setValue("pref_cos_image_label", bFlag);

        bFlag = this.m_checkinDescriptionOptionButton.getSelection(); 
        store.setValue("pref_always_show_ci_desc_label", bFlag);

        bFlag = this.m_ccidRequiredButton.getSelection(); 
        store.setValue("pref_require_ccid", bFlag);

        bFlag = this.m_caseSensitiveCCIDButton.getSelection(); 
        store.setValue("pref_casesensitive_ccid", bFlag);
	}

	/**
	 * The default values are used
	 */
	@Override
	protected void performDefaults()
	{
		// The defaults only change the check boxes on screen; nothing reaches the store until
		// performApply or performOk runs.
		super.performDefaults();
		IPreferenceStore store = this.doGetPreferenceStore();
        boolean bFlag = false;
        
        bFlag = store.getDefaultBoolean("pref_co_image_label");
        this.m_checkedOutImageButton.setSelection(bFlag);

        bFlag = store.getDefaultBoolean("pref_cos_image_label");
        this.m_checkedOutSelfImageButton.setSelection(bFlag);

        bFlag = store.getDefaultBoolean("pref_always_show_ci_desc_label");
        this.m_checkinDescriptionOptionButton.setSelection(bFlag);

        bFlag = store.getDefaultBoolean("pref_require_ccid");
        this.m_ccidRequiredButton.setSelection(bFlag);

        bFlag = store.getDefaultBoolean("pref_casesensitive_ccid");
        this.m_caseSensitiveCCIDButton.setSelection(bFlag);
	}

	/**
	 * Perform OK operation (save values).
	 *
	 * @return boolean True if performance OK has been done.
	*/
	public boolean performOk()
	{
        // No validation is done here, so performOk always returns true and the page can always
        // close after saving.
        this.performApply();
		return true;
	}		
	
	/**
	 * The store is looked up through UIPlugin each time, the same lookup the connection page uses.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}
}
