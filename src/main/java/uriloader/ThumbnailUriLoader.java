package uriloader;

import android.content.Context;
import android.net.Uri;

import c2.b0_2;

import java.io.InputStream;

import t1.h_2;

import z1.n_2;
import z1.o_2;
import z1.r_2;

public class ThumbnailUriLoader implements n_2<Uri, InputStream> {
    private final Context context;


    public ThumbnailUriLoader(Context context) {
        // Keeps the application context, not the caller's.
        this.context = context.getApplicationContext();
    }

    private boolean isThumbnailRequest(h_2 options) {
        // A thumbnail is requested only when this option is exactly -1. An absent option comes
        // back null and means no thumbnail.
        Long frameTimeMicros = options.c(b0_2.d);
        // The null check runs first because the comparison unboxes the Long.
        return frameTimeMicros != null && frameTimeMicros == -1L;
    }

    @Override
    public a_2<InputStream> b(Uri uri, int width, int height,
                                   h_2 options) {
        // Needs both the size check and the thumbnail option; otherwise the result is null.
        if (u1.b_2.d(width, height) && isThumbnailRequest(options)) {
            return new a_2<>(new o2.b_2(uri),
                    u1.c_2.g(context, uri));
        } else {
            return null;
        }
    }

    @Override
    public boolean a(Uri uri) {
        return u1.b_2.c(uri);
    }



    public static class Factory implements o_2<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            return new ThumbnailUriLoader(context);

        }


    }
}
