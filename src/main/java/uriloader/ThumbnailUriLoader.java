/*
 * Lets Glide load thumbnails of MediaStore videos as InputStreams. handles accepts only MediaStore
 * video URIs, and buildLoadData returns a video thumbnail fetcher only when the size is
 * thumbnail-sized and no specific frame was requested. Otherwise it returns null so other loaders
 * can try, and Factory builds a new loader on each call.
 */
package uriloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;


    public ThumbnailUriLoader(Context context) {
        // Keeps the application context rather than the one given, so no Activity is held.
        this.context = context.getApplicationContext();
    }

    private boolean isThumbnailRequest(Options options) {
        // A thumbnail is requested only when this option is exactly -1. An absent option reads as
        // its default, which is -1.
        Long frameTimeMicros = options.get(VideoDecoder.TARGET_FRAME);
        // The null check guards against unboxing a null Long; a request for a specific time, such
        // as 1000000 microseconds, fails this test, so buildLoadData returns null.
        return frameTimeMicros != null && frameTimeMicros == -1L;
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height,
                                   Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height) && isThumbnailRequest(options)) {
            // Keyed by the URI alone, so every qualifying size shares one key.
            return new LoadData<>(new ObjectKey(uri),
                    ThumbFetcher.buildVideoFetcher(context, uri));
        } else {
            return null;
        }
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }



    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ThumbnailUriLoader(context);

        }

        @Override
        public void teardown() {
        }


    }
}
