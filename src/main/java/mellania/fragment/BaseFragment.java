/*
 * Base class for fragments that implement RequestCallback; showToast cancels the toast it showed
 * last, then shows a new short one, and catches any exception by printing its stack trace.
 */
package mellania.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import mellania.Utility.RequestCallback;

public abstract class BaseFragment extends Fragment implements RequestCallback {

    private Toast toast;

    protected void showToast(String message) {
        try {

            if (this.toast != null) {
                this.toast.cancel();
            }
            this.toast = Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT);
            this.toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
