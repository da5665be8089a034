/*
 * RequestOptions subclass whose overrides return this type, so option chains started on it keep
 * GlideRequestOptions as their type. GlideRequestManager stores its default options in this type.
 * Every override except lock casts the superclass result back to this class.
 */
package alook.browser.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Each cast assumes the superclass returns this object or a copy of the same runtime class; any
 * other options type would fail with ClassCastException.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * The key becomes part of the cache key of requests using these options, so changing it makes
     * earlier cached results miss.
     */
    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Accepts only values from 0 to 1; outside that range Glide throws IllegalArgumentException.
     */
    @Override
    public GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    /**
     * true bypasses only the memory cache; the disk cache follows diskCacheStrategy.
     */
    @Override
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * To apply several transformations in order, pass one MultiTransformation.
     */
    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * With true, requests using these options run on Glide's animation executor.
     */
    @Override
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * GlideRequestManager.setRequestOptions calls this on a fresh instance to turn options of any other type into
     * this one.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Locks these options, but a later setter acts on a copy instead of throwing
     * IllegalStateException.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Copies every option set so far, and changes to the copy leave this object unchanged; this is
     * how a locked instance is modified.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Sets the resource class decoded before any transcoding step.
     */
    @Override
    public GlideRequestOptions decode(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    /**
     * DiskCacheStrategy.NONE stops requests with these options from reading or writing the disk
     * cache.
     */
    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Chooses how the source is scaled down to the target size while decoding.
     */
    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Takes a drawable resource id shown when a load with these options fails.
     */
    @Override
    public GlideRequestOptions error(int value) {
        return (GlideRequestOptions) super.error(value);
    }

    /**
     * Returns this without a cast. After lock, any setter throws IllegalStateException unless
     * autoClone was called.
     */
    @Override
    public GlideRequestOptions lock() {
        super.lock();
        return this;
    }

    /**
     * With true, a load that misses both caches fails instead of fetching.
     */
    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * Optional transformations are skipped for resource types with none registered, instead of
     * failing the load.
     */
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * Size in pixels used instead of the target's measured size.
     */
    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Shown while the load runs, then replaced by the result or by the error drawable.
     */
    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * Orders requests with these options against other pending loads.
     */
    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * Stores a typed value for the decoders and encoders that read that Option.
     */
    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }
}
