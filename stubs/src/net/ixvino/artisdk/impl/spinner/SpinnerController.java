// Stand-in for the bundled ad SDK's missing SpinnerController (net.ixvino.artisdk), which plays no ad here. It shows
// and hides the spinner image without animating it.
package net.ixvino.artisdk.impl.spinner;

import android.view.View;
import android.widget.ImageView;

public class SpinnerController {
    private ImageView spinner;

    public SpinnerController(ImageView spinner) {
        this.spinner = spinner;
    }

    public boolean isVisible() {
        return spinner != null && spinner.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (spinner != null) {
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    public void release() {
        spinner = null;
    }
}
