// Stand-in for the Ticketmaster Presence SDK, which no registry here serves (see README): a plain
// sign-in service over a small member list (members.json) that shows who is signed in.
package com.ticketmaster.presencesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PresenceSDK {
    private static PresenceSDK instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PresenceSdkConfigListener> configListeners = new ArrayList<>();
    private final UserInfoManager.MemberInfo[] members = new Gson().fromJson(new InputStreamReader(
            PresenceSDK.class.getResourceAsStream("members.json"), StandardCharsets.UTF_8), UserInfoManager.MemberInfo[].class);
    private String apiKey;
    private String clientName;
    private int fontColor;
    private int backColor;
    private int highlightColor;
    private PresenceSimpleLoginListener loginListener;
    private UserInfoManager.MemberInfo member;

    public interface MemberInfoCompletionCallback {
        void onMemberInfoLoaded(UserInfoManager.MemberInfo memberInfo, String errorMessage);
    }

    private PresenceSDK(Context context) {
        this.context = context;
    }

    /** One SDK, and so one session, per application. */
    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) instance = new PresenceSDK(application);
        return instance;
    }

    /** The third argument means nothing to the stand-in. */
    public void setConfig(String apiKey, String clientName, boolean option) {
        this.apiKey = apiKey;
        this.clientName = clientName;
    }

    public void registerConfigListener(PresenceSdkConfigListener listener) {
        configListeners.add(listener);
        main.post(() -> {
            if (!configListeners.contains(listener)) return;
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(clientName)) {
                listener.onPresenceSdkConfigFailed("API key and client name are both required");
            } else {
                listener.onPresenceSdkConfigSuccessful();
            }
        });
    }

    public void unregisterConfigListener(PresenceSdkConfigListener listener) {
        configListeners.remove(listener);
    }

    public void setBrandingColors(int fontColor, int backColor, int highlightColor) {
        this.fontColor = fontColor;
        this.backColor = backColor;
        this.highlightColor = highlightColor;
    }

    /** Shows the signed-in member in the container, after the login window when nobody is signed in. */
    public void start(Activity activity, int containerId, PresenceSimpleLoginListener listener) {
        loginListener = listener;
        // The container gets only one line of text, the client name and the member's name, where
        // the Presence SDK puts its own ticket views.
        Runnable show = () -> {
            TextView view = new TextView(activity);
            view.setText(clientName + ": " + member.getFirstName() + " " + member.getLastName());
            view.setTextColor(fontColor);
            view.setBackgroundColor(backColor);
            view.setHighlightColor(highlightColor);
            ViewGroup container = activity.findViewById(containerId);
            container.removeAllViews();
            container.addView(view);
        };
        if (member != null) show.run();
        else showLoginWindow(activity, TMLoginApi.BackendName.ARCHTICS, show);
    }

    public static void startLoginFlow(Activity activity, TMLoginApi.BackendName backendName, PresenceSimpleLoginListener listener) {
        PresenceSDK sdk = getPresenceSDK(activity);
        sdk.loginListener = listener;
        sdk.showLoginWindow(activity, backendName, null);
    }

    private void showLoginWindow(Activity activity, TMLoginApi.BackendName backendName, Runnable signedIn) {
        PresenceSimpleLoginListener listener = loginListener;
        EditText email = new EditText(activity);
        email.setId(android.R.id.edit);
        email.setHint("Email");
        new AlertDialog.Builder(activity).setTitle("Ticketmaster sign-in").setView(email)
                .setPositiveButton("Sign in", (dialog, which) -> main.post(() ->
                        logIn(backendName, email.getText().toString().trim(), listener, signedIn)))
                .show();
        listener.onLoginWindowDidDisplay(backendName);
    }

    private void logIn(TMLoginApi.BackendName backendName, String email, PresenceSimpleLoginListener listener, Runnable signedIn) {
        // Sign-in here needs only an email found in the bundled member list, with no password, and
        // the token passed on is a random UUID, unlike the Presence SDK, which signs in against
        // Ticketmaster accounts and passes on a token they issue.
        for (UserInfoManager.MemberInfo candidate : members) {
            if (candidate.getEmail().equalsIgnoreCase(email)) {
                member = candidate;
                listener.onMemberUpdated(backendName, candidate);
                listener.onLoginSuccessful(backendName, UUID.randomUUID().toString());
                if (signedIn != null) signedIn.run();
                return;
            }
        }
        listener.onLoginFailed(backendName, email.isEmpty() ? "No email given" : "No member with email " + email);
    }

    public void logOut() {
        if (member == null) return;
        member = null;
        PresenceSimpleLoginListener listener = loginListener;
        main.post(() -> {
            listener.onLogoutSuccessful(TMLoginApi.BackendName.ARCHTICS);
            listener.onLogoutAllSuccessful();
        });
    }

    public boolean isLoggedIn() {
        return member != null;
    }

    public void getMemberInfo(TMLoginApi.BackendName backendName, MemberInfoCompletionCallback callback) {
        UserInfoManager.MemberInfo current = member;
        main.post(() -> callback.onMemberInfoLoaded(current, current == null ? "Nobody is signed in" : null));
    }
}
