/*
 * Builds a three-item chooser dialog whose items start a gallery pick, a camera capture or a
 * DbxChooser selection, with the subclass deciding through the abstract methods how each one is
 * started. The request codes tell the subclass which flow a later result belongs to. For the
 * camera, the output file path is passed to setImageForGallery before the capture starts, so the
 * subclass knows where the photo will be written.
 */
package in.qualerix.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dropbox.chooser.android.DbxChooser;

import in.qualerix.menu.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PickImageDialog extends AlertDialog.Builder {
  /**
   * Request codes the subclass can match against incoming activity results.
   */
  public static final int REQUEST_CODE_CAMERA = 56;
  public static final int REQUEST_CODE_GALLERY = 57;

  public static final int REQUEST_CODE_DBX = 58;

  static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";

  public PickImageDialog(Context context) {
    super(context);
    final DbxChooser mChooser = new DbxChooser(APP_KEY);
    setTitle("Choose Image Source");
    setItems(new CharSequence[]
            {"Gallery", "Camera","Dropbox"},
        new DialogInterface.OnClickListener() {
          @SuppressLint("SimpleDateFormat")
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
              case 0:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                Intent chooser = Intent.createChooser(intent, "Choose a Picture");

                startActivityForImage(chooser, REQUEST_CODE_GALLERY);
                break;
              case 1:



                final Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File cameraFolder;

                // Uses the hidden app folder on external storage when that storage is mounted,
                // otherwise the app's cache directory.
                if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
                  cameraFolder = new File(Environment.getExternalStorageDirectory(), getContext().getString(R.string.app_name_real) +File.separator + ".hidden");
                else
                  cameraFolder = getContext().getCacheDir();

                if(!cameraFolder.exists())
                  cameraFolder.mkdirs();


                // The timestamp only goes down to seconds, so two captures within the same second
                // get the same file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                String timeStamp = dateFormat.format(new Date());
                String imageFileName = "picture_" + timeStamp + ".jpg";
                File photo = new File(cameraFolder, imageFileName);
                getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT,

                    Uri.fromFile(photo));

                setImageForGallery(photo.getAbsolutePath());


                startActivityForImage(getCameraImage, REQUEST_CODE_CAMERA);
                break;

              case 2:
                // FILE_CONTENT asks the chooser for the file's content rather than a link to it.
                DbxChooser.ResultType resultType = DbxChooser.ResultType.FILE_CONTENT;
                startDropbox(resultType, mChooser);
                break;
            }
          }
        });
  }

  abstract public void setImageForGallery(String picturePath);

  abstract public void startActivityForImage(Intent intent, int resultCode);

  abstract public void startDropbox(DbxChooser.ResultType resultType, DbxChooser chooser);
}
