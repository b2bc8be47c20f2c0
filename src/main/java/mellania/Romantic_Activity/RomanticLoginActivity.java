/*
 * Signs a user in with email and password, and also offers a skip to the main screen, a link to
 * registration and a dialog that asks the server to send a new password. Both the login button and
 * the keyboard action run attemptLogin, which validates the fields and starts a LoginTask. That
 * task posts the form off the main thread and fills ApiEndpoints.userId and userInfo from the
 * reply, and its result handler decides where to go next. When remember-me is ticked, a successful
 * login writes the email, password and user id to the "login" preferences, which
 * RomanticSplashActivity reads to sign in again on launch. Both background tasks share one
 * non-cancelable progress dialog.
 */
package mellania.Romantic_Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mellania.Romantic_utils.ApiEndpoints;
import mellania.Romantic_utils.AppSessionHelper;
import mellania.Romantic_utils.HttpJsonParser;
import mellania.model.UserInfo;

public class RomanticLoginActivity extends AppCompatActivity {

    /**
     * Kept as a field so ForgotPasswordTask can close the dialog once the server confirms the
     * reset.
     */
    private Dialog forgetPassDialog;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LoginTask loginTask;
    AppSessionHelper windowHelper;
    /**
     * Holds the optional "from" intent extra; the value "app" makes a successful login just close
     * this screen instead of opening the main activity.
     */
    private String source = "";
    /**
     * Mirrors the checkbox and is updated only by its click listener; it is read when a login
     * succeeds to decide whether credentials are stored.
     */
    private Boolean rememberMe = false;
    Button loginButton, skipButton;
    TextView forgotPasswordText, signUpText;
    ProgressDialog progressDialog;
    AppCompatEditText emailField, passwordField;
    AppCompatCheckBox rememberCheckBox;
    /**
     * Filled only on a remembered login, right before being written to preferences.
     */
    String savedEmail = "", savedPassword = "";

