package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void shutdown() {
        Stub.runService(new Intent(TorrentTaskService.ACTION_SHUTDOWN));
    }

    private TorrentTaskService.Task add(String torrent, boolean sequential) throws Exception {
        byte[] metainfo = Stub.fetch("/uploads/" + torrent);
        String hash = new com.movie.downloader.yu.torrent.core.TorrentMetaInfo(metainfo).sha1Hash;
        Intent add = new Intent(TorrentTaskService.ACTION_ADD_TORRENT)
                .putExtra("hash", hash).putExtra("name", torrent).putExtra("torrent", metainfo)
                .putExtra("dir", folder.getRoot().getPath()).putExtra("sequential", sequential)
                .putExtra("start", true);
        Stub.runService(add);
        return TorrentTaskService.getTorrent(hash);
    }

    @Test
    public void addedTorrentDownloadsThePayload() throws Exception {
        final TorrentTaskService.Task task = add("steel-harbor.torrent", false);
        Stub.waitFor(task::isFinished, 60);
        assertArrayEquals(Files.readAllBytes(new File(Stub.PAYLOAD, "steel-harbor.mp4").toPath()),
                Files.readAllBytes(task.getFile("steel-harbor.mp4").toPath()));
    }
}
