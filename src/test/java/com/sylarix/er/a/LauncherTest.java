/*
 * Builds each launcher activity directly with Robolectric, without Screens, and checks that it is
 * still open after setup. For MainActivity it also reads the first child of the content view as a
 * TextView and requires it to name the module.
 */
package com.sylarix.er.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sylarix.er.a.dajia.MainActivity;
import com.sylarix.er.a.haibao.DemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void mainActivityStartsTheHostWithTheModule() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        // The cast fails the test if the content's first child is not a TextView.
        TextView shown = (TextView) content.getChildAt(0);
        assertTrue(shown.getText().toString().contains("module com.sylarix.easyrecsdk.EasyRecSDK"));
    }

    @Test
    public void demoActivityShowsAnEmptyWindow() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertFalse(demo.isFinishing());
    }
}
