/*
 * Static helpers the screens call directly; the class has no fields, so nothing is kept between
 * calls. The dialog helpers build an AlertDialog or a ProgressDialog on the given context and show
 * it at once. loadImageFromUrl fetches a picture on a new thread and posts the decoded bitmap back
 * to the main looper; showImage and MediaPagerAdapter both use it. shareContent and shareWithApp
 * use one private intent builder, which logs the share, writes any bitmap to a cache file and
 * grants read access through a FileProvider.
 */
package com.norvirex.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvirex.android.text.span.CustomTypefaceSpan;
import com.norvirex.norvirex.AnalyticsHelper;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helpers the screens share: messages and dialogs, progress, network, dates, images and sharing.
 */
public final class AppUtils {

    /**
     * No instances are made: every member is static.
     */
    private AppUtils() {
    }

    /** Empty, blank, or the "null" that optString reads for a JSON null. */
    public static boolean isEmpty(String value) {
        // Null is checked first, so trim is never called on null. A string of spaces trims to
        // empty and counts as empty, while "Null" fails the case-sensitive equals and does not.
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    /** type tells an error (1), a success (2) or a note (3) apart for the caller; a toast shows them alike. */
    public static void showToast(Context context, String message, int type, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** type as for showToast. */
    public static void showMessageDialog(Context context, String message, int type, boolean cancelable) {
        // The OK button has a null listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(R.string.btn_ok, null).show();
    }

    /** An empty negative label leaves the dialog with its positive button alone. */
    public static void showAlertDialog(Context context, String title, String message, String positive,
                                       String negative, DialogInterface.OnClickListener listener, boolean cancelable) {
        // One listener serves both buttons, and it tells them apart by the which argument that
        // AlertDialog passes, BUTTON_POSITIVE or BUTTON_NEGATIVE.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(positive, listener);
        // Because isEmpty is used, a null, blank or "null" label also drops the negative button.
        if (!isEmpty(negative)) {
            builder.setNegativeButton(negative, listener);
        }
        builder.show();
    }

    /**
     * A dialog with a picture, whose btnPositive and btnNegative close it and then reach the listener.
     */
    public static void showImageDialog(Activity activity, int imageRes, String title, String message, String positive,
                                       String negative, final View.OnClickListener listener) {
        // Inflated with no parent: setView below attaches the view to the dialog's window.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_image, null);
        ((ImageView) view.findViewById(R.id.imgDialog)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvDialogMessage)).setText(message);
        // create() rather than show(), so the dialog object exists before the click handler below
        // captures it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        // Both buttons share this handler. It dismisses first and then passes the clicked view on,
        // so the listener can tell the buttons apart by v's id, btnPositive or btnNegative.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        TextView btnPositive = view.findViewById(R.id.btnPositive);
        btnPositive.setText(positive);
        btnPositive.setOnClickListener(onClick);
        TextView btnNegative = view.findViewById(R.id.btnNegative);
        btnNegative.setText(negative);
        btnNegative.setOnClickListener(onClick);
        dialog.show();
    }

    /** Shows the picture at the URL in a dialog. */
    public static void showImage(Activity activity, String url) {
        // Made without layout parameters; setView gives it the dialog's space.
        ImageView imageView = new ImageView(activity);
        // The arguments show the placeholder at once, skip center crop, pick the player
        // placeholder (-1), use caches and set no callback. With size "l" and an empty folder, a
        // bare name resolves to base_url + "images/l/" + name.
        loadImageFromUrl(activity, url, imageView, true, false, -1, true, null, "l", "");
        // The dialog opens straight away with the placeholder, and the picture replaces it when
        // the background load posts back.
        new AlertDialog.Builder(activity).setView(imageView).show();
    }

    public static Dialog showProgressDialog(Context context, boolean cancelable) {
        // Indeterminate (the true argument), with no title and the please_wait text. Callers keep
        // the returned dialog to pass to dismissProgressDialog.
        return ProgressDialog.show(context, null, context.getString(R.string.please_wait), true, cancelable);
    }

    public static void dismissProgressDialog(Dialog dialog) {
        // A null dialog, or one no longer showing, is left alone, so a second call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a null active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID is read from the secure settings again on each call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The signed-in user's access token, or null for a guest. */
    public static String getCurrentAuthToken(Context context) {
        // getSignedInUser parses the stored user JSON again on every call, so a change to the
        // preference shows up here at once.
        User user = NorviRex.getApp().getSignedInUser();
        return user == null ? null : user.accessToken;
    }

    /** True when the screen was opened from a link rather than from within the app. */
    public static boolean isBranchLink(Activity activity) {
        // Any data URI on the launching intent counts, whatever its scheme or host.
        return activity.getIntent().getData() != null;
    }

    /** Reformats a date, or gives it back unchanged when it does not match inFormat. */
    public static String formatDate(String date, String inFormat, String outFormat) {
        try {
            // Locale.US keeps month and day names the same whatever the device's language. New
            // formatters are built on each call, so no SimpleDateFormat is shared between threads;
            // the class is not thread-safe.
            return new SimpleDateFormat(outFormat, Locale.US).format(new SimpleDateFormat(inFormat, Locale.US).parse(date));
        } catch (ParseException e) {
            // Only a ParseException falls back here, and the input comes back as given.
            return date;
        }
    }

    /** The text with the part that matches drawn in the app's font. */
    public static SpannableString getSpannableString(Context context, String text, String part) {
        SpannableString spannable = new SpannableString(text);
        // Only the first match is styled. For the text "Rate us now" and the part "us", start is 5
        // and the span covers 5 to 7. An empty part matches at 0 and gives a zero-length span.
        int start = text.indexOf(part);
        if (start >= 0) {
            // Each call builds a new Typeface from the asset path named by the
            // font_roboto_slab_regular string. EXCLUSIVE_EXCLUSIVE leaves text inserted at either
            // edge unstyled.
            spannable.setSpan(new CustomTypefaceSpan(context, context.getString(R.string.font_roboto_slab_regular)),
                    start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Loads a picture in the background. An empty URL shows the placeholder (placeholderRes, or the
     * player placeholder for -1); a bare file name is looked up in the server's folder for that size.
     */
    public static void loadImageFromUrl(Context context, String url, final ImageView view, boolean showPlaceholder,
                                        boolean centerCrop, int placeholderRes, final boolean useCaches,
                                        final Runnable onLoaded, String size, String folder) {
        // The placeholder goes in first when asked for, or when there is no URL; -1 stands for the
        // player placeholder.
        if (showPlaceholder || isEmpty(url)) {
            view.setImageResource(placeholderRes == -1 ? R.drawable.ic_placeholder_player : placeholderRes);
        }
        // A blank URL stops here, right after the placeholder, and no thread is started.
        if (isEmpty(url)) {
            return;
        }
        // When centerCrop is false, the view keeps whatever scale type it already had.
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A value starting with "http" is used as it is. Otherwise size "l", folder "media/" and
        // url "a.jpg" give base_url + "images/l/media/a.jpg"; no separator is added, so the folder
        // carries its own trailing slash.
        final String address = url.startsWith("http") ? url
                : context.getString(R.string.base_url) + "images/" + size + "/" + folder + url;
        // Captured here so that the worker thread can hand the bitmap back to the main thread,
        // which is the only thread that may touch the view.
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread is started for each call, which keeps the blocking network read off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // useCaches lets an installed HTTP response cache answer repeat requests.
                    connection.setUseCaches(useCaches);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream gives null for data that is not an image. Nothing is posted
                        // in that case, so the placeholder stays and onLoaded never runs.
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs on the main thread, and onLoaded fires only after
                                    // the bitmap is set.
                                    view.setImageBitmap(bitmap);
                                    if (onLoaded != null) {
                                        onLoaded.run();
                                    }
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // No picture at that address: the placeholder stays.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Finishes the screen with the back transition. */
    public static void finishActivity(Activity activity) {
        activity.finish();
        // Called right after finish, so it applies to this close: the screen below slides in from
        // the left while this one slides out to the right.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void setupOpenActivityAnimation(Activity activity, boolean animate) {
        if (animate) {
            // When animate is false, the system's default transition plays.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void setupChatActivityAnimation(Activity activity, boolean animate) {
        if (animate) {
            // The chat screen slides in from the left while the screen that opened it fades out.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    /** Shares the text, and the picture when there is one, through the system's chooser. */
    public static void shareContent(Activity activity, Bitmap bitmap, String shareType, String dialogTitle, String shareText,
                                    boolean isShare, String contentType, String contentName) {
        Intent intent = shareIntent(activity, bitmap, shareType, shareText, isShare, contentType, contentName);
        // dialogTitle becomes the chooser's heading, and the user picks an app each time.
        activity.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    /** The same share as shareContent, aimed at one app. */
    public static void shareWithApp(Activity activity, Bitmap bitmap, String shareType, String dialogTitle, String shareText,
                                    boolean isShare, String contentType, String contentName, String packageName) {
        Intent intent = shareIntent(activity, bitmap, shareType, shareText, isShare, contentType, contentName);
        // setPackage limits the intent to that one app. If the app is missing, startActivity
        // throws ActivityNotFoundException.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // setPackage(null) returns the same intent, now a general share that goes to the
            // chooser.
            activity.startActivity(Intent.createChooser(intent.setPackage(null), dialogTitle));
        }
    }

    private static Intent shareIntent(Activity activity, Bitmap bitmap, String shareType, String shareText,
                                      boolean isShare, String contentType, String contentName) {
        if (isShare) {
            // The share is logged while the intent is built, before any activity starts, and only
            // once even when shareWithApp falls back to the chooser.
            AnalyticsHelper.getInstance(activity).logEvent("Share", "content_type", contentType, "item_name", contentName);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type decides which apps are offered.
        intent.setType(shareType);
        intent.putExtra(Intent.EXTRA_SUBJECT, contentName);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        if (bitmap != null) {
            // Every share writes to the same cache path, so one picture at most is kept on disk.
            File dir = new File(activity.getCacheDir(), "shared");
            File file = new File(dir, "share.png");
            try {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // getUriForFile throws unless a provider with this authority, the package name
                // plus ".fileprovider", is declared and its paths cover the cache's shared folder.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI without any storage permission of
                // its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                // If any step of writing or granting fails, the intent goes out with its text
                // only.
                e.printStackTrace();
            }
        }
        return intent;
    }
}
