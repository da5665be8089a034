// Stand-in for Crosswalk's org.xwalk.core.XWalkInitializer (not served). The real one loads the
// engine's native library; the stand-in has none, so it starts the engine stand-in (its context and
// the natives that the project's code calls) and reports init completed at once.
package org.xwalk.core;

import android.content.Context;

import com.torbelix.xwalk.refactor.EngineNatives;

public class XWalkInitializer {
    public interface XWalkInitListener {
        void onXWalkInitCompleted();
    }

    private final Context context;
    private final XWalkInitListener listener;

    public XWalkInitializer(Context context, XWalkInitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean initAsync() {
        EngineNatives.install(context);
        listener.onXWalkInitCompleted();
        return true;
    }
}
