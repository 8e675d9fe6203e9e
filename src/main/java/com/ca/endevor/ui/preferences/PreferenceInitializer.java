package com.ca.endevor.ui.preferences;

import com.ca.endevor.ui.UIPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The defaults of the plug-in's preferences, which the preference pages restore. Preferences not
 * named here start false, 0 or empty.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		store.setDefault("pref_co_image_label", true); //$NON-NLS-1$
		store.setDefault("pref_cos_image_label", true); //$NON-NLS-1$
		// seconds, 30 to 999
		store.setDefault("pref_connection_axis_timeout", 30); //$NON-NLS-1$
		// minutes, 1 to 300
		store.setDefault("pref_connection_mfa_heartbeat_max_time", 30); //$NON-NLS-1$
		store.setDefault("pref_ao_del_always_open_ao_dialog", true); //$NON-NLS-1$
		store.setDefault("pref_ao_gen_always_open_ao_dialog", true); //$NON-NLS-1$
		store.setDefault("pref_ao_move_always_open_ao_dialog", true); //$NON-NLS-1$
	}
}
