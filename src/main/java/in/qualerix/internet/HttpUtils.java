/*
 * Holds a constant log tag and ten-second socket and connection timeouts.
 */
package in.qualerix.internet;

public final class HttpUtils {
public static final String APPTAG = "MenuIvelIn";
public static final int SOCKET_TIMEOUT = 10000;
public static final int CONNECTION_TIMEOUT = 10000;
}
