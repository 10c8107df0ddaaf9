/*
 * Tests the editor's screen as a whole. They cover the navigation drawer's four items and what
 * each does, Back closing the drawer before anything else, and a restart that brings back the
 * chosen parts with tabs that still work. They also check that the drawer's line-style helper
 * prints no error, and that the banner loader sends its request, with its extras, to whichever
 * AdView has the id R.id.adView. Each test starts the editor through the inherited start() and
 * judges the avatar by sampled pixels.
 */
package cn.qz.q.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.ViewGroup;

import cn.qz.q.avatar.utils.GoogleAdMobleAdsUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The editor's drawer, a restart, and the banner. */
public class EditorScreenTest extends MengTestBase {

    @Test
    public void drawerShowsItsFourItemsEachDoesItsJobAndBackClosesItFirst() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // View 1001 opens the drawer.
        tap(1001);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = nav.getMenu();
        assertEquals(4, menu.size());
        // Four menu items and four rows in the drawer's view tree, so an item without a row would
        // show up.
        assertEquals(4, ((ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getChildCount());
        // With nothing saved the history item uses the empty-history icon; after save() below it
        // switches to the normal one.
        assertEquals(R.mipmap.ic_menu_history_no, resId(menu.findItem(R.id.nav_history).getIcon()));
        // Back first closes the drawer and must not finish the activity.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // setRandom(-1) makes random pick the last item, giving the third hair; create then gives
        // back the default hair and background.
        setRandom(-1);
        navTap(activity, NAV_RANDOM);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(near(Color.rgb(225, 190, 70), pixel(AT_HAIR)));
        navTap(activity, NAV_CREATE);
        assertTrue(near(HAIR1, pixel(AT_HAIR)));
        assertTrue(near(BG1, pixel(AT_BG)));

        save();
        tap(1001);
        assertEquals(R.mipmap.ic_menu_history, resId(menu.findItem(R.id.nav_history).getIcon()));
        // The rate item starts an activity for the app's store page.
        navTap(activity, NAV_RATE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=cn.qz.q.avatar"), rate.getData());
    }

    @Test
    public void theDrawersLineStyleHelperReachesItsRowsWithoutThrowing() {
        // Standard error is captured around the start and the drawer opening, and restored in
        // finally even when start throws; any output naming setNavigationMenuLineStyle fails the
        // test.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            start();
            tap(1001);
        } finally {
            System.setErr(old);
        }
        assertFalse(err.toString(), err.toString().contains("setNavigationMenuLineStyle"));
    }

    @Test
    public void aRestartBringsTheAvatarBackWithItsPartsAndTabsThatWork() {
        start();
        tapTile(openTab(TAB_HAIR), 1);
        tapTile(openTab(TAB_BG), 2);
        int bg = pixel(AT_BG);
        assertFalse(near(BG1, bg));
        // recreate gives a new activity, which replaces the field; idle(1000) lets it load and
        // draw.
        activity = controller.recreate().get();
        idle(1000);
        assertTrue(near(HAIR2, pixel(AT_HAIR)));
        assertTrue(near(bg, pixel(AT_BG)));
        assertTrue(near(FACE1, pixel(AT_FACE)));

        // After the restart the tabs must still change parts: hair tile 2 and background tile 1
        // take effect.
        tapTile(openTab(TAB_HAIR), 2);
        assertTrue(near(Color.rgb(225, 190, 70), pixel(AT_HAIR)));
        tapTile(openTab(TAB_BG), 1);
        assertTrue(near(BG1, pixel(AT_BG)));
        // The text tab is open when the activity is recreated, and must come back with its 16
        // style children.
        openTextTab();
        activity = controller.recreate().get();
        idle(1000);
        assertEquals(16, ((ViewGroup) openTextTab().findViewById(R.id.textStyleLayout)).getChildCount());
    }

    @Test
    public void bannerAsksTheEditorsAdViewForAnAdWithTheExtras() {
        start();
        final AdRequest[] asked = new AdRequest[1];
        AdView layoutAd = activity.findViewById(R.id.adView);
        ViewGroup parent = (ViewGroup) layoutAd.getParent();
        // The layout's AdView is swapped for a subclass with the same id and parent that records
        // the request and still loads it, so loadBannerAd reaches the recorder through
        // R.id.adView.
        parent.removeView(layoutAd);
        AdView adView = new AdView(activity) {
            @Override
            public void loadAd(AdRequest request) {
                asked[0] = request;
                super.loadAd(request);
            }
        };
        adView.setId(R.id.adView);
        parent.addView(adView);
        GoogleAdMobleAdsUtils.loadBannerAd(activity);
        assertNotNull(asked[0]);
        // The request must carry the content rating extra T in the AdMobAdapter bundle and the
        // template's request agent.
        assertEquals("T", asked[0].getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
        assertEquals("android_studio:ad_template", asked[0].getRequestAgent());
    }
}
