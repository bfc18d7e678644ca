/*
 * Tests the static helpers under Robolectric: price and currency formatting keyed by country and
 * currency code, date formatting and parsing, string shortening and JSON pretty-printing, bitmap
 * saving, scaling and loading, device details, and a small subclass of the generic SQLite helper.
 * Several checks depend on locale, SIM country or the shadow content resolver, which the tests set
 * before calling.
 */
package in.qualerix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import in.qualerix.storage.SQLiteHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The Robolectric application context that the helper calls and shadow settings are applied
     * to.
     */
    Context c = RuntimeEnvironment.getApplication();

    @Test
    public void menuHelper() {
        // A null country formats with two decimals and no symbol, so 4.2 gives "4.20".
        assertEquals("4.20", MenuHelper.priceFormat(c, 4.2, null));
        // The dot in the pattern matches whatever separator the locale puts between the symbol and
        // the digits, with a dot grouping thousands and a comma for decimals.
        assertTrue(MenuHelper.formatPrice(c, 1234.5, "AT", "USD").matches(".*\\$.1\\.234,50"));
        assertEquals("£1,234.50", MenuHelper.formatPrice(c, 1234.5, "GB", ""));
        assertEquals("$", MenuHelper.getPriceSymbol(c, "", "USD"));
        assertEquals("£", MenuHelper.getPriceSymbol(c, "GB", ""));
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM country set on the shadow telephony manager is returned as is and drives the
        // default euro symbol.
        shadowOf(tm).setSimCountryIso("at");
        assertEquals("at", MenuHelper.getCountryCode(c));
        assertEquals("€", MenuHelper.getPriceSymbol(c));
        assertEquals("€", MenuHelper.getPriceSymbol(c, "", ""));
        assertTrue(MenuHelper.formatPrice(c, 1234.5, "", "").matches("€.1\\.234,50"));
        shadowOf(tm).setSimCountryIso("");
        // With an empty SIM country the code follows the default locale, giving "US" here and "es"
        // once the default becomes English.
        assertEquals("US", MenuHelper.getCountryCode(c));
        // Changes the JVM default locale for everything that runs after this line.
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("es", MenuHelper.getCountryCode(c));
        Map<String, String> m = MenuHelper.getAvailableCurrencies();
        assertEquals("€", m.get("EUR"));
        // Equal strings with a TreeMap copy show the currencies come in sorted code order.
        assertEquals(new TreeMap<>(m).toString(), m.toString());
    }

    @Test
    public void timeHelper() {
        // The month is zero-based, so 1 means February, as in GregorianCalendar.
        assertEquals("2024-02-05", TimeHelper.timeFormat(5, 1, 2024, "yyyy-MM-dd"));
        assertEquals(new GregorianCalendar(2024, 1, 5).getTime(), TimeHelper.dateFromString("2024-02-05", "yyyy-MM-dd"));
        // Text that does not parse yields null instead of an exception.
        assertNull(TimeHelper.dateFromString("x", "yyyy"));
        assertEquals("05.02.2024", TimeHelper.dateStringFromString("2024-02-05", "yyyy-MM-dd", "dd.MM.yyyy"));
        assertNull(TimeHelper.dateStringFromString("x", "yyyy", "yyyy"));
    }

    @Test
    public void stringHelper() {
        // The ellipsis counts toward the limit, so 4 keeps three letters plus the ellipsis, while
        // a string already at the limit is unchanged.
        assertEquals("abc\u2026", StringHelper.shorten("abcdef", 4));
        assertEquals("abc", StringHelper.shorten("abc", 3));
        assertNull(StringHelper.shorten(null, 3));
        // Each nested level gets a line break and a growing number of tabs.
        assertEquals("{\"a\":\n\t[{},\n{}],\n\t\"b\":\"c\",\n\t\t\"d\"}", StringHelper.jsonPrettify("{\"a\":[{},{}],\"b\":\"c\",\"d\"}"));
    }

    @Test
    public void photoHelper() throws Exception {
        Bitmap b = Bitmap.createBitmap(800, 2800, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        String path = PhotoHelper.saveImageFromBitmap(c, b).getPath();
        // The file starts with 0x89, the first byte of the PNG signature.
        assertEquals(0x89, new FileInputStream(path).read());
        // A pixel near the bottom edge checks that the full 2800-pixel height was written.
        assertEquals(Color.RED, PhotoHelper.getBitmap(path).getPixel(10, 2790));
        Bitmap small = PhotoHelper.getSmallBitmap(path);
        assertEquals(200, small.getWidth());
        assertEquals(700, small.getHeight());
        // 800 by 2800 scaled down by a sample size of 4 gives the 200 by 700 small bitmap.
        assertEquals(4, PhotoHelper.decodeFile(path).inSampleSize);
        Uri uri = Uri.parse("content://x/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{path}});
        shadowOf(c.getContentResolver()).setCursor(uri, cursor);
        // The path is read from the DATA column of the cursor the resolver returns for the URI.
        assertEquals(path, PhotoHelper.getPathFromUri(uri, c));
        shadowOf(c.getContentResolver()).registerInputStream(uri, new FileInputStream(path));
        assertEquals(800, PhotoHelper.getBitmap(new Intent().setData(uri), null, c).getWidth());
        // A bitmap passed in the "data" extra is returned as the same instance, without decoding.
        assertSame(b, PhotoHelper.getBitmap(new Intent().putExtra("data", b), null, c));
        Uri u = PhotoHelper.getImageUri(c, "x", "a.png");
        // The image URI ends in a Menu folder, then the given subfolder and name, and its parent
        // directory is created.
        assertTrue(u.getPath().endsWith("/Menu/x/a.png") && new File(u.getPath()).getParentFile().isDirectory());
        // Names are eight digits, an underscore and seven to nine digits, with a png or jpg
        // extension.
        assertTrue(PhotoHelper.generateFileNamePNG().matches("\\d{8}_\\d{7,9}\\.png"));
        assertTrue(PhotoHelper.generateFileName().matches("\\d{8}_\\d{7,9}\\.jpg"));
    }

    @Test
    public void androidDetailsHelper() throws Exception {
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        assertEquals("a1", AndroidDetailsHelper.getAndroidId(c));
        assertEquals("1.0", AndroidDetailsHelper.getAppVersion(c));
    }

    @Test
    public void sqliteHelper() {
        // The anonymous subclass stores strings in one table of id and name; cursorToObject reads
        // column 1 because id is column 0.
        SQLiteHelper<String> db = new SQLiteHelper<String>(c, "n.db", null, 1) {
            public int getDatabaseVersion() { return 1; }
            public String getDatabaseName() { return "n.db"; }
            public String getTableName() { return "n"; }
            public String getTableCreateSQL() { return "CREATE TABLE n (id INTEGER, name TEXT)"; }
            public String getTableIdColumn() { return "id"; }
            public Cursor objectToCursor(String s) {
                MatrixCursor m = new MatrixCursor(new String[] {"name"});
                m.addRow(new Object[] {s});
                return m;
            }
            public ContentValues objectToCV(String s) {
                ContentValues v = new ContentValues();
                v.put("name", s);
                return v;
            }
            public String cursorToObject(Cursor c) { return c.getString(1); }
        };
        db.addObject("a", 1);
        // Both strings are stored under id 2, so getAllObjects(2) returns them in insertion order.
        db.addObjects(new java.util.ArrayList<>(Arrays.asList("b", "c")), 2);
        assertEquals("a", db.getObject("1"));
        assertEquals(Arrays.asList("b", "c"), db.getAllObjects(2));
        // The update reports one changed row, the single row with id 1.
        assertEquals(1, db.objectUpdate("z", 1));
        assertEquals("z", db.getObject("1"));
        db.removeObject(1, db.getWritableDatabase());
        assertTrue(db.getAllObjects(1).isEmpty());
        db.clear();
        assertTrue(db.getAllObjects(2).isEmpty());
        db.addObject("d", 3);
        // After clearData the table still accepts and returns new rows.
        db.clearData();
        assertTrue(db.getAllObjects(3).isEmpty());
        db.addObject("e", 3);
        assertEquals("e", db.getObject("3"));
    }
}
