/*
 * Robolectric tests for MainActivity's home screen: the add-link dialog, the file and folder
 * chooser, the home buttons and the exit dialog. Before each test, start() grants storage
 * permissions and then builds a fresh MainActivity. The tests drive views with performClick and
 * check the Intent the activity starts next. The shadow hands those intents out one at a time, in
 * the order they were started. The choose helper runs FileManagerDialog as its own activity, and
 * its result is fed back to main with receiveResult.
 */
package com.movie.downloader.yu.torrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerConfig;
import com.movie.downloader.yu.torrent.fragments.HomeFragment;
import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;

    @Before
    public void start() {
        // The grant comes before the activity is built, so any permission check made during setup
        // already finds both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The main looper is idled after the click so that work posted by the click, such as showing a
     * dialog, has run before the test looks at the outcome.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Each call removes the oldest started intent from the shadow's queue and returns null when
     * none is left, so every start can be checked exactly once.
     */
    private Intent nextActivity() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void addLinkDialogRefusesBadLinksAndOpensGoodOnes() {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, " https://example.com/films/../a.torrent "));
        // The clipboard was filled first, so the dialog is expected to open prefilled from it.
        click(R.id.add_link_button);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.text_input_dialog);
        TextInputLayout layout = dialog.findViewById(R.id.layout_text_input_dialog);
        assertEquals("https://example.com/a.torrent", input.getText().toString());

        // An empty field and a scheme with no host each set a different error on the layout and
        // start nothing, as the null at the end confirms.
        input.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.error_empty_link), layout.getError());
        input.setText("http://");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.error_invalid_link), layout.getError());
        assertNull(nextActivity());

        // A bare 40-character hex string is accepted as an info hash and wrapped as
        // magnet:?xt=urn:btih: followed by the same string.
        input.setText("0123456789abcdef0123456789abcdef01234567");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent add = nextActivity();
        assertEquals(AddTorrentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Uri.parse("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567"),
                add.getParcelableExtra("uri"));
        // The dialog is expected to close only after input is accepted.
        assertFalse(dialog.isShowing());
    }

    /**
     * Each tap idles the chooser's looper first so the list shows the folder opened by the
     * previous tap. Only laid-out children are searched, and a name with no matching row is
     * skipped without failing.
     */
    private Intent choose(FileManagerConfig config, String... taps) {
        Intent request = new Intent(main, FileManagerDialog.class).putExtra("config", config);
        FileManagerDialog chooser = Robolectric.buildActivity(FileManagerDialog.class, request).setup().get();
        for (String name : taps) {
            RecyclerView list = chooser.findViewById(R.id.file_list);
            shadowOf(chooser.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView row = list.getChildAt(i).findViewById(R.id.file_name);
                if (row.getText().toString().equals(name)) list.getChildAt(i).performClick();
            }
        }
        // In folder mode the folder open at this point is confirmed; otherwise tapping a file is
        // expected to finish the chooser on its own.
        if (config.showMode == FileManagerConfig.DIR_CHOOSER_MODE) chooser.findViewById(R.id.select_folder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return shadowOf(chooser).getResultIntent();
    }

    @Test
    public void torrentFileChooserOpensTheChosenFile() throws Exception {
        // The file must exist before the chooser opens so that its listing contains it.
        File torrent = new File(Environment.getExternalStorageDirectory(), "movies/a.torrent");
        torrent.getParentFile().mkdirs();
        torrent.createNewFile();
        // The button is expected to start FileManagerDialog; the config it carries is reused
        // unchanged by choose.
        click(R.id.add_folder_button);
        Intent request = nextActivity();
        Intent result = choose((FileManagerConfig) request.getSerializableExtra("config"), "movies", "a.torrent");
        assertEquals(torrent.getAbsolutePath(), result.getStringExtra("returned_path"));

        // The original request intent is returned with the result, so main can match it and go on
        // to open AddTorrentActivity with a file URI.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        Intent add = nextActivity();
        assertEquals(AddTorrentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Uri.fromFile(torrent), add.getParcelableExtra("uri"));
    }

    @Test
    public void folderChooserReturnsTheOpenedFolder() {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Download/films").mkdirs();
        // The taps go into films, back up through "..", then into films again, so the result shows
        // that the returned path is whatever folder is open when it is confirmed.
        Intent result = choose(new FileManagerConfig(new File(root, "Download").getPath(), null, null, 1), "films", "..", "films");
        assertEquals(new File(root, "Download/films").getAbsolutePath(), result.getStringExtra("returned_path"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // Each click starts one activity, and each is consumed by nextActivity before the next
        // click.
        click(R.id.movies_button);
        assertEquals(MovieCategoryActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.search_button);
        assertEquals(SearchActivity.class.getName(), nextActivity().getComponent().getClassName());
        click(R.id.facebook_button);
        Intent page = nextActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(HomeFragment.facebookUrl, page.getDataString());
        click(R.id.share_button);
        // Share goes through a system chooser rather than straight to a target app.
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
    }

    @Test
    public void exitDialogYesLeavesAndNoStays() {
        // The back press is expected to show the exit dialog, a framework AlertDialog rather than
        // the support one, instead of finishing.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.btn_yes).performClick();
        // Yes is expected both to send the user to the home screen and to finish main.
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }
}
