/*
 * Robolectric tests of the photo sections opened from the home list. They cover the index grid's
 * thumbnails, opening the viewer at a tapped photo, the caption toggle across recreation, the
 * viewer's default first page, and how ImageCache and ImageLoadCallback treat a recycled cell.
 * Glide loads off the main thread, so the tests wait with Screens.idleUntil until drawables reach
 * the views. Before each test, the app's singleton cache and Glide's own state are reset by
 * reflection, so no test sees photos that another one loaded.
 */
package com.mivorio.dev683420.app748765;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Nothing loaded yet: the app's cache and Glide (whose in-use photos come back at once) start empty. */
    @Before
    public void emptyImageCaches() throws Exception {
        // Nulling the private static instance makes the next getInstance build a new, empty
        // LruCache.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // tearDown drops Glide's singleton. The retriever's cached application RequestManager is
        // nulled as well, so the next Glide.with builds a fresh one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
    }

    /**
     * The page on screen is the child whose left edge equals the pager's scroll offset. For
     * example, with pages 320 px wide, item 1 sits at left 320 and is shown when scrollX is 320.
     * The children also include the neighbouring pages kept alive, so the match goes by position,
     * not by child index.
     */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Pairs with assetCentrePixel: if the centre pixel of the shown bitmap matches the same pixel
     * of the asset decoded directly, the view shows that file.
     */
    static int centrePixel(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int assetCentrePixel(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    @Test
    public void indexShowsEachPhotoAsAThumbnailFromTheAssets() throws IOException {
        Activity gallery = Screens.openSection(2).get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        String[] files = gallery.getResources().getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_index_files);
        // One laid-out cell per file means the grid fits every photo on one screen.
        assertEquals(files.length, grid.getChildCount());
        // The default screen is 320 px wide: a third (106) leaves a remainder, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        for (int i = 0; i < files.length; i++) {
            final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail is sized to the 80 px column width that the span count gives.
            assertEquals(80, thumbnail.getLayoutParams().width);
            Screens.idleUntil(() -> thumbnail.getDrawable() != null);
            // ARGB_8888 is also BitmapFactory's default config, so the two pixels are read from
            // bitmaps in the same format.
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
            assertEquals(assetCentrePixel("Photogallery_1609814950_4793a3fe2b/gallery_2/" + files[i]),
                    centrePixel(thumbnail.getDrawable()));
        }
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
        Activity gallery = Screens.openSection(0).get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Tapping the cell at position 1 must open the viewer on item 1, showing that item's title
        // and caption.
        grid.getChildAt(1).performClick();

        // getNextStartedActivity returns the intent the index started; launching it builds the
        // viewer from that intent.
        Activity viewer = Screens.launch(shadowOf(gallery).getNextStartedActivity()).get();
        assertEquals(Gallery129327_Content.class, viewer.getClass());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View page = currentPage(pager);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery129327_photo_titles)[1], text(page, R.id.photo_title));
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery129327_photo_captions)[1], text(page, R.id.photo_caption));
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        Activity gallery = Screens.openSection(4).get();
        ((OnPhotoClickListener) gallery).onPhotoClick(1);
        ActivityController<? extends Activity> controller = Screens.launch(shadowOf(gallery).getNextStartedActivity());

        // Hiding the captions must reach every page the pager holds, not only the one shown.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.caption_panel).getVisibility());
        }

        // After recreation, the viewer must be back at item 1 with the captions still hidden, so
        // both states survive the rebuild.
        controller.recreate();
        Screens.idle();
        pager = (ViewPager) controller.get().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, currentPage(pager).findViewById(R.id.caption_panel).getVisibility());

        // The next toggle starts from the restored hidden state and shows the captions.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, currentPage(pager).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void viewerWithoutAPositionOpensAtTheFirstPhoto() {
        // This section opens the viewer with no position in its intent, so it starts at item 0.
        Activity viewer = Screens.openSection(1).get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery129351_photo_titles)[0],
                text(currentPage(pager), R.id.photo_title));
    }

    @Test
    public void lateLoadForARecycledCellIsDroppedAndCachedPhotosAreServedAtOnce() {
        Activity context = Screens.startHome();
        // A PhotoAdapter built directly with 80 px cells and no grid, so its holders can be bound
        // by hand.
        Gallery129327.PhotoAdapter adapter = new Gallery129327.PhotoAdapter(context, 80, null);
        FrameLayout parent = new FrameLayout(context);
        final Gallery129327.PhotoAdapter.PhotoViewHolder primer =
                (Gallery129327.PhotoAdapter.PhotoViewHolder) adapter.onCreateViewHolder(parent, 0);
        // Binding position 1 once fills the cache with its drawable, which later asserts compare
        // by identity.
        adapter.onBindViewHolder(primer, 1);
        Screens.idleUntil(() -> primer.thumbnail.getDrawable() != null);
        Drawable second = primer.thumbnail.getDrawable();

        // A cell starts loading photo 0, then is recycled for photo 1, which the cache holds.
        Gallery129327.PhotoAdapter.PhotoViewHolder cell =
                (Gallery129327.PhotoAdapter.PhotoViewHolder) adapter.onCreateViewHolder(parent, 0);
        // Position 0 is not cached yet, so binding it starts a load and leaves the view empty.
        adapter.onBindViewHolder(cell, 0);
        assertNull(cell.thumbnail.getDrawable());
        // The rebind gets the cached drawable at once. When position 0's load finishes later, its
        // callback finds a tag other than its own path and leaves the view alone.
        adapter.onBindViewHolder(cell, 1);
        assertSame(second, cell.thumbnail.getDrawable());

        final ImageCache cache = ImageCache.getInstance(context);
        final ImageView elsewhere = new ImageView(context);
        // Position 0 is photo_1.jpg, so once the cache holds it, the cell's late load has
        // finished. Each poll that misses starts another load, but its callback targets a view
        // with no tag and the path "", so it sets nothing.
        Screens.idleUntil(() -> cache.loadDrawable("Gallery129327/gallery_0/photo_1.jpg",
                new ImageLoadCallback(elsewhere, "")) != null);
        assertSame(second, cell.thumbnail.getDrawable());
        // Position 1 is photo_2.jpg, and the cache still serves the same drawable that the first
        // bind made.
        assertSame(second, cache.loadDrawable("Gallery129327/gallery_0/photo_2.jpg", new ImageLoadCallback(elsewhere, "")));
    }
}
