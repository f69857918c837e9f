package elreno.module.lightUp;

/**
 * The user's answer to the light-up warning dialog.
 */
public interface OnWarningResponded {
    void onWarningAccepted();

    void onWarningDeclined();
}
