/*
 * Exercises HttpParser against the in-process menu server and a throwaway local server. It covers
 * form GETs and POSTs, JSON POSTs, an error status and an answer with no body.
 */
package in.qualerix.menu;

import static org.junit.Assert.*;

import in.qualerix.internet.HttpParser;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

public class HttpParserTest extends AppTestCase {

    @Test
    public void getsAndPostsFormsAndJson() throws Exception {
        // A parameter whose value contains a space goes along with the GET, and the answer still
        // comes back as place 1.
        HttpParser get = new HttpParser().makeHttpRequest(server.url() + "place/1", "GET",
                Arrays.asList(new BasicNameValuePair("a", "b c")), null);
        assertEquals(200, (int) get.getStatusCode());
        assertTrue(get.getTextResult().startsWith("{\"success\":true"));
        assertEquals("Cafe Stephansplatz", get.getJSONObj().getJSONObject("data").getString("title"));
        // The answer is a JSON object, so the array view of it is empty, not an error.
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

    @Test
    public void readsAnswerWithoutBodyAndPostsEmptyJson() throws Exception {
        HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of -1 makes HttpServer send the 204 with no body at all; port 0 above lets the
        // system pick a free port.
        noContent.createContext("/", ex -> ex.sendResponseHeaders(204, -1));
        noContent.start();
        try {
            HttpParser get = new HttpParser().makeHttpRequest("http://127.0.0.1:" + noContent.getAddress().getPort() + "/", "GET", null, null);
            assertEquals(204, (int) get.getStatusCode());
            assertEquals("", get.getTextResult());
        } finally {
            noContent.stop(0);
        }
        // An empty JSON object carries no email field, so the server answers with its error.
        HttpParser json = new HttpParser().makePostJsonRequest(server.url() + "password_forgotten", new JSONObject(), null);
        assertEquals("No user with this email", json.getJSONObj().getString("error"));
    }
}
