package com.zk.adengine.lk_sdkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.wrapper.ZkViewSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewManagerTest {

    private final ViewManager manager = new ViewManager();

    @Test
    public void managesViewsFromCreationToRemoval() {
        // Without a context createView returns null.
        assertNull(manager.createView("a.xml", 1, 2, true, null, null, null, 0));
        manager.setContext(RuntimeEnvironment.getApplication());

        // A visible view is registered under its id, placed, and started once.
        WrapperView view = (WrapperView) manager.createView("a.xml", 10, 20, true, null, null, null, 3);
        assertSame(view, manager.viewMap.get(view.getViewId()));
        assertEquals(10, view.posX);
        assertEquals(20, view.posY);
        assertEquals(3, view.sdkType);
        assertEquals(1, view.starts);
        // A hidden view is registered but not started.
        WrapperView hidden = (WrapperView) manager.createView("b.xml", 0, 0, false, null, null, null, 0);
        assertEquals(0, hidden.starts);
        assertEquals(2, manager.viewMap.size());

        HashMap<ZkViewSDK.KEY, Object> keys = new HashMap<>();
        manager.updateView(view, keys);
        assertSame(keys, view.keys);
        // recycleView starts the view again (starts becomes 2) and clears the pause.
        manager.pauseView(view);
        assertTrue(view.paused);
        manager.recycleView(view);
        assertEquals(2, view.starts);
        assertFalse(view.paused);

        View other = new View(RuntimeEnvironment.getApplication());
        // Removing a view the manager does not hold is ignored. Removing a held one destroys it
        // and drops only its own entry.
        manager.removeView(other);
        manager.removeView(view);
        assertTrue(view.destroyed);
        assertFalse(manager.viewMap.containsKey(view.getViewId()));
        assertSame(hidden, manager.viewMap.get(hidden.getViewId()));
    }

    @Test
    public void asyncViewIsPlacedRegisteredAndStartedOnTheMainLooper() {
        manager.setContext(RuntimeEnvironment.getApplication());
        // The async view is returned at once but is registered, placed and started only when the
        // main looper runs.
        WrapperView view = (WrapperView) manager.createViewAsync("a.xml", 5, 6, true, null, null, null, 0);
        assertTrue(view instanceof AsyncWrapperView);
        assertTrue(manager.viewMap.isEmpty());
        assertEquals(0, view.starts);

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(view, manager.viewMap.get(view.getViewId()));
        assertEquals(5, view.posX);
        assertEquals(1, view.starts);

        // The context is cleared before the looper runs, so this pending view is never registered
        // or started.
        WrapperView dropped = (WrapperView) manager.createViewAsync("b.xml", 0, 0, true, null, null, null, 0);
        manager.setContext(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.viewMap.containsKey(dropped.getViewId()));
        assertEquals(0, dropped.starts);
    }
}
