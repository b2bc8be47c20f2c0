/*
 * Reads the stored dialog response once, at construction, through a new AppPreferences.
 */
package mellania.Utility;

import android.content.Context;

public class DialogResponseHolder {
    Context context;
    private String dialogResponse = "";
    private AppPreferences preferences;
    /**
     * Private, so instances come only from create.
     */
    private DialogResponseHolder(Context context) {
        this.context = context;
        preferences = new AppPreferences(this.context);
        dialogResponse = preferences.getResponseForDialogs();
    }

    public static DialogResponseHolder create(Context context) {
        return new DialogResponseHolder(context);
    }

}
