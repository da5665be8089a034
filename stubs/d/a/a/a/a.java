// Plain stand-in for the one-time initialisation that App.onCreate calls as d.a.a.a.a.b(app): the
// name is a shrunken one that no identifiable library answers to, so it stays under that name and
// initialises nothing.
package d.a.a.a;

import android.app.Application;

public class a {
    public static void b(Application application) {
    }
}
