/*
 * Hosts the Presence SDK view inside an activity, optionally with an API key and display name
 * taken from intent extras or deep-link query parameters. onCreate merges those values, and
 * configurePresenceSDK applies the key, client identifier and branding colors and registers this
 * activity for the config result. onPresenceSdkConfigSuccessful then starts the SDK view with a
 * PresenceLoginListener. That listener copies the member's do-not-sell flag into the stored
 * account, keeps the login token in default shared preferences under "ticketmaster", and finishes
 * the host activity after any logout outcome. The options menu offers logout while logged in, and
 * home.
 */
package elreno.module.tm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationConnectionRequest;
import com.sportinginnovations.elreno.fan360.account.User;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Alias;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode;
import com.sportinginnovations.elreno.fan360.enums.AliasTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;
import com.sportinginnovations.elreno.module.ticketmaster.R;
import com.ticketmaster.presencesdk.PresenceSDK;
import com.ticketmaster.presencesdk.login.PresenceSdkConfigListener;
import com.ticketmaster.presencesdk.login.PresenceSimpleLoginListener;
import com.ticketmaster.presencesdk.login.TMLoginApi;
import com.ticketmaster.presencesdk.login.UserInfoManager;

import java.util.ArrayList;
import java.util.Set;

import elreno.ElrenoConfig;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.providers.ElrenoConfigProvider;
import elreno.util.ResourceUtil;

/**
 * Ticketmaster Presence SDK
 */

public class PresenceSdkHostActivity extends AppCompatActivity implements PresenceSdkConfigListener {
    /**
     * Log tag for the config-failure message.
     */
    private final static String TAG = "com.sportinginnovations";

