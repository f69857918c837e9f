package elreno.module.main;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sportinginnovations.elreno.core.R;

public class ElrenoLogger {
    /**
     * Logs the detail and shows the user a short generic error.
     */
    public static void showGenericError(Context context, String detail) {
        Log.e("Elreno", detail);
        Toast.makeText(context, R.string.generic_error, Toast.LENGTH_SHORT).show();
    }
}
