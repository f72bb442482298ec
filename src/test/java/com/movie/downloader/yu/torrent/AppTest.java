/*
 * Robolectric tests of app-wide behaviour: MainActivity's first start, the share-to-clipboard
 * activity, and IntRangeFilter. The first test reads the queues of started services and activities
 * that Robolectric records, skipping intents without a component. It then recreates the activity
 * to check that the permission screen is not requested a second time.
 */
package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannedString;
import android.view.View;

import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void mainActivityStartsOnHomeTabWithService() {
        // setup runs create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragmentContainer).getVisibility());
        assertEquals(TorrentTaskService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Intent started;
        // Skips implicit intents, which have no component, until the first explicit one.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started.getComponent() == null);
        assertEquals(RequestPermissions.class.getName(), started.getComponent().getClassName());

        // Recreated (a rotation) with the permission still missing: the screen is not opened again.
        controller.recreate();
        // recreate yields a new activity, so the queue is read from controller.get(); the loop
        // drains it until null, and no entry may be the permission screen.
        while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(RequestPermissions.class.getName()));
        }
    }

    @Test
    public void sharedTextIsCopiedOnlyWhenThereIsText() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "magnet:?xt=1");
        // create alone is enough, because the activity copies the text and finishes there, as the
        // isFinishing checks confirm.
        SendTextToClipboard activity = Robolectric.buildActivity(SendTextToClipboard.class, share).create().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("magnet:?xt=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Clipboard and toasts are reset so the second case proves that nothing new is written.
        clipboard.clearPrimaryClip();
        ShadowToast.reset();
        // Without EXTRA_TEXT nothing is copied and no toast appears, yet the activity still
        // finishes.
        activity = Robolectric.buildActivity(SendTextToClipboard.class, new Intent(Intent.ACTION_SEND)).create().get();
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intRangeFilterKeepsEditsInsideEitherOrderOfBounds() {
        // Every case runs with the bounds in both orders, so the filter must order them itself.
        for (IntRangeFilter filter : new IntRangeFilter[]{new IntRangeFilter(1, 20), new IntRangeFilter(20, 1)}) {
            // Arguments follow InputFilter.filter: the source and its range, the current text, and
            // the range being replaced. 5 after 1 gives 15, inside 1..20, so null keeps the edit;
            // after 3 it gives 35, so "" rejects it.
            assertNull(filter.filter("5", 0, 1, new SpannedString("1"), 1, 1));
            assertEquals("", filter.filter("5", 0, 1, new SpannedString("3"), 1, 1));
            // A non-digit typed into empty text is rejected.
            assertEquals("", filter.filter("x", 0, 1, new SpannedString(""), 0, 0));
            // Typed before the digits, or over a selection: checked as the text it leaves.
            assertNull(filter.filter("1", 0, 1, new SpannedString("5"), 0, 0));
            // 3 typed before 1 gives 31, over 20, so it is rejected.
            assertEquals("", filter.filter("3", 0, 1, new SpannedString("1"), 0, 0));
            // 5 replacing the 9 of "19" leaves 15, which is accepted.
            assertNull(filter.filter("5", 0, 1, new SpannedString("19"), 1, 2));
        }
    }
}
