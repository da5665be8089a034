/*
 * Glide module found through the @GlideModule annotation. It replaces Glide's loader for GlideUrl
 * models with an OkHttp-backed one. Network image requests therefore use a client from
 * HttpClientFactory that keeps up to 8 idle connections.
 */
package alook.browser.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class CustomAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientFactory.createClient(8)));
    }
}
