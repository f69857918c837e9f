/*
 * Robolectric tests of the light-up screen. Accepting the warning stores the flag and a second
 * opening adds no dialog, while Cancel or Back closes the screen without storing anything. A
 * WarningDialogFragment whose arguments hold no config shows the generic error toast. open() idles
 * the main looper after setup, so the warning dialog is already showing when a test looks for it.
 */
package elreno.module.lightUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import elreno.Start;
import elreno.setting.ElrenoSettings;

@RunWith(RobolectricTestRunner.class)
public class LightUpActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private LightUpActivity open() {
        // The extra goes under "config", the key LightUpActivity reads.
        Intent intent = new Intent(app, LightUpActivity.class).putExtra("config", new LightUpConfig("Bright flashes"));
        LightUpActivity activity = Robolectric.buildActivity(LightUpActivity.class, intent).setup().get();
        Start.idle();
        return activity;
    }

    @Test
    public void acceptStoresTheAnswerAndTheNextOpeningAsksNothing() {
        LightUpActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Light-up warning", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Bright flashes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // answer("ok") on a dialog without a text field clicks the positive button.
        Start.answer("ok");
        assertTrue(ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(app));
        assertFalse(activity.isFinishing());
        // A second open in the same test sees the stored flag, so no fragment tagged "warning" is
        // added.
        assertNull(open().getSupportFragmentManager().findFragmentByTag("warning"));
    }

    @Test
    public void cancelOrBackDeclinesAndStoresNothing() {
        LightUpActivity cancelled = open();
        // The first screen is declined with the negative button, the second with Back on its
        // dialog; both are expected to close without storing the flag.
        Start.answer("cancel");
        LightUpActivity backed = open();
        ShadowDialog.getLatestDialog().onBackPressed();
        Start.idle();

        assertTrue(cancelled.isFinishing());
        assertTrue(backed.isFinishing());
        assertFalse(ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(app));
    }

    @Test
    public void dialogWithoutConfigShowsTheGenericError() {
        WarningDialogFragment dialog = new WarningDialogFragment();
        // The arguments exist but hold no "config" entry.
        dialog.setArguments(new Bundle());
        // Embedded rather than shown: parseArguments runs, but no dialog is made.
        open().getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();

        // The toast is compared with the generic_error string itself, so the test does not depend
        // on its wording.
        assertEquals(app.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
    }
}
