/*
 * Error holder with a message text and a resource id.
 */
package in.qualerix.internet;

public class NetworkError {
	public String message;
	public int resId;
}
