/*
 * Typed request builder that GlideRequestManager hands out. Chains of option and load calls keep
 * this type from the first call until the target is given.
 */
package alook.browser.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * The overrides only narrow the return type so chained calls keep GlideRequestBuilder. Each cast
 * assumes the superclass returns an instance of this class, such as this object or a copy of it.
 * If it ever returned another builder type, the call would throw ClassCastException. The
 * package-private constructor keeps creation inside alook.browser.base, where
 * GlideRequestManager.as is the one place shown that builds one.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * transcodeClass sets the type the finished request yields, such as Drawable, Bitmap or File.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * addListener adds a listener to those already set, while listener replaces all of them with a
     * single one.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.addListener(listener);
    }

    /**
     * Merges in only the options explicitly set on the argument; where both sides set an option,
     * the argument's value wins.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>)super.apply(options);
    }

    /**
     * Like lock, but a later setter works on a copy instead of throwing.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> autoClone() {
        return (GlideRequestBuilder<TranscodeType>) super.autoClone();
    }

    /**
     * Copies the request together with its options, so later changes to the copy leave this
     * builder unchanged; a locked builder can be changed this way.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Sets the resource class decoded before transcoding, for example decoding a Bitmap that is
     * then wrapped as a Drawable.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (GlideRequestBuilder<TranscodeType>)super.decode(clazz);
    }

    /**
     * DiskCacheStrategy.NONE stops this request from both reading and writing the disk cache.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>)super.downsample(strategy);
    }

    /**
     * Takes a drawable resource id shown when the load fails; the RequestBuilder overload below
     * starts a second request instead.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> error(int value) {
        return (GlideRequestBuilder<TranscodeType>)super.error(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> builder) {
        return (GlideRequestBuilder<TranscodeType>)super.error(builder);
    }

    /**
     * Replaces all listeners set before, including any added through addListener.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>)super.listener(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>)super.load(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>)super.load(file);
    }

    /**
     * Takes any model type that Glide has a ModelLoader registered for; the more specific
     * overloads cover the common types.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>)super.load(model);
    }

    /**
     * http and https strings end up as GlideUrl models, so the OkHttp loader registered in
     * CustomAppGlideModule fetches them.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>)super.load(string);
    }

    /**
     * Returns this directly, without a cast. After lock, a later setter throws
     * IllegalStateException unless autoClone was set.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        super.lock();
        return this;
    }

    /**
     * With true, the load fails instead of fetching when the resource is in neither the memory
     * cache nor the disk cache.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(flag);
    }

    /**
     * The optional variants skip the transformation for resource types that have none registered,
     * instead of failing the request.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalFitCenter();
    }

    /**
     * Size in pixels to load instead of the target's measured size; Target.SIZE_ORIGINAL keeps the
     * source dimensions.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>)super.placeholder(drawable);
    }

    /**
     * Orders this request against other pending loads; it neither cancels nor pauses them.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }

    /**
     * Stores a typed value read by the decoders and encoders that look up that Option.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    /**
     * The key becomes part of the cache key, so a new key makes cached results for the same model
     * miss.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>)super.signature(key);
    }

    /**
     * The value must be between 0 and 1, or Glide throws IllegalArgumentException. For example,
     * 0.5 on a 200x100 target loads at 100x50.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(value);
    }

    /**
     * true bypasses only the memory cache; diskCacheStrategy still controls the disk cache.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.skipMemoryCache(flag);
    }

    /**
     * To apply several transformations in order, pass a MultiTransformation as the single
     * argument.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)super.useAnimationPool(flag);
    }
}
