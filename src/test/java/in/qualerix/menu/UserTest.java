/*
 * Tests the login, registration and password recovery screens against the menu server. fill()
 * types values into a form and presses its last control, marks() checks that just one field shows
 * a given error, and nothingSent() proves that no request ran after a rejected form. Other tests
 * check the server's refusals and successes and the path from the nearby menu to the user's places
 * and logout.
 */
package in.qualerix.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import in.qualerix.menu.objects.User;
import in.qualerix.util.UserHelper;

import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.junit.Test;

public class UserTest extends AppTestCase {

    /**
     * Each form lists its input fields in order followed by its submit button, which fill()
     * presses last.
     */
    static final int[] LOGIN = {R.id.login_email, R.id.login_password, R.id.login_button};
    static final int[] REG = {R.id.register_email, R.id.register_password, R.id.register_password_repeat, R.id.register_button};
    /**
     * LONG has 31 characters, one past the 30 that MAX names as the limit.
     */
    static final String REQ = "This field is required", BAD = "This email address is invalid", ANA = "ana@menu.example",
            MIN = "At least 5 characters", MAX = "At most 30 characters", LONG = "x".repeat(31);

    @SuppressWarnings("unchecked")
    <T extends Activity> T open(int control) {
        Activity a = start(new Intent(app, UserLoginActivity.class));
        if (control == 0)
            return (T) a;
        a.findViewById(control).performClick();
        return next(a);
    }

    /**
     * The values fill the first v.length fields, so fewer values than fields leave the rest
     * untouched.
     */
    static void fill(Activity a, int[] form, String... v) {
        for (int i = 0; i < v.length; i++)
            ((EditText) a.findViewById(form[i])).setText(v[i]);
        a.findViewById(form[form.length - 1]).performClick();
    }

    static void marks(Activity a, int[] form, int field, String error, String... v) {
        fill(a, form, v);
        for (int i = 0; i < v.length; i++)
            assertEquals(i == field ? error : null, Objects.toString(((EditText) a.findViewById(form[i])).getError(), null));
    }

    static void nothingSent() throws Exception {
        // A no-op task queued on the serial executor runs only after every task queued before it,
        // so f.get() returns once any earlier request has finished.
        FutureTask<?> f = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(f);
        f.get();
        // Idling the main looper runs any callback those tasks posted, so a request would have
        // raised its toast by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
    }

    static String places(Activity a) {
        return texts(loaded(a).findViewById(R.id.carddemo_extra_list_picasso));
    }

    @Test
    public void loginRefusesWrongPasswordThenOpensOwnPlaces() {
        UserLoginActivity a = open(0);
        fill(a, LOGIN, ANA, "secret9");
        waitFor(() -> toast() != null);
        assertEquals("Wrong email or password", toast());
        // After a refusal the user must be neither logged in nor sent away from the login screen.
        assertFalse(UserHelper.isLogged(app) || a.isFinishing());
        fill(a, LOGIN, ANA, "secret1");
        waitFor(() -> UserHelper.isLogged(app));
        assertTrue(a.isFinishing());
        String shown = places(next(a));
        // The message argument shows the whole list if the check fails.
        assertTrue(shown, shown.contains("Cafe Stephansplatz") && shown.contains("Salzburg Konditorei") && !shown.contains("Burger"));
    }

    @Test
    public void loginMarksFormAndSendsNothing() throws Exception {
        UserLoginActivity a = open(0);
        marks(a, LOGIN, 0, REQ, "", "secret1");
        marks(a, LOGIN, 0, BAD, "ana", "secret1");
        marks(a, LOGIN, 1, REQ, ANA, "");
        marks(a, LOGIN, 1, MIN, ANA, "abcd");
        marks(a, LOGIN, 1, MAX, ANA, LONG);
        nothingSent();
    }

    @Test
    public void registerRefusesTakenEmailThenCreatesUser() throws Exception {
        UserRegisterActivity r = open(R.id.login_register);
        fill(r, REG, ANA, "newpass", "newpass");
        waitFor(() -> toast() != null);
        assertEquals("This email is already registered", toast());
        assertFalse(UserHelper.isLogged(app) || r.isFinishing());
        fill(r, REG, "new@menu.example", "newpass", "newpass");
        waitFor(() -> UserHelper.isLogged(app));
        User u = new User(app.getSharedPreferences("user", 0));
        // The new account has a fresh id above the existing users and a stored encryption value.
        assertTrue(r.isFinishing() && u.getId() > 2 && u.getEncryption() != null);
        assertEquals(u.getId(), login("new@menu.example", "newpass").getId());
        // A newly registered user owns no places, so the list is empty.
        assertEquals("", places(next(r)));
    }

    @Test
    public void registerMarksFormAndSendsNothing() throws Exception {
        UserRegisterActivity r = open(R.id.login_register);
        marks(r, REG, 0, REQ, "", "secret1", "secret1");
        marks(r, REG, 0, BAD, "new", "secret1", "secret1");
        marks(r, REG, 1, REQ, "new@x", "", "");
        marks(r, REG, 1, MIN, "new@x", "abcd", "abcd");
        marks(r, REG, 1, MAX, "new@x", LONG, LONG);
        // Index 2 is the repeat field, marked when the two passwords differ.
        marks(r, REG, 2, "The passwords do not match", "new@x", "secret1", "secret2");
        nothingSent();
    }

    @Test
    public void passwordForgottenShowsServerAnswer() {
        UserPasswordForgottenActivity p = open(R.id.login_password_forgotten);
        fill(p, new int[] {R.id.password_email, R.id.password_button}, "nobody@menu.example");
        waitFor(() -> toast() != null);
        assertEquals("No user with this email", toast());
        assertFalse(p.isFinishing());
        fill(p, new int[] {R.id.password_email, R.id.password_button}, ANA);
        waitFor(p::isFinishing);
        // The success message is shown while the screen finishes.
        assertEquals("Instructions to reset your password were sent to " + ANA, toast());
    }

    @Test
    public void menuOpensLoginOrOwnPlacesAndLogoutCloses() throws Exception {
        NearbyActivity n = start(new Intent(app, NearbyActivity.class));
        shadowOf(n).clickMenuItem(R.id.action_menu);
        assertTrue(next(n) instanceof UserLoginActivity);
        login("ben@menu.example", "secret2");
        shadowOf(n).clickMenuItem(R.id.action_menu);
        UserPlacesActivity p = next(n);
        assertTrue(places(p).contains("Burger Corner"));
        shadowOf(p).clickMenuItem(R.id.action_logout);
        assertFalse(UserHelper.isLogged(app));
        assertTrue(p.isFinishing());
    }
}
