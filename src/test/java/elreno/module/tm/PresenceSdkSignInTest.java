/*
 * Robolectric tests of PresenceSdkSignIn against the local AccountService. A known email signs in
 * and connects an account, and the request's JSON is checked field by field. A later sign-in
 * leaves TRUE for the do-not-sell opt-in on the same account. An unknown email stores nothing, and
 * a request without token or provider gets the unauthorized callback. Because account requests
 * answer on the main looper from a background thread, await polls a condition while idling.
 */
package elreno.module.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AuthenticationConnectionRequest;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.module.ticketmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountservice.AccountService;
import elreno.Start;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;

@RunWith(RobolectricTestRunner.class)
public class PresenceSdkSignInTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void startAccountService() throws Exception {
        // start ignores later calls once its server exists, so every test may call it.
        AccountService.start(Uri.parse(app.getString(R.string.account_service_url)).getPort());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling each round so posted
        // answers get delivered; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Start.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity signIn(String email) {
        Activity activity = Robolectric.setupActivity(PresenceSdkSignIn.class);
        Start.answer(email);
        return activity;
    }

    private static OptInValueTypeCode doNotSell() {
        // Throws NullPointerException while AccountManager holds no account, so call it only after
        // a connection.
        return AccountManager.getInstance().getAccount().optIns.get(OptInChannelTypeCode.TICKETMASTER_DO_NOT_SELL);
    }

    /** The only test that makes an account: the others leave AccountManager's account null. */
    @Test
    public void signInConnectsTheAccountThenWritesTheDoNotSellFlag() throws Exception {
        Activity first = signIn("alan@example.com");
        // The progress indicator is expected to be visible right after the answer, before the
        // connection returns.
        assertEquals(View.VISIBLE, first.findViewById(R.id.progressIndicator).getVisibility());
        await(() -> AuthenticationManager.getInstance().isAuthenticated(app));
        JsonObject sent = AccountService.lastConnection;
        // remove takes the token out of the JSON so the rest compares as one string, and it must
        // equal the session stored in the default preferences.
        assertEquals(preferences.getString("ticketmaster", null), sent.remove("token").getAsString());
        // The expected text follows the field order of AuthenticationConnectionRequest and has no
        // null fields; the alias type is a bare string, while the other codes are {"key": ...}
        // objects.
        assertEquals("{\"givenName\":\"Alan\",\"surname\":\"Turing\","
                + "\"addresses\":[{\"type\":{\"key\":\"HOME\"},\"preferred\":true,\"postalCode\":\"94105\"}],"
                + "\"emails\":[{\"email\":\"alan@example.com\"}],"
                + "\"user\":{\"usernames\":[{\"userName\":\"alan@example.com\",\"type\":{\"key\":\"EMAIL\"}}]},"
                + "\"sourceIdentityId\":\"1002\",\"aliases\":[{\"value\":\"1002\",\"type\":\"TICKETING_ID\"}],"
                + "\"tokenProvider\":{\"key\":\"TICKETMASTER\"}}", sent.toString());
        // AccountService names the account "account-" plus sourceIdentityId, here 1002.
        assertEquals("account-1002", AccountManager.getInstance().getAccount().id);

        Activity later = Robolectric.setupActivity(PresenceSdkSignIn.class);
        // By now the first sign-in screen is expected to have finished.
        assertTrue(first.isFinishing());
        Start.answer("alan@example.com");
        // The account held by AccountManager must end with TRUE for the channel, and it keeps the
        // same id because the service's computeIfAbsent reuses an account for the same
        // sourceIdentityId.
        await(() -> doNotSell() == OptInValueTypeCode.TRUE);
        assertEquals("account-1002", AccountManager.getInstance().getAccount().id);

        // Opening either screen keeps the flag: the update after them answers with it still TRUE.
        Robolectric.setupActivity(PresenceSdkHostActivity.class);
        assertFalse(later.isFinishing());
        Robolectric.setupActivity(PresenceSdkSignIn.class);
        Account account = AccountManager.getInstance().getAccount();
        // updateAccount replaces the held account with a new object parsed from a 2xx answer, so a
        // changed reference shows the round trip ended.
        AccountManager.getInstance().updateAccount(app, account);
        await(() -> AccountManager.getInstance().getAccount() != account);
        assertEquals(OptInValueTypeCode.TRUE, doNotSell());
    }

    @Test
    public void unknownEmailFailsAndStoresNothing() {
        signIn("nobody@example.com");
        Start.idle();

        // Both the session key and the authenticated flag must stay absent.
        assertFalse(preferences.contains("ticketmaster"));
        assertFalse(AuthenticationManager.getInstance().isAuthenticated(app));
    }

    @Test
    public void refusedConnectionIsUnauthorized() throws Exception {
        List<String> answers = new ArrayList<>();
        // An empty request has no token and no tokenProvider, so AccountService answers 401 and
        // authenticateConnection routes it to onUnauthorizedError.
        AuthenticationManager.getInstance().authenticateConnection(app, new AuthenticationConnectionRequest(),
                new PresenceSdkHostActivity.PresenceLoginListener(null, true, null) {
                    @Override
                    public void onUnauthorizedError(Throwable error) {
                        answers.add("unauthorized");
                    }
                });
        await(() -> !answers.isEmpty());
        // Exactly one answer is expected, so a repeated callback fails the test.
        assertEquals(List.of("unauthorized"), answers);
    }
}
