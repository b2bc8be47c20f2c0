/*
 * Exercises HttpJsonParser.requestJson against the stub server's user API, starting the server
 * before each test. A register-then-login round trip must bring back a non-ASCII name intact. A
 * request to a port with no listener must return null even right after a successful call.
 */
package mellania.Romantic_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubserver.LocalServer;

/** requestJson against the local server's user API. */
@RunWith(RobolectricTestRunner.class)
public class HttpJsonParserTest {

    private static final String API = "http://content-server.example/api_services/";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    /**
     * Replies carry their payload as the first object of the FUNDRIVE_APP array; getJSONArray
     * throws if that key is missing, which fails the test.
     */
    private static JSONObject reply(JSONObject answer) throws Exception {
        return answer.getJSONArray("FUNDRIVE_APP").getJSONObject(0);
    }

    @Test
    public void replyIsReadAsUtf8() throws Exception {
        List<NameValuePair> user = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "Zoë Ñandú"),
                new BasicNameValuePair("email", "zoe@mail.example"), new BasicNameValuePair("password", "pw1"));
        HttpJsonParser.requestJson(API + "user_register_api.php", "GET", user);

        // subList(1, 3) keeps only email and password, so the name read back can only come from
        // what the register call stored.
        JSONObject login = HttpJsonParser.requestJson(API + "user_login_api.php", "GET", user.subList(1, 3));
        assertEquals("Zoë Ñandú", reply(login).getString("name"));
    }

    @Test
    public void failedRequestAfterASuccessfulOneGivesNoReply() throws Exception {
        List<NameValuePair> demo = Arrays.<NameValuePair>asList(new BasicNameValuePair("email", "demo@mail.example"),
                new BasicNameValuePair("password", "demo123"));
        // This first call succeeds, so the null asserted next shows that a failed request does not
        // return the previous reply.
        assertEquals("1", reply(HttpJsonParser.requestJson(API + "user_login_api.php", "GET", demo)).getString("success"));

        // nothing listens on port 81
        assertNull(HttpJsonParser.requestJson("http://content-server.example:81/api_services/user_login_api.php", "GET", demo));
    }
}
