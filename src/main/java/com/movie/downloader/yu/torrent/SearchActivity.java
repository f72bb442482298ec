/*
 * Runs a keyword search over Volley, parses the HTML reply with Jsoup into TorrentInfo objects and
 * stores them in the static SearchResults.searchResults list, then opens SearchResultActivity to
 * show them. onCreate prefills the input from the "search" extra, asks a suggestion service for
 * autocomplete entries on each text change, and loads ads. search() checks the keyword, shows a
 * progress dialog and calls runSearch with the "link1" base from AppPrefs. A failed request is
 * repeated once against "link2", and the retried flag makes sure that happens only once. The
 * dialog is dismissed after results are parsed or after the second failure.
 */
package com.movie.downloader.yu.torrent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.movie.downloader.yu.torrent.model.TorrentInfo;
import com.movie.downloader.yu.torrent.services.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.json.JSONArray;

public class SearchActivity extends AppCompatActivity {

    /**
     * Points to the most recently created instance, assigned in onCreate.
     */
    public static SearchActivity currentInstance;


    private ProgressDialog progressDialog;
    ArrayList<String> suggestions = new ArrayList<>();
    private ArrayAdapter<String> suggestionAdapter;
    AutoCompleteTextView searchInput;
    String query;
    private Spinner categorySpinner;
    private TextView noText;
    private ImageView backButton;

  /**
   * Read from the "link1" preference in each onCreate and used as the base for the first request
   * of every search.
   */
  public static String baseUrl;

