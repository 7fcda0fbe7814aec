/*
 * Robolectric tests of shared parts: AspectRatioImageView sizing on the viewer page,
 * ColumnGridLayoutManager span counts, InterstitialHelperBase.runWhenReady timing for each
 * AdState, and the audio receiver's handling of playback broadcasts. The test interstitial has
 * fixed answers, so each case calls onAdClosed and onAdFailed by hand and counts how often the
 * action runs. The receiver test sets the helper's static fields directly before each broadcast.
 */
package com.mivorio.dev614544.app687858;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReusablePartsTest {

    /**
     * Inflates a fresh page and gives the photo a drawable of the given pixel size. The page is
     * then measured 1000 px wide exactly, with a height that is either exactly 800 or unspecified.
     */
    private static View measuredPhoto(Activity activity, int drawableWidth, int drawableHeight, int pageHeightMode) {
        View page = LayoutInflater.from(activity).inflate(R.layout.photo_viewer_page, null);
        AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
        Bitmap bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
        // DENSITY_NONE keeps the drawable's intrinsic size equal to the bitmap's pixels, so screen
        // density does not scale the ratios below.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        // The 800 px page height goes into the layout params as well, not only into the exact
        // spec.
        page.setLayoutParams(new FrameLayout.LayoutParams(1000, 800));
        page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pageHeightMode == View.MeasureSpec.EXACTLY ? 800 : 0, pageHeightMode));
        return photo;
    }

    @Test
    public void aspectRatioImageViewKeepsDrawableRatioWithinAncestorCap() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Wide: the page's width limits it.
        View wide = measuredPhoto(activity, 400, 200, View.MeasureSpec.EXACTLY);
        assertEquals(1000, wide.getMeasuredWidth());
        // 400:200 is a ratio of 2, so 1000 px wide gives 500 px high, under the 600 px cap.
        assertEquals(500, wide.getMeasuredHeight());
        // Tall: three quarters of the page's height cap it, not the whole height.
        View tall = measuredPhoto(activity, 200, 400, View.MeasureSpec.EXACTLY);
        // The cap is 0.75 × 800 = 600 px high, and at ratio 1:2 the width is 600 / 2 = 300.
        assertEquals(300, tall.getMeasuredWidth());
        assertEquals(600, tall.getMeasuredHeight());
        // In a vertically scrolling list the height is unspecified: it bounds nothing, the cap still does.
        View listed = measuredPhoto(activity, 400, 200, View.MeasureSpec.UNSPECIFIED);
        assertEquals(1000, listed.getMeasuredWidth());
        assertEquals(500, listed.getMeasuredHeight());
        View listedTall = measuredPhoto(activity, 200, 400, View.MeasureSpec.UNSPECIFIED);
        // At full width, ratio 1:2 would give 2000 px high; the 600 px cap holds it, as with the
        // exact height.
        assertEquals(600, listedTall.getMeasuredHeight());
    }

    @Test
    public void columnGridPicksSpanCountNearestTargetWidthOnceLaidOut() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView grid = new RecyclerView(activity);
        activity.setContentView(grid, new FrameLayout.LayoutParams(1080, 600));
        ColumnGridLayoutManager early = new ColumnGridLayoutManager(activity, 2);
        grid.setLayoutManager(early);
        // Before any layout, the manager reports the requested count.
        assertEquals(2, early.getSpanCount());

        // Idling the main looper lets the grid lay out at 1080 px.
        shadowOf(Looper.getMainLooper()).idle();
        // 720 px were made for 2 columns of 360: 1080 px hold 3 of them.
        assertEquals(3, early.getSpanCount());
        ColumnGridLayoutManager late = new ColumnGridLayoutManager(activity, 2);
        grid.setLayoutManager(late);
        // A manager set on the grid after it was laid out reports 3 with no idle in between.
        assertEquals(3, late.getSpanCount());
        // Attached again, the grid starts from the requested 2 columns, not from the 3 it computed.
        grid.setLayoutManager(early);
        assertEquals(3, early.getSpanCount());
    }

    /** An interstitial with a fixed state and show rule. */
    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * getState reports state, while canShow drives isLoaded, canShow and showAd alike.
         */
        final int state;
        final boolean canShow;

        Interstitial(int state, boolean canShow) {
            this.state = state;
            this.canShow = canShow;
        }

        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return canShow; }
        @Override protected boolean isLoading() { return false; }
        @Override protected boolean canShow() { return canShow; }
        @Override protected void load() { }
        @Override protected boolean showAd(Activity activity) { return canShow; }
    }

    private static final class Counter implements Runnable {
        /**
         * Counts runs, to show that an action ran exactly once.
         */
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void runWhenReadyRunsActionOnceAtTheStateMoment() {
        // NONE and IMMEDIATE run the action at once; a later onAdClosed must not run it again, so
        // the count stays 1.
        for (int state : new int[] {AdState.NONE, AdState.IMMEDIATE}) {
            Counter action = new Counter();
            Interstitial ad = new Interstitial(state, true);
            // Under NONE no ad follows the action; under IMMEDIATE one may.
            assertEquals(state == AdState.IMMEDIATE, ad.runWhenReady(action));
            ad.onAdClosed();
            assertEquals(1, action.runs);
        }

        Counter onClose = new Counter();
        Interstitial closing = new Interstitial(AdState.ON_CLOSE, true);
        closing.runWhenReady(onClose);
        // Under ON_CLOSE a failed load does not release the action; only a close does, and a
        // second close adds nothing.
        closing.onAdFailed();
        assertEquals(0, onClose.runs);
        closing.onAdClosed();
        closing.onAdClosed();
        assertEquals(1, onClose.runs);

        Counter onFail = new Counter();
        Interstitial failing = new Interstitial(AdState.ON_CLOSE_OR_FAIL, true);
        failing.runWhenReady(onFail);
        assertEquals(0, onFail.runs);
        // Under ON_CLOSE_OR_FAIL the failure releases the action, and the close after it does not
        // repeat it.
        failing.onAdFailed();
        failing.onAdClosed();
        assertEquals(1, onFail.runs);

        Counter noAd = new Counter();
        // When no ad can show, runWhenReady reports nothing pending and runs the action itself,
        // even under ON_CLOSE.
        assertFalse(new Interstitial(AdState.ON_CLOSE, false).runWhenReady(noAd));
        assertEquals(1, noAd.runs);
    }

    @Test
    public void audioReceiverKeepsOnlyFirstPausedItemAfterAwaitingPlayback() {
        Parcel parcel = Parcel.obtain();
        // An AudioItem made from an empty parcel is written and read back, so the item goes
        // through its Parcelable round trip.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(Parcel.obtain()), 0);
        parcel.setDataPosition(0);
        AudioItem item = parcel.readParcelable(AudioItem.class.getClassLoader());
        parcel.recycle();

        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // Both intents carry the playback state as its enum name().
        Intent playing = new Intent("").putExtra("", AudioPlayback.PlaybackState.Playing.name());
        Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name());
        InterstitialHelperBase.pendingItem = item;
        InterstitialHelperBase.awaitingPlayback = true;
        // The context is null because the receiver reads only the intent in these cases.
        receiver.onReceive(null, playing);
        assertSame(item, InterstitialHelperBase.pendingItem);
        assertTrue(InterstitialHelperBase.awaitingPlayback);

        // The first pause takes the item that the intent carries (none here) and stops waiting.
        receiver.onReceive(null, paused);
        assertEquals(null, InterstitialHelperBase.pendingItem);
        assertFalse(InterstitialHelperBase.awaitingPlayback);
        InterstitialHelperBase.pendingItem = item;
        // With awaitingPlayback now false, a further pause leaves the item alone, so only the
        // first pause after waiting takes effect.
        receiver.onReceive(null, paused);
        assertSame(item, InterstitialHelperBase.pendingItem);
    }
}
