// Stand-in for the Dropbox chooser: asks the outside Dropbox app (not rebuilt here) for a file by intent.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class DbxChooser {
    // Intent the outside chooser app answers, with the app key and the result type name as extras.
    public static final String ACTION_CHOOSE = "com.dropbox.chooser.android.action.CHOOSE";
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_RESULT_TYPE = "result_type";

    public enum ResultType { PREVIEW_LINK, DIRECT_LINK, FILE_CONTENT }

    private final String appKey;
    private ResultType resultType = ResultType.PREVIEW_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_CHOOSE)
                .putExtra(EXTRA_APP_KEY, appKey)
                .putExtra(EXTRA_RESULT_TYPE, resultType.name());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "The Dropbox app is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    // The chooser app's answer: the link, or for FILE_CONTENT a file Uri of the chosen file, is the intent's data.
    public static class Result {
        private final Intent intent;

        public Result(Intent intent) {
            this.intent = intent;
        }

        public Uri getLink() {
            return intent.getData();
        }
    }
}
