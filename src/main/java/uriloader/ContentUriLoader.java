/*
 * Lets Glide load MediaStore image URIs as InputStreams from the system's stored thumbnails.
 * handles accepts only MediaStore image URIs, and buildLoadData returns a thumbnail fetcher only
 * for thumbnail-sized requests. Returning null otherwise leaves the request to other registered
 * loaders, and Factory creates a new loader on each build.
 */
package uriloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

    private final Context context;

    public ContentUriLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The cache key is the URI alone, so width and height do not change it.
            return new LoadData<InputStream>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(context, uri));
        } else {
            return null;
        }
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ContentUriLoader(context);
        }

        @Override
        public void teardown() {
        }

    }
}
