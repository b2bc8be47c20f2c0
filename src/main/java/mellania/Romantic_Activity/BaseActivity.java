package mellania.Romantic_Activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Common base of the app's screens: the toolbar title, a short toast that replaces the previous
 * one, and colour lookup.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toast toast;

    protected void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected int getColorCompat(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }
}