    /**
     * Allows exactly one fallback to "link2" for each search; search() resets it.
     */
    private boolean retried = false;

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.googleNativeId));

        // Loads install ads.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                // Assign native ad object to the native view.
                LinearLayout fl_adplaceholder = (LinearLayout) findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null);
                NativeAdHelper.populateAppInstallAdView(adView, appInstallAd);
                // Clearing the placeholder first means a later ad load replaces the shown ad
                // instead of adding a second one.
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        };

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setVideoOptions(videoOptions)

                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    private void runSearch(final String base, final String keyword) throws UnsupportedEncodingException {
        // A fresh list is assigned before each request, so results from an earlier search are
        // dropped; SearchResultActivity reads this same static field.
        SearchResults.searchResults = new ArrayList();


        // The URL is base + "/search/" + the URL-encoded keyword + "/0/0/" + the spinner's
        // selected item id + "00". With this ArrayAdapter the id is the position, so keyword "big
        // cat" in category position 2 gives ".../search/big+cat/0/0/200".
        StringBuilder url = new StringBuilder(base+"/search/");
        System.out.println("++++++++++++++++++++++++++++++"+base);
        url.append(URLEncoder.encode(keyword, "UTF-8"))
                .append("/0/0/"+categorySpinner.getSelectedItemId()+"00");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                noText.setVisibility(View.GONE);

                // Every row inside the table with id searchResult is visited, and each row becomes
                // a candidate result.
                Elements items = Jsoup.parse(response).select("table#searchResult").select("tbody").select("tr");

                for (Element item : items) {
                    TorrentInfo tor = new TorrentInfo();

                    Elements link = item.select("a.detLink");
                    tor.setImage(link.text());
                    // The link's href is stored with the base prepended, so a relative href
                    // becomes a full address on the same host.
                    tor.setHash(base + link.attr("href"));

                    Elements tds = item.select("td");

                    // Only rows with exactly four cells are parsed, and the third and fourth cells
                    // must hold plain integers. Any other row gets size -1 and is skipped by the
                    // check below.
                    if (tds.size() == 4) {
                        tor.setSize(Long.parseLong(tds.get(2).text()));
                        tor.setDownloaded(Long.parseLong(tds.get(3).text()));

                        String description = item.select("font.detDesc").text();
                        // The description is split on single spaces and must yield at least six
                        // words. For "A B C, D E F, ..." setUrl receives "E F" and setName
                        // receives "A B-C", with commas stripped.
                        String words[] = description.split(" ");

                        tor.setUrl(words[4] + " " +
                                words[5].replace(",", ""));

                        tor.setName(words[0]+" "+words[1]+"-"+
                                words[2].replace(",", ""));

                    } else {
                        tor.setSize(-1);
                        tor.setDownloaded(-1);
                    }
                    // A size of -1 marks a row that was not parsed, so only rows with a size of
                    // zero or more are kept.
                    if (tor.getSize() >= 0)
                        SearchResults.searchResults.add(tor);
                }

                System.out.println(items);


                // The results screen is opened before the dialog is dismissed, and the static list
                // is already filled at this point.
                openResults();

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On the first failure the same keyword is sent to the "link2" base, which again
                // replaces the static results list.
                if (!retried) {
                    // Retry once with the second link.
                    try {
                        runSearch(AppPrefs.getString(SearchActivity.this, "link2"),keyword);
                        // The flag is set after the second request is queued; the request runs
                        // asynchronously, so its own error callback sees true and ends the search.
                        retried = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    noText.setVisibility(View.VISIBLE);

                    Log.e("Exception", "Volley exception "+error);
                    progressDialog.dismiss();
                }

            }
        });

        // Each request waits up to 12500 ms and gets two Volley-level retries, so the fallback to
        // link2 only starts after those attempts fail.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 2,
                1.0f));

        ((MainApplication) getApplication()).getRequestQueue().add(stringRequest);
    }

    private void openResults() {
        Intent intent = new Intent(this, SearchResultActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The field starts as the empty string.
        query = new String();
        // Read on each creation, so a changed "link1" preference takes effect the next time the
        // screen opens.
        baseUrl  = AppPrefs.getString(this, "link1");
        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             finish();
                                         }
                                     }
        );


        // This local shadows the field and is used only to prefill the input below.
        String query = getIntent().getStringExtra("search");
        loadNativeAd();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        currentInstance = this;
        searchInput = (AutoCompleteTextView) findViewById(R.id.etSearch);
        searchInput.setText(query);
        noText = (TextView) findViewById(R.id.tvError);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Every text change queues a suggestion request with the current text appended as q.
            // Responses are handled as they arrive, and each one replaces the suggestion list.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                ((MainApplication) getApplication())
                        .getRequestQueue()
                        .add(new JsonArrayRequest("http://suggestqueries.google.com/complete/search?client=firefox&q=" + charSequence, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray jsonArray) {
                                try {
                                    // Index 1 of the reply holds the suggestion strings. For
                                    // example, ["mat",["matrix","matrix 4"]] fills the list with
                                    // "matrix" and "matrix 4".
                                    JSONArray suggestionArray = jsonArray.getJSONArray(1);
                                    suggestions.clear();
                                    for (int j = 0; j < suggestionArray.length(); ++j) {
                                        suggestions.add(suggestionArray.getString(j));
                                    }
                                    // A new adapter is built over the shared suggestions list and
                                    // attached on every reply, so the dropdown shows the latest
                                    // entries.
                                    suggestionAdapter = new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_list_item_1, suggestions);
                                    searchInput.setAdapter(suggestionAdapter);
                                } catch (Exception e) {
                                    Log.e("Exception", "" + e);
                                }
                            }
                        },  new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Exception", "Volley exception " + error);
                            }
                        }));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        categorySpinner = (Spinner) findViewById(R.id.spinner_category);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.category_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Takes a View so it can act as a click handler. The term is passed to AppPrefs.saveSearch
     * before the empty check, so an empty keyword is saved too.
     */
    public void search(View view) throws UnsupportedEncodingException {
        AppPrefs.saveSearch(this, searchInput.getText().toString());

        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            searchInput.setError("Please Enter Search");
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Wait");
        progressDialog.setMessage("Please Wait While Featching Data");
        progressDialog.show();
        // Cleared so each new search gets its own single fallback to link2.
        retried = false;
        runSearch(baseUrl,keyword);
    }

}
