/*
 * Holds one shared preference name, equal to the app's package name.
 */
package syribex.pir.morgheshgh.util;

public interface Constants {
	public static final String TL_PREF_NAME = "syribex.pir.morgheshgh";

}
