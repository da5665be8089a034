package alook.browser.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.l;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.r;
import com.bumptech.glide.load.resource.bitmap.s;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.a;
import com.bumptech.glide.u;
import com.bumptech.glide.x;

import java.io.File;

/**
 * The overrides only narrow the return type so chained calls keep GlideRequestBuilder. Each cast
 * assumes the superclass returns an instance of this class, such as this object or a copy of it.
 * If it ever returned another builder type, the call would throw ClassCastException. The
 * package-private constructor keeps creation inside alook.browser.base, where
 * GlideRequestManager.f is the one place shown that builds one.
 */
public class GlideRequestBuilder<TranscodeType> extends u<TranscodeType> implements Cloneable {
    GlideRequestBuilder(Glide glide, x requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.g0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(a<?> options) {
        return (GlideRequestBuilder<TranscodeType>)super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * The cast holds only while the superclass copy keeps the runtime class of this builder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d(Class<?> clazz) {
        return (GlideRequestBuilder<TranscodeType>)super.d(clazz);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(r strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.e(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(s strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.f(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(int value) {
        return (GlideRequestBuilder<TranscodeType>)super.g(value);
    }

    /**
     * The parameter stays the base builder type, so any builder is accepted; only the returned
     * value is cast.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> m0(u<TranscodeType> builder) {
        return (GlideRequestBuilder<TranscodeType>)super.m0(builder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> v0(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.v0(listener);
    }

    /**
     * Each model kind (Uri, File, Object, String) has its own override so the narrowed type
     * survives whichever one is chosen.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> w0(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>)super.w0(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> x0(File file) {
        return (GlideRequestBuilder<TranscodeType>)super.x0(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> y0(Object model) {
        return (GlideRequestBuilder<TranscodeType>)super.y0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> z0(String string) {
        return (GlideRequestBuilder<TranscodeType>)super.z0(string);
    }

    /**
     * The result of super is ignored and this is returned, so this one never needs a cast.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> K() {
        super.K();
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> L(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.L(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder<TranscodeType>)super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder<TranscodeType>)super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>)super.O();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>)super.R(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>)super.S(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T(l priority) {
        return (GlideRequestBuilder<TranscodeType>)super.T(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> X(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.X(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(Key key) {
        return (GlideRequestBuilder<TranscodeType>)super.Y(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(float value) {
        return (GlideRequestBuilder<TranscodeType>)super.Z(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.a0(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.b0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.f0(flag);
    }
}
