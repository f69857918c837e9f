/*
 * Robolectric runner that starts the local AccountService on the port of account_service_url and
 * opens the screen chosen by system properties (screen, message, link, extras, answer). It then
 * lets queued work run for about a second and prints the showing dialog, the screen's text, its
 * menu, both preference files and the service's accounts. The tests reuse its static helpers idle,
 * answer and menu to drive dialogs and read menus.
 */
package elreno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.sportinginnovations.elreno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import accountservice.AccountService;
import elreno.module.lightUp.LightUpActivity;
import elreno.module.lightUp.LightUpConfig;
import elreno.module.tm.PresenceSdkHostActivity;
import elreno.module.tm.PresenceSdkSignIn;

/**
 * Starts one screen under Robolectric, answers what it asks and prints what it shows (see README).
 * Not a test: the suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is taken from the URL that AccountManager builds requests from, so requests
        // reach this local server; start returns at once if its server already exists.
        AccountService.start(Uri.parse(app.getString(R.string.account_service_url)).getPort());
        String screen = System.getProperty("screen", "host");
        // Any value other than light-up or sign-in, including the default "host", opens
        // PresenceSdkHostActivity.
        Class<? extends Activity> type = screen.equals("light-up") ? LightUpActivity.class
                : screen.equals("sign-in") ? PresenceSdkSignIn.class : PresenceSdkHostActivity.class;
        // The config extra is added whatever screen is chosen.
        Intent intent = new Intent(app, type)
                .putExtra("config", new LightUpConfig(System.getProperty("message", "This screen flashes brightly.")));
        if (System.getProperty("link") != null) intent.setData(Uri.parse(System.getProperty("link")));
        // Extras come as comma-separated key=value pairs, and only the first '=' splits each one.
        // For example, "a=1,b=x=y" gives a="1" and b="x=y". A pair with no '=' or a leading '='
        // (split <= 0) is skipped, as is the empty default.
        for (String extra : System.getProperty("extras", "").split(",")) {
            int split = extra.indexOf('=');
            if (split > 0) intent.putExtra(extra.substring(0, split), extra.substring(split + 1));
        }
        // setup() creates, starts, resumes and shows the activity, so a dialog shown during
        // startup already exists when answer looks for it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (System.getProperty("answer") != null) answer(System.getProperty("answer"));
        // 100 rounds of idling plus a 10 ms sleep give the network thread about a second to
        // finish, and each idle delivers the results it posted to the main looper.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(10);
        }
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        // The screen's views are printed even when it is closing.
        System.out.println(activity.isFinishing() ? "Screen closed" : "Screen:");
        print(activity.getWindow().getDecorView());
        System.out.println("Menu: " + menu(activity));
        // The default preferences and the elreno_settings file that ElrenoSettings uses.
        System.out.println("Preferences: " + PreferenceManager.getDefaultSharedPreferences(app).getAll()
                + " " + app.getSharedPreferences("elreno_settings", 0).getAll());
        System.out.println("Account service: " + AccountService.ACCOUNTS.values());
    }

    /**
     * Runs the tasks already queued on the main looper, such as the answers that
     * AccountManager.send posts there.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the latest dialog: an email typed into the login window, else OK or Cancel. */
    public static void answer(String answer) {
        // Idles first so a dialog posted during startup is shown before it is looked up.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.edit is the text field of the login dialog. When it exists, the text is
        // always confirmed with button1, so answer("cancel") on that dialog submits "cancel" as
        // the email.
        EditText field = dialog.findViewById(android.R.id.edit);
        if (field != null) field.setText(answer);
        // Without a field, "ok" clicks button1 (positive) and any other text clicks button2
        // (negative).
        dialog.findViewById(field != null || answer.equals("ok") ? android.R.id.button1 : android.R.id.button2).performClick();
        idle();
    }

    /** The titles of the visible items of the screen's options menu. */
    public static List<String> menu(Activity activity) {
        // A fresh menu is filled through the activity's own create and prepare callbacks, so it
        // shows the visibility set at the time of the call.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets; one with neither text nor hint is
            // skipped.
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        } else if (view instanceof ProgressBar) {
            System.out.println("  (progress indicator)");
        }
    }
}
