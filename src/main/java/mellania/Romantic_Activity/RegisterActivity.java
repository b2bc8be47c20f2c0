package mellania.Romantic_Activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONArray;
import org.json.JSONObject;

import mellania.Romantic_utils.ApiEndpoints;
import mellania.Romantic_utils.HttpJsonParser;

/**
 * Sign-up screen opened from the login screen. Name, e-mail and password go to the register API;
 * when the account is made the screen closes and the user logs in.
 */
public class RegisterActivity extends AppCompatActivity {

    AppCompatEditText nameField, emailField, passwordField;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        nameField = (AppCompatEditText) findViewById(R.id.et_name);
        emailField = (AppCompatEditText) findViewById(R.id.et_email);
        passwordField = (AppCompatEditText) findViewById(R.id.et_password);
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
    }

    private void attemptRegister() {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameField.setError(getString(R.string.cannot_empty));
        } else if (!email.contains("@")) {
            emailField.setError(getString(R.string.error_invalid_email));
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.cannot_empty));
        } else {
            new RegisterTask().execute("name=" + Uri.encode(name) + "&email=" + Uri.encode(email)
                    + "&password=" + Uri.encode(password));
        }
    }

    class RegisterTask extends AsyncTask<String, Integer, String> {
        String successCode = "";
        String message = "";

        @Override
        protected String doInBackground(String... params) {
            String result = "0";
            // The form is posted, so that the password travels in the body of an https request.
            String response = HttpJsonParser.postForm(ApiEndpoints.userRegisterUrl, params[0]);
            try {
                JSONArray jsonArray = new JSONObject(response).getJSONArray("FUNDRIVE_APP");
                JSONObject c = jsonArray.getJSONObject(0);
                successCode = c.getString("success");
                message = c.getString("msg");
                result = "1";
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
                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                if (successCode.equals("1")) {
                    finish();
                }
            } else {
                Toast.makeText(RegisterActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
