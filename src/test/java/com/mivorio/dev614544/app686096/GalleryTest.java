/*
 * Exercises Gallery108406 under Robolectric with native graphics. It covers the grid's contents
 * and taps, the column count on narrow and wide screens, adapter release on detach,
 * AspectRatioImageView measuring, and each store route of Market209443. The store tests swap the
 * sublink through a wrapped context and read started intents from the application's shadow. They
 * pick the Amazon or alternate route by setting FeatureSupport.market directly.
 */
package com.mivorio.dev614544.app686096;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The main screen, its grid parts and the store link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private static final String SUBLINK = "details?id=com.mivorio.dev614544.app686096";

    @After
    public void reset() throws Exception {
        // market is cached on first read, so a test that sets it would otherwise fix the route for
        // later tests; the helper is rebuilt for the same reason.
        FeatureSupport.market = null;
        AdManager.interstitial = null;
        // Glide's singleton would outlive this test's application and main looper.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    private static Gallery108406 launch() {
        // setup runs create through resume and visible attaches the window, so the grid lays out;
        // idling then runs the delayed ad load and other posted work.
        Gallery108406 activity = Robolectric.buildActivity(Gallery108406.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherShowsOneCellPerPhotoAndTapOpensThatPhoto() throws Exception {
        Gallery108406 activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        // All three cells are laid out on the default screen, so child 2 is the third photo.
        assertEquals(3, grid.getChildCount());
        // Glide delivers the thumbnail on its own threads.
        ImageView third = (ImageView) grid.getChildAt(2);
        // Polls for at most 100 × 20 ms, about two seconds, idling the main looper so that Glide's
        // result can be posted back.
        for (int i = 0; i < 100 && third.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(third.getDrawable());

        third.performClick();
        // The open action ran through the app's interstitial helper.
        assertNotNull(AdManager.interstitial);
        // The intent is recorded right after the click, so the action did not wait for an ad.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery108406_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void columnsStayNearTheBaseWidthOnANarrowScreen() {
        // 320 px wide, base width 360 px: two columns of 160 beat three of 106.
        RecyclerView grid = (RecyclerView) launch().findViewById(R.id.grid);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp-mdpi")
    public void columnsGrowOnAWideScreenFromTheRequestedCountEachAttach() {
        // 1080 px wide: six columns of 180 px meet the target of 360 / 2.
        RecyclerView grid = (RecyclerView) launch().findViewById(R.id.grid);
        // mdpi makes dp and px equal, so the 1080 dp qualifier gives 1080 px.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Attached again, as when the list comes back, it starts from the requested two once more.
        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        parent.addView(grid);
        // Getting the same six after re-attaching shows that the computation does not build on the
        // count from the previous attach.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void gridDropsItsAdapterOnDetach() {
        RecyclerView grid = (RecyclerView) launch().findViewById(R.id.grid);
        ((ViewGroup) grid.getParent()).removeView(grid);
        assertNull(grid.getAdapter());
    }

    /**
     * Builds the view from attributes with equal width and height ratios, pointed at an ancestor
     * by id name, holding a 100 × 50 bitmap, so the drawable is 2:1.
     */
    private static AspectRatioImageView imageView(String mode, String ratio, int ancestorId) {
        Context context = RuntimeEnvironment.getApplication();
        AspectRatioImageView view = new AspectRatioImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectMode, mode)
                .addAttribute(R.attr.widthRatio, ratio)
                .addAttribute(R.attr.heightRatio, ratio)
                .addAttribute(R.attr.relativeToViewId, "@+id/" + context.getResources().getResourceEntryName(ancestorId))
                .build());
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void imageHeightFollowsWidthAndAncestorCapsTheBox() {
        AspectRatioImageView view = imageView("heightFromWidth", "1.0", R.id.grid);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidth());
        // A width of 300 with an unbounded height gives 300 / 2 = 150 from the 2:1 drawable, not a
        // square from the 1.0 ratio.
        assertEquals(150, view.getMeasuredHeight());

        // Both modes fit the drawable in the box, here capped at half of a 400 x 400 ancestor.
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.grid);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        AspectRatioImageView capped = imageView("heightFromWidth|widthFromHeight", "0.5", R.id.grid);
        ancestor.addView(capped);
        capped.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(200, capped.getMeasuredWidth());
        // Half of 400 makes a 200 × 200 box, and the 2:1 drawable fitted inside it is 200 × 100,
        // below the 300 × 300 offered.
        assertEquals(100, capped.getMeasuredHeight());
    }

    @Test
    public void storeItemOpensMarketLinkOrItsWebPage() {
        Gallery108406 activity = launch();
        shadowOf(activity).clickMenuItem(R.id.market_link);
        assertEquals(Uri.parse("market://" + SUBLINK), shadowOf(activity).getNextStartedActivity().getData());

        // With no store app, only a browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + SUBLINK));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // From here on, starts of unresolved intents throw ActivityNotFoundException, and only the
        // web intent resolves, so the fallback is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.market_link);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** A context whose application resources give another store sublink. */
    private static Context withSublink(final String subLink) {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only the sublink string is replaced; every other id reads the real resources.
                return id == R.string.Market209443_sublink ? subLink : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning itself keeps the override for code that goes through
                // getApplicationContext.
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public void startActivity(Intent intent) {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or Android throws.
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }

    private static Uri nextStarted() {
        // Started intents land on the application's shadow because the wrapper delegates to the
        // application, and reading one also removes it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }

    @Test
    public void webFallbackPrefixDependsOnTheSublink() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each row pairs a sublink with the web URI the test expects: a dev page gets the https
        // store/apps prefix, and a search gets the http store prefix.
        String[][] cases = {
                {"dev?id=614544", "https://play.google.com/store/apps/dev?id=614544"},
                {"search?q=wallpaper", "http://play.google.com/store/search?q=wallpaper"},
        };
        for (String[] c : cases) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(c[1]));
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
            new Market209443().runIntent(withSublink(c[0]));
            assertEquals(web.getData(), nextStarted());
        }
    }

    @Test
    public void amazonRouteOpensAmznLinkOrToastsWithoutAnId() {
        FeatureSupport.market = "amazon";
        new Market209443().runIntent(launch());
        assertEquals(Uri.parse("amzn://apps/B0MIV686096"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        new Market209443().runIntent(withSublink("details?id=other.app"));
        // A sublink with no line in store_links.txt gives an empty id, so nothing starts and a
        // toast appears instead.
        assertNull(nextStarted());
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alternateRouteOpensItsLinkAndNothingWithoutOne() {
        FeatureSupport.market = "alternate";
        new Market209443().runIntent(withSublink(SUBLINK));
        // The alternate column of the asset line for the build's sublink is opened as it stands.
        assertEquals(Uri.parse("appmarket://details?id=com.mivorio.dev614544.app686096"), nextStarted());

        new Market209443().runIntent(withSublink("details?id=other.app"));
        // An unknown sublink yields no link, so nothing is started.
        assertNull(nextStarted());
    }
}
