/*
 * Checks the Uri loaders that Glide is given. The two MediaStore-style loaders are built alone:
 * each must take only its own kind of content Uri, and must give load data only for small
 * thumbnail requests. The HTTP loader is built through a fake MultiModelLoaderFactory, so the test
 * can see which GlideUrl it hands on. The app context comes from AppTestBase.
 */
package uriloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.core.util.Pools;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UriLoadersTest extends AppTestBase {
    private static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
    private static final Uri VIDEO = Uri.parse("content://media/external/video/media/1");
    private static final Uri WEB = Uri.parse("https://example.com/a.png");

    @Test
    public void mediaStoreLoadersServeThumbnailsOfTheirOwnUris() {
        // Built with a null registry, so these factories must never consult one.
        ModelLoader<Uri, InputStream> images = new ContentUriLoader.Factory(app).build(null);
        assertTrue(images.handles(IMAGE));
        assertFalse(images.handles(VIDEO));
        assertFalse(images.handles(WEB));
        assertNotNull(images.buildLoadData(IMAGE, 96, 96, new Options()));
        // The same image Uri at 1024 by 1024 gives null, so big requests are declined and Glide
        // tries its other loaders for them.
        assertNull(images.buildLoadData(IMAGE, 1024, 1024, new Options()));

        ModelLoader<Uri, InputStream> videos = new ThumbnailUriLoader.Factory(app).build(null);
        assertTrue(videos.handles(VIDEO));
        assertFalse(videos.handles(IMAGE));
        Options firstFrame = new Options().set(VideoDecoder.TARGET_FRAME, -1L);
        assertNotNull(videos.buildLoadData(VIDEO, 96, 96, firstFrame));
        assertNull(videos.buildLoadData(VIDEO, 1024, 1024, firstFrame));
        // Load data is given only for TARGET_FRAME -1; asking for frame 0 gives null.
        assertNull(videos.buildLoadData(VIDEO, 96, 96, new Options().set(VideoDecoder.TARGET_FRAME, 0L)));
    }

    @Test
    public void httpLoaderHandsWebUrisToItsGlideUrlLoader() {
        // Records each GlideUrl the fake loader receives; it answers null because only the
        // argument is checked.
        final List<GlideUrl> asked = new ArrayList<>();
        final ModelLoader<GlideUrl, InputStream> urls = new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                asked.add(url);
                return null;
            }

            @Override
            public boolean handles(GlideUrl url) {
                return true;
            }
        };
        // Returns the fake for any model and data classes, so whatever loader HttpUriLoader asks
        // for is the fake; the pool only fills the constructor.
        MultiModelLoaderFactory registry = new MultiModelLoaderFactory(new Pools.SimplePool<>(1)) {
            @Override
            @SuppressWarnings("unchecked")
            public synchronized <Model, Data> ModelLoader<Model, Data> build(Class<Model> model, Class<Data> data) {
                return (ModelLoader<Model, Data>) urls;
            }
        };
        ModelLoader<Uri, InputStream> web = new HttpUriLoader.Factory().build(registry);
        assertTrue(web.handles(WEB));
        assertTrue(web.handles(Uri.parse("http://example.com")));
        assertFalse(web.handles(IMAGE));
        web.buildLoadData(WEB, 10, 10, new Options());
        // The web Uri's string must reach the GlideUrl unchanged.
        assertEquals(WEB.toString(), asked.get(0).toStringUrl());
    }
}
