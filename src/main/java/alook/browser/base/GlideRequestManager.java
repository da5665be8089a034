package alook.browser.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.x;

import java.io.File;

/**
 * Hands out GlideRequestBuilder instances so callers get the narrowed types without casting.
 */
public class GlideRequestManager extends x {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void D(com.bumptech.glide.request.e_2 options) {
        // Options of any other type go through a fresh GlideRequestOptions, so what reaches super
        // is always a GlideRequestOptions.
        super.D(options instanceof GlideRequestOptions ? options : new GlideRequestOptions().a(options));
    }

    /**
     * Every builder this manager makes is created here. The casts below rely on the superclass
     * building its requests through this method.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> f(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<ResourceType>(this.a, this, resourceClass, this.b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> i() {
        return (GlideRequestBuilder<Bitmap>)super.i();
    }

    @Override
    public GlideRequestBuilder<Drawable> n() {
        return (GlideRequestBuilder<Drawable>)super.n();
    }

    @Override
    public GlideRequestBuilder<File> q(Object model) {
        return (GlideRequestBuilder<File>)super.q(model);
    }

    @Override
    public GlideRequestBuilder<File> r() {
        return (GlideRequestBuilder<File>)super.r();
    }

    @Override
    public GlideRequestBuilder<Drawable> v(Uri uri) {
        return (GlideRequestBuilder<Drawable>)super.v(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> w(File file) {
        return (GlideRequestBuilder<Drawable>)super.w(file);
    }

    @Override
    public GlideRequestBuilder<Drawable> x(Object model) {
        return (GlideRequestBuilder<Drawable>)super.x(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> y(String string) {
        return (GlideRequestBuilder<Drawable>)super.y(string);
    }
}
