/*
 * Session helpers built on a Context and the private "login" preferences file. handleLogout is the
 * entry point: when ApiEndpoints.loggedIn is set, it clears the remember-me flag, the stored
 * credentials and the static user fields, then restarts at the login screen in a fresh task;
 * otherwise it only opens the login screen. The context must be an Activity for that logged-in
 * branch, because it is cast. The other methods stand alone: Uri-to-path lookup, RTL and toolbar
 * tweaks, and a connectivity check.
 */
package mellania.Romantic_utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import mellania.Romantic_Activity.RomanticLoginActivity;
import mellania.model.UserInfo;

public class AppSessionHelper {
    private Context context;
    private SharedPreferences loginPrefs;
    /**
     * Created once in the constructor and reused by every write, so saveRememberMe and
     * logoutAndRedirect edit through the same editor.
     */
    private SharedPreferences.Editor prefsEditor;

    public AppSessionHelper(Context context) {
        this.context = context;
        this.loginPrefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        this.prefsEditor = loginPrefs.edit();
    }

    /**
     * The remember-me flag is committed first, then the static user state is blanked and the four
     * stored strings are applied asynchronously; only after that is loggedIn cleared and the login
     * task started.
     */
    private void logoutAndRedirect(Activity activity) {
        saveRememberMe(false);
        ApiEndpoints.userInfo = new UserInfo("", "", "", "", "", "");
        ApiEndpoints.userId = "";
        prefsEditor.putString("uid", "");
        prefsEditor.putString("user", "");
        prefsEditor.putString("pass", "");
        prefsEditor.putString("fbtoken", "");
        prefsEditor.apply();
        ApiEndpoints.loggedIn = false;
        Intent intent = new Intent(context, RomanticLoginActivity.class);
        // new task, clearing the existing one
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens login on top of the current stack, keeping it, and tags the intent with from=app.
     */
    private static void openLoginScreen(Context context) {
        Intent intent = new Intent(context, RomanticLoginActivity.class);
        intent.putExtra("from", "app");
        context.startActivity(intent);
    }

    /**
     * From API 19 the uri is treated as a media document and looked up by id in the external
     * images table; below 19 the uri itself is queried for _data. Any exception in either path
     * falls through to the second query below.
     */
    public String getPathFromUri(Uri uri) {
        try {
            String path;
            Cursor query;
            if (Build.VERSION.SDK_INT >= 19) {
                // Keeps the part after the colon, so "image:42" gives "42"; an id without a colon
                // throws and takes the fallback.
                String documentId = DocumentsContract.getDocumentId(uri).split(":")[1];
                String[] filePathColumn = {"_data"};
                query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, "_id=?", new String[]{documentId}, null);
                int columnIndex = query.getColumnIndex(filePathColumn[0]);
                // No matching row gives an empty string, not null.
                path = query.moveToFirst() ? query.getString(columnIndex) : "";
                query.close();
            } else if (uri == null) {
                return null;
            } else {
                String[] proj = {"_data"};
                query = context.getContentResolver().query(uri, proj, null, null, null);
                if (query != null) {
                    int column_index = query.getColumnIndexOrThrow("_data");
                    String ret = query.moveToFirst() ? query.getString(column_index) : uri.getPath();
                    query.close();
                    return ret;
                }
                return uri.getPath();
            }
            return path;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This fallback is reached only after an exception above. A null uri gives null, and a
        // provider that returns no cursor or no row gives the uri's own path.
        if (uri == null) {
            return null;
        }
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if(cursor != null){
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String ret = cursor.moveToFirst() ? cursor.getString(column_index) : uri.getPath();
            cursor.close();
            return ret;
        }else{
            return uri.getPath();
        }
    }

    @TargetApi(17)
    public void setRtlLayout(Window window) {
        // Applied only when the isRTL string resource reads exactly "true" and the device has API
        // 17, where setLayoutDirection exists.
        if (this.context.getResources().getString(R.string.isRTL).equals("true") && Build.VERSION.SDK_INT >= 17) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setToolbarElevation(Window window, Toolbar toolbar) {
        // Elevation needs API 21; a null toolbar is ignored.
        if (Build.VERSION.SDK_INT >= 21 && toolbar != null) {
            toolbar.setElevation(10.0f);
        }
    }

    public void saveRememberMe(Boolean rem) {
        // commit, unlike the apply used in logout, writes synchronously, so the flag is stored
        // when this returns.
        prefsEditor.putBoolean("rem", rem);
        prefsEditor.commit();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Offline only when mobile and wifi are each either missing or neither connected nor
        // connecting; one network that is still connecting counts as available.
        if ((mobile == null || !mobile.isConnectedOrConnecting()) && (wifi == null || !wifi.isConnectedOrConnecting())) {
            return false;
        }
        return true;
    }

    public void handleLogout() {
        if (ApiEndpoints.loggedIn) {
            logoutAndRedirect((Activity) context);
            ((Activity) context).finish();
            Toast.makeText(context, context.getResources().getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
            return;
        }
        openLoginScreen(context);
    }
}
