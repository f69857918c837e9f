package elreno.module.lightUp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import elreno.setting.ElrenoSettings;

/**
 * Light-up screen. Until the warning has been accepted once, it asks for it on opening; a
 * declined warning closes the screen.
 */
public class LightUpActivity extends AppCompatActivity implements OnWarningResponded {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightUpConfig config = getIntent().getParcelableExtra("config");
        // After a re-creation the fragment manager restores the dialog itself.
        if (savedInstanceState == null && !ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(this)) {
            WarningDialogFragment.newInstance(config).show(getSupportFragmentManager(), "warning");
        }
    }

    @Override
    public void onWarningAccepted() {
        // The screen stays open.
    }

    @Override
    public void onWarningDeclined() {
        finish();
    }
}
