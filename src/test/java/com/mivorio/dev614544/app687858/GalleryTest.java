/*
 * Robolectric tests of the gallery's index grid and toolbar, taps that start the viewer, the
 * viewer pages with swiping, Up navigation, and release of the adapter on destroy. Image loads
 * finish through posted work, so waitFor drains the main looper before the assertions run.
 */
package com.mivorio.dev614544.app687858;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Polls done up to 100 times, 50 ms apart, about 5 s in all, and idles the main looper each
     * round; posted work such as a view update runs only when the looper is idled. On timeout it
     * returns quietly, and the asserts that follow fail instead.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and pager
     * exist on return.
     */
    static Gallery109626_Content openViewer(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery109626_Content.class, intent).setup().get();
    }

    static View page(Gallery109626_Content viewer, int position) {
        // instantiateItem gives the fragment for position from the pager's adapter; its view holds
        // the title, caption and photo views.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
    }

    @Test
    public void indexShowsTitleAndOneThumbnailPerPhotoWithoutUp() throws Exception {
        Gallery109626 index = Robolectric.setupActivity(Gallery109626.class);
        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Child 3 is the last of the four children asserted below.
        final ImageView last = (ImageView) grid.getChildAt(3).findViewById(R.id.thumbnail);
        waitFor(() -> last.getDrawable() != null);

        Toolbar toolbar = (Toolbar) index.findViewById(R.id.toolbar);
        assertEquals("Fire & Ice Wallpaper", toolbar.getTitle().toString());
        assertEquals(4, grid.getChildCount());
        // A null tag shows that the view no longer waits for an asset.
        assertNull(last.getTag());
        // No navigation icon means the index shows no Up arrow.
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void tapOnThumbnailOpensViewerAtThatPhoto() {
        Gallery109626 index = Robolectric.setupActivity(Gallery109626.class);
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Clicks the second item; the shadow records the started intent instead of launching it.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery109626_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void viewerShowsPhotoTitleAndCaptionAndSwipesToNextPage() throws Exception {
        final Gallery109626_Content viewer = openViewer(2);
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Ember", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Glide loads the photo asynchronously, hence the wait.
        waitFor(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());

        viewer.pager.beginFakeDrag();
        // A negative drag of 60% of the width moves the content left, toward the next page;
        // endFakeDrag then lets the pager settle on page 3 as the looper runs.
        viewer.pager.fakeDragBy(-viewer.pager.getWidth() * 0.6f);
        viewer.pager.endFakeDrag();
        waitFor(() -> viewer.pager.getCurrentItem() == 3);
        assertEquals(3, viewer.pager.getCurrentItem());
        assertEquals("A teal frost, panorama", ((TextView) page(viewer, 3).findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void upFromViewerReturnsToIndex() {
        Gallery109626_Content viewer = openViewer(0);
        assertNotNull(((Toolbar) viewer.findViewById(R.id.toolbar)).getNavigationIcon());

        // android.R.id.home is the Up item; MivorioActivity handles it by starting the parent and
        // finishing.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery109626.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void destroyingIndexLetsGoOfAdapter() {
        ActivityController<Gallery109626> controller = Robolectric.buildActivity(Gallery109626.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(grid.getAdapter());
        // Follows the real teardown order; the adapter must be detached by the time destroy
        // returns.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }
}
