package mellania.Romantic_Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import jugadu.mellania.videostatus.lyricalvideostatus.R;

import org.json.JSONObject;

import mellania.Romantic_utils.ApiEndpoints;
import mellania.Romantic_utils.AppSessionHelper;

/**
 * Upload screen of the home menu: the logged-in user picks a video, gives it a title and sends it
 * to the upload API. Without a login, the upload button opens the login screen first.
 */
public class RomanticActivityUpload extends AppCompatActivity {

    private static final int PICK_VIDEO = 101;
    AppSessionHelper sessionHelper;
    AppCompatEditText titleField;
    TextView fileText;
    ProgressDialog progressDialog;
    Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        sessionHelper = new AppSessionHelper(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        titleField = (AppCompatEditText) findViewById(R.id.et_video_title);
        fileText = (TextView) findViewById(R.id.txt_video_file);
        findViewById(R.id.button_pick_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, PICK_VIDEO);
            }
        });
        findViewById(R.id.button_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            videoUri = data.getData();
            fileText.setText(videoUri.getLastPathSegment());
        }
    }

    private void upload() {
        if (!ApiEndpoints.loggedIn) {
            sessionHelper.handleLogout();
            return;
        }
        String title = titleField.getText().toString();
        if (TextUtils.isEmpty(title)) {
            titleField.setError(getString(R.string.cannot_empty));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("user_id", ApiEndpoints.userId);
        params.put("video_title", title);
        try {
            params.put("video_file", getContentResolver().openInputStream(videoUri), videoUri.getLastPathSegment(), "video/*");
        } catch (Exception e) {
            Toast.makeText(this, "Please choose a video", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        new AsyncHttpClient().post(ApiEndpoints.videoUploadUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                progressDialog.dismiss();
                try {
                    JSONObject c = new JSONObject(response).getJSONArray("FUNDRIVE_APP").getJSONObject(0);
                    Toast.makeText(RomanticActivityUpload.this, c.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (c.getString("success").equals("1")) {
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(RomanticActivityUpload.this, getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                progressDialog.dismiss();
                Toast.makeText(RomanticActivityUpload.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
