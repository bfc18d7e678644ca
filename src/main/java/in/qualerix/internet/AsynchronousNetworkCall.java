/*
 * Base for calls that take a request and report a response or an Error.
 */
package in.qualerix.internet;

public abstract class AsynchronousNetworkCall<RequestType,ResponseType> {
	public abstract void execute(RequestType request);
	
	public abstract void onSuccess (ResponseType response);
	
	public abstract void onError (Error error);
}
