/*
 * Robolectric tests of AddTorrentActivity. Each test opens the activity on a uri, waits until
 * either the add button is enabled or the error view shows, then checks the fields the activity
 * fills. The cases are a torrent file the test writes, a magnet link, an unreadable file, and a
 * torrent served by the Stub server. In the last case, pressing add must send TorrentTaskService
 * an add intent and hand the uri on to MainActivity.
 */
package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.services.TorrentTaskService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AddTorrentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AddTorrentActivity open(Uri uri) throws Exception {
        // setup drives the activity through create, start and resume; the uri travels in the "uri"
        // extra.
        final AddTorrentActivity activity = Robolectric.buildActivity(AddTorrentActivity.class,
                new Intent().putExtra("uri", uri)).setup().get();
        // Polls until loading has ended either way, so the assertions never read a form that is
        // still being filled.
        Stub.waitFor(() -> activity.findViewById(R.id.add_button).isEnabled()
                || activity.findViewById(R.id.add_torrent_error).getVisibility() == View.VISIBLE, 20);
        return activity;
    }

    private static String text(AddTorrentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(AddTorrentActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void torrentFileShowsItsMetainfo() throws Exception {
        // The info hash is the SHA-1 of the bencoded info dictionary, so the test hashes exactly
        // the bytes it writes.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        // A single-file info dictionary, closed by the 'e' below; its one piece hash is the SHA-1
        // of the payload text written next.
        info.write("d6:lengthi16e4:name9:movie.mp412:piece lengthi16384e6:pieces20:".getBytes(StandardCharsets.US_ASCII));
        info.write(sha1.digest("sixteen bytes!!!".getBytes(StandardCharsets.US_ASCII)));
        info.write('e');
        ByteArrayOutputStream torrent = new ByteArrayOutputStream();
        // The outer dictionary carries the comment, the creator and a creation date in seconds,
        // with the info dictionary bytes as its last value.
        torrent.write("d7:comment9:A comment10:created by6:Tester13:creation datei1600000000e4:info"
                .getBytes(StandardCharsets.US_ASCII));
        torrent.write(info.toByteArray());
        torrent.write('e');
        File file = folder.newFile("movie.torrent");
        Files.write(file.toPath(), torrent.toByteArray());

        AddTorrentActivity activity = open(Uri.fromFile(file));
        assertEquals("movie.mp4", text(activity, R.id.torrent_name));
        // %040x pads to 40 lowercase hex digits, because BigInteger drops leading zeros.
        assertEquals(String.format("%040x", new BigInteger(1, sha1.digest(info.toByteArray()))),
                text(activity, R.id.torrent_hash_sum));
        // The declared length of 16 is shown as "16 B".
        assertEquals("16 B", text(activity, R.id.torrent_size));
        assertEquals("1", text(activity, R.id.torrent_file_count));
        assertEquals("A comment", text(activity, R.id.torrent_comment));
        assertEquals("Tester", text(activity, R.id.torrent_created_in_program));
        // The torrent stores seconds while Date takes milliseconds, hence the three extra zeros;
        // the text uses the default locale's date-time style.
        assertEquals(SimpleDateFormat.getDateTimeInstance().format(new Date(1600000000000L)),
                text(activity, R.id.torrent_create_date));
    }

    @Test
    public void magnetLinkShowsItsHashWithoutSizeOrDate() throws Exception {
        String hash = "0123456789abcdef0123456789abcdef01234567";
        // dn carries the name with '+' for a space; a magnet link has no size, file count or date,
        // so those rows are hidden.
        AddTorrentActivity activity = open(Uri.parse("magnet:?xt=urn:btih:" + hash + "&dn=Night+Convoy"));
        assertEquals("Night Convoy", text(activity, R.id.torrent_name));
        assertEquals(hash, text(activity, R.id.torrent_hash_sum));
        assertEquals(View.GONE, visibility(activity, R.id.layout_torrent_size_and_count));
        assertEquals(View.GONE, visibility(activity, R.id.layout_torrent_create_date));
    }

    @Test
    public void unreadableTorrentShowsTheError() throws Exception {
        File file = folder.newFile("bad.torrent");
        // Bytes that are not bencoding make parsing fail, which must surface as the error view.
        Files.write(file.toPath(), "not a torrent".getBytes(StandardCharsets.US_ASCII));
        AddTorrentActivity activity = open(Uri.fromFile(file));
        assertEquals(View.VISIBLE, visibility(activity, R.id.add_torrent_error));
    }

    @Test
    public void addHandsTheTorrentToTheServiceAndShowsTheDownloads() throws Exception {
        // Served by the Stub server over HTTP rather than read from a local file.
        Uri uri = Uri.parse(Stub.server() + "/uploads/wrong-wedding.torrent");
        AddTorrentActivity activity = open(uri);
        activity.findViewById(R.id.add_button).performClick();

        // Robolectric only records started services, so no download runs here.
        Intent add = shadowOf(activity).getNextStartedService();
        assertEquals(TorrentTaskService.ACTION_ADD_TORRENT, add.getAction());
        assertEquals("wrong-wedding.mp4", add.getStringExtra("name"));
        Intent main = shadowOf(activity).getNextStartedActivity();
        // MainActivity receives the uri under add_torrent_params, and the add screen finishes.
        assertEquals(uri, main.getParcelableExtra("add_torrent_params"));
        assertTrue(activity.isFinishing());

        // Opening MainActivity with that intent lands on the downloader tab, so the home container
        // is hidden.
        MainActivity downloads = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.GONE, downloads.findViewById(R.id.home_fragmentContainer).getVisibility());
    }
}
