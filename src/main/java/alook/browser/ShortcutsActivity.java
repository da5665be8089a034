package alook.browser;

import android.app.Activity;
import android.os.Bundle;

import kotlin.g_2;
import kotlin.i;

import org.jetbrains.anko.n2.b;

public final class ShortcutsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This always goes through BrowserActivity, even when another activity is current; the
        // action may be null.
        startActivity(b.d(this, BrowserActivity.class, new g_2[]{i.a("action", getIntent().getAction())}));
        finish();
    }
}
