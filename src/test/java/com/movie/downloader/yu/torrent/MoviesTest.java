/*
 * Robolectric tests of movie browsing against the running stub server: categories, listings per
 * category, details with download, and an unreachable server. Lists fill in asynchronously, so
 * loaded() turns the looper until a RecyclerView gets an adapter. Screens are chained by building
 * each next activity from the intent the application recorded last. The counts asserted depend on
 * the data the stub server serves.
 */
package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * Setting an adapter is taken as the sign that loading has finished; after 20 seconds waitFor
     * throws AssertionError.
     */
    private static RecyclerView loaded(final Activity activity, int listId) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        Stub.waitFor(() -> list.getAdapter() != null, 20);
        return list;
    }

    /**
     * Read from the application shadow so these static helpers need no activity reference.
     */
    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Opens the category screen and taps the row whose heading equals category. It then builds
     * MoviesListingActivity from the intent that tap started and waits for its list.
     */
    private static RecyclerView movies(String category) throws Exception {
        RecyclerView categories = loaded(Robolectric.buildActivity(MovieCategoryActivity.class).setup().get(), R.id.movie_category);
        Stub.row(categories, R.id.textViewHead, category).performClick();
        return loaded(Robolectric.buildActivity(MoviesListingActivity.class, nextActivity()).setup().get(), R.id.movies_listing);
    }

    @Test
    public void categoriesListAllFirstThenTheServers() throws Exception {
        RecyclerView list = loaded(Robolectric.buildActivity(MovieCategoryActivity.class).setup().get(), R.id.movie_category);
        // Called for its side effect: row() measures and lays out the list so that getChildAt
        // works below, and it fails if "All" is absent.
        Stub.row(list, R.id.textViewHead, "All");
        // "All" comes first, followed by the categories from the server: four rows in all here.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("All", ((TextView) list.getChildAt(0).findViewById(R.id.textViewHead)).getText().toString());
        assertEquals("Action", ((TextView) list.getChildAt(1).findViewById(R.id.textViewHead)).getText().toString());
    }

    @Test
    public void categoryListsItsMoviesAndAllListsEvery() throws Exception {
        assertEquals(2, movies("Action").getAdapter().getItemCount());
        // All is expected to list every movie: 4, against 2 in Action alone.
        assertEquals(4, movies("All").getAdapter().getItemCount());
    }

    @Test
    public void movieShowsItsDetailsAndDownloadsFromTheServer() throws Exception {
        Stub.row(movies("Comedy"), R.id.movie_name, "The Wrong Wedding").findViewById(R.id.movie_poster).performClick();
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, nextActivity()).setup().get();
        assertEquals("The Wrong Wedding", ((TextView) details.findViewById(R.id.movie_name)).getText().toString());
        assertEquals("Release date: 2020", ((TextView) details.findViewById(R.id.movie_year)).getText().toString());

        details.findViewById(R.id.btn_download).performClick();
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(AddTorrentActivity.class.getName(), add.getComponent().getClassName());
        // The download URI is the server base followed by the torrent's upload path.
        assertEquals(Uri.parse(Stub.server() + "/uploads/wrong-wedding.torrent"), add.getParcelableExtra("uri"));
    }

    @Test
    public void serverErrorLeavesTheListEmpty() throws Exception {
        // The address is changed through the cipher.pirate system property and restored in
        // finally, so later tests still reach the stub server; port 1 on loopback refuses the
        // connection.
        String server = Stub.server();
        System.setProperty("cipher.pirate", "http://127.0.0.1:1");
        try {
            MovieCategoryActivity activity = Robolectric.buildActivity(MovieCategoryActivity.class).setup().get();
            // With no condition to wait on, the looper is turned for a fixed 3 seconds; a failed
            // request must leave the adapter unset.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) shadowOf(activity.getMainLooper()).idle();
            assertNull(((RecyclerView) activity.findViewById(R.id.movie_category)).getAdapter());
        } finally {
            System.setProperty("cipher.pirate", server);
        }
    }
}
