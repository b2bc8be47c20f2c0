/*
 * Covers login, password reset, sign-up, skip and video upload in Robolectric against the stub
 * server, with the static ApiEndpoints.loggedIn flag reset before each test. openLogin reaches the
 * login screen the way a logged-out user does: it taps upload on the upload screen and builds the
 * activity that tap started. Tests check field errors and toasts, a remembered login replayed on
 * later splash and main starts, the hosts hit, and the form the upload posted.
 */
package mellania.Romantic_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import jugadu.mellania.videostatus.lyricalvideostatus.R;
import mellania.Romantic_utils.ApiEndpoints;
import stubserver.Await;
import stubserver.LocalServer;

/** Login and its ways out, reached as a new user reaches it (upload asks for it), and the upload itself. */
@RunWith(RobolectricTestRunner.class)
public class RomanticLoginActivityTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // loggedIn is static, so a value left behind by another test would change which screen the
        // upload tap opens.
        ApiEndpoints.loggedIn = false;
    }

    private RomanticLoginActivity openLogin() {
        RomanticActivityUpload upload = Robolectric.buildActivity(RomanticActivityUpload.class).setup().get();
        upload.findViewById(R.id.button_upload).performClick();
        // With nobody logged in, the upload tap is expected to start the login screen, and the
        // test builds it from that intent.
        return Robolectric.buildActivity(RomanticLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) throws Exception {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badInputShowsErrorsAndARememberedLoginLogsInOnTheNextStart() throws Exception {
        RomanticLoginActivity login = openLogin();
        type(login, R.id.et_email, "demo.mail.example");
        login.findViewById(R.id.button_login).performClick();
        // The address without an @ gets a field error right after the click, with no wait for the
        // server.
        assertEquals("Invalid email address", ((EditText) login.findViewById(R.id.et_email)).getError().toString());
        type(login, R.id.et_email, "demo@mail.example");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        // A wrong password brings the mismatch toast from the server's answer, and loggedIn stays
        // false.
        awaitToast("Email and password do not match");
        assertFalse(ApiEndpoints.loggedIn);

        type(login, R.id.et_password, "demo123");
        // Ticking the checkbox asks for the login to be remembered, and the later splash and main
        // starts depend on that.
        login.findViewById(R.id.checkBox).performClick();
        login.findViewById(R.id.button_login).performClick();
        awaitToast("Logged in");
        assertTrue(ApiEndpoints.loggedIn && login.isFinishing());
        // The login call must have reached the login endpoint among the server's secure hits.
        assertTrue(server.secureHits.contains("content-server.example/api_services/user_login_api.php"));

        // Clearing loggedIn and userId imitates a fresh start, so only the remembered login can
        // set them again.
        ApiEndpoints.loggedIn = false;
        ApiEndpoints.userId = "";
        RomanticSplashActivity splash = Robolectric.buildActivity(RomanticSplashActivity.class).setup().get();
        // The test grants whatever permissions the splash asked for and reports each result as 0,
        // which is PackageManager.PERMISSION_GRANTED.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(200, asked, new int[]{0, 0, 0});
        // Advancing the main looper's clock by three seconds lets the splash's queued work run
        // before the wait for the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Await.until(() -> ApiEndpoints.loggedIn && splash.isFinishing());
        // The remembered login restores user id "1".
        assertEquals("1", ApiEndpoints.userId);
        ApiEndpoints.loggedIn = false;
        // The main screen on its own must also log in from the remembered details.
        Robolectric.buildActivity(RomanticMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Await.until(() -> ApiEndpoints.loggedIn);
        // each login posted its email and password as a form, none put them in the address
        assertFalse(server.hits.toString().contains("user_login_api.php?"));
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownMail() throws Exception {
        openLogin().findViewById(R.id.tv_forgotpass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_forgetpass)).setText("nobody@mail.example");
        dialog.findViewById(R.id.button_forgetpass).performClick();
        awaitToast("Email not found");
        // An unknown address leaves the dialog open, while a known one closes it.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editText_forgetpass)).setText("demo@mail.example");
        dialog.findViewById(R.id.button_forgetpass).performClick();
        awaitToast("A new password has been sent to your email");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signUpCreatesTheUserAndSkipOpensMain() throws Exception {
        RomanticLoginActivity login = openLogin();
        login.findViewById(R.id.tv_signup).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        type(register, R.id.et_name, "New User");
        type(register, R.id.et_email, "new@mail.example");
        type(register, R.id.et_password, "secret1");
        register.findViewById(R.id.button_register).performClick();
        awaitToast("Registered successfully");
        JSONArray users = server.data.getJSONArray("users");
        // The last entry in the server's users array is the account just registered.
        assertEquals("new@mail.example", users.getJSONObject(users.length() - 1).getString("email"));
        assertTrue(server.secureHits.contains("content-server.example/api_services/user_register_api.php"));

        // Skip leaves login without signing in and opens the main screen.
        login.findViewById(R.id.button_skip).performClick();
        assertEquals(RomanticMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadSendsThePickedVideo() throws Exception {
        // Setting loggedIn and userId directly lets the upload tap post instead of opening login.
        ApiEndpoints.loggedIn = true;
        ApiEndpoints.userId = "1";
        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A 2048 byte file in the cache folder is returned below as the picked video.
            out.write(new byte[2048]);
        }
        RomanticActivityUpload upload = Robolectric.buildActivity(RomanticActivityUpload.class).setup().get();
        upload.findViewById(R.id.button_pick_video).performClick();
        // Robolectric starts no picker, so the result is delivered by hand with the file's URI.
        shadowOf(upload).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        type(upload, R.id.et_video_title, "My clip");
        upload.findViewById(R.id.button_upload).performClick();
        Await.until(upload::isFinishing);
        Map<String, String> form = server.forms.get(server.forms.size() - 1);
        assertEquals("api_video_upload.php", form.get("path"));
        // The server records the file part as its name and byte count, so the check shows that all
        // 2048 bytes were sent.
        assertEquals("clip.mp4 (2048 bytes)", form.get("video_file"));
    }
}
