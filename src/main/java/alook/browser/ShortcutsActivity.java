/*
 * Passes the action of the intent that started it to BrowserActivity as the action extra, then
 * finishes straight away.
 */
package alook.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


public final class ShortcutsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, BrowserActivity.class).putExtra("action", getIntent().getAction()));
        finish();
    }
}
