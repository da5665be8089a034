package alook.browser.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.u;
import com.bumptech.glide.module.a;
import com.bumptech.glide.s;

import java.io.InputStream;

public class CustomAppGlideModule extends a {
    @Override
    public void b(Context context, Glide glide, s registry) {
        // Each call builds its own client, here with max_connections of 8.
        glide.k().r(u.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.c_2.a(HttpClientFactory.createClient(8)));
    }
}
