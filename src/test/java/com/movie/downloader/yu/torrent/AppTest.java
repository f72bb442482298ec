package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void mainActivityStartsOnHomeTabWithService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_fragmentContainer).getVisibility());
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(TorrentTaskService.class.getName(), service.getComponent().getClassName());
    }
}
