package elreno.view.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that reads its arguments through parseArguments() before its dialog is created.
 */
public abstract class BaseElrenoDialogFragment extends DialogFragment {

    public abstract void parseArguments();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }
}
