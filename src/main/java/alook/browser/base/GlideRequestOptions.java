package alook.browser.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.l;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.r;
import com.bumptech.glide.load.resource.bitmap.s;
import com.bumptech.glide.request.a;

/**
 * These overrides exist only to return this type so chained calls keep it. Each cast assumes the
 * superclass returns a GlideRequestOptions, such as this object or a copy of it. Any other result
 * throws ClassCastException at the call site.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.e_2 implements Cloneable {
    @Override
    public GlideRequestOptions Y(Key key) {
        return (GlideRequestOptions) super.Y(key);
    }

    @Override
    public GlideRequestOptions Z(float value) {
        return (GlideRequestOptions) super.Z(value);
    }

    @Override
    public GlideRequestOptions a0(boolean flag) {
        return (GlideRequestOptions) super.a0(flag);
    }

    @Override
    public GlideRequestOptions b0(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b0(transformation);
    }

    @Override
    public GlideRequestOptions f0(boolean flag) {
        return (GlideRequestOptions) super.f0(flag);
    }

    /**
     * GlideRequestManager.D calls this on a fresh instance to turn options of any other type into
     * this one.
     */
    @Override
    public GlideRequestOptions a(a<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions d(Class<?> clazz) {
        return (GlideRequestOptions) super.d(clazz);
    }

    @Override
    public GlideRequestOptions e(r strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    public GlideRequestOptions f(s strategy) {
        return (GlideRequestOptions) super.f(strategy);
    }

    @Override
    public GlideRequestOptions g(int value) {
        return (GlideRequestOptions) super.g(value);
    }

    /**
     * The result of super is ignored and this is returned, so no cast is needed and the result is
     * always this instance.
     */
    @Override
    public GlideRequestOptions K() {
        super.K();
        return this;
    }

    @Override
    public GlideRequestOptions L(boolean flag) {
        return (GlideRequestOptions) super.L(flag);
    }

    @Override
    public GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    public GlideRequestOptions R(int width, int height) {
        return (GlideRequestOptions) super.R(width, height);
    }

    @Override
    public GlideRequestOptions S(Drawable drawable) {
        return (GlideRequestOptions) super.S(drawable);
    }

    @Override
    public GlideRequestOptions T(l priority) {
        return (GlideRequestOptions) super.T(priority);
    }

    @Override
    public <Y> GlideRequestOptions X(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.X(option, value);
    }
}
