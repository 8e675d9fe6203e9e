package com.ca.endevor.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the plug-in. It gives the model and the views their shared services: texts
 * bound from the plug-in's own bundle of dotted keys (plugin.properties), the plug-in log, the
 * workspace, the active page and the images under icons/.
 */
public class UIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.endevor"; //$NON-NLS-1$

	private static final String ICON_FOLDER = "icons/"; //$NON-NLS-1$

	private static UIPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the running activator, or null before start and after stop.
	 */
	public static UIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Looks the key up in the plug-in's bundle; a text that is no key there is itself the pattern.
	 * The arguments replace {0}, {1}... A pattern without arguments is returned as it is, so texts
	 * from the server with quotes or braces pass unharmed.
	 */
	public static String bind(String key, Object... args) {
		String pattern = key;
		ResourceBundle bundle = plugin == null ? null : Platform.getResourceBundle(plugin.getBundle());
		if (bundle != null && key != null) {
			try {
				pattern = bundle.getString(key);
			} catch (MissingResourceException e) {
				pattern = key;
			}
		}
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return NLS.bind(pattern, args);
	}

	private static void log(int severity, String message, Throwable e) {
		ILog.of(UIPlugin.class).log(new Status(severity, PLUGIN_ID, message, e));
	}

	public static void logError(Throwable e) {
		log(IStatus.ERROR, String.valueOf(e.getMessage()), e);
	}

	public static void logError(String message) {
		log(IStatus.ERROR, message, null);
	}

	public static void logError(String message, Throwable e) {
		log(IStatus.ERROR, message, e);
	}

	public static void logInfo(String message) {
		log(IStatus.INFO, message, null);
	}

	public static void logWarning(String message) {
		log(IStatus.WARNING, message, null);
	}

	public static void log(CoreException e) {
		ILog.of(UIPlugin.class).log(e.getStatus());
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * @return the active page of the active workbench window (UI thread only).
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/**
	 * @param name the file name under icons/, such as "small/system.png"
	 * @return the image, kept in the plug-in's image registry; null when the file is missing
	 */
	public Image getImage(String name) {
		ImageRegistry registry = getImageRegistry();
		Image image = registry.get(name);
		if (image == null) {
			ImageDescriptor descriptor = ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, ICON_FOLDER + name)
					.orElse(null);
			if (descriptor == null) {
				return null;
			}
			registry.put(name, descriptor);
			image = registry.get(name);
		}
		return image;
	}
}
