/*
 * Sends delete requests for items, categories and places, and passes the JSON reply to the
 * subclass's onCompleted. Each public method joins its action and the id into a URL, then posts
 * the stored user's id and key as multipart fields through the shared AsyncHttpClient.
 */
package in.qualerix.menu.internet;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import in.qualerix.menu.objects.User;

import org.json.JSONObject;

public abstract class DeleteFromServer {

    public abstract void onCompleted(Exception ex, AsyncHttpResponse source, JSONObject result);

    /**
     * Example: deleteItem(ctx, "12") posts to SERVER + "delete/item/12".
     */
    private void delete(Context context, String itemId, String action){

        // Reads the credentials saved in the "user" preferences at the time of the call.
        final User user = new User(context.getSharedPreferences("user", Context.MODE_PRIVATE));

        String url = MenuServerUtils.SERVER + action + "/"+itemId;

        Log.d("SERVER REQUEST", url + "");
        AsyncHttpPost post = new AsyncHttpPost(url);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("userid", String.valueOf(user.getId()));
        body.addStringPart("key", user.getEncryption());
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeJSONObject(post, new AsyncHttpClient.JSONObjectCallback() {

            @Override
            public void onCompleted(Exception ex, AsyncHttpResponse source, JSONObject result) {
                // The qualified this forwards to the outer abstract method rather than recursing
                // into this callback.
                DeleteFromServer.this.onCompleted(ex, source, result);
            }

        });
    }

    public void deleteItem(Context context, String item){
        delete(context, item, MenuServerUtils.ACTION_DELETE_ITEM);
    }

    public void deleteCategory(Context context, String category){
        delete(context, category, MenuServerUtils.ACTION_DELETE_CATEGORY);
    }

    public void deletePlace(Context context, String place){
        delete(context, place, MenuServerUtils.ACTION_DELETE_PLACE);
    }

}
