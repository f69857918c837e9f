/*
 * Wraps a view and makes it visible on show().
 */
package elreno.view;

import android.view.View;

public class ElrenoProgressBarImpl {
    private final View view;

    public ElrenoProgressBarImpl(View view) {
        this.view = view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }
}
