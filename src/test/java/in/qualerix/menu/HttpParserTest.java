package in.qualerix.menu;

import static org.junit.Assert.*;

import in.qualerix.internet.HttpParser;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

public class HttpParserTest extends AppTestCase {

    @Test
    public void getsAndPostsFormsAndJson() throws Exception {
        HttpParser get = new HttpParser().makeHttpRequest(server.url() + "place/1", "GET",
                Arrays.asList(new BasicNameValuePair("a", "b c")), null);
        assertEquals(200, (int) get.getStatusCode());
        assertTrue(get.getTextResult().startsWith("{\"success\":true"));
        assertEquals("Cafe Stephansplatz", get.getJSONObj().getJSONObject("data").getString("title"));
        assertEquals(0, get.getJSONArr().length());
        assertEquals(404, (int) new HttpParser().makeHttpRequest(server.url() + "x", "GET", null, null).getStatusCode());
        HttpParser post = new HttpParser().makeHttpRequest(server.url() + "password_forgotten", "POST",
                Arrays.asList(new BasicNameValuePair("email", "ana@menu.example")), null);
        assertEquals(200, (int) post.getStatusCode());
        assertEquals("Instructions to reset your password were sent to ana@menu.example", post.getJSONObj().getString("data"));
        // the server reads form fields only, so the JSON text carries one
        HttpParser json = new HttpParser().makePostJsonRequest(server.url() + "password_forgotten",
                new JSONObject().put("a", "&email=ben@menu.example&"), null);
        assertEquals(200, (int) json.getStatusCode());
        assertTrue(json.getJSONObj().getString("data").endsWith("ben@menu.example"));
    }
}
