/*
 * Sends a forgotten-password request for the typed email and reports the server's answer. A click
 * checks the field, then starts a GetPasswordForgottenData POST with this activity as its handler.
 * The spinner and the loadingData flag mark the request as in flight, and both onSuccess and
 * onError clear them. Success shows the message and closes the screen, while an error leaves the
 * screen open for another try.
 */
package in.qualerix.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetPasswordForgottenData;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.util.BaseInnerActivity;

public class UserPasswordForgottenActivity extends BaseInnerActivity implements View.OnClickListener, NetworkCallHandler<String> {

    private EditText emailView;

    /**
     * True between sending a request and getting its answer, so repeated clicks send only one
     * request.
     */
    private boolean loadingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_user_password);
        super.onCreate(savedInstanceState);
        setProgressBarIndeterminateVisibility(false);

        emailView = (EditText) findViewById(R.id.password_email);
        findViewById(R.id.password_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String email = emailView.getText().toString();

        // A non-null answer from checkEmail means the address was rejected, and nothing is sent.
        if (UserRegisterActivity.checkEmail(emailView) != null) {
            emailView.requestFocus();
        } else if (!loadingData) {
            final GetPasswordForgottenData asyncCall = new GetPasswordForgottenData();
            asyncCall.changeMethod("POST");
            asyncCall.setHandler(this);
            asyncCall.execute(MenuServerUtils.ACTION_USER_PASS_FORGOT, email);
            setProgressBarIndeterminateVisibility(true);
            loadingData = true;
        }
    }

    @Override
    public Intent setUpIntent(Intent i) {
        return null;
    }

    @Override
    public void onSuccess(String message) {
        setProgressBarIndeterminateVisibility(false);
        loadingData = false;
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onError(NetworkError error) {
        setProgressBarIndeterminateVisibility(false);
        loadingData = false;
        // Shows the server's own text when there is some; otherwise shows the string resource the
        // error carries, as for a failed connection.
        if (error.message != null && !error.message.isEmpty()) {
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
        }
    }
}
