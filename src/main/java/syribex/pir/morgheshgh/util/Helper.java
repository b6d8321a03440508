/*
 * getString returns its argument unchanged, null included.
 */
package syribex.pir.morgheshgh.util;

public class Helper {
	public static String getString(String temp) {
		return temp;
	}
	
}
