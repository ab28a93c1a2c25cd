/*
 * Activity whose onCreate only runs the base Activity behavior.
 */
package mint.lib;

import android.app.Activity;
import android.os.Bundle;

public class MintLibActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
