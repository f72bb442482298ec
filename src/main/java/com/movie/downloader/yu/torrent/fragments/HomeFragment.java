/*
 * Home screen. Buttons open the movie categories, search, a share chooser and a social page, and a
 * floating menu adds a torrent either from a typed link or from a picked .torrent file; both add
 * paths end in startAddTorrent. The movies, search, add-link and add-file actions first show an
 * interstitial ad if one is loaded. In that case the click records the action in pendingAdAction,
 * and the ad-closed callback carries it out and loads the next ad. The link dialog is a
 * BaseAlertDialog whose onDialogReady callback wires up validation, rewriting of the link and
 * prefill from the clipboard.
 */
package com.movie.downloader.yu.torrent.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.movie.downloader.yu.torrent.AddTorrentActivity;
import com.movie.downloader.yu.torrent.MovieCategoryActivity;
import com.movie.downloader.yu.torrent.R;
import com.movie.downloader.yu.torrent.SearchActivity;
import com.movie.downloader.yu.torrent.core.utils.PermissionHelper;
import com.movie.downloader.yu.torrent.dialogs.BaseAlertDialog;
import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerConfig;
import com.movie.downloader.yu.torrent.dialogs.filemanager.FileManagerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,
        BaseAlertDialog.OnDialogShowListener, BaseAlertDialog.OnButtonClickListener {

    /**
     * Static and mutable: buildFacebookUrl rewrites it in place, so the change persists for every
     * instance.
     */
    public static String facebookUrl = "https://www.facebook.com/Example-App-Page";
    public static String facebookPagePath = "Example-App-Page/";
    private String mParam1;
    private String mParam2;

    private FragmentListener listener;
    private View rootView;

    private boolean isInitialized;
    private Interstitial interstitialAd;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton addLinkButton;
    private FloatingActionButton addFolderButton;
    /**
     * Written by onClick just before an ad is shown, and read by the ad-closed callback to know
     * which action to run.
     */
    int pendingAdAction = 0; //0: none, 1: addLink, 2: browseTorrentFiles, 3: search, 4: viewMovies

    public HomeFragment() {
        // Required empty public constructor
    }

    private String buildFacebookUrl(Activity activity){
        PackageManager packageManager = activity.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if(versionCode >= 3002850){ //newer versions of fb app
                facebookUrl = facebookUrl.toLowerCase().replace("www.", "m.");

                if(!facebookUrl.startsWith("https"))
                    facebookUrl = "https://" + facebookUrl;

                return "fb://facewebmodal/f?href=" + facebookUrl;

            } else { //older versions of fb app
                return "fb://page/" + facebookPagePath;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return facebookUrl; //normal web url
        }
    }

    private void initViews() {

        ImageView movieBtn = (ImageView)rootView.findViewById(R.id.movies_button);
        movieBtn.setOnClickListener(this);

        RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.home_fragment_layout);
        layout.setOnClickListener(this);

        ImageView facebookBtn = (ImageView)rootView.findViewById(R.id.facebook_button);
        facebookBtn.setOnClickListener(this);

        ImageView searchButton = (ImageView)rootView.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        ImageView shareButton = (ImageView)rootView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        addFolderButton = (FloatingActionButton) rootView.findViewById(R.id.add_folder_button);
        addFolderButton.setOnClickListener(this);

        addLinkButton = (FloatingActionButton) rootView.findViewById(R.id.add_link_button);
        addLinkButton.setOnClickListener(this);

        fabMenu = (FloatingActionMenu)rootView.findViewById(R.id.fab_add);
        // Touching outside the open floating menu closes it.
        fabMenu.setClosedOnTouchOutside(true);
    }

    /**
     * A null URI is ignored; otherwise AddTorrentActivity receives it under the "uri" extra.
     */
    private void startAddTorrent(Uri uri) {
        if (uri == null) return;

        Intent intent = new Intent(getActivity(), AddTorrentActivity.class);
        intent.putExtra("uri", uri);
        startActivityForResult(intent, 1);
    }

    private void showAddLinkDialog() {

        // Show a dialog if it isn't already shown
        if (getFragmentManager().findFragmentByTag("add_link_dialog") == null) {

            // Passing this fragment as the last argument makes it receive onDialogReady, where the
            // input field is set up.
            BaseAlertDialog dialog = BaseAlertDialog.newInstance(getString(R.string.dialog_add_link_title),
                    null,
                    R.layout.dialog_text_input,
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    null,
                    this);

            dialog.show(getFragmentManager(), "add_link_dialog");
        }
    }

    private void setupLinkDialog(final AlertDialog dialog) {

        final TextInputEditText input = (TextInputEditText) dialog.findViewById(R.id.text_input_dialog);
        final TextInputLayout layout = (TextInputLayout) dialog.findViewById(R.id.layout_text_input_dialog);

        if (input != null && layout != null) {

            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears a previous validation error.
                    layout.setErrorEnabled(false);
                    layout.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Replacing the positive button's listener keeps the dialog open when the link is invalid;
        // it closes only after a successful check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (input == null || layout == null) return;


                String link = input.getText().toString();


                if (!isValidLink(link, layout)) return;

                // Magnet links pass through unchanged, http(s) links are normalized, and anything
                // else is taken as a bare info hash, e.g. "abc123" becomes
                // "magnet:?xt=urn:btih:abc123".
                if (!link.startsWith("magnet")) {


                    if (link.startsWith("http") || link.startsWith("https")) {

                        link = PermissionHelper.normalizeUrl(link);

                    } else {

                        link = "magnet:?xt=urn:btih:" + link;
                    }
                }


                // A null link skips the add step, but the dialog is still dismissed.
                if (link != null) startAddTorrent(Uri.parse(link));
                dialog.dismiss();
            }
        });

        // Prefills the input from the clipboard; non-magnet clipboard text is normalized first and
        // used only if the result is non-null.
        String clipboard = PermissionHelper.getClipboardText(getActivity().getApplicationContext());

        if (clipboard != null) {


            if (!clipboard.startsWith("magnet")) {

                clipboard = PermissionHelper.normalizeUrl(clipboard);

            }


            if (input != null && clipboard != null) {


                input.setText(clipboard);
            }
        }
    }

    private void showTorrentFilePicker(){

        Intent intent = new Intent(getActivity(), FileManagerDialog.class);

        List<String> extensions = new ArrayList<>();
        extensions.add("torrent");

        // File-chooser mode with no start folder, filtered to the "torrent" extension; request
        // code 2 is the one onActivityResult handles.
        intent.putExtra("config", new FileManagerConfig(null, getString(R.string.torrent_file_chooser_title), extensions, FileManagerConfig.FILE_CHOOSER_MODE));
        startActivityForResult(intent, 2);
    }

    @Override
    public void onDialogReady(final AlertDialog dialog) {
        setupLinkDialog(dialog);
    }

    /**
     * Accepts any non-empty string except a non-magnet http(s) link that the URL check rejects;
     * bare hashes pass. Each rejection sets an error on the layout and moves focus to it.
     */
    public boolean isValidLink(String link, TextInputLayout layout) {
        if (link == null || layout == null) return false;

        if (TextUtils.isEmpty(link)) {

            layout.setErrorEnabled(true);
            layout.setError(getString(R.string.error_empty_link));
            layout.requestFocus();
            return false;
        }


        if (!link.startsWith("magnet") && (link.startsWith("http") || link.startsWith("https")) &&
                !PermissionHelper.isValidUrl(link)) {

            layout.setErrorEnabled(true);
            layout.setError(getString(R.string.error_invalid_link));
            layout.requestFocus();
            return false;
        }

        layout.setErrorEnabled(false);
        layout.setError(null);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The .torrent file chosen in the file picker is added like a link.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("returned_path")) {
            startAddTorrent(Uri.fromFile(new File(data.getStringExtra("returned_path"))));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){

            case R.id.home_fragment_layout:
                break;

            case R.id.movies_button:
                // Ad-gated pattern: record the action, and if an ad is loaded, show it and stop
                // here so the close callback runs the action; otherwise act immediately.
                pendingAdAction = 4;
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.showAd();
                    break;
                }
                intent = new Intent(getActivity(), MovieCategoryActivity.class);
                startActivity(intent);
                break;

            case R.id.facebook_button:
                // Opens whichever URI buildFacebookUrl chose, so an app deep link or the web page
                // handles the ACTION_VIEW.
                intent= new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(buildFacebookUrl(getActivity())));
                startActivity(intent);
                break;

            case R.id.search_button:
                pendingAdAction = 3;
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.showAd();
                    break;
                }
                intent= new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.share_button:
                // Plain-text share offered through a system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                share.putExtra(Intent.EXTRA_TEXT, "Search and Download new HD Movie, TV show, Software, Games with great free Movie Downloader https://play.google.com/store/apps/details?id=com.example.app");
                intent = Intent.createChooser(share, "Free Movie Downloader");
                startActivity(intent);
                break;

            case R.id.add_link_button:
                // The floating menu closes before the dialog or the ad appears.
                fabMenu.close(true);

                pendingAdAction = 1;

                if(interstitialAd.isAdLoaded()){
                    interstitialAd.showAd();
                    break;
                }

                showAddLinkDialog();
                break;

            case R.id.add_folder_button:
                fabMenu.close(true);

                pendingAdAction = 2;

                if(interstitialAd.isAdLoaded()){
                    interstitialAd.showAd();
                    break;
                }

                showTorrentFilePicker();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "param1" and "param2" are read only when arguments exist.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        isInitialized = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // A new interstitial is created and loaded each time the view is created; the callback
        // reloads it after every close so the next gated click can show one.
        interstitialAd = new Interstitial(getActivity(), getResources().getString(R.string.appnextInter));
        interstitialAd.loadAd();
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                if(pendingAdAction == 1) showAddLinkDialog();
                else if(pendingAdAction == 2) showTorrentFilePicker();
                else if(pendingAdAction == 3) startActivity( new Intent(getActivity(), SearchActivity.class));
                else if(pendingAdAction == 4) startActivity( new Intent(getActivity(), MovieCategoryActivity.class));

                interstitialAd.loadAd();
            }
        });
        // rootView must already be inflated, because initViews looks up every button in it.
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty: the add-link positive button's work is done by the listener set in
     * setupLinkDialog.
     */
    @Override
    public void onPositiveClicked(View view) {

    }

    @Override
    public void onNeutralClicked(View view) {

    }

    @Override
    public void onNegativeClicked(View view) {

    }

    public interface FragmentListener {
    }
}
