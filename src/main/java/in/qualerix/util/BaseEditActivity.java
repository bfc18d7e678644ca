package in.qualerix.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dropbox.chooser.android.DbxChooser;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import in.qualerix.menu.R;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.User;

import java.io.File;

import org.json.JSONObject;

/**
 * Base of the owner's add and edit screens: an image picked through PickImageDialog, the form's
 * fields and the user's id and key go to the server as one multipart POST.
 */
public abstract class BaseEditActivity extends BaseInnerActivity {

  private File imageFile;
  private String cameraPath;

  /**
   * Adds the form's fields to the body; false when a required one is empty (it is marked).
   */
  protected abstract boolean addFields(MultipartFormDataBody body);

  /**
   * ACTION_EDIT_* of the object, with "/<id>" when it exists already.
   */
  protected abstract String getAction();

  /**
   * The image's android:onClick.
   */
  public void pickImage(View v) {
    new PickImageDialog(this) {
      @Override
      public void setImageForGallery(String picturePath) {
        cameraPath = picturePath;
      }

      @Override
      public void startActivityForImage(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
      }

      @Override
      public void startDropbox(DbxChooser.ResultType resultType, DbxChooser chooser) {
        chooser.forResultType(resultType).launch(BaseEditActivity.this, REQUEST_CODE_DBX);
      }
    }.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK)
      return;
    if (requestCode == PickImageDialog.REQUEST_CODE_GALLERY) {
      Uri saved = PhotoHelper.saveImageFromBitmap(this, PhotoHelper.getBitmap(data, null, this));
      if (saved != null)
        showImage(saved.getPath());
    } else if (requestCode == PickImageDialog.REQUEST_CODE_CAMERA) {
      showImage(cameraPath);
    } else if (requestCode == PickImageDialog.REQUEST_CODE_DBX) {
      showImage(new DbxChooser.Result(data).getLink().getPath());
    }
  }

  private void showImage(String path) {
    imageFile = new File(path);
    ((ImageView) findViewById(R.id.edit_image)).setImageBitmap(PhotoHelper.getSmallBitmap(path));
  }

  /**
   * Prefills an EditText of the form.
   */
  protected void setText(int viewId, String text) {
    ((EditText) findViewById(viewId)).setText(text);
  }

  /**
   * Adds the field's text under name; false, with the field marked, when it is required and empty.
   */
  protected boolean addText(MultipartFormDataBody body, String name, int viewId, boolean required) {
    EditText field = (EditText) findViewById(viewId);
    String text = field.getText().toString().trim();
    if (required && text.isEmpty()) {
      field.setError(getString(R.string.error_field_required));
      return false;
    }
    body.addStringPart(name, text);
    return true;
  }

  /**
   * The save button's android:onClick: sends nothing while a required field is empty.
   */
  public void save(View v) {
    MultipartFormDataBody body = new MultipartFormDataBody();
    if (!addFields(body))
      return;
    User user = new User(getSharedPreferences("user", MODE_PRIVATE));
    body.addStringPart("userid", String.valueOf(user.getId()));
    body.addStringPart("key", user.getEncryption());
    if (imageFile != null)
      body.addFilePart("image", imageFile);
    AsyncHttpPost post = new AsyncHttpPost(MenuServerUtils.SERVER + getAction());
    post.setBody(body);
    AsyncHttpClient.getDefaultInstance().executeJSONObject(post, new AsyncHttpClient.JSONObjectCallback() {
      @Override
      public void onCompleted(Exception e, AsyncHttpResponse source, JSONObject result) {
        showServerAnswer(e, result, R.string.success_save);
      }
    });
  }

  /**
   * Up only closes the form.
   */
  @Override
  public Intent setUpIntent(Intent upIntent) {
    return null;
  }
}
