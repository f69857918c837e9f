/*
 * Signs a user in through the Presence SDK login flow and links the result to the app's account.
 * onCreate configures the SDK from branded resources only and registers this activity for the
 * config result. On success it logs out any current session and starts the login flow against the
 * ARCHTICS backend. The PresenceLoginListener it uses is shared with PresenceSdkHostActivity and
 * created with login set to true, so a successful login also authenticates the connection through
 * AuthenticationManager. That listener stores the token, updates the do-not-sell opt-in and
 * finishes this activity after a logout event; a progress indicator is shown once creation
 * completes.
 */
package elreno.module.tm;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.module.ticketmaster.R;
import com.ticketmaster.presencesdk.PresenceSDK;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;

import elreno.ElrenoConfig;
import elreno.manager.AccountManager;
import elreno.util.ResourceUtil;
import elreno.view.ElrenoProgressBarImpl;

/**
 * Logs out of the Presence SDK and starts the Ticketmaster login flow.
 */

public class PresenceSdkSignIn extends AppCompatActivity implements PresenceSdkConfigListener {

    private PresenceSDK presenceSDK;
    /**
     * Created in onPresenceSdkConfigSuccessful and passed to the login flow.
     */
    private PresenceSdkHostActivity.PresenceLoginListener presenceLoginListener;
    private ElrenoProgressBarImpl mProgressBar;
    /**
     * Log tag for the config-failure message.
     */
    private final static String TAG = "com.sportinginnovations";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presence_sdk_sign_in);
        configurePresenceSDK();
        // A null member leaves the stored do-not-sell opt-in as it is until member info arrives.
        updateDoNotSellFlag(null);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public void onPostCreate(@Nullable  Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is looked up after onCreate has set the layout, and show() follows without a
        // null check, so the layout needs a progressIndicator view.
        View pb = findViewById(R.id.progressIndicator);
        if(pb != null)
            mProgressBar = new ElrenoProgressBarImpl(pb);
        mProgressBar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Configure the Presence SDK.
     * If a login does not happen as expected, set a break point into onPresenceSdkConfigFailed
     * to further investigate.
     */
    private void configurePresenceSDK() {
        presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        //Get Api Key
        String apiKey = ResourceUtil.getBrandedStringByName(this, "ticketmaster_api_key");
        // Unlike the host activity, no extras can override these values. A missing key or
        // identifier stops configuration, leaving the progress indicator shown and no login flow
        // started.
        if (apiKey == null) {
            Log.w(getClass().getName(), "Ticketmaster sdk api key is configured incorrectly");
            return;
        }

        //Get app name
        String clientIdentifier = ResourceUtil.getBrandedStringByName(this, "ticketmaster_client_identifier");
        if (clientIdentifier==null) {
            Log.e("TicketMaster", "Ticketmaster client identifier is configured incorrectly");
            return;
        }

        presenceSDK.setConfig(apiKey, clientIdentifier, true);

        presenceSDK.registerConfigListener(this);

        int fontColor = ElrenoConfig.callToActionColor(this);
        int backColor = ElrenoConfig.actionBarBackground(this);
        int highlightColor = ElrenoConfig.callToActionHighlight(this);
        presenceSDK.setBrandingColors(fontColor, backColor, highlightColor);
    }

    /**
     * Same as the host activity's version: it clones the account, sets the do-not-sell opt-in from
     * the member, and saves, doing nothing if either is null.
     */
    private void updateDoNotSellFlag(UserInfoManager.MemberInfo currentUser) {
        AccountManager accountManager = AccountManager.getInstance();
        Account account = accountManager.getAccount();

        if (account != null && currentUser != null) {
            Account modifiedAccount = account.clone();
            modifiedAccount.setOptInByType(OptInChannelTypeCode.TICKETMASTER_DO_NOT_SELL, getOptInValueFromMember(currentUser));
            accountManager.updateAccount(this, modifiedAccount);
        }
    }

    /**
     * Returns TRUE only for a non-null member with doNotSellFlag set, otherwise FALSE.
     */
    private OptInValueTypeCode getOptInValueFromMember(UserInfoManager.MemberInfo currentUser) {
        if (currentUser != null && currentUser.doNotSellFlag())
            return OptInValueTypeCode.TRUE;

        return OptInValueTypeCode.FALSE;
    }


    @Override
    public void onPresenceSdkConfigSuccessful() {
        // Unregistered on the first result, so the login flow is started once per config.
        presenceSDK.unregisterConfigListener(this);

        // true makes onLoginSuccessful send the connection request to AuthenticationManager.
        presenceLoginListener = new PresenceSdkHostActivity.PresenceLoginListener(this, true, presenceSDK);
        presenceSDK.logOut();
        // The login flow is fixed to the ARCHTICS backend.
        PresenceSDK.startLoginFlow(this, TMLoginApi.BackendName.ARCHTICS, presenceLoginListener);
    }

    @Override
    public void onPresenceSdkConfigFailed(String errorMessage) {
        Log.d(TAG, "onPresenceSdkConfigFailed() called with: errorMessage = [" + errorMessage + "]");
        // A failure is only logged; the progress indicator stays visible and no login flow starts.
        presenceSDK.unregisterConfigListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.auth_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_logout);
        // The logout item is visible only while the SDK reports a logged-in session.
        item.setVisible(presenceSDK.isLoggedIn());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            // The logout result goes to the listener, which finishes this activity.
            presenceSDK.logOut();
        } else if (id == R.id.action_home) {
            finish();
        }

        // Returns true for every item, including unknown ids.
        return true;
    }
}
