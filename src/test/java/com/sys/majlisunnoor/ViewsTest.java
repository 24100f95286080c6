/*
 * Robolectric tests for the app's custom views and its audio receiver: how NestedScrollWebView
 * hands drags to a nested-scrolling parent, how ScrimInsetsFrameLayout paints system-window
 * insets, how the texture-size probes fill TextureLimits, and how
 * InterstitialHelperBase.AudioServiceReceiver handles pause broadcasts. Each test builds its view
 * or receiver directly, feeds it synthetic touches, draws or intents, and reads the outcome from
 * recorded calls, bitmap pixels or static fields. The texture and audio tests set the statics they
 * check before starting, because those fields keep their values across tests in one process.
 */
package com.sys.majlisunnoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewProvider;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /** A framework ScrollView that records the nested-scroll calls it gets. */
    static class RecordingScrollView extends ScrollView {
        /**
         * Every nested-scroll callback in arrival order, as short strings such as "pre 20", so one
         * assertion checks both order and values.
         */
        final List<String> calls = new ArrayList<>();

        RecordingScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            // Calling super lets ScrollView accept the scroll, which it does for vertical axes.
            calls.add("start");
            return super.onStartNestedScroll(child, target, axes);
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            calls.add("pre " + dy);
        }

        /**
         * Neither pre-scroll nor scroll calls super, so the parent never moves and the recorded
         * numbers come from the WebView alone.
         */
        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
        }

        @Override
        public void onStopNestedScroll(View target) {
            calls.add("stop");
            // super clears ScrollView's own nested-scroll state.
            super.onStopNestedScroll(target);
        }
    }

    /**
     * Feeds one event at x = 10 straight into onTouchEvent and recycles it afterwards, so the view
     * must not keep the event past the call.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Draws into a 100 × 200 software bitmap, matching the layout bounds the tests set.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void nestedScrollWebViewOffersDragsToItsParent() {
        Context context = RuntimeEnvironment.getApplication();
        RecordingScrollView parent = new RecordingScrollView(context);
        NestedScrollWebView webView = new NestedScrollWebView(context);
        parent.addView(webView);
        // Notes, for each event that reaches the WebView's own touch handling, whether it was already recycled.
        List<Object> recycledOnArrival = new ArrayList<>();
        WebViewProvider provider = ReflectionHelpers.getField(webView, "mProvider");
        ClassLoader loader = WebViewProvider.class.getClassLoader();
        // Swaps the WebView's provider for a proxy that forwards every call but wraps the view
        // delegate, so each delegate call first records its first argument's mRecycled flag.
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(loader, new Class<?>[] {WebViewProvider.class},
                (proxy, method, args) -> !method.getName().equals("getViewDelegate") ? method.invoke(provider, args)
                        : Proxy.newProxyInstance(loader, new Class<?>[] {WebViewProvider.ViewDelegate.class}, (p, m, a) -> {
                            recycledOnArrival.add(ReflectionHelpers.getField(a[0], "mRecycled"));
                            return m.invoke(provider.getViewDelegate(), a);
                        })));

        // A down at y = 100 starts the nested scroll; the parent's acceptance gives "start".
        touch(webView, MotionEvent.ACTION_DOWN, 100);
        assertTrue(webView.hasNestedScrollingParent());
        // dy is the last y minus the new y: 100 − 80 = 20, then 80 − 105 = −25; the WebView
        // reports the 20 as consumed and the −25 as unconsumed.
        touch(webView, MotionEvent.ACTION_MOVE, 80);
        touch(webView, MotionEvent.ACTION_MOVE, 105);
        // The up at an unchanged y dispatches no scroll, only the stop.
        touch(webView, MotionEvent.ACTION_UP, 105);

        assertEquals(List.of("start", "pre 20", "scroll 20 0", "pre -25", "scroll 0 -25", "stop"), parent.calls);
        // Four touches, four false entries: every event reached the WebView's own handling before
        // being recycled.
        assertEquals(List.of(false, false, false, false), recycledOnArrival);
        assertFalse(webView.hasNestedScrollingParent());
    }

    @Test
    public void scrimPaintsTheFourInsetStripsOnceInsetsArrive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrimInsetsFrameLayout layout = new ScrimInsetsFrameLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#ff0000ff").build());
        layout.layout(0, 0, 100, 200);
        // Before any insets arrive nothing is painted, so the top strip is transparent (0).
        assertEquals(0, draw(layout).getPixel(50, 5));

        // Insets of left 10, top 20, right 30 and bottom 40 on a 100 × 200 layout give strips y <
        // 20, y ≥ 160, x < 10 and x ≥ 70; the checks sit just inside each strip and just inside
        // the unpainted middle.
        layout.fitSystemWindows(new Rect(10, 20, 30, 40));
        Bitmap drawn = draw(layout);
        assertEquals(Color.BLUE, drawn.getPixel(50, 19));
        assertEquals(Color.BLUE, drawn.getPixel(50, 160));
        assertEquals(Color.BLUE, drawn.getPixel(9, 100));
        assertEquals(Color.BLUE, drawn.getPixel(70, 100));
        assertEquals(0, drawn.getPixel(10, 100));
        assertEquals(0, drawn.getPixel(69, 159));

        // The scrim drawable's callback points to the layout while it is attached and is cleared
        // on detach, so the drawable no longer refers to the removed view.
        Field scrim = ScrimInsetsFrameLayout.class.getDeclaredField("scrimDrawable");
        scrim.setAccessible(true);
        Drawable drawable = (Drawable) scrim.get(layout);
        activity.setContentView(layout);
        assertSame(layout, drawable.getCallback());
        activity.setContentView(new View(activity));
        assertNull(drawable.getCallback());
    }

    @Test
    public void textureProbesReadOnlyHardwareCanvasesAndStopAfterTheFirstDraw() {
        Context context = RuntimeEnvironment.getApplication();
        // Reset so that a value left over from another test cannot satisfy the assertions.
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, null);
        layout.layout(0, 0, 100, 200);
        // A software canvas leaves the limits at 0, yet the probe still stops drawing after this
        // first draw.
        draw(layout);
        assertEquals(0, TextureLimits.maxWidth);
        assertTrue(layout.willNotDraw());

        FrameLayout parent = new FrameLayout(context);
        MaxTextureSizeView view = new MaxTextureSizeView(context, null);
        parent.addView(view);
        // A canvas that claims hardware acceleration with 4096 × 2048 limits.
        view.draw(new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        // After reading the limits, the probe view removes itself from its parent and stops
        // drawing.
        assertNull(view.getParent());
        assertTrue(view.willNotDraw());
    }

    @Test
    public void audioReceiverKeepsTheItemOfTheAwaitedPause() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        Context context = RuntimeEnvironment.getApplication();
        AudioItem earlier = new AudioItem();
        Intent paused = new Intent("").putExtra("", AudioBroadcast.EventType.Paused.name());

        // Not awaiting a pause: a Paused event leaves the current item untouched.
        InterstitialHelperBase.currentAudio = earlier;
        InterstitialHelperBase.awaitingAudio = false;
        receiver.onReceive(context, paused);
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.awaitingAudio = true;
        // A broadcast with another action is ignored even while awaiting, so the action is checked
        // before the event name.
        receiver.onReceive(context, new Intent("other").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        // Both extras share the one name, so the item read back from a Paused event is null.
        receiver.onReceive(context, paused);
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNull(InterstitialHelperBase.currentAudio);
    }
}
