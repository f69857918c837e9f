/*
 * Shows a confirmation dialog whose message comes from a LightUpConfig passed through the fragment
 * arguments, and reports the user's answer to the hosting context. newInstance stores the config
 * under "config", and parseArguments reads it back into mConfig. onAttach keeps the host as the
 * listener when it implements OnWarningResponded, and onCreateDialog builds the dialog from both.
 * Accepting stores an acknowledgement in settings and then notifies the host; declining or
 * cancelling only notifies it.
 */
package elreno.module.lightUp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import java.util.Objects;

import elreno.module.main.ElrenoLogger;
import elreno.setting.ElrenoSettings;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class WarningDialogFragment extends BaseElrenoDialogFragment {
    /**
     * Filled by parseArguments; onCreateDialog reads its warning message, so it has to be set
     * before the dialog is built.
     */
    private LightUpConfig mConfig;
    private OnWarningResponded mWarningListener;

    public static WarningDialogFragment newInstance(LightUpConfig config)
    {
        WarningDialogFragment dialog = new WarningDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("config", config);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void parseArguments() {
        if (getArguments() == null)
            return;

        if (getArguments().containsKey("config")) {
            mConfig = getArguments().getParcelable("config");
        }
        else {
            // A missing key reports an error but leaves mConfig null.
            ElrenoLogger.showGenericError(getContext(), "No valid config passed to warning dialog");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnWarningResponded) {
            mWarningListener = (OnWarningResponded) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch is reported the same way as the negative button.
        mWarningListener.onWarningDeclined();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String message = mConfig.getWarningMessage();

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Objects.requireNonNull(getContext())
        ).setMessage(message)
                .setTitle(R.string.light_up_warning_title);

        builder.setPositiveButton(R.string.dialog_positive_ok, (dialog, which) -> {
            // The acknowledgement is written before the host callback runs.
            ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(getContext(), true);
            mWarningListener.onWarningAccepted();
        });
        builder.setNegativeButton(R.string.dialog_negative_cancel, (dialog, which) -> {
            mWarningListener.onWarningDeclined();
        });

        return builder.create();
    }
}
