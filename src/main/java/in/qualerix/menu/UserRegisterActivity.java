/*
 * Runs the registration form: the button validates the email, password and repeated password, then
 * posts the credentials through GetUserRegisterData. The shared validators checkEmailAndPassword
 * and checkEmail mark the first bad field with an error and return it so it can be focused. A
 * loading flag ignores repeat submits until the task answers. Success stores the returned user in
 * the "user" preferences and opens the places screen, while failure shows a toast and leaves the
 * form for another try.
 */
package in.qualerix.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetUserRegisterData;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.User;
import in.qualerix.util.BaseInnerActivity;

public class UserRegisterActivity extends BaseInnerActivity implements View.OnClickListener, NetworkCallHandler<User>{


    private EditText emailView;
    private EditText passwordView;
    private EditText passwordRepeatView;

    /**
     * True while a registration request runs; set in register and cleared in both callbacks.
     */
    private boolean loadingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_user_register);
        super.onCreate(savedInstanceState);
        // The spinner stays hidden until a request starts.
        setProgressBarIndeterminateVisibility(false);

        emailView = (EditText) findViewById(R.id.register_email);

        passwordView = (EditText) findViewById(R.id.register_password);

        passwordRepeatView = (EditText) findViewById(R.id.register_password_repeat);

        final Button registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
    }


    /**
     * Reads the three fields, validates them, and either focuses the first failing field or
     * submits.
     */
    private void attemptRegister() {
        boolean cancel = false;
        View focusView = null;

        // Reset errors.
        passwordRepeatView.setError(null);

        // Store values at the time of the register attempt.
        final String password = passwordView.getText().toString();
        final String password_repeat = passwordRepeatView.getText().toString();
        final String email = emailView.getText().toString();

        // Email and password are checked first, and the repeat is compared only when both pass, so
        // at most one field ends up marked.
        focusView = checkEmailAndPassword(emailView, passwordView);
        cancel = focusView != null;
        // Example: "secret1" and "secret2" both pass the length check but differ, so the repeat
        // field gets error_password_repeat.
        if (!cancel && !password_repeat.equals(password)){
            passwordRepeatView.setError(getString(R.string.error_password_repeat));
            focusView = passwordRepeatView;
            cancel = true;
        }

        if (cancel) {
            // There was an error don't attempt register and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {

            final User user = new User(email, password);
            register(user);
        }
    }

    /**
     * Marks the first of the two fields that is empty or invalid (an email needs "@", a password 5
     * to 30 characters) and returns it, or null when both are fine; the login screen checks the same.
     */
    static EditText checkEmailAndPassword(EditText emailView, EditText passwordView) {
        // Example: "abcd" has 4 characters and gets error_character_min formatted with 5; a
        // 31-character password gets error_character_max formatted with 30.
        final Context c = passwordView.getContext();
        passwordView.setError(null);
        final String password = passwordView.getText().toString();

        // The email is checked first, so a bad email leaves the password field unmarked, since its
        // error was cleared just above.
        if (checkEmail(emailView) != null) {
            return emailView;
        } else if (TextUtils.isEmpty(password)) {
            passwordView.setError(c.getString(R.string.error_field_required));
            return passwordView;
        } else if (password.length() < 5) {
            passwordView.setError(String.format(c.getString(R.string.error_character_min), 5));
            return passwordView;
        } else if (password.length() > 30) {
            passwordView.setError(String.format(c.getString(R.string.error_character_max), 30));
            return passwordView;
        }
        return null;
    }

    /**
     * Marks the email field when it is empty or has no "@" and returns it, or null when it is fine;
     * the password screen checks the same.
     */
    static EditText checkEmail(EditText emailView) {
        final Context c = emailView.getContext();
        emailView.setError(null);
        final String email = emailView.getText().toString();

        if (TextUtils.isEmpty(email)) {
            emailView.setError(c.getString(R.string.error_field_required));
            return emailView;
        } else if (!email.contains("@")) {
            emailView.setError(c.getString(R.string.error_email_invalid));
            return emailView;
        }
        return null;
    }

    private void register(User user){
        // A click while a request is running does nothing.
        if(!loadingData){
            final GetUserRegisterData asyncCall = new GetUserRegisterData();
            asyncCall.changeMethod("POST");
            asyncCall.setHandler(this);
            // Arguments are the action, the email and the password; GetUserRegisterData posts the
            // last two as form fields, the password base64-encoded, to SERVER + "register/".
            asyncCall.execute(MenuServerUtils.ACTION_USER_REGISTER, user.getEmail(),user.getPassword());
            setProgressBarIndeterminateVisibility(true);
            loadingData = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_button:
                attemptRegister();
                break;
        }
    }

    @Override
    public Intent setUpIntent(Intent i) {
        return null;
    }

    @Override
    public void onSuccess(User user) {
        setProgressBarIndeterminateVisibility(false);
        loadingData = false;
        // The user is stored before finishing, so the places screen, which builds its user from
        // the same "user" preferences, finds it.
        user.saveToSharedPreferences(getSharedPreferences("user", MODE_PRIVATE));
        Toast.makeText(this, R.string.register_successfull, Toast.LENGTH_LONG).show();
        finish();
        IntentManager.startUserPlaces(this, false);
    }

    @Override
    public void onError(NetworkError error) {
        setProgressBarIndeterminateVisibility(false);
        loadingData = false;
        // Prefers the server's message, otherwise shows the string resource in resId.
        if(error.message != null && !error.message.isEmpty()) {
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
        }
    }
}
