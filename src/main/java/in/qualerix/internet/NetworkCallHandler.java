/*
 * Callback that receives either a typed response or a NetworkError.
 */
package in.qualerix.internet;

public interface NetworkCallHandler<ResponseType>  {
	void onSuccess(ResponseType response);
	void onError(NetworkError error);
}
