package in.qualerix.util;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.koushikdutta.async.http.AsyncHttpResponse;

import in.qualerix.location.ErrorDialogFragment;
import in.qualerix.menu.R;
import in.qualerix.menu.internet.DeleteFromServer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for inner screens: enables Up in the action bar and slides to the right when leaving.
 */
@SuppressLint("NewApi") public abstract class BaseInnerActivity extends FragmentActivity {

  /**
   * When the starting intent holds true under this key, Up only finishes instead of rebuilding the
   * parent stack.
   */
  public static final String TAG_RECREATE = "no_recreate";

  private boolean recreate = true;

  private boolean dialogShown;



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        Intent intent = getIntent();
        if (intent != null) {
          // Read again on every Up press; with no intent, the previous value is kept.
          recreate = !intent.getBooleanExtra(TAG_RECREATE, false);
        }
        if (recreate) {
          try {
            // The subclass may add extras to the parent intent first; if that or starting the
            // stack throws, the activity just finishes.
            upIntent = setUpIntent(upIntent);
            TaskStackBuilder
                .create(this)
                        // Add the up intent together with its parent stack
                .addNextIntentWithParentStack(upIntent).startActivities();
          }
          catch (Exception e) {
            e.printStackTrace();
            finish();
          }
          // The same slide is used on both paths and on Back, so every exit looks alike.
          overridePendingTransition(R.anim.slide_r_in,
              R.anim.slide_r_out);
        }
        else {
          finish();

          overridePendingTransition(R.anim.slide_r_in,
              R.anim.slide_r_out);

        }
        // Returning true marks Up as handled.
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public void onBackPressed() {
    super.onBackPressed();

    overridePendingTransition(R.anim.slide_r_in, R.anim.slide_r_out);

  }

  public void toast(String t)
  {
    Toast.makeText(this,t,Toast.LENGTH_LONG).show();
  }

  /**
   * Shows the Play Services error dialog on failure; googleServicesExist only checks and shows
   * nothing.
   */
  protected boolean servicesConnected() {

    int resultCode = GooglePlayServicesUtil
        .isGooglePlayServicesAvailable(this);


    if (resultCode == ConnectionResult.SUCCESS) {

      Log.d("MenuApplication",
              getString(R.string.play_services_available));

            /* Continue */
      return true;

    } else {
      showGPErrorDialog(resultCode);
      return false;
    }
  }

  protected boolean googleServicesExist() {

    int resultCode = GooglePlayServicesUtil
            .isGooglePlayServicesAvailable(this);


    if (resultCode == ConnectionResult.SUCCESS) {

      /* Continue */
      return true;

    } else {
      return false;
    }
  }



  /**
   * Абстрактный метод настройки intent родительской активности, который
   * используется при нажатии кнопки home для восстановления стека задачи.
   */
  public abstract Intent setUpIntent(Intent upIntent);

  /**
   * dialogShown is never reset, so the error dialog appears at most once per activity instance.
   */
  private void showGPErrorDialog(int errorCode) {

        /* Избежать лишних уведомлений , если уже есть одно для текущей активности*/
    if (!dialogShown) {


    /* Установим this флаг для того чтобы исключить возможность снова вызова dialog*/
      dialogShown = true;

    /* Получим экземпляр системного диалога*/
      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
              errorCode, this,

              0 /* код запроса*/
      );

    /* Если диалог может быть показан , передадим его в error dialog фраргмент*/
      if (errorDialog != null) {

      /* Создадим dialog фрагмент*/
        ErrorDialogFragment errorFragment = new ErrorDialogFragment();

      /* Установим Dialog в dialog фрагменте*/
        errorFragment.setDialog(errorDialog);

      /* Покажет в UI*/
        errorFragment.show(getSupportFragmentManager(), "MenuApplication");


      }
    }
  }

  /**
   * Asks to confirm, then deletes the "Place" or "Item" of that id on the server; the
   * screen shows the server's refusal, or closes once it is deleted.
   */
  protected void confirmDelete(final String object, final String id) {
    DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        DeleteFromServer del = new DeleteFromServer() {
          @Override
          public void onCompleted(final Exception e, AsyncHttpResponse source, final JSONObject result) {
            showServerAnswer(e, result, R.string.success_delete);
          }
        };
        if (object.equals("Place"))
          del.deletePlace(BaseInnerActivity.this, id);
        else
          del.deleteItem(BaseInnerActivity.this, id);
      }
    };
    new AlertDialog.Builder(this)
        .setTitle(String.format(Locale.ENGLISH, getString(R.string.delete_dialog_title), object))
        .setMessage(String.format(Locale.ENGLISH, getString(R.string.delete_dialog_content), object))
        .setPositiveButton(R.string.yes, positiveClick).setNegativeButton(R.string.no, null)
        .create().show();
  }

  /**
   * On the UI thread: shows the error or the server's refusal, or the success text and closes.
   */
  protected void showServerAnswer(final Exception e, final JSONObject result, final int successText) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          if (e != null)
            toast(e.getMessage());
          else if (!result.getBoolean("success"))
            toast(result.getString("error"));
          else {
            toast(getString(successText));
            finish();
          }
        } catch (JSONException ex) {
          toast(ex.getMessage());
        }
      }
    });
  }
}
