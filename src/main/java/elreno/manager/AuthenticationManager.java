/*
 * Posts a connection request through AccountManager.send. On a 2xx answer it stores the parsed
 * account in AccountManager and an authenticated flag in the default SharedPreferences, and only
 * then calls onAuthenticated; isAuthenticated reads that flag back. Callbacks run on the main
 * thread, because send posts its answer there.
 */
package elreno.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationConnectionRequest;

import java.io.IOException;

/**
 * Connects a sign-in to an account of the account service.
 */
public class AuthenticationManager {
    private static final String AUTHENTICATED = "authenticated";
    private static final AuthenticationManager INSTANCE = new AuthenticationManager();

    public interface AuthenticationCallback {
        void onAuthenticated();

        void onAuthenticationError(Throwable error);

        void onUnauthorizedError(Throwable error);
    }

    public static AuthenticationManager getInstance() {
        return INSTANCE;
    }

    public void authenticateConnection(Context context, AuthenticationConnectionRequest request, AuthenticationCallback callback) {
        AccountManager.send(context, "POST", "authentication/connection", request, (code, body) -> {
            // Accepts 200 to 299 (for example, 204 / 100 is 2). Code 0, when the service could not
            // be reached, falls through to onAuthenticationError with the exception text as the
            // message.
            if (code / 100 == 2) {
                AccountManager.getInstance().setAccount(AccountManager.GSON.fromJson(body, Account.class));
                // apply changes the in-memory value at once, so isAuthenticated already returns
                // true inside onAuthenticated.
                preferences(context).edit().putBoolean(AUTHENTICATED, true).apply();
                callback.onAuthenticated();
            } else if (code == 401) {
                callback.onUnauthorizedError(new IOException(body));
            } else {
                callback.onAuthenticationError(new IOException(body));
            }
        });
    }

    public boolean isAuthenticated(Context context) {
        return preferences(context).getBoolean(AUTHENTICATED, false);
    }

    private SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
