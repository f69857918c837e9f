package elreno.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * The app's string resource of that name, or null when there is none.
     */
    public static String getBrandedStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
