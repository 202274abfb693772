/*
 * Drives the home list: its six rows are five sections and the store link. Each section row must
 * start the class named for it, and that screen must show the row's text as its title in a visible
 * action bar with Up enabled. The second test checks the base class's Up handling: from a listed
 * section, Up starts HomeActivity and finishes the screen, while a viewer opened from a section
 * gets no Up arrow.
 */
package com.mivorio.dev683420.app748765;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The simple class names expected behind rows 0 to 4, in order; the check adds the package
     * prefix.
     */
    private static final String[] SECTIONS = {"Gallery129327", "Gallery129351_Content",
            "Photogallery_1609814950_4793a3fe2b", "Photogallery_1609875959_1eb9a37279",
            "Photogallery_1609881245_a73f86ff79"};

    @Test
    public void eachEntryOpensItsScreen() {
        HomeActivity home = Screens.startHome();
        ListView list = Screens.homeList(home);
        assertEquals(6, list.getCount());

        for (int i = 0; i < SECTIONS.length; i++) {
            Intent intent = Screens.tapHomeEntry(home, i);
            assertEquals(home.getPackageName() + "." + SECTIONS[i], intent.getComponent().getClassName());
            AppCompatActivity screen = (AppCompatActivity) Screens.launch(intent).get();
            ActionBar bar = screen.getSupportActionBar();
            // The screen's action bar title must equal the text of the row that opened it.
            assertEquals(list.getItemAtPosition(i), bar.getTitle().toString());
            assertTrue(bar.isShowing());
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        }

        Intent store = Screens.tapHomeEntry(home, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.mivorio.dev683420.app748765", store.getDataString());
    }

    @Test
    public void upReturnsHomeOnlyFromListedScreens() {
        Activity gallery = Screens.openSection(0).get();
        // A RoboMenuItem with android.R.id.home stands for a press on the Up arrow.
        gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(HomeActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());

        gallery = Screens.openSection(0).get();
        ((Gallery129327) gallery).onPhotoClick(0);
        AppCompatActivity viewer = (AppCompatActivity) Screens.launch(shadowOf(gallery).getNextStartedActivity()).get();
        // Zero means the DISPLAY_HOME_AS_UP option is off for the viewer.
        assertEquals(0, viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