    /**
     * Builds a new untitled dialog on each call and replaces forgetPassDialog with it; its button
     * sends the typed address to the reset endpoint.
     */
    private void showForgotPasswordDialog() {
        final AppCompatEditText editText_forgeted_mail;
        Button button_forgetpass;
        forgetPassDialog = new Dialog(this);
        forgetPassDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgetPassDialog.setContentView(R.layout.layout_forgetpass);

        editText_forgeted_mail = (AppCompatEditText) forgetPassDialog.findViewById(R.id.editText_forgetpass);
        button_forgetpass = (Button) forgetPassDialog.findViewById(R.id.button_forgetpass);
        button_forgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A blank or whitespace-only address only shows a toast, and no request is made.
                if (editText_forgeted_mail.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RomanticLoginActivity.this, getResources().getString(R.string.email_empty), Toast.LENGTH_SHORT).show();
                } else {

                    ForgotPasswordTask task = new ForgotPasswordTask();
                    task.execute(ApiEndpoints.forgotPasswordUrl + Uri.encode(editText_forgeted_mail.getText().toString()));
                }
            }
        });
        forgetPassDialog.show();
        // Stretches the dialog to the full screen width while its height follows the content.
        forgetPassDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Accepts any string containing "@": "a@" passes and "bob.example.com" fails; no other format
     * check is made.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    /**
     * Clears old errors, then marks each failing field with an error and focuses it; only when no
     * check failed does it start a new LoginTask.
     */
    private void attemptLogin() {
        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_password_sort));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.cannot_empty));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        // cancel becomes true only in branches that also set focusView, so requestFocus never sees
        // null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Each attempt builds a new task, because an AsyncTask instance can be executed only
            // once.
            loginTask = new LoginTask(email, password);
            loginTask.execute((Void) null);
        }
    }

    private boolean isValidPassword(String password) {
        // Returns true for any non-empty string.
        return (password.length() > 0);
    }

    /**
     * Posts the login form to ApiEndpoints.userLoginUrl, so that the password travels in the body of
     * an https request and not in its address. Returns the reply on HTTP 200, else null.
     */
    static String postLogin(String email, String password) {
        // Static so SplashLoginTask can replay stored credentials through the same form; both
        // values are URL-encoded so an "&" or "=" in a password cannot split the form, e.g. "p&q"
        // is sent as "p%26q".
        return HttpJsonParser.postForm(ApiEndpoints.userLoginUrl, "email=" + Uri.encode(email) + "&password=" + Uri.encode(password));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the window may extend past the screen edges and draw under the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        setContentView(R.layout.activity_login);
        windowHelper = new AppSessionHelper(this);
        windowHelper.setRtlLayout(getWindow());
        windowHelper.setToolbarElevation(getWindow(), null);

        // Same "login" preference file that RomanticSplashActivity reads for automatic sign-in.
        prefs = getSharedPreferences("login", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Without the extra, source stays "" and a successful login opens the main activity.
        if (getIntent().hasExtra("from")) {
            source = getIntent().getStringExtra("from");
        }

        progressDialog = new ProgressDialog(RomanticLoginActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        // Non-cancelable so the back key cannot dismiss it while a request runs; each task's
        // result handler dismisses it.
        progressDialog.setCancelable(false);

        loginButton = (Button) findViewById(R.id.button_login);
        skipButton = (Button) findViewById(R.id.button_skip);
        emailField = (AppCompatEditText) findViewById(R.id.et_email);
        passwordField = (AppCompatEditText) findViewById(R.id.et_password);
        rememberCheckBox = (AppCompatCheckBox) findViewById(R.id.checkBox);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgotpass);
        signUpText = (TextView) findViewById(R.id.tv_signup);

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RomanticLoginActivity.this, RegisterActivity.class);
                startActivity(i);
            }
        });
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // R.id.login is the layout's custom IME action id, and IME_NULL arrives for a
                // hardware Enter key; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RomanticLoginActivity.this,RomanticMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing RomanticMainActivity forward and
                // drops activities above it instead of stacking a new copy; finish() then removes
                // this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPasswordDialog();
            }
        });
        //Remember me checkbox listener
        rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rememberCheckBox.isChecked())
                    rememberMe = true;
                else
                    rememberMe = false;
            }
        });

    }

    /**
     * doInBackground returns true whenever the reply parsed, whatever the server decided;
     * successCode then separates acceptance from refusal in onLoginResult.
     */
    public class LoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String email, password;
        private String successCode = "";
        private String message = "";

        LoginTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // A null or malformed reply ends in one of the catches below and yields false, which
            // is shown as a server error.
            String response = postLogin(email, password);
            try {
                JSONObject resultJson = new JSONObject(response);
                // Expected reply: an object whose "FUNDRIVE_APP" array holds an object with
                // "success" and either "msg" or "user_id" and "name"; only element 0 is read.
                JSONArray jsonArray = resultJson.getJSONArray("FUNDRIVE_APP");
                JSONObject c = jsonArray.getJSONObject(0);
                //Get the values
                successCode = c.getString("success");
                // Only "0" counts as a refusal, and any other code, such as "1", is treated as
                // success.
                if (successCode.equals("0")) {
                    message = c.getString("msg");
                } else {
                    // All successful message contains user ID
                    ApiEndpoints.userId = c.getString("user_id");
                    // Only the id and name come from the reply; the remaining four UserInfo
                    // arguments are empty strings.
                    ApiEndpoints.userInfo = new UserInfo(ApiEndpoints.userId,
                            c.getString("name"), "", "", "", "");
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onLoginResult(success);
        }

        @Override
        protected void onCancelled() {
            // Clears the reference the same way onLoginResult does.
            loginTask = null;
        }

        /**
         * Runs on the main thread. If parsing failed, an error_server toast is shown; if the reply
         * parsed with "success" "0", an email_pass_nomatch toast is shown and the screen stays;
         * otherwise the user is marked logged in and the screen closes.
         */
        private void onLoginResult(final Boolean success) {
            loginTask = null;
            progressDialog.dismiss();
            if (success) {
                if (!successCode.equals("0")) {

                    // saving the credentials after successful login
                    if (rememberMe) {
                        savedEmail = emailField.getText().toString();
                        savedPassword = passwordField.getText().toString();
                        prefsEditor.putBoolean("rem", true);
                        prefsEditor.putString("user", savedEmail);
                        prefsEditor.putString("pass", savedPassword);
                        prefsEditor.putString("uid", ApiEndpoints.userId);
                        prefsEditor.commit();
                    }

                    ApiEndpoints.loggedIn = true;
                    Toast.makeText(RomanticLoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    // When opened with from="app", it sets ApiEndpoints.firstRun and just closes,
                    // returning to the caller; otherwise it opens the main activity first.
                    if (source.equals("app")) {
                        ApiEndpoints.firstRun = true;
                    } else {
                        Intent i = new Intent(RomanticLoginActivity.this, RomanticMainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);


                    }
                    finish();
                    finish();

                } else {

                    Toast.makeText(RomanticLoginActivity.this, getResources().getString(R.string.email_pass_nomatch), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RomanticLoginActivity.this, getString(R.string.error_server), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests a password reset. doInBackground returns "1" when the reply parsed and "0" when it
     * could not be fetched or parsed, and successCode then holds the server's verdict.
     */
    class ForgotPasswordTask extends AsyncTask<String, Integer, String> {
        String successCode = "";
        String message = "";

        @Override
        protected String doInBackground(String... params) {
            String result = "0", url = params[0];

            String response = HttpJsonParser.downloadText(url);

            try {
                JSONObject resultJson = new JSONObject(response);
                JSONArray jsonArray = resultJson.getJSONArray("FUNDRIVE_APP");
                JSONObject c = jsonArray.getJSONObject(0);
                successCode = c.getString("success");
                // Unlike the login reply, "msg" is read in every case, so a reply without it
                // counts as a failure.
                message = c.getString("msg");
                result = "1";
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String results) {
            progressDialog.dismiss();
            if (results.equals("1")) {
                // Here only "1" means success, whereas login accepts any code but "0"; the dialog
                // closes only on success, so the user can retry with another address.
                if (successCode.equals("1")) {
                    Toast.makeText(RomanticLoginActivity.this, getResources().getString(R.string.email_newpass), Toast.LENGTH_SHORT).show();
                    forgetPassDialog.dismiss();
                } else {
                    Toast.makeText(RomanticLoginActivity.this, getResources().getString(R.string.email_notfound), Toast.LENGTH_SHORT).show();
                }
            } else if (results.equals("0")) {
                Toast.makeText(RomanticLoginActivity.this, getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
