package com.game.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuberun.ruishi.nearme.gamecenter.R;
import com.quabetra.Resources2.Drawable2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatMenuTest {

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh activity and decor
     * view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

    /**
     * The menu is taken to be the view added to the decor last.
     */
    private ViewGroup menu() {
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    private View item(String title) {
        // Expected layout: child 0 is the logo, child 1 the item list, and in each row child 1 is
        // the title. Titles are trimmed before comparing.
        ViewGroup list = (ViewGroup) menu().getChildAt(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (((TextView) row.getChildAt(1)).getText().toString().trim().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no item " + title);
    }

    private int logoResId() {
        ImageView logo = (ImageView) menu().getChildAt(0);
        // The Robolectric shadow reports which drawable resource the logo bitmap was decoded from.
        return shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void menuShowsOnceAndItsItemsReachPolicyListenerAndServiceDialog() {
        PrivacyManager manager = PrivacyManager.getInstance();
        // The singleton outlives single tests, so its menu field is cleared before showing.
        manager.floatMenu = null;
        manager.setUserInfo("Some Company", "help@example.com");
        List<View> more = new ArrayList<>();
        manager.showFloatMenu(activity, more::add);
        // The second showFloatMenu call must add nothing to the decor.
        int children = decor.getChildCount();
        manager.showFloatMenu(activity, more::add);
        assertEquals(children, decor.getChildCount());
        assertEquals(Drawable2.settings, logoResId());

        // The items are set again after 2 s; the list still holds the three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        View list = menu().getChildAt(1);
        assertEquals(3, ((ViewGroup) list).getChildCount());
        // Clicking the logo shows the list, and clicking an item hides it again.
        menu().getChildAt(0).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        item("隐私").performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        item("更多精彩").performClick();
        // The listener receives one view per click.
        assertEquals(1, more.size());

        item("客服").performClick();
        // Runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service instanceof ServiceDialog);
        assertTrue(service.isShowing());
        assertTrue(((TextView) service.findViewById(R.id.tv_service)).getText().toString().contains("help@example.com"));
        service.findViewById(R.id.btn_enter).performClick();
        assertFalse(service.isShowing());
    }

    @Test
    public void withoutListenerItemIndexesStillMatchTheirActions() {
        // md5 pads each byte to two hex digits; the icon lookup rests on it.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", PrivacyManager.md5(new byte[0]));
        new PrivacyManager().showFloatMenu(activity, null);
        // Without a listener the list has two items, and the 客服 item must still open the service
        // dialog.
        assertEquals(2, ((ViewGroup) menu().getChildAt(1)).getChildCount());
        item("客服").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);
    }

    @Test
    public void menuDrawablesSitAtTheirResources2Ids() throws Exception {
        // Five named drawables plus s1 to s21 inclusive, 26 names in all.
        List<String> names = new ArrayList<>(List.of("privacyicon", "ic_nearme_gamecenter", "qq_icon", "settings",
                "yw_game_float_menu_bg"));
        for (int i = 1; i <= 21; i++) {
            names.add("s" + i);
        }
        for (String name : names) {
            // getInt(null) reads the static field. A missing constant fails with
            // NoSuchFieldException, and a wrong one fails on the id mismatch.
            assertEquals(name, Drawable2.class.getField(name).getInt(null),
                    activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
        }
    }
}