    private PresenceSDK presenceSDK;
    private PresenceLoginListener presenceLoginListener;
    /**
     * Set by parseExtras only when both override extras are present.
     */
    private boolean mLogOutFirst;
    /**
     * When non-null, replaces the branded API key in configurePresenceSDK.
     */
    private String mtmKey;
    /**
     * When non-null, replaces the branded client identifier in configurePresenceSDK.
     */
    private String mtmDisplayName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // An intent with no extras still gets a bundle, so deep-link values can be merged into it.
        if (extras == null) extras = new Bundle();
        // Query values are merged after the intent extras, so a query parameter overwrites an
        // extra with the same name.
        extras.putAll(parseDeepLinkExtras());
        mLogOutFirst = false;
        // Extras are parsed before configurePresenceSDK, which reads mtmKey and mtmDisplayName.
        parseExtras(extras);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_psdk_host);
        configurePresenceSDK();
        // A null member leaves the stored do-not-sell opt-in as it is until member info arrives.
        updateDoNotSellFlag(null);
        // Back always finishes the activity instead of using the default back handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private Bundle parseDeepLinkExtras() {
        Bundle extras = new Bundle();
        // With no data URI there is no deep link, and an empty bundle is returned.
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String name : queryParameterNames) {
                String value = uri.getQueryParameter(name);
                // Boolean.valueOf is true only for "true", ignoring case. For
                // "?tmKey=abc&flag=TRUE&x=false&y=", tmKey becomes the string "abc", flag the
                // boolean true, x the string "false", and y is dropped because it is empty.
                if (Boolean.valueOf(value)) {
                    extras.putBoolean(name, true);
                } else if (!TextUtils.isEmpty(value)) {
                    extras.putString(name, value);
                }
            }
        }
        return extras;
    }

    public void parseExtras(Bundle extras) {
        // Both keys must be present; one alone is ignored and mLogOutFirst stays false. toString
        // also accepts a boolean extra, so a deep-link value of "true" would arrive as the text
        // "true".
        if (extras.get("tmKey") != null && extras.get("tmDisplayName") != null) {
            mtmKey = extras.get("tmKey").toString();
            mtmDisplayName = extras.get("tmDisplayName").toString();
            mLogOutFirst=true;
        }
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
        // Assigned before the key checks, so presenceSDK is non-null even when configuration stops
        // early.
        presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
        //Get Api Key
        String apiKey = ResourceUtil.getBrandedStringByName(this, "ticketmaster_api_key");
        if(mtmKey != null)
            apiKey = mtmKey;

        // Without a key, the config listener is not registered and the SDK view is not started
        // from here.
        if (apiKey == null) {
            Log.w(getClass().getName(), "Ticketmaster sdk api key is configured incorrectly");
            return;
        }

        ElrenoConfigProvider.getInstance(this).getMainConfig();

        //Get app name
        String clientIdentifier = ResourceUtil.getBrandedStringByName(this, "ticketmaster_client_identifier");
        if(mtmDisplayName !=null)
            clientIdentifier = mtmDisplayName;
        if (clientIdentifier==null) {
            Log.e("TicketMaster", "Ticketmaster client identifier is configured incorrectly");
            return;
        }

        presenceSDK.setConfig(apiKey, clientIdentifier, true);

        // The SDK reports the outcome through onPresenceSdkConfigSuccessful or
        // onPresenceSdkConfigFailed.
        presenceSDK.registerConfigListener(this);

        // Maps app theme colors onto the SDK's branding: the call-to-action color as font color,
        // the action bar background as background, and the call-to-action highlight as highlight.
        int fontColor = ElrenoConfig.callToActionColor(this);
        int backColor = ElrenoConfig.actionBarBackground(this);
        int highlightColor = ElrenoConfig.callToActionHighlight(this);
        presenceSDK.setBrandingColors(fontColor, backColor, highlightColor);
    }

    /**
     * Copies the member's do-not-sell flag into a clone of the current account and saves it.
     * Nothing happens when either the account or the member is missing.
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
     * Returns TRUE only for a non-null member whose doNotSellFlag is set; every other case, null
     * included, gives FALSE.
     */
    private OptInValueTypeCode getOptInValueFromMember(UserInfoManager.MemberInfo currentUser) {
        if (currentUser != null && currentUser.doNotSellFlag())
            return OptInValueTypeCode.TRUE;

        return OptInValueTypeCode.FALSE;
    }


    @Override
    public void onPresenceSdkConfigSuccessful() {
        // Unregistered as soon as a result arrives, so this callback handles a single config
        // result.
        presenceSDK.unregisterConfigListener(this);

        // false means a successful login does not authenticate the connection through
        // AuthenticationManager; only the token and the do-not-sell flag are handled.
        presenceLoginListener = new PresenceLoginListener(this, false, presenceSDK);
        // When mLogOutFirst is set, any existing session is logged out before the SDK view starts.
        if(mLogOutFirst)
            presenceSDK.logOut();
        // Places the SDK UI in the presenceSDKView container and routes login and logout events to
        // the listener.
        presenceSDK.start(this, R.id.presenceSDKView, presenceLoginListener);
    }

    @Override
    public void onPresenceSdkConfigFailed(String errorMessage) {
        Log.d(TAG, "onPresenceSdkConfigFailed() called with: errorMessage = [" + errorMessage + "]");
        // A failure is only logged; the activity stays open and no SDK view is started.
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
            // The result arrives in the listener, which clears the stored token and finishes the
            // activity.
            presenceSDK.logOut();
        } else if (id == R.id.action_home) {
            finish();
        }

        // Returns true for every item, including unknown ids.
        return true;
    }


    /**
     * Shared by both activities. login decides whether a successful login also authenticates the
     * connection with AuthenticationManager, and request collects the token plus any profile data
     * gathered through onMemberUpdated.
     */
    static class PresenceLoginListener extends PresenceSimpleLoginListener implements AuthenticationManager.AuthenticationCallback {
        final Activity hostActivity;
        final Boolean login;
        final PresenceSDK presenceSDK;
        /**
         * Built up across callbacks: onMemberUpdated may fill profile fields, and
         * onLoginSuccessful sets the token provider and token and sends the request when login is
         * true.
         */
        AuthenticationConnectionRequest request = new AuthenticationConnectionRequest();

        PresenceLoginListener(Activity hostActivity, Boolean login, PresenceSDK presenceSDK) {
            this.hostActivity = hostActivity;
            this.login = login;

            this.presenceSDK = presenceSDK;
        }

        /**
         * AuthenticationManager results are ignored by all three callbacks; nothing follows
         * authentication here.
         */
        @Override
        public void onAuthenticated() {
        }

        @Override
        public void onAuthenticationError(Throwable error) {
        }

        @Override
        public void onUnauthorizedError(Throwable error) {
        }

        /**
         * Member info is fetched only after a successful login. errorMessage is ignored. A null
         * memberInfo leaves the do-not-sell opt-in as it is.
         */
        public void userLoggedIn(TMLoginApi.BackendName backendName, boolean loggedIn) {
            // Only a successful login fetches member info; a failed login leaves the account
            // untouched.
            if (loggedIn)
                presenceSDK.getMemberInfo(backendName, new PresenceSDK.MemberInfoCompletionCallback() {
                    @Override
                    public void onMemberInfoLoaded(UserInfoManager.MemberInfo memberInfo, String errorMessage) {
                        updateDoNotSellFlag(memberInfo);
                    }
                });
        }

        /**
         * Same logic as the activity's version, but it saves through the host's application
         * context.
         */
        private void updateDoNotSellFlag(UserInfoManager.MemberInfo currentUser) {
            AccountManager accountManager = AccountManager.getInstance();
            Account account = accountManager.getAccount();

            if (account != null && currentUser != null) {
                Account modifiedAccount = account.clone();
                modifiedAccount.setOptInByType(OptInChannelTypeCode.TICKETMASTER_DO_NOT_SELL, getOptInValueFromMember(currentUser));
                accountManager.updateAccount(hostActivity.getApplicationContext(), modifiedAccount);
            }
        }

        private OptInValueTypeCode getOptInValueFromMember(UserInfoManager.MemberInfo currentUser) {
            if (currentUser != null && currentUser.doNotSellFlag())
                return OptInValueTypeCode.TRUE;

            return OptInValueTypeCode.FALSE;
        }

        @Override
        public void onLoginSuccessful(TMLoginApi.BackendName backendName, String token) {
            super.onLoginSuccessful(backendName, token);

            // Member info is requested before the connection request is built; the two proceed
            // independently.
            userLoggedIn(backendName, true);
            // The token provider and token are set on the shared request even when login is false,
            // though the request is only sent when login is true.
            request.tokenProvider = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.TICKETMASTER);
            request.token = token;
            if (login) {
                AuthenticationManager.getInstance().authenticateConnection(hostActivity.getApplicationContext(), request, this);
            }

            // The token is stored under "ticketmaster", the same key the logout callbacks remove.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ticketmaster", token);
            editor.apply();
        }

        @Override
        public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
            // Profile data is collected only while the app is not yet authenticated, and it goes
            // into the request that onLoginSuccessful may later send.
            if (!AuthenticationManager.getInstance().isAuthenticated(hostActivity.getApplicationContext())) {
                addMemberInfoToWorkingCredential(backendName, memberInfo);
            }
        }

        @Override
        public void onLoginFailed(TMLoginApi.BackendName backendName, String error) {
            super.onLoginFailed(backendName, error);

            // Passing false makes userLoggedIn skip the member-info fetch, so a failed login
            // changes nothing else.
            userLoggedIn(backendName, false);
        }

        @Override
        public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
            super.onLogoutSuccessful(backendName);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("ticketmaster");
            editor.apply();
            // A successful logout closes the host activity after the stored token is removed.
            hostActivity.finish();

        }


        @Override
        public void onLogoutAllSuccessful() {
            super.onLogoutAllSuccessful();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("ticketmaster");
            editor.apply();
            hostActivity.finish();
        }

        @Override
        public void onLogoutFailed(TMLoginApi.BackendName backendName, String error) {
            super.onLogoutFailed(backendName, error);

            // A failed logout also closes the activity, but the stored token is kept.
            hostActivity.finish();
        }

        @Override
        public void onTokenRefreshed(TMLoginApi.BackendName backendName, String token) {
            super.onTokenRefreshed(backendName, token);
        }

        @Override
        public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
            super.onRefreshTokenFailed(backendName);
        }

        @Override
        public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
            super.onLoginWindowDidDisplay(backendName);
        }

        /**
         * Takes profile information from the MemberInfo object and associates it with the
         * working credential.
         *
         * @param backendName ticketmaster backend name
         * @param memberInfo ticketmaster user information
         */
        public void addMemberInfoToWorkingCredential(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
            // Each call replaces the names, addresses, emails and user on the request, while
            // aliases below is appended to.
            request.givenName = memberInfo.getFirstName();
            request.surname = memberInfo.getLastName();

            Address address = new Address();
            address.type = new ReferenceTerm<>(AddressTypeCode.HOME);
            address.preferred = true;
            address.postalCode = memberInfo.getPostCode();
            request.addresses = new ArrayList<>();
            request.addresses.add(address);

            Email email = new Email();
            email.email = memberInfo.getEmail();

            request.emails = new ArrayList<>();
            request.emails.add(email);

            User user = new User();
            user.usernames = new ArrayList<>();
            Username username = new Username();
            // The email doubles as an EMAIL-typed username.
            username.userName = memberInfo.getEmail();
            ReferenceTerm type = new ReferenceTerm<>();
            type.key = UsernameTypeCode.EMAIL;
            username.type = type;
            user.usernames.add(username);
            request.user = user;
            
            // The member id is split on literal dots, and the second segment becomes both the
            // source identity id and the ticketing alias. For example, "abc.12345.x" gives
            // "12345". At least one dot is required, or reading index 1 throws
            // ArrayIndexOutOfBoundsException.
            String[] memberIdParts = memberInfo.getMemberId().split("\\.");
            request.sourceIdentityId = memberIdParts[1];

            Alias alias = new Alias(memberIdParts[1], AliasTypeCode.TICKETING_ID);
            // Because the alias is added rather than replaced, repeated member updates accumulate
            // aliases.
            request.aliases.add(alias);
        }
    }
}
