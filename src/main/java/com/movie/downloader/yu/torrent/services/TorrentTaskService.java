/*
 * A background service holds every torrent in a static, insertion-ordered map keyed by info hash
 * and drives each one with the Bt library. onStartCommand either turns an add intent into a Task
 * and registers it, starting it when asked, or, on a shutdown intent, pauses every Task, empties
 * the map and stops itself. Each Task builds its own BtRuntime on start and discards it on pause,
 * so its runtime field doubles as the running flag; the latest session state arrives by callback
 * and feeds progress and completion. All map access is synchronized on the class.
 */
package com.movie.downloader.yu.torrent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.movie.downloader.yu.torrent.model.TorrentInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bt.Bt;
import bt.TorrentClientBuilder;
import bt.data.file.FileSystemStorage;
import bt.metainfo.MetadataService;
import bt.metainfo.Torrent;
import bt.metainfo.TorrentFile;
import bt.runtime.BtRuntime;
import bt.runtime.Config;
import bt.torrent.TorrentSessionState;
import bt.torrent.fileselector.FilePriority;

/**
 * Owns the torrents and downloads them. ACTION_ADD_TORRENT adds one (extras: "hash", "name", "uri",
 * "torrent" with the metainfo or none for a magnet link, "dir", "sequential", "start");
 * SHUTDOWN_ACTION stops every torrent and the service. The torrents are kept statically, so the
 * fragments reach them without binding.
 */
public class TorrentTaskService extends Service {

    public static final String ACTION_ADD_TORRENT = "com.movie.downloader.yu.torrent.ADD_TORRENT_ACTION";
    public static final String ACTION_SHUTDOWN = "com.movie.downloader.yu.torrent.SHUTDOWN_ACTION";

    /**
     * LinkedHashMap keeps torrents in the order they were added, which is the order MainFragment
     * lists them.
     */
    private static final Map<String, Task> torrents = new LinkedHashMap<>();

    public static synchronized List<Task> getTorrents() {
        // A snapshot copy: later adds or a shutdown do not change it, and callers can iterate it
        // without the lock.
        return new ArrayList<>(torrents.values());
    }

    public static synchronized Task getTorrent(String hash) {
        return torrents.get(hash);
    }

    private static synchronized void add(Task task) {
        // A hash that is already known is ignored, so re-adding keeps the existing task and its
        // state.
        if (!torrents.containsKey(task.hash)) {
            torrents.put(task.hash, task);
            // Started inside the class lock, so a concurrent getTorrent waits until the runtime is
            // built.
            if (task.startWhenAdded) task.start();
        }
    }

    private static synchronized void stopAll() {
        for (Task task : torrents.values()) {
            // Each runtime is shut down before the map is cleared, so no download keeps running
            // without an entry.
            task.pause();
        }
        torrents.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action and falls through to START_STICKY.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_SHUTDOWN.equals(action)) {
            stopAll();
            stopSelf();
            // Not sticky, so the system does not restart a service that asked to stop.
            return START_NOT_STICKY;
        }
        if (ACTION_ADD_TORRENT.equals(action)) {
            // "start" defaults to true and "sequential" to false; "dir" must be present, as new
            // File rejects a null path.
            add(new Task(intent.getStringExtra("hash"), intent.getStringExtra("name"),
                    intent.getStringExtra("uri"), intent.getByteArrayExtra("torrent"),
                    new File(intent.getStringExtra("dir")), intent.getBooleanExtra("sequential", false),
                    intent.getBooleanExtra("start", true)));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers use the static accessors.
        return null;
    }

    /**
     * One torrent. Each run has a runtime of its own: pausing shuts it down, and resuming builds a
     * new one on the same folder, which checks what is already there.
     */
    public static class Task {
        public final String hash;
        public final String name;
        public final File dir;
        private final String magnet;
        private final boolean sequential;
        private final boolean startWhenAdded;
        /**
         * Paths inside the torrent in pathOf's '/'-joined form; the file selector reads them when
         * a run starts.
         */
        private final Set<String> skipped = new HashSet<>();
        /**
         * Volatile because the library callbacks write these fields while the UI thread reads them
         * without the lock.
         */
        private volatile Torrent torrent;
        private volatile TorrentSessionState state;
        /**
         * Non-null exactly while a run is active; read and written only under the task's lock.
         */
        private BtRuntime runtime;

        Task(String hash, String name, String uri, byte[] metainfo, File dir, boolean sequential, boolean start) {
            this.hash = hash;
            this.name = name;
            // Metainfo takes precedence: with bytes the torrent is parsed here; otherwise the uri
            // is kept as a magnet link and torrent stays null until the fetch callback fills it.
            this.magnet = metainfo == null ? uri : null;
            this.torrent = metainfo == null ? null : new MetadataService().fromByteArray(metainfo);
            this.dir = dir;
            this.sequential = sequential;
            this.startWhenAdded = start;
        }

