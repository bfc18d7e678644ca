/*
 * Turns pick and capture results into bitmaps and file paths, and writes bitmaps to an app folder
 * on external storage. A result intent yields a bitmap from its thumbnail extra or from its
 * content URI, and getPathFromMedia resolves that URI to a path through MediaStore. getSmallBitmap
 * and decodeFile read only the image bounds to choose a sample size for large images. getImageUri
 * and saveImageFromBitmap build file URIs under the folder named by app_name_real.
 */
package in.qualerix.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import in.qualerix.menu.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoHelper {

  static public Bitmap getBitmap(Intent data
      ,InputStream imageStream
      ,Context context)
  {
    Bitmap selectedImage;

    /**
     * Get bitmap from camera
     * */
    selectedImage = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");

    // Null means the result had no thumbnail extra, so it is read from its content URI instead; if
    // that read fails, null is returned.
    if(selectedImage == null)
    {
      /**
       * Get bitmap from gallery
       * */
      try {
        InputStream stream = context.getContentResolver().openInputStream(data.getData());
        selectedImage = BitmapFactory.decodeStream(stream);
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return selectedImage;

  }




  static public String getPathFromMedia(Intent data, Context context)
  {
    Uri selectedImage = data.getData();

    return getPathFromUri(selectedImage,context);
  }


  /**
   * @param selectedImage Uri of image
   * @param context current activity
   * @return path to image
   */
  static public String getPathFromUri(Uri selectedImage, Context context)
  {
    String filePath = null;
    String[] filePathColumn = { MediaStore.Images.Media.DATA };

    // A null URI or a null cursor yields null; only the first row's DATA value is read, and the
    // cursor is closed even if reading throws.
    if(selectedImage != null)
    {
      Cursor cursor = context.getContentResolver().query(selectedImage,
          filePathColumn, null, null, null);

      if (cursor != null) {
        try {
          int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();
          filePath = cursor.getString(columnIndex);
        } finally {
          cursor.close();
        }
      }
    }
    return filePath;
  }





  public static Bitmap getBitmap(String pathToFile)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inPreferQualityOverSpeed = false;
    return BitmapFactory.decodeFile(pathToFile, options);
  }



  /**
   * Decodes only the bounds first, then takes the larger whole-number ratio against 400x700; for
   * example 1600x2100 gives max(4, 3) = 4, so about 400x525. Images within the limits keep slice
   * 1.
   */
  public static Bitmap getSmallBitmap(String pathToFile) {
    int maxw = 400;
    int maxh = 700;
    int slice = 1;

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inPreferQualityOverSpeed = false;
    options.inJustDecodeBounds = true;

    BitmapFactory.decodeFile(pathToFile, options);

    slice = Math.max(options.outWidth / maxw, options.outHeight / maxh);
    if (slice < 1)
      slice = 1;

    // New options are needed so inJustDecodeBounds is no longer set and the second decode returns
    // pixels.
    options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inPreferQualityOverSpeed = false;
    options.inSampleSize = slice;

    return BitmapFactory.decodeFile(pathToFile, options);
  }

  /**
   * Creates the folder when missing but not the file; the URI points at where filename would be.
   */
  static public Uri getImageUri(Context context,String path, String filename)
  {
    Uri imgUri =  null;
      File root = Environment.getExternalStorageDirectory();
      File internalFolder = new File(root + File.separator
          + context.getString(R.string.app_name_real) + File.separator + path);

      if (!internalFolder.exists()) {
        internalFolder.mkdirs();
      }

      File file = new File(internalFolder, filename);
      imgUri = Uri.fromFile(file);


    return imgUri;
  }

  public static Uri saveImageFromBitmap(Context c,Bitmap b)
  {
    Uri imgUri = null;
      File root = Environment.getExternalStorageDirectory();
      File internalFolder = new File(root + File.separator
          + c.getString(R.string.app_name_real) + File.separator + ".hidden");

      String imageName = generateFileNamePNG();

      if (!internalFolder.exists()) {
        internalFolder.mkdirs();
      }

      File file = new File(internalFolder, imageName);
      try {
      // Any error opening or writing the file returns null instead of a URI.
      FileOutputStream out = new FileOutputStream(file);
      b.compress(Bitmap.CompressFormat.PNG, 90, out);
      out.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return imgUri;
      } catch (IOException e) {
        e.printStackTrace();
        return imgUri;
      }
      imgUri = Uri.fromFile(file);


    return imgUri;

  }

  static public String  generateFileName()
  {
    // The name is the current time down to the millisecond, so two calls within the same
    // millisecond produce the same name.
    return new SimpleDateFormat("yyyyMMdd_HHmmssS", Locale.ENGLISH)
        .format(new Date()) + ".jpg";
  }

  static public String  generateFileNamePNG()
  {
    return new SimpleDateFormat("yyyyMMdd_HHmmssS", Locale.ENGLISH)
            .format(new Date()) + ".png";
  }

  /**
   * Returns only the sample size, as new options; the caller decodes with them to get a bitmap
   * whose sides are under 1024.
   */
  public static BitmapFactory.Options decodeFile(String filePath) {

    // Decode image size
    BitmapFactory.Options o = new BitmapFactory.Options();
    o.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, o);

    // The new size we want to scale to
    final int REQUIRED_SIZE = 1024;
    // Find the correct scale value. It should be the power of 2

    int width_tmp = o.outWidth, height_tmp = o.outHeight;
    int scale = 1;
    // Halves both sides until each is under 1024, doubling scale each time; 3000x2000 becomes
    // 1500x1000, then 750x500, so scale is 4.
    while (true) {
      if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
        break;
      }
      width_tmp /= 2;
      height_tmp /= 2;
      scale *= 2;
    }
    BitmapFactory.Options o2 = new BitmapFactory.Options();
    o2.inSampleSize = scale;
    return o2;
  }


}
