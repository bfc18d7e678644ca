// Replacement of the menu server (the real one is not available): keeps users, places, categories, items and uploaded images in memory and answers the app's calls under /json/ as in shared/menu-server.md.
package menuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuServer {

    private static final double RADIUS_KM = 50;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "menu-server");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, String> seedKeys = new HashMap<>();
    private final Map<Integer, JSONObject> users = new TreeMap<>(), places = new TreeMap<>(),
            categories = new TreeMap<>(), items = new TreeMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId;
    private int imageNo;

    /** An answer {"success":false,"error":message}. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private MenuServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                answer(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.setExecutor(pool);
        reset();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) holding the seed. */
    public static MenuServer start(int port) {
        try {
            MenuServer server = new MenuServer(port);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/json/";
    }

    /** Back to the seed; uploads are dropped, the seeded users keep their keys. */
    public synchronized void reset() {
        try (InputStream in = MenuServer.class.getResourceAsStream("/menuserver/seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            users.clear();
            places.clear();
            categories.clear();
            items.clear();
            images.clear();
            nextId = 1;
            for (JSONObject u : load(seed, "users", users)) {
                if (!seedKeys.containsKey(u.getInt("id")))
                    seedKeys.put(u.getInt("id"), token());
                u.put("key", seedKeys.get(u.getInt("id")));
            }
            load(seed, "places", places);
            for (JSONObject c : load(seed, "categories", categories))
                c.put("userid", places.get(c.getInt("placeid")).getInt("userid"));
            for (JSONObject i : load(seed, "items", items)) {
                JSONObject c = categories.get(i.getInt("categoryid"));
                i.put("userid", c.getInt("userid")).put("placeid", c.getInt("placeid"));
            }
            for (Map<Integer, JSONObject> t : Arrays.asList(places, categories, items))
                for (JSONObject o : t.values())
                    noImage(o);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load /menuserver/seed.json", e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        MenuServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.url());
    }

    private List<JSONObject> load(JSONObject seed, String name, Map<Integer, JSONObject> table) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = seed.getJSONArray(name);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            table.put(o.getInt("id"), o);
            nextId = Math.max(nextId, o.getInt("id") + 1);
            list.add(o);
        }
        return list;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x));
        return s.toString();
    }

    private synchronized void answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/images/") && images.containsKey(path.substring(8))) {
            send(ex, 200, imageType(path), images.get(path.substring(8)));
            return;
        }
        String[] p = path.startsWith("/json/")
                ? Arrays.stream(path.substring(6).split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new)
                : new String[0];
        int n = p.length;
        Object data;
        try {
            if (n == 0) {
                data = null;
            } else if (method.equals("GET")) {
                if (p[0].equals("places") && n == 2)
                    data = nearby(p[1]);
                else if (p[0].equals("place") && n == 2)
                    data = find(places, p[1], "Place");
                else if (p[0].equals("place") && n == 3 && p[1].equals("placeid"))
                    data = list(places, "userid", find(users, p[2], "User"));
                else if (p[0].equals("category") && n == 3 && p[1].equals("placeid"))
                    data = list(categories, "placeid", find(places, p[2], "Place"));
                else if (p[0].equals("item") && n == 3 && p[1].equals("categoryid"))
                    data = list(items, "categoryid", find(categories, p[2], "Category"));
                else if (p[0].equals("item") && n == 2)
                    data = find(items, p[1], "Item");
                else
                    data = null;
            } else if (method.equals("POST")) {
                Map<String, String> f = new HashMap<>();
                Map<String, FileItem> files = new HashMap<>();
                readBody(ex, f, files);
                if (n == 1 && p[0].equals("login"))
                    data = login(f);
                else if (n == 1 && p[0].equals("register"))
                    data = register(f);
                else if (n == 1 && p[0].equals("password_forgotten"))
                    data = forgotten(f);
                else if ((n == 2 || n == 3) && p[0].equals("edit") && table(p[1]) != null)
                    data = edit(p[1], n == 3 ? p[2] : null, f, files.get("image"));
                else if (n == 3 && p[0].equals("delete") && table(p[1]) != null)
                    data = delete(p[1], p[2], f);
                else
                    data = null;
            } else {
                data = null;
            }
        } catch (Fail fail) {
            sendJson(ex, 200, new JSONObject().put("success", false).put("error", fail.getMessage()));
            return;
        }
        if (data == null)
            sendJson(ex, 404, new JSONObject().put("success", false).put("error", "Not found"));
        else
            sendJson(ex, 200, new JSONObject().put("success", true).put("data", data instanceof JSONObject ? out((JSONObject) data) : data));
    }

    private void readBody(HttpExchange ex, Map<String, String> f, Map<String, FileItem> files) throws Exception {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            RequestContext context = new RequestContext() {
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                public int getContentLength() {
                    return body.length;
                }

                public String getContentType() {
                    return type;
                }

                public InputStream getInputStream() {
                    return new ByteArrayInputStream(body);
                }
            };
            // parseParameterMap, as parseRequest has a servlet overload that javac cannot resolve without the servlet API
            for (List<FileItem> parts : new FileUpload(new DiskFileItemFactory(Integer.MAX_VALUE, null)).parseParameterMap(context).values())
                for (FileItem item : parts)
                    if (item.isFormField())
                        f.put(item.getFieldName(), item.getString("UTF-8"));
                    else if (item.getSize() > 0)
                        files.put(item.getFieldName(), item);
        } else {
            List<NameValuePair> pairs = new ArrayList<>();
            URLEncodedUtils.parse(pairs, new Scanner(new String(body, StandardCharsets.UTF_8)), "UTF-8");
            for (NameValuePair pair : pairs)
                if (pair.getValue() != null)
                    f.put(pair.getName(), pair.getValue());
        }
    }

    private JSONArray nearby(String latLng) throws JSONException {
        String[] ll = latLng.split(",");
        double lat, lng;
        try {
            if (ll.length != 2)
                throw new NumberFormatException();
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
        } catch (NumberFormatException e) {
            throw new Fail("Invalid location");
        }
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject o : places.values()) {
            double d = km(lat, lng, o.getDouble("latitude"), o.getDouble("longitude"));
            if (d <= RADIUS_KM)
                near.add(new JSONObject(o.toString()).put("distance", Math.round(d * 1000) / 1000.0));
        }
        near.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
        return new JSONArray(near);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private JSONArray list(Map<Integer, JSONObject> table, String key, JSONObject parent) {
        JSONArray arr = new JSONArray();
        for (JSONObject o : table.values())
            if (o.optInt(key) == parent.optInt("id"))
                arr.put(o);
        return arr;
    }

    private JSONObject find(Map<Integer, JSONObject> table, String id, String what) {
        JSONObject o;
        try {
            o = table.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            o = null;
        }
        if (o == null)
            throw new Fail(what + " not found");
        return o;
    }

    /** Image URLs that answer 404 until an image is uploaded, so that Picasso shows its error image. */
    private JSONObject noImage(JSONObject o) throws JSONException {
        String none = "http://127.0.0.1:" + http.getAddress().getPort() + "/images/none";
        return o.put("image", none).put("thumb", none);
    }

    /** A user as the app reads it: id, email, key (no password). */
    private JSONObject out(JSONObject o) throws JSONException {
        return o.has("password") ? new JSONObject().put("id", o.getInt("id")).put("email", o.getString("email"))
                .put("key", o.getString("key")) : o;
    }

    private JSONObject userByEmail(String email) {
        for (JSONObject u : users.values())
            if (u.optString("email").equalsIgnoreCase(email.trim()))
                return u;
        return null;
    }

    private static String password(Map<String, String> f) {
        try {
            return new String(Base64.getMimeDecoder().decode(f.getOrDefault("password", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private JSONObject login(Map<String, String> f) {
        JSONObject u = userByEmail(f.getOrDefault("email", ""));
        if (u == null || !u.optString("password").equals(password(f)))
            throw new Fail("Wrong email or password");
        return u;
    }

    private JSONObject register(Map<String, String> f) throws JSONException {
        String email = f.getOrDefault("email", "").trim();
        if (!email.contains("@"))
            throw new Fail("Invalid email");
        if (password(f).isEmpty())
            throw new Fail("Missing field: password");
        if (userByEmail(email) != null)
            throw new Fail("This email is already registered");
        JSONObject u = new JSONObject().put("id", nextId++).put("email", email).put("password", password(f)).put("key", token());
        users.put(u.getInt("id"), u);
        return u;
    }

    private String forgotten(Map<String, String> f) {
        JSONObject u = userByEmail(f.getOrDefault("email", ""));
        if (u == null)
            throw new Fail("No user with this email");
        // Nothing is mailed here: the answer only claims that instructions were sent.
        return "Instructions to reset your password were sent to " + u.optString("email");
    }

    private Map<Integer, JSONObject> table(String kind) {
        return kind.equals("place") ? places : kind.equals("category") ? categories : kind.equals("item") ? items : null;
    }

    private int auth(Map<String, String> f) {
        JSONObject u;
        try {
            u = users.get(Integer.valueOf(f.getOrDefault("userid", "").trim()));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null || !u.optString("key").equals(f.get("key")))
            throw new Fail("Wrong user or key");
        return u.optInt("id");
    }

    private static void own(JSONObject o, int userid, String kind) {
        if (o.optInt("userid") != userid)
            throw new Fail("This " + kind + " belongs to another user");
    }

    private static String required(Map<String, String> f, String name) {
        String v = f.get(name);
        if (v == null || v.trim().isEmpty())
            throw new Fail("Missing field: " + name);
        return v.trim();
    }

    private static Double number(String v, String name) {
        try {
            Double d = Double.valueOf(v.trim());
            if (d.isNaN() || d.isInfinite())
                throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new Fail("Not a number: " + name);
        }
    }

    private JSONObject edit(String kind, String id, Map<String, String> f, FileItem image) throws JSONException {
        int userid = auth(f);
        JSONObject o = id == null ? null : find(table(kind), id, Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
        if (o != null)
            own(o, userid, kind);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("title", required(f, "title"));
        if (kind.equals("place")) {
            v.put("category", required(f, "category"));
            v.put("address", required(f, "address"));
            v.put("latitude", number(required(f, "latitude"), "latitude"));
            v.put("longitude", number(required(f, "longitude"), "longitude"));
            v.put("description", f.getOrDefault("description", "").trim());
        } else if (kind.equals("category")) {
            JSONObject place = find(places, required(f, "placeid"), "Place");
            own(place, userid, "place");
            v.put("placeid", place.getInt("id"));
        } else {
            Double price = number(required(f, "price"), "price");
            JSONObject category = find(categories, required(f, "categoryid"), "Category");
            own(category, userid, "category");
            String currency = f.getOrDefault("currency", "").trim().toUpperCase();
            try {
                if (!currency.isEmpty())
                    Currency.getInstance(currency);
            } catch (IllegalArgumentException e) {
                throw new Fail("Unknown currency: " + currency);
            }
            v.put("price", price);
            v.put("placeid", category.getInt("placeid"));
            v.put("categoryid", category.getInt("id"));
            v.put("currency", currency);
            v.put("country_code", f.getOrDefault("country_code", o == null ? "" : o.optString("country_code")).trim().toUpperCase());
            v.put("description", f.getOrDefault("description", "").trim());
        }
        if (o == null) {
            o = noImage(new JSONObject().put("id", nextId++).put("userid", userid));
            table(kind).put(o.getInt("id"), o);
        }
        for (Map.Entry<String, Object> e : v.entrySet())
            o.put(e.getKey(), e.getValue());
        if (kind.equals("category"))
            for (JSONObject i : items.values())
                if (i.optInt("categoryid") == o.getInt("id"))
                    i.put("placeid", o.getInt("placeid"));
        if (image != null) {
            String name = image.getName().replaceAll(".*[/\\\\]", "");
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/images/";
            imageNo++;
            images.put("img" + imageNo + ext, image.get());
            // The thumbnail is the uploaded bytes again, not a scaled copy.
            images.put("img" + imageNo + "_thumb" + ext, image.get());
            o.put("image", base + "img" + imageNo + ext).put("thumb", base + "img" + imageNo + "_thumb" + ext);
        }
        return o;
    }

    private JSONObject delete(String kind, String id, Map<String, String> f) {
        int userid = auth(f);
        JSONObject o = find(table(kind), id, Character.toUpperCase(kind.charAt(0)) + kind.substring(1));
        own(o, userid, kind);
        int key = o.optInt("id");
        table(kind).remove(key);
        if (kind.equals("place")) {
            categories.values().removeIf(c -> c.optInt("placeid") == key);
            items.values().removeIf(i -> i.optInt("placeid") == key);
        } else if (kind.equals("category")) {
            items.values().removeIf(i -> i.optInt("categoryid") == key);
        }
        return o;
    }

    private static String imageType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp" : "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject json) throws Exception {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
