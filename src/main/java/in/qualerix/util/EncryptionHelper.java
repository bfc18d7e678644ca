/*
 * Turns text into single-line Base64 of its UTF-8 bytes, so "ab" becomes "YWI="; test logins send
 * passwords this way.
 */
package in.qualerix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class EncryptionHelper {

  public static String base64Encode(String text) throws UnsupportedEncodingException {
    return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
  }
}
