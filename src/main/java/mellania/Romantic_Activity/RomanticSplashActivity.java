/*
 * Shows the launch screen, asks for location and storage permissions when they are missing,
 * prepares the local database and then, after a three-second delay, moves to RomanticMainActivity.
 * The delay starts from onCreate when the permissions are already granted, or from
 * onRequestPermissionsResult after the user answers. If the "login" preferences say to remember
 * the user and a network is available, SplashLoginTask first replays the stored email and password
 * through RomanticLoginActivity.postLogin. Whatever that login returns, the main activity opens
 * next. The stored user id is copied into ApiEndpoints before any of this.
 */
package mellania.Romantic_Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.Romantic_utils.ApiEndpoints;
import mellania.Romantic_utils.AppSessionHelper;
import mellania.Romantic_utils.DatabaseHelper;
import mellania.model.UserInfo;

public class RomanticSplashActivity extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppSessionHelper networkHelper;
    ProgressBar progressBar;
    RelativeLayout activity_splash;
    DatabaseHelper databaseHelper;
    /**
     * Read from the "rem" key, which RomanticLoginActivity writes when remember-me is ticked.
     */
    Boolean autoLogin = false;
    String savedUser = "";
    String savedPassword = "";
    /**
     * Read from the "appfirst" key, defaulting to true when absent.
     */
    Boolean firstRun = true;

    /**
     * Shows a two-button alert: OK runs the given listener, while Cancel drops the request and
     * continues to the main screen.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        proceedToMain();
                    }
                })
                .create()
                .show();
    }



    /**
     * Waits 3000 ms, then either starts an automatic login or opens the main activity directly.
     * The no-argument Handler binds to the calling thread's looper, so this must be called from
     * the main thread.
     */
    private void proceedToMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i;
                if(autoLogin){
                    // Without a network the stored credentials are not tried; a toast is shown and
                    // the main activity opens without setting ApiEndpoints.loggedIn.
                    if(networkHelper.isNetworkAvailable()) {
                        Log.e("username::", savedUser);
                        SplashLoginTask task = new SplashLoginTask();
                        task.execute(savedUser, savedPassword);
                    }else{
                        Toast.makeText(RomanticSplashActivity.this, getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
                        i = new Intent(RomanticSplashActivity.this, RomanticMainActivity.class);
                        startActivity(i);
                        // close this activity
                        finish();

                    }
                }else{
                    if(firstRun) {
                        i = new Intent(RomanticSplashActivity.this, RomanticMainActivity.class);

                    }
                    else {
                        i = new Intent(RomanticSplashActivity.this, RomanticMainActivity.class);
                    }
                    startActivity(i);
                    // close this activity
                    finish();
                }

            }
        }, 3000);
    }

    /**
     * True only when fine location, read storage and write storage are all granted; one missing
     * permission makes the whole check fail.
     */
    private boolean hasPermissions() {
        int locationResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (locationResult == PackageManager.PERMISSION_GRANTED) && readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {

        // Request code 200 is the one onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }
    void hideSystemUi(){
        // Before Jelly Bean the window flag hides the status bar; from Jelly Bean on, the decor
        // view's system UI flag does the same.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        activity_splash = (RelativeLayout) findViewById(R.id.activity_splash);
        networkHelper = new AppSessionHelper(this);
        networkHelper.setToolbarElevation(getWindow(), null);
        hideSystemUi();

        if (!hasPermissions())
            requestPermissions();

        databaseHelper = new DatabaseHelper(this);
        // A failure here is only printed, and startup continues.
        try {
            databaseHelper.createIfNeeded();
        } catch (IOException e) {
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_login);

        prefs = getSharedPreferences("login", MODE_PRIVATE);

        prefsEditor = prefs.edit();
        firstRun = prefs.getBoolean("appfirst", true);
        autoLogin = prefs.getBoolean("rem", false);
        savedUser = prefs.getString("user", "");
        savedPassword = prefs.getString("pass", "");
        // Restores the remembered user id into ApiEndpoints even when no automatic login follows;
        // it is "" when none was stored.
        ApiEndpoints.userId = prefs.getString("uid", "");

        if (hasPermissions()) {
            proceedToMain();
        } else requestPermissions();
    }

    /**
     * Returns "1" when the server accepts the stored credentials, and "0" on refusal or on any
     * network, null-reply or parse failure, since result starts as "0".
     */
    class SplashLoginTask extends AsyncTask<String, Integer, String> {

        String successCode = "";
        String message = "";

        @Override
        protected String doInBackground(String... params) {
            String result = "0";
            final String username = params[0], password = params[1];
            String response = RomanticLoginActivity.postLogin(username, password);

            try {
                JSONObject resultJson = new JSONObject(response);
                JSONArray jsonArray = resultJson.getJSONArray("FUNDRIVE_APP");
                JSONObject c = jsonArray.getJSONObject(0);
                successCode = c.getString("success");
                // As in RomanticLoginActivity, only "0" is a refusal.
                if (successCode.equals("0")) {
                    message = c.getString("msg");
                    result = "0";
                } else {
                    ApiEndpoints.userId = c.getString("user_id");
                    ApiEndpoints.userInfo = new UserInfo(ApiEndpoints.userId,
                            c.getString("name"), "", "", "", "");
                    result = "1";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String results) {
            // doInBackground returns only "0" or "1", so one branch always runs and the splash
            // screen finishes either way; only "1" marks the user logged in.
            progressBar.setVisibility(View.GONE);
            Intent i;
            if (results.equals("1")) {
                ApiEndpoints.loggedIn = true;
                Toast.makeText(RomanticSplashActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                i = new Intent(RomanticSplashActivity.this, RomanticMainActivity.class);
                // Only CLEAR_TOP is set here, whereas the login screen adds SINGLE_TOP.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // close this activity
                finish();
            } else if (results.equals("0")) {

                Toast.makeText(RomanticSplashActivity.this, getResources().getString(R.string.login_not_success), Toast.LENGTH_SHORT).show();
                i = new Intent(RomanticSplashActivity.this, RomanticMainActivity.class);
                startActivity(i);
                // close this activity
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only request code 200 is handled. grantResults follows the request order, so index 0 is
        // fine location, and the storage results are not checked.
        switch (requestCode) {
            case 200:

                // An empty result, as when the request is interrupted, does nothing here.
                if (grantResults.length > 0) {

                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted) {
                        proceedToMain();
                        Snackbar.make(activity_splash, "Permission Granted.", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(activity_splash, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();

                        // On Android 6.0 and later, if the system says a rationale should be
                        // shown, an explanation dialog is offered; the return skips the
                        // proceedToMain call below so the main screen is not started twice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showMessageDialog("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            200);
                                                }
                                            }
                                        });
                                return;

                            }
                        }
                        // Reached when location is denied and no rationale dialog is shown; the
                        // app continues to the main screen anyway.
                        proceedToMain();
                    }
                }
                break;
        }
    }
}
