/*
 * Runs a menu server request on a background thread and reports the parsed result to a
 * NetworkCallHandler. The first execute argument names the action. The subclass's setAddonURL
 * turns the remaining arguments into a URL tail and may queue POST fields, and its parseJson turns
 * the JSON reply into the result. Error state gathered in the background is read in onPostExecute,
 * which calls exactly one handler method.
 */
package in.qualerix.menu.internet;

import android.os.AsyncTask;
import android.util.Log;

import in.qualerix.internet.HttpParser;
import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetMenuDataFromServer<Progress, Result> extends AsyncTask<String, Progress, Result> {

    /**
     * A positive resId marks failure; onPreExecute creates a fresh one for each run.
     */
    NetworkError error;
    public NetworkCallHandler<Result> handler;

    /**
     * The HTTP verb; the local variable method in doInBackground holds the action path instead.
     */
    String method = "GET"; //default send method is GET
    ArrayList<NameValuePair> request_params;

    public void setHandler(NetworkCallHandler<Result> handler){
        this.handler = handler;
    }

    public void changeMethod(String method){
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        error = new NetworkError();
        // addPostData needs this list, so it works only once execute has started, which is when
        // setAddonURL is called.
        request_params = new ArrayList<NameValuePair>();
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(String... params) {

        Result returnResult;

        if(params != null && params.length != 0) {

            final String method = params[0];

            String url = MenuServerUtils.SERVER;

            // Example: execute("place", "placeid/7") gives SERVER + "place/placeid/7"; a null
            // addon leaves the URL ending at the slash.
            url += method + "/";

            final String addon = setAddonURL(params);

            if(addon != null) {
                url += addon;
            }

            final HttpParser http = new HttpParser();
            Log.d("HttpRequest url:", url);

            http.makeHttpRequest(url, this.method, request_params, null);

            if (http.getStatusCode() != 200) {
                error.resId = R.string.error_connection;
                returnResult = null;
            } else {
                final String result = http.getTextResult();

                final JSONObject json = http.getJSONObj();

                try {
                    // When success is false the error is recorded and parsing still runs;
                    // onPostExecute reports the error because resId is then positive.
                    if (!json.getBoolean("success")) {
                        error.resId = 2; //random resource id, just so error is set for this case
                        error.message = json.getString("error");
                    }

                    returnResult = parseJson(json);
                    Log.d("RESULT", result);

                    if (returnResult == null) {
                        error.resId = R.string.error_no_records;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    error.resId = R.string.error_connection_unknown;
                    returnResult = null;
                }
            }
        } else {
            error.resId = R.string.error_connection_unknown;
            returnResult = null;
        }

        return returnResult;
    }

    @Override
    protected void onPostExecute(Result result) {

        if(handler != null){
            // An error takes precedence over any parsed result, and a null result with no error is
            // reported as an unknown connection error.
            if(error.resId > 0) {
                handler.onError(error);
            } else if(result != null) {
                handler.onSuccess(result);
            } else {
                error.resId = R.string.error_connection_unknown;
                handler.onError(error);
            }
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

    protected void addPostData(String key, String value){
        request_params.add(new BasicNameValuePair(key, value));
    }

    public abstract String setAddonURL(String... params);

    public abstract Result parseJson(JSONObject json) throws JSONException;

}
