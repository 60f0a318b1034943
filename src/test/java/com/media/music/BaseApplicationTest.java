/*
 * Checks that the runner's application object is BaseApplication, that this same object is
 * published as the static appContext and as AppComponent's context, and that the first start opens
 * a database with no songs.
 */
package com.media.music;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.media.music.core.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void applicationStartsAndOpensItsDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // assertSame compares identity, so a different Context object stored in either place, even
        // one wrapping the application, fails these two checks.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.appContext);
        assertSame(RuntimeEnvironment.getApplication(), AppComponent.getInstance().getContext());
        // The database opens through AppComponent, with an empty library on the first start.
        assertTrue(AppComponent.getInstance().getDaoHelper().isSongTableEmpty());
    }
}
