package uriloader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import t1.h_2;

import z1.n_2;
import z1.o_2;
import z1.r_2;

public class ContentUriLoader implements n_2<Uri, InputStream> {

    private final Context context;

    public ContentUriLoader(Context context) {
        // Keeps the application context, so the loader never holds a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public n_2.a_2<InputStream> b(Uri uri, int width, int height, h_2 options) {
        // A null result means this loader serves no request that fails the size check.
        if (u1.b_2.d(width, height)) {
            return new n_2.a_2<InputStream>(new o2.b_2(uri), u1.c_2.f(context, uri));
        } else {
            return null;
        }
    }

    @Override
    public boolean a(Uri uri) {
        return u1.b_2.a(uri);
    }

    public static class Factory implements o_2<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            // Stored as given; the loader converts it to the application context.
            this.context = context;
        }

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            return new ContentUriLoader(context);
        }

    }
}
