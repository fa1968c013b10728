/*
 * Adapts http and https Uri models to Glide's GlideUrl network loading. The Factory asks the
 * MultiModelLoaderFactory for the GlideUrl loader, and buildLoadData converts each Uri to its
 * string form, then hands that string, the size and the options to the delegate unchanged.
 */
package uriloader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Load normal downloadable HTTP URLs with an InputStream.
 */
public class HttpUriLoader implements ModelLoader<Uri, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> delegate;

    /**
     * The scheme match is exact and case-sensitive: Uri.parse on a string starting with HTTP:
     * gives the scheme HTTP, which is rejected, and a relative Uri has a null scheme, which is
     * rejected too.
     */
    private static final Set<String> schemes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    public HttpUriLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        // Whatever the delegate returns, including null, is passed through.
        return delegate.buildLoadData(new GlideUrl(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(Uri uri) {
        return schemes.contains(uri.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is the loader the multi-factory holds for GlideUrl to InputStream.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

}