        public synchronized void start() {
            // Already running, so a second start does nothing.
            if (runtime != null) return;
            dir.mkdirs();
            Config config = new Config();
            // Accepts peers on loopback only, on a port found free just before.
            config.setAcceptorAddress(InetAddress.getLoopbackAddress());
            config.setAcceptorPort(freePort());
            config.setMseDisabled(true);
            // Automatic shutdown is disabled, so ending the runtime is left to pause.
            runtime = BtRuntime.builder(config).disableLocalServiceDiscovery().disablePeerExchange()
                    .disableAutomaticShutdown().build();
            // The selector skips paths in skipped, and setSkipped restarts a running task so a new
            // run sees the changed set; afterTorrentFetched fills torrent for magnet links, which
            // getFiles and getFile need.
            TorrentClientBuilder<?> builder = Bt.client(runtime).storage(new FileSystemStorage(dir.toPath()))
                    .fileSelector(file -> skipped.contains(pathOf(file)) ? FilePriority.SKIP : FilePriority.NORMAL_PRIORITY)
                    .afterTorrentFetched(fetched -> torrent = fetched);
            if (sequential) builder.sequentialSelector();
            if (magnet != null) {
                builder.magnet(magnet);
            } else {
                // Copied to a final local for the lambda, since the volatile field can be
                // reassigned by the fetch callback.
                final Torrent metainfo = torrent;
                builder.torrent(() -> metainfo);
            }
            // The session state is reported every 500 ms; the last report is what isFinished and
            // getInfo read.
            builder.build().startAsync(sessionState -> state = sessionState, 500);
        }

        public synchronized void pause() {
            if (runtime != null) {
                // state keeps its last report after shutdown, so a paused task still shows its
                // progress and finished flag.
                runtime.shutdown();
                runtime = null;
            }
        }

        public synchronized void resume() {
            start();
        }

        public synchronized boolean isPaused() {
            return runtime == null;
        }

        /**
         * Skips the given files (paths inside the torrent) or chooses them again; a running torrent
         * restarts with the new choice.
         */
        public synchronized void setSkipped(Collection<String> paths, boolean skip) {
            if (skip) skipped.addAll(paths);
            else skipped.removeAll(paths);
            if (runtime != null) {
                // pause then start, both under this lock, so the new run's selector reads the
                // updated set.
                pause();
                start();
            }
        }

        public synchronized boolean isSkipped(String path) {
            return skipped.contains(path);
        }

        /**
         * Finished once every chosen piece is there, as the completion callbacks are not reliable.
         */
        public boolean isFinished() {
            TorrentSessionState s = state;
            // False before the first report and while the total is zero; with 40 pieces total and
            // 0 remaining it is true.
            return s != null && s.getPiecesTotal() > 0 && s.getPiecesRemaining() == 0;
        }

        public List<TorrentFile> getFiles() {
            Torrent t = torrent;
            return t == null ? Collections.<TorrentFile>emptyList() : t.getFiles();
        }

        /**
         * Where a file of the torrent is saved: a torrent of one file is laid out without its
         * folder.
         */
        public File getFile(String path) {
            // Following the layout rule: with one file, "movie.mp4" in dir /d gives /d/movie.mp4;
            // with several, "extras/trailer.mp4" gives /d, then the torrent's name, then
            // extras/trailer.mp4.
            return getFiles().size() == 1 ? new File(dir, path) : new File(new File(dir, torrent.getName()), path);
        }

        /**
         * The display row: size and downloaded count the chosen pieces.
         */
        public TorrentInfo getInfo() {
            TorrentInfo info = new TorrentInfo();
            info.setName(name);
            info.setHash(hash);
            info.setPath(dir.getAbsolutePath());
            TorrentSessionState s = state;
            if (s != null) {
                // Counts pieces, not bytes: 40 chosen pieces with 10 remaining give size 40 and
                // downloaded 30, which progressOf shows as 75. Before the first report both stay
                // unset.
                info.setSize(s.getPiecesNotSkipped());
                info.setDownloaded(s.getPiecesNotSkipped() - s.getPiecesRemaining());
            }
            return info;
        }

        public static String pathOf(TorrentFile file) {
            // [extras, trailer.mp4] becomes "extras/trailer.mp4", the form setSkipped and
            // isSkipped take.
            return TextUtils.join("/", file.getPathElements());
        }

        private static int freePort() {
            // Port 0 lets the system pick a free port on loopback; try-with-resources closes the
            // socket on return, releasing the port for the runtime.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                return socket.getLocalPort();
            } catch (IOException e) {
                // start surfaces the failure as an unchecked IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
