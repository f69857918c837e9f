/*
 * Each static accessor goes through ElrenoConfigProvider.getInstance. The first call from any of
 * them builds the shared config from that context's colour resources, and later calls read the
 * same resolved colour ints.
 */
package elreno;

import android.content.Context;

import elreno.providers.ElrenoConfigProvider;

/**
 * The brand's colours. The static helpers answer from the main config.
 */
public class ElrenoConfig {
    private final int callToActionColor;
    private final int actionBarBackground;
    private final int callToActionHighlight;

    /**
     * The three arguments are ints in a fixed order, so swapped arguments still compile;
     * ElrenoConfigProvider passes them in this order.
     */
    public ElrenoConfig(int callToActionColor, int actionBarBackground, int callToActionHighlight) {
        this.callToActionColor = callToActionColor;
        this.actionBarBackground = actionBarBackground;
        this.callToActionHighlight = callToActionHighlight;
    }

    private static ElrenoConfig main(Context context) {
        return ElrenoConfigProvider.getInstance(context).getMainConfig();
    }

    public static int callToActionColor(Context context) {
        return main(context).callToActionColor;
    }

    public static int actionBarBackground(Context context) {
        return main(context).actionBarBackground;
    }

    public static int callToActionHighlight(Context context) {
        return main(context).callToActionHighlight;
    }
}
