package uriloader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import t1.h_2;

import z1.g_2;
import z1.n_2;
import z1.o_2;
import z1.r_2;

/**
 * Load normal downloadable HTTP URLs with an InputStream.
 */
public class HttpUriLoader implements n_2<Uri, InputStream> {

    private final n_2<g_2, InputStream> delegate;

    /**
     * Matching is exact and case-sensitive. A relative Uri has a null scheme, which never matches.
     */
    private static final Set<String> schemes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    public HttpUriLoader(n_2<g_2, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public n_2.a_2<InputStream> b(Uri uri, int width, int height, h_2 options) {
        // The whole Uri string goes to the delegate, which does all the fetching.
        return delegate.b(new g_2(uri.toString()), width, height, options);
    }

    @Override
    public boolean a(Uri uri) {
        return schemes.contains(uri.getScheme());
    }

    public static class Factory implements o_2<Uri, InputStream> {

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            // The delegate is the loader the multi-factory holds for g_2 to InputStream.
            return new HttpUriLoader(multiFactory.d(g_2.class, InputStream.class));
        }
    }

}
