package jp.quatenex.lineplay.android.opengl;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only calls the base onCreate; no content view or state is set up here.
 */
public class TestActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
