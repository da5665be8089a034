/*
 * Adapts a Kotlin Function1 to PopupMenuListener, so that each onItemSelected call passes the
 * selected index, boxed as an Integer, to the function.
 */
package alook.browser;

import alook.browser.utils.PopupMenuListener;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PopupMenuCallbackAdapter implements PopupMenuListener {
    final Function1<Integer, Unit> callback;

    PopupMenuCallbackAdapter(Function1<? super Integer, Unit> callback) {
        // The unchecked cast only narrows the wildcard, because a function accepting a supertype
        // of Integer also accepts each Integer it is given.
        this.callback = (Function1<Integer, Unit>)callback;
    }

    @Override
    public void onItemSelected(int n) {
        this.callback.invoke(n);
    }
}
