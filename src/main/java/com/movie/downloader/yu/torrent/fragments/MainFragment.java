/*
 * Shows the downloader tab. The top is a list of the service's torrents, filtered by the category
 * picked in categorySpinner, with each row showing name, percent progress and state text. Below
 * it, detail_container holds either a DetailTorrentFragment for the tapped row or a BlankFragment.
 * A Runnable posted on a main-thread Handler rebuilds the list and redraws the open detail once a
 * second, from onResume until onPause. The list reads TorrentTaskService's static map directly,
 * and the shutdown button reports to the host activity, which must implement ResultCallback.
 */
package com.movie.downloader.yu.torrent.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.model.TorrentInfo;
import com.movie.downloader.yu.torrent.services.TorrentTaskService;

/**
 * The downloader tab: the torrents of the category chosen in categorySpinner with their progress,
 * refreshed every second with the open detail's state, and the detail of the tapped one below them (BlankFragment while none
 * is open).
 */
public class MainFragment extends Fragment {

    /**
     * Public so the host can read the chosen category; it is assigned only in onCreateView, so
     * refresh and openTorrent need the view created first.
     */
    public Spinner categorySpinner;
    private ArrayAdapter<TorrentInfo> adapter;
    private final Handler handler = new Handler();
    /**
     * Re-posts itself every time it runs, so the one-second loop lasts until onPause removes it.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Rebuilds the list from scratch each tick so progress and the finished filter stay
            // current.
            openTorrent((String) categorySpinner.getSelectedItem());
            DetailTorrentFragment detail = getDetailFragment();
            if (detail != null) detail.showState();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Percent of the chosen pieces that are there; 0 while the size is unknown.
     */
    public static int progressOf(TorrentInfo info) {
        // Multiplies before dividing so integer division keeps the percent: 3 of 8 pieces gives
        // 300 / 8 = 37.
        return info.getSize() == 0 ? 0 : (int) (info.getDownloaded() * 100 / info.getSize());
    }

    public static String statusOf(Fragment fragment, TorrentTaskService.Task task) {
        // Finished is tested before paused, so a finished torrent whose runtime was shut down
        // still reads as finished; any other running task reads as downloading.
        int state = task.isFinished() ? R.string.state_finished
                : task.isPaused() ? R.string.state_paused : R.string.state_downloading;
        // Fills torrent_progress with the percent and the state label, for example 37 and the
        // downloading text.
        return fragment.getString(R.string.torrent_progress, progressOf(task.getInfo()), fragment.getString(state));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        categorySpinner = rootView.findViewById(R.id.category_spinner);
        // Picking a category reloads the list at once instead of waiting for the next tick.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                openTorrent((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The adapter is given the row layout, but getView is overridden so the name, progress bar
        // and status views of that layout are filled here rather than a single TextView.
        adapter = new ArrayAdapter<TorrentInfo>(getActivity(), R.layout.torrent_list_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the ListView offers one.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.torrent_list_item, parent, false);
                TorrentInfo info = getItem(position);
                ((TextView) row.findViewById(R.id.torrent_name)).setText(info.getName());
                ((ProgressBar) row.findViewById(R.id.torrent_progress)).setProgress(progressOf(info));
                // A row whose torrent is no longer in the service, as after a shutdown, gets an
                // empty status.
                TorrentTaskService.Task task = TorrentTaskService.getTorrent(info.getHash());
                ((TextView) row.findViewById(R.id.torrent_status)).setText(task == null ? "" : statusOf(MainFragment.this, task));
                return row;
            }
        };
        ListView torrentList = rootView.findViewById(R.id.torrent_list);
        torrentList.setAdapter(adapter);
        torrentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces whatever the detail pane holds with a detail keyed by the tapped row's
                // hash.
                showDetail(DetailTorrentFragment.newInstance(adapter.getItem(position).getHash()));
            }
        });
        // The host must implement ResultCallback or the click throws ClassCastException; it
        // receives OK with a null intent.
        rootView.findViewById(R.id.shutdown_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResultCallback) getActivity()).onResult(null, ResultCallback.Result.OK);
            }
        });
        // Only on first creation: after recreation the child fragment manager restores the detail
        // that was open, and replacing it here would close it.
        if (savedInstanceState == null) {
            showDetail(BlankFragment.newInstance());
        }
        return rootView;
    }

    private void showDetail(Fragment fragment) {
        // replace removes the previous child of detail_container; commit is asynchronous, so the
        // new fragment can be found only after the main looper runs the transaction.
        getChildFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than run directly, so the first refresh happens after resume completes.
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop so no rebuild runs while the fragment is not resumed.
        handler.removeCallbacks(refresh);
    }

    /**
     * Lists the torrents of a category of torrent_categories: all, those still downloading, or
     * the finished ones.
     */
    public void openTorrent(String category) {
        // The ArrayAdapter notifies the list on each clear and add.
        adapter.clear();
        for (TorrentTaskService.Task task : TorrentTaskService.getTorrents()) {
            // For the finished label, only finished tasks pass. For the downloading label, only
            // unfinished ones pass. Any other label, such as the all entry, makes the second test
            // true for every task.
            if (category.equals(getString(R.string.state_finished)) ? task.isFinished()
                    : !category.equals(getString(R.string.state_downloading)) || !task.isFinished()) {
                adapter.add(task.getInfo());
            }
        }
    }

    public DetailTorrentFragment getDetailFragment() {
        Fragment detail = getChildFragmentManager().findFragmentById(R.id.detail_container);
        // Null both when the pane is empty and when it holds BlankFragment.
        return detail instanceof DetailTorrentFragment ? (DetailTorrentFragment) detail : null;
    }

    /**
     * Closes the open detail, if any.
     */
    public void goBack() {
        DetailTorrentFragment detail = getDetailFragment();
        // Does nothing while the pane is blank.
        if (detail != null) detail.close();
    }

    /**
     * Package-private, so fragments of this package can return the pane to a fresh BlankFragment,
     * after which getDetailFragment returns null.
     */
    void closeDetail() {
        showDetail(BlankFragment.newInstance());
    }
}
