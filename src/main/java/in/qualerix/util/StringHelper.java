/*
 * String helpers that insert line breaks and tabs at JSON separators for display, and that cut
 * text short with an ellipsis.
 */
package in.qualerix.util;

public class StringHelper {

  public static String jsonPrettify(String str) {
    return str.replace("},{", "}," + '\n' + "{")
            .replace(":[", ":" + '\n' + '\t' + "[")
            .replace("],[", "]," + '\n' + '\t' + "[")
            .replace("\",\"", "\"," + '\n' + '\t'+ '\t' + "\"")
            .replace("],\"", "]," + '\n' + '\t'+ "\"");


  }

  public static String shorten(String str, int length) {

    if(str == null)
      return null;

    int strLen = str.length();
    // Keeps length-1 characters and adds an ellipsis, so the result is exactly length long;
    // "abcdef" at 4 gives "abc…".
    if (strLen > length) {
      str = str.substring(0, length - 1) + '\u2026';
    }
    return str;
  }
}
