package mellania.network;

import android.content.Context;

/** Made by the players for their screen; they call nothing on it. */
public class ApiRequestHelper {

    public ApiRequestHelper(Context context) {
    }
}
