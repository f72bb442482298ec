/*
 * Robolectric tests of search against the stub server: keyword results, the empty-keyword error,
 * falling back from link1 to link2, no matches, history and suggestions. Results are checked both
 * on SearchResultActivity's list and in the static SearchResults.searchResults, which is shared by
 * every activity in the process. search() waits for the results screen to be started and then
 * builds it from that intent.
 */
package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.movie.downloader.yu.torrent.model.TorrentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static SearchActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** Searches the keyword and returns the results screen it opens. */
    private static SearchResultActivity search(final SearchActivity activity, String keyword) throws Exception {
        ((AutoCompleteTextView) activity.findViewById(R.id.etSearch)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
        final Intent[] opened = new Intent[1];
        // The intent is kept in an array because a lambda cannot assign a local, and
        // getNextStartedActivity removes it, so it must be captured on the call that finds it.
        Stub.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 30);
        return Robolectric.buildActivity(SearchResultActivity.class, opened[0]).setup().get();
    }

    /**
     * commit() writes synchronously, so an activity opened right after already reads the new
     * links.
     */
    private static void setLinks(String link1, String link2) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("link1", link1).putString("link2", link2).commit();
    }

    @Test
    public void keywordListsTheMatchingRowsAndARowOpensItsTorrent() throws Exception {
        SearchResultActivity results = search(open(new Intent()), "harbor");
        // The harbor search yields exactly one row; the asserts pin the value each getter returns
        // for it.
        assertEquals(1, SearchResults.searchResults.size());
        TorrentInfo row = SearchResults.searchResults.get(0);
        assertEquals("Uploaded 03-14-2019", row.getName());
        assertEquals("1.0 MiB", row.getUrl());
        assertEquals(12, row.getSize());
        assertEquals(3, row.getDownloaded());

        // Tapping a result is expected to open AddTorrentActivity with that torrent's URL on the
        // server.
        Stub.row((RecyclerView) results.findViewById(R.id.rcResult), R.id.result_name, "Steel Harbor").performClick();
        Intent add = shadowOf(results).getNextStartedActivity();
        assertEquals(AddTorrentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Uri.parse(Stub.server() + "/uploads/steel-harbor.torrent"), add.getParcelableExtra("uri"));
    }

    @Test
    public void emptyKeywordShowsTheErrorAndSendsNothing() {
        SearchActivity activity = open(new Intent());
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("Please Enter Search", ((AutoCompleteTextView) activity.findViewById(R.id.etSearch)).getError().toString());
        // A null latest dialog means no dialog was created at all in this test, so no progress
        // indicator was shown either.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failingLink1FallsBackToLink2Once() throws Exception {
        // link1 refuses connections and link2 is the stub server, so each result here must come
        // from the fallback.
        setLinks("http://127.0.0.1:1", Stub.server());
        SearchActivity first = open(new Intent());
        assertEquals(1, search(first, "wedding").resultAdapter.getItemCount());
        // A second search in the same screen falls back again.
        assertEquals(1, search(first, "harbor").resultAdapter.getItemCount());

        // With both links refusing, the only visible outcome waited for is the error text, for up
        // to 60 seconds.
        setLinks("http://127.0.0.1:1", "http://127.0.0.1:1");
        SearchActivity activity = open(new Intent());
        ((AutoCompleteTextView) activity.findViewById(R.id.etSearch)).setText("wedding");
        activity.findViewById(R.id.btn_search).performClick();
        Stub.waitFor(() -> activity.findViewById(R.id.tvError).getVisibility() == View.VISIBLE, 60);
    }

    @Test
    public void noMatchShowsTheNoDataText() throws Exception {
        // A keyword that matches nothing must still open the results screen, showing the no-data
        // text.
        SearchResultActivity results = search(open(new Intent()), "zzz");
        assertEquals(View.VISIBLE, results.findViewById(R.id.tvNoData).getVisibility());
        // Reopened after the process was restarted: no results are kept.
        SearchResults.searchResults = null;
        // Built with no intent, as after a restart; the null static list must also give the
        // no-data text.
        results = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        assertEquals(View.VISIBLE, results.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void savedSearchIsInTheHistoryAndSearchesAgain() throws Exception {
        // Searching is expected to save the keyword to the history that MainActivity's history
        // button opens.
        search(open(new Intent()), "convoy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_history).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Stub.row((RecyclerView) history.findViewById(R.id.rcHistory), R.id.label, "convoy").performClick();
        Intent again = shadowOf(history).getNextStartedActivity();
        // Tapping a history entry is expected to finish HistoryActivity and start a search screen
        // whose field holds the keyword.
        assertTrue(history.isFinishing());
        assertEquals("convoy", ((AutoCompleteTextView) open(again).findViewById(R.id.etSearch)).getText().toString());
    }

    @Test
    public void typingShowsSuggestions() throws Exception {
        final AutoCompleteTextView input = open(new Intent()).findViewById(R.id.etSearch);
        input.setText("wro");
        // Suggestions arrive asynchronously, so the adapter may be null or empty until they are
        // fetched.
        Stub.waitFor(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0, 30);
        assertEquals("The Wrong Wedding", input.getAdapter().getItem(0));
    }
}
