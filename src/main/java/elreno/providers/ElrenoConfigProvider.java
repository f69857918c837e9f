/*
 * Builds one ElrenoConfig from three colour resources on the first getInstance call and returns
 * that same provider afterwards. synchronized keeps two threads from building two providers.
 */
package elreno.providers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.core.R;

import elreno.ElrenoConfig;

public class ElrenoConfigProvider {
    private static ElrenoConfigProvider instance;
    private final ElrenoConfig mainConfig;

    private ElrenoConfigProvider(Context context) {
        mainConfig = new ElrenoConfig(ContextCompat.getColor(context, R.color.call_to_action),
                ContextCompat.getColor(context, R.color.action_bar_background),
                ContextCompat.getColor(context, R.color.call_to_action_highlight));
    }

    public static synchronized ElrenoConfigProvider getInstance(Context context) {
        // Only the first caller's context is used, and only to read the colours once, so a later
        // configuration change does not update them.
        if (instance == null) instance = new ElrenoConfigProvider(context);
        return instance;
    }

    /**
     * The app's main config, made once from the brand resources.
     */
    public ElrenoConfig getMainConfig() {
        return mainConfig;
    }
}
