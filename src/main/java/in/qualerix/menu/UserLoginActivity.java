package in.qualerix.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetUserData;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.User;
import in.qualerix.util.BaseInnerActivity;

public class UserLoginActivity extends BaseInnerActivity implements View.OnClickListener, NetworkCallHandler<User> {

    private EditText emailView;
    private EditText passwordView;

    private boolean loadingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_user_login);
        super.onCreate(savedInstanceState);
        setProgressBarIndeterminateVisibility(false);

        emailView = (EditText) findViewById(R.id.login_email);
        passwordView = (EditText) findViewById(R.id.login_password);

        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_password_forgotten).setOnClickListener(this);
    }

    /**
     * The same checks as the register screen: email required with "@", password of 5 to 30
     * characters.
     */
    private void attemptLogin() {
        final View focusView = UserRegisterActivity.checkEmailAndPassword(emailView, passwordView);
        final String password = passwordView.getText().toString();
        final String email = emailView.getText().toString();

        if (focusView != null) {
            focusView.requestFocus();
        } else if (!loadingData) {
            final GetUserData asyncCall = new GetUserData();
            asyncCall.changeMethod("POST");
            asyncCall.setHandler(this);
            asyncCall.execute(MenuServerUtils.ACTION_USER_LOGIN, email, password);
            setProgressBarIndeterminateVisibility(true);
            loadingData = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                attemptLogin();
                break;
            case R.id.login_register:
                IntentManager.startUserRegister(this);
                break;
            case R.id.login_password_forgotten:
                IntentManager.startUserPassword(this);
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
        user.saveToSharedPreferences(getSharedPreferences("user", MODE_PRIVATE));
        Toast.makeText(this, R.string.login_successfull, Toast.LENGTH_LONG).show();
        finish();
        IntentManager.startUserPlaces(this, false);
    }

    @Override
    public void onError(NetworkError error) {
        setProgressBarIndeterminateVisibility(false);
        loadingData = false;
        if (error.message != null && !error.message.isEmpty()) {
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
        }
    }
}
