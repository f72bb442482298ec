/*
 * Shows the metadata of a torrent that is being added, and collects the user's choices for it: the
 * name, the download folder, sequential download, and whether to start at once. The torrent info
 * comes in through newInstance or setTorrentInfo. populateViews copies it into the views that
 * onCreateView binds, and hides each optional row whose value is empty or zero. The folder starts
 * as the settings default in onCreate and can be replaced through a folder-chooser activity that
 * reports back under request code 1. The info and the folder both survive recreation through the
 * saved-instance bundle, and the host reads the final choices through the getters.
 */
package com.movie.downloader.yu.torrent.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.core.TorrentMetaInfo;
import com.movie.downloader.yu.torrent.core.utils.FileIOUtils;
import com.movie.downloader.yu.torrent.core.utils.SettingsManager;
import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerConfig;
import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddTorrentInfoFragment extends Fragment {

    private static final String TAG = "AddTorrentInfoFragment";
    /**
     * Null until newInstance, setTorrentInfo or a saved-state restore provides it; populateViews
     * does nothing while it is null.
     */
    private TorrentMetaInfo torrentInfo;
    /**
     * Empty only until onCreate replaces it with the saved value or the settings default.
     */
    private String downloadDir = "";

    private EditText torrentNameInput;
    private TextInputLayout nameLayout;
    private TextView hashSumView;
    private TextView commentView;
    private TextView createdInProgramView;
    private TextView sizeView;
    private TextView fileCountView;
    private TextView createDateView;
    private TextView uploadPathView;
    private TextView freeSpaceView;
    private ImageView folderChooserButton;
    private CheckBox sequentialCheckBox;
    private CheckBox startCheckBox;
    private AppCompatActivity activity;

    LinearLayout commentLayout;
    LinearLayout createdInProgramLayout;
    LinearLayout sizeAndCountLayout;
    LinearLayout createDateLayout;

    public AddTorrentInfoFragment() {
    }

    /**
     * The info goes straight into the field, not into the arguments bundle, so after recreation
     * only onSaveInstanceState and onCreate carry it over.
     */
    public static AddTorrentInfoFragment newInstance(TorrentMetaInfo torrentInfo){

        AddTorrentInfoFragment fragment = new AddTorrentInfoFragment();
        fragment.torrentInfo = torrentInfo;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Empty text turns on the "required" error and moves focus to the field; any non-empty text
     * clears the error.
     */
    private void validateName(CharSequence name){
        if(TextUtils.isEmpty(name)){
            nameLayout.setErrorEnabled(true);
            nameLayout.setError(getString(R.string.error_field_required));
            nameLayout.requestFocus();
            return;
        }
        nameLayout.setErrorEnabled(false);
        nameLayout.setError(null);
    }

    /**
     * Safe to call before the info arrives, because a null torrentInfo returns at once; every view
     * field must already be bound by onCreateView.
     */
    private void populateViews(){
        if(torrentInfo == null) return;

        torrentNameInput.setText(torrentInfo.torrentName);
        hashSumView.setText(torrentInfo.sha1Hash);
        uploadPathView.setText(downloadDir);
        // Each fresh population ticks "start torrent" again, so a choice made earlier is
        // overwritten.
        startCheckBox.setChecked(true);

        if(TextUtils.isEmpty(torrentInfo.comment)){
            commentLayout.setVisibility(View.GONE);
        } else {
            commentView.setText(torrentInfo.comment);
            commentLayout.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(torrentInfo.createdBy)){
            createdInProgramLayout.setVisibility(View.GONE);
        } else {
            createdInProgramView.setText(torrentInfo.createdBy);
            createdInProgramLayout.setVisibility(View.VISIBLE);
        }


        // Both size and file count must be non-zero for the row to show, e.g. a size of 0 with 3
        // files still hides it; the free space of downloadDir is shown only inside this row.
        if(torrentInfo.torrentSize == 0 || torrentInfo.fileCount == 0){
            sizeAndCountLayout.setVisibility(View.GONE);

        } else {
            sizeView.setText(Formatter.formatFileSize(activity, torrentInfo.torrentSize));
            fileCountView.setText(Integer.toString(torrentInfo.fileCount));

            freeSpaceView.setText(String.format(getString(R.string.free_space),
                    Formatter.formatFileSize(activity.getApplicationContext(),
                            FileIOUtils.getFreeSpace(downloadDir))));

            sizeAndCountLayout.setVisibility(View.VISIBLE);
        }


        // Zero means there is no creation date; any other value goes to the Date constructor as
        // epoch milliseconds and is formatted with the default locale's date-time style.
        if(torrentInfo.creationDate == 0 ){
            createDateLayout.setVisibility(View.GONE);
        } else {
            createDateView.setText( SimpleDateFormat
                    .getDateTimeInstance()
                    .format(new Date(torrentInfo.creationDate)));

            createDateLayout.setVisibility(View.VISIBLE);
        }



    }

    public String getDownloadDir(){
        return downloadDir;
    }

    /**
     * Reads the current text of the name field, which the user may have edited after populateViews
     * filled it in.
     */
    public String getTorrentName(){
        return torrentNameInput.getText().toString();
    }

    /**
     * Precondition: the views must already exist, since populateViews writes to them straight
     * away.
     */
    public void setTorrentInfo(TorrentMetaInfo info){
        torrentInfo = info;
        populateViews();
    }

    public boolean isSequentialDownload(){
        return sequentialCheckBox.isChecked();
    }

    public boolean isStartTorrent(){
        return startCheckBox.isChecked();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Falls back to the host activity when onAttach did not record one.
        if (activity == null) activity = (AppCompatActivity) getActivity();

        folderChooserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FileManagerDialog.class);
                // The chooser opens at the current download folder in directory mode; request code
                // 1 is the one onActivityResult checks.
                intent.putExtra("config", new FileManagerConfig(downloadDir, null, null, FileManagerConfig.DIR_CHOOSER_MODE));

                startActivityForResult(intent, 1);
            }
        });

        // Both callbacks validate, so the error state follows the field as the user types.
        torrentNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                validateName(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateName(s);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The folder changes only on code 1 with RESULT_OK and a "returned_path" extra, and the
        // free-space text is then recomputed for the new folder.
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                if(data.hasExtra("returned_path")){
                    downloadDir = data.getStringExtra("returned_path");
                    uploadPathView.setText(downloadDir);

                    freeSpaceView.setText(String.format(getString(R.string.free_space),
                            Formatter.formatFileSize(activity.getApplicationContext(),
                                    FileIOUtils.getFreeSpace(downloadDir))));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept only when the context is an AppCompatActivity; onCreate reads this field and runs
        // after onAttach.
        if(context instanceof AppCompatActivity)
            activity = (AppCompatActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation both values come back under the keys that onSaveInstanceState writes; on a
        // first start the folder comes from the settings.
        if(savedInstanceState != null){
            torrentInfo = savedInstanceState.getParcelable("info");
            downloadDir = savedInstanceState.getString("download_dir");
        } else {

            downloadDir = SettingsManager.getDownloadDir(activity.getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_torrent_info, container, false);

        torrentNameInput = (EditText)rootView.findViewById(R.id.torrent_name);
        nameLayout = (TextInputLayout)rootView.findViewById(R.id.layout_torrent_name);
        hashSumView = (TextView)rootView.findViewById(R.id.torrent_hash_sum);
        commentView = (TextView)rootView.findViewById(R.id.torrent_comment);
        createdInProgramView = (TextView) rootView.findViewById(R.id.torrent_created_in_program);
        sizeView = (TextView)rootView.findViewById(R.id.torrent_size);
        fileCountView = (TextView)rootView.findViewById(R.id.torrent_file_count);
        createDateView = (TextView)rootView.findViewById(R.id.torrent_create_date);
        uploadPathView = (TextView)rootView.findViewById(R.id.upload_torrent_into);
        folderChooserButton = (ImageView)rootView.findViewById(R.id.folder_chooser_button);
        sequentialCheckBox = (CheckBox)rootView.findViewById(R.id.sequential_download);
        startCheckBox = (CheckBox) rootView.findViewById(R.id.start_torrent);
        freeSpaceView = (TextView) rootView.findViewById(R.id.free_space);
        commentLayout = (LinearLayout)rootView.findViewById(R.id.layout_torrent_comment);
        createdInProgramLayout = (LinearLayout) rootView.findViewById(R.id.layout_torrent_created_in_program);
        sizeAndCountLayout = (LinearLayout)rootView.findViewById(R.id.layout_torrent_size_and_count);
        createDateLayout = (LinearLayout)rootView.findViewById(R.id.layout_torrent_create_date);

        // Fills the newly bound views straight away if the info was set before the view existed.
        populateViews();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "info" and "download_dir" keys must match the ones onCreate reads.
        outState.putParcelable("info", torrentInfo);
        outState.putString("download_dir", downloadDir);
    }
}
