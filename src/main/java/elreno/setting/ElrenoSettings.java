/*
 * Enum singleton over the private elreno_settings preferences file, holding whether the light-up
 * warning was accepted; the flag reads false until it is set.
 */
package elreno.setting;

import android.content.Context;
import android.content.SharedPreferences;

public enum ElrenoSettings {
    INSTANCE;

    private static final String LIGHT_UP_WARNING_PROMPT = "light_up_activity_warning_prompt";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("elreno_settings", Context.MODE_PRIVATE);
    }

    /**
     * Whether the light-up warning has been accepted.
     */
    public boolean getLightUpActivityWarningPrompt(Context context) {
        return preferences(context).getBoolean(LIGHT_UP_WARNING_PROMPT, false);
    }

    public void setLightUpActivityWarningPrompt(Context context, boolean accepted) {
        // apply updates the in-memory value at once, so a get right after sees the new value.
        preferences(context).edit().putBoolean(LIGHT_UP_WARNING_PROMPT, accepted).apply();
    }
}
