/*
 * Robolectric tests that run real downloads through TorrentTaskService, using torrents served by
 * the Stub server and a temporary folder; they also cover FileAdapter bookkeeping and the shutdown
 * paths. add() sends an add intent with the fetched metainfo, its SHA-1 hash and sequential
 * selection, then looks the Task up in the service's static map. Payloads are compared byte for
 * byte with the files under Stub.PAYLOAD. Every test ends with a shutdown intent, because the
 * static map would otherwise carry torrents into the next test.
 */
package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.movie.downloader.yu.torrent.adapter.FileAdapter;
import com.movie.downloader.yu.torrent.core.TorrentMetaInfo;
import com.movie.downloader.yu.torrent.core.filetree.FileItem;
import com.movie.downloader.yu.torrent.core.filetree.FileKinds;
import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void shutdown() {
        Stub.runService(new Intent(TorrentTaskService.ACTION_SHUTDOWN));
    }

    private TorrentTaskService.Task add(String torrent, boolean start) throws Exception {
        byte[] metainfo = Stub.fetch("/uploads/" + torrent);
        // The service keys its map by this hash, so getTorrent finds the task with it.
        String hash = new TorrentMetaInfo(metainfo).sha1Hash;
        // Sequential selection is on, and start decides whether downloading begins as soon as the
        // task is added.
        Stub.runService(new Intent(TorrentTaskService.ACTION_ADD_TORRENT)
                .putExtra("hash", hash).putExtra("name", torrent).putExtra("torrent", metainfo)
                .putExtra("dir", folder.getRoot().getPath()).putExtra("sequential", true).putExtra("start", start));
        return TorrentTaskService.getTorrent(hash);
    }

    private static void assertPayload(TorrentTaskService.Task task, String path, String payload) throws Exception {
        // getFile maps the path inside the torrent to where it lies on disk.
        assertArrayEquals(Files.readAllBytes(new File(Stub.PAYLOAD, payload).toPath()),
                Files.readAllBytes(task.getFile(path).toPath()));
    }

    @Test
    public void addedTorrentDownloadsThePayload() throws Exception {
        TorrentTaskService.Task task = add("steel-harbor.torrent", true);
        // isFinished turns true only once a session report shows no chosen piece remaining.
        Stub.waitFor(task::isFinished, 60);
        assertPayload(task, "steel-harbor.mp4", "steel-harbor.mp4");
    }

    @Test
    public void pausedTorrentStopsAndResumesToCompletion() throws Exception {
        TorrentTaskService.Task task = add("wrong-wedding.torrent", true);
        // Paused right after adding; the 1.5 s sleep checks that nothing completes while no
        // runtime exists.
        task.pause();
        assertTrue(task.isPaused());
        Thread.sleep(1500);
        assertFalse(task.isFinished());
        // resume builds a new runtime over the same folder, which must still reach completion.
        task.resume();
        Stub.waitFor(task::isFinished, 60);
        assertPayload(task, "wrong-wedding.mp4", "wrong-wedding.mp4");
    }

    @Test
    public void downloaderTabListsTheTorrentAndItsDetailSkipsAFile() throws Exception {
        // Added without starting, so the skip choice is made before any piece downloads.
        TorrentTaskService.Task task = add("night-convoy.torrent", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the downloader tab, hiding the home container.
        main.findViewById(R.id.btn_downloader).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.home_fragmentContainer).getVisibility());
        ListView torrents = main.findViewById(R.id.torrent_list);
        assertEquals(1, torrents.getCount());
        shadowOf(torrents).performItemClick(0);
        // Idling the main looper runs the fragment transaction the click committed.
        shadowOf(main.getMainLooper()).idle();

        RecyclerView files = main.mainFragment.getDetailFragment().getView().findViewById(R.id.file_list);
        Stub.row(files, R.id.file_name, "night-convoy.mkv");
        // The extras folder is entered and trailer.mp4 clicked before skip_button, and the check
        // below shows the skip is stored with its folder, as pathOf joins it.
        Stub.row(files, R.id.file_name, "extras").performClick();
        Stub.row(files, R.id.file_name, "trailer.mp4").performClick();
        main.findViewById(R.id.skip_button).performClick();
        assertTrue(task.isSkipped("extras/trailer.mp4"));
        // resume_button starts the task with the skip already in place.
        main.findViewById(R.id.resume_button).performClick();
        Stub.waitFor(task::isFinished, 60);

        assertPayload(task, "night-convoy.mkv", "night-convoy/night-convoy.mkv");
        File trailer = task.getFile("extras/trailer.mp4");
        // The trailer may exist on disk, but it must not hold the full payload.
        assertFalse(trailer.exists() && Arrays.equals(Files.readAllBytes(trailer.toPath()),
                Files.readAllBytes(new File(Stub.PAYLOAD, "night-convoy/extras/trailer.mp4").toPath())));
        // Advancing the looper one second lets MainFragment's refresh rebuild the list before the
        // row is read.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View listed = torrents.getAdapter().getView(0, null, torrents);
        // getInfo counts only chosen pieces, so the skipped trailer does not hold the bar below
        // 100.
        assertEquals(100, ((ProgressBar) listed.findViewById(R.id.torrent_progress)).getProgress());
        // ".." goes back to the top level before the film is chosen and opened.
        Stub.row(files, R.id.file_name, "..").performClick();
        Stub.row(files, R.id.file_name, "night-convoy.mkv").performClick();
        main.findViewById(R.id.open_button).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed out as a content uri, not a file uri.
        assertEquals("content", view.getData().getScheme());

        main.findViewById(R.id.close_button).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Closing puts BlankFragment in the pane, so getDetailFragment returns null.
        assertNull(main.mainFragment.getDetailFragment());
        main.findViewById(R.id.shutdown_button).performClick();
        // shutdown_button reports OK to MainActivity, which must finish.
        assertTrue(main.isFinishing());
    }

    @Test
    public void fileListStaysInStepWithItsItems() {
        // Collects every checked callback; the test expects none.
        final List<FileItem> checked = new ArrayList<>();
        FileAdapter adapter = new FileAdapter(new ArrayList<>(Collections.singletonList(new FileItem("b.mp4", 1, FileKinds.Kind.FILE, 1, false))),
                RuntimeEnvironment.getApplication(), R.layout.file_item, new FileAdapter.FileViewHolder.FileActionListener() {
                    @Override
                    public void onItemClick(FileItem file) {
                    }

                    @Override
                    public void onItemChecked(FileItem file, boolean isChecked) {
                        checked.add(file);
                    }
                });
        RecyclerView files = new RecyclerView(RuntimeEnvironment.getApplication());
        files.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        files.setAdapter(adapter);
        Stub.row(files, R.id.file_name, "b.mp4");
        // The new item must appear as a row once added, showing that the adapter tells the list
        // about the change.
        adapter.addItems(Collections.singletonList(new FileItem("a.mp4", 0, FileKinds.Kind.FILE, 1, false)));
        Stub.row(files, R.id.file_name, "a.mp4");
        // A checkbox tapped while its row is unbound is ignored.
        adapter.onCreateViewHolder(files, FileKinds.Kind.FILE).itemView.findViewById(R.id.file_selected).performClick();
        assertTrue(checked.isEmpty());
    }

    @Test
    public void shutdownStopsTheTorrentsAndTheService() throws Exception {
        TorrentTaskService.Task task = add("steel-harbor.torrent", true);
        // Sent while the download runs; the returned controller lets the test ask whether the
        // service stopped itself.
        ServiceController<TorrentTaskService> service = Stub.runService(new Intent(TorrentTaskService.ACTION_SHUTDOWN));
        // stopAll paused the task and cleared the map before stopSelf.
        assertTrue(task.isPaused());
        assertTrue(TorrentTaskService.getTorrents().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void finishingWithKeepAliveOffSendsTheShutdown() {
        // commit writes synchronously, so the setting is in place before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_keep_alive", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is finished before being destroyed, so this is a real exit rather than a
        // recreation.
        controller.get().finish();
        controller.pause().stop().destroy();
        Intent service;
        // Skips earlier started services, such as the plain start on create, until the shutdown
        // intent; if none came, the queue would run dry and the loop would throw on null.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!TorrentTaskService.ACTION_SHUTDOWN.equals(service.getAction()));
    }
}
