/*
 * Robolectric tests of PresenceSdkHostActivity. They check how a link's tmKey and tmDisplayName
 * parameters choose the name shown in presenceSDKView, and that a link with both ends an earlier
 * session. They also check that Log out appears only after sign-in and that Home and Back close
 * both the host and the sign-in screen. Sign-in is done by typing an email into the login dialog
 * with Start.answer.
 */
package elreno.module.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.module.ticketmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import elreno.Start;

@RunWith(RobolectricTestRunner.class)
public class PresenceSdkHostActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, where a signed-in session is expected to be kept as a string.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    private PresenceSdkHostActivity open(String link) {
        Intent intent = new Intent(app, PresenceSdkHostActivity.class);
        if (link != null) intent.setData(Uri.parse(link));
        PresenceSdkHostActivity activity = Robolectric.buildActivity(PresenceSdkHostActivity.class, intent).setup().get();
        Start.idle();
        return activity;
    }

    private static String sdkView(Activity activity) {
        ViewGroup view = activity.findViewById(R.id.presenceSDKView);
        // Gives null while the SDK view has no child, else the text of its first child, which the
        // tests read as "display name: user name".
        return view.getChildCount() == 0 ? null : ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void brandedStartIgnoresALinkThatGivesOnlyTheKey() {
        // The empty tmDisplayName is dropped, so tmKey alone is ignored.
        PresenceSdkHostActivity host = open("elreno://ticketmaster?tmKey=partner-key&tmDisplayName=");
        // The email is typed into the login dialog's field and confirmed.
        Start.answer("ada@example.com");

        // With the link ignored, the view starts with the default display name.
        assertEquals("Elreno: Ada Lovelace", sdkView(host));
        // A string under that key shows the sign-in was kept.
        assertNotNull(preferences.getString("ticketmaster", null));
    }

    @Test
    public void linkWithKeyAndNameLogsOutThenStartsWithThem() {
        PresenceSdkHostActivity first = open(null);
        Start.answer("ada@example.com");
        // Opening a second host with both parameters is expected to finish the first one and show
        // no SDK view until someone signs in again.
        PresenceSdkHostActivity second = open("elreno://ticketmaster?tmKey=partner-key&tmDisplayName=Partner");

        assertTrue(first.isFinishing());
        assertEquals(null, sdkView(second));
        Start.answer("alan@example.com");
        // The new sign-in shows the display name taken from the link.
        assertEquals("Partner: Alan Turing", sdkView(second));
    }

    @Test
    public void logoutShowsOnlyWhileSignedInAndClosesTheScreen() {
        PresenceSdkHostActivity host = open(null);
        assertFalse(Start.menu(host).contains("Log out"));
        Start.answer("ada@example.com");
        // List.of also fixes the order: Log out before Home.
        assertEquals(List.of("Log out", "Home"), Start.menu(host));

        shadowOf(host).clickMenuItem(R.id.action_logout);
        Start.idle();
        assertTrue(host.isFinishing());
        // Logging out is expected to remove the session key, not just empty it.
        assertFalse(preferences.contains("ticketmaster"));
    }

    @Test
    public void homeAndBackCloseEitherScreen() {
        // Both screen types get the same two checks, each on its own freshly set-up activity.
        for (Class<? extends Activity> type : List.of(PresenceSdkHostActivity.class, PresenceSdkSignIn.class)) {
            Activity home = Robolectric.setupActivity(type);
            shadowOf(home).clickMenuItem(R.id.action_home);
            Activity back = Robolectric.setupActivity(type);
            back.onBackPressed();

            assertTrue(home.isFinishing());
            assertTrue(back.isFinishing());
        }
    }
}
