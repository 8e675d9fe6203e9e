package com.ca.endevor.core.utils;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public class EclipseUtils {
	
	/**
	 * Version string meant to be passed to compareEclipseVersion.
	 */
	public static final String NEON = "4.6.0";
	
	/**
	 * Parses string into version and compares it with current version of eclipse.
	 * A negative result means that the current version of eclipse is prior to
	 * the given one, a positive result means that it is later.
	 */
	public static int compareEclipseVersion(String stringToCompare) {
		// Compares against the org.eclipse.platform bundle using OSGi order: major, minor, micro,
		// then qualifier.
		Version version = Platform.getBundle("org.eclipse.platform").getVersion();
		Version versionToCompare = Version.parseVersion(stringToCompare);
		return version.compareTo(versionToCompare);
	}
	
	/**
	 * Converts list of unknown types to strongly typed list of specified type
	 * by checking every element of unknownList for capability of being assigned to
	 * className.
	 * This method is used for converting output of functions that returns untyped
	 * collection (List) to type-checked one.
	 * @param listToConvert list that contains unknown elements.
	 * @param clazz class which compatible objects are considered
	 * @return list that contains elements of specified class
	 */
	public static <T> LinkedList<T> convertListToChecked(List<?> listToConvert, Class<T> clazz) {
		LinkedList<T> resultList = new LinkedList<>();
		for (Object item : listToConvert) {
			// Elements that are not instances of clazz, including nulls, are dropped silently; the
			// rest keep their order.
			if (clazz.isInstance(item)) {
				resultList.add(clazz.cast(item));
			}
		}
		return resultList;
	}

	public static void printStackTrace(StackTraceElement[] stackTrace) {
		// Writes to standard output, not to the log.
		System.out.println(DateUtils.getTimestamp() + " *********** MANUAL StackTrace Print *************");
		for (StackTraceElement traceLine : stackTrace) {
			System.out.println(traceLine.toString());
		}
		System.out.println("----------- MANUAL StackTrace Print -------------");
	}

    private EclipseUtils() {
        // Not meant to be instantiated
    }
}
