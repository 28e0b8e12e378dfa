/*
 * Walks MainActivity's bottom tabs and checks that each tab shows its fragment, hides the previous
 * one and sets the toolbar title. Fragments are looked up with their class name as the tag. Titles
 * come from fragment_title_array, where work news, function and mine sit at 0, 1 and 2. So the
 * function tab, shown first after login, has titles[1].
 */
package com.quavenix.hrservice.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.quavenix.hrservice.HrTestBase;
import com.quavenix.hrservice.R;
import com.quavenix.hrservice.fun.FunctionFragment;
import com.quavenix.hrservice.mine.MineFragment;
import com.quavenix.hrservice.work_news.WorkNewsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends HrTestBase {

    private static Fragment fragment(MainActivity main, Class<? extends Fragment> clazz) {
        // Returns null if no fragment was added under that tag, which makes the isVisible checks
        // fail with a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    private static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void bottomTabsSwitchFragmentAndTitle() {
        MainActivity main = logInToMain();
        String[] titles = main.getResources().getStringArray(R.array.fragment_title_array);
        assertTrue(fragment(main, FunctionFragment.class).isVisible());
        assertEquals(titles[1], title(main));

        // Each switch checks only the tab before it as hidden, which covers every transition in
        // the cycle.
        click(main, R.id.main_worknews);
        assertTrue(fragment(main, WorkNewsFragment.class).isVisible());
        assertFalse(fragment(main, FunctionFragment.class).isVisible());
        assertEquals(titles[0], title(main));

        click(main, R.id.main_mine);
        assertTrue(fragment(main, MineFragment.class).isVisible());
        assertFalse(fragment(main, WorkNewsFragment.class).isVisible());
        assertEquals(titles[2], title(main));

        click(main, R.id.main_function);
        assertTrue(fragment(main, FunctionFragment.class).isVisible());
        assertFalse(fragment(main, MineFragment.class).isVisible());
        assertEquals(titles[1], title(main));
    }
}
