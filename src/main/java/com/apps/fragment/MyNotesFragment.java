/*
 * Shows the diary's notes either as one flat list or grouped by week, month or year, and lets the
 * user search, multi-select, share and delete them. Each onResume calls getDataFromDatabse, which
 * picks one of eight AsyncTask loaders from the session's sort settings. Each loader fills the
 * static lists from NotesData in the background, and its onPostExecute calls
 * setNotesDataInListView, which binds a new adapter and shows the flat list, the grouped list or
 * the empty message. Collapsing the search view filters whichever adapter is bound, and saved
 * queries feed the suggestions through a MatrixCursor. A long press opens an ActionMode whose
 * share and delete actions work on the static selection lists, and opening the add-note or
 * settings screens may first show an interstitial ad.
 */
package com.apps.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.apps.adapter.GroupByNotesListAdapter;
import com.apps.localdatabase.NotesData;
import com.apps.model.GroupByData;
import com.apps.model.ImageMaster;
import com.apps.model.NotesMaster;
import com.apps.mydairy.AddNewNotesActivity;
import com.apps.mydairy.DisplayNotesActivity;
import com.apps.mydairy.MainActivity;
import com.apps.mydairy.R;
import com.apps.mydairy.SettingActivity;
import com.apps.utils.DialogUtils;
import com.apps.utils.Global;
import com.apps.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Fragment shown inside MainActivity. It fetches that activity through
 * MainActivity.Companion.getInstance() to set the toolbar title, the note count and the search
 * result count, and it reads the subscription state from MainActivity.isSubscribedLive and
 * SessionManager. Most of its state lives in fields shared by the list listeners, the search view
 * callbacks, the ActionMode callback and the loader tasks, all of which run on the UI thread
 * except the loaders' doInBackground.
 */
public class MyNotesFragment extends Fragment {
    private static final String TAG = "TAG";
    /**
     * Static lists are shared with other classes and are renewed (the two that adapters show) or
     * cleared, then filled, by the loader tasks on each reload.
     */
    public static ArrayList<GroupByData> groupByArrayList = new ArrayList<>();
    /**
     * Holds the group value of each group row in cursor order, so index i names the group stored
     * at index i of groupByArrayList. The loaders clear this list instead of replacing it, so
     * anything holding a reference to it sees the new contents.
     */
    public static ArrayList<String> groupByNameArraylist = new ArrayList<>();
    /**
     * For each group, addNotesData appends that group's own list of notes, in the same order as
     * groupByNameArraylist. Like the name list, it is cleared rather than replaced before each
     * grouped reload.
     */
    public static ArrayList<Object> groupByChildNotesArraylist = new ArrayList<>();
    public static ArrayList<Object> filterd_groupByChildNotesArraylist = new ArrayList<>();
    /**
     * Flat list of every loaded note in display order. The item and child click handlers turn a
     * tapped note into an index here, and Share All walks it. The flat loaders fill it row by row.
     * The grouped loaders fill it through addNotesData group by group, so in grouped mode its
     * order is the order of the groups followed by the notes inside each group.
     */
    public static ArrayList<NotesMaster> notesMasterArrayList = new ArrayList<>();
    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request made by Share All.
     * onRequestPermissionsResult matches on it to rerun the share once the permission is granted.
     */
    private static final int SHARE_ALL_PERMISSION = 1;
    /**
     * Notes picked in the flat list's action mode. The Share action builds its text from this
     * list, and onDestroyActionMode clears it.
     */
    public static ArrayList<NotesMaster> selected_notesMasterArrayList = new ArrayList<>();
    public static ArrayList<? extends NotesMaster> m_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * Notes that the Image share path and the delete query act on. selectView fills it alongside
     * selected_notesMasterArrayList, and Share All fills it with every note. It is not cleared
     * when the action mode ends, so the delete dialog opened from the action bar still sees it. It
     * is emptied after a delete, after a share attempt and when the delete dialog is cancelled.
     */
    public static ArrayList<NotesMaster> temp_selected_notesMasterArrayList = new ArrayList<>();
    /**
     * isSearchedNotes is set by a query submit or a suggestion pick, and it tells the collapse
     * listener to apply searchQuery as a filter. The listener resets it once filtering starts or
     * completes. needToRefreshData is read only by the collapse listener, which rebinds the lists
     * when it is set and no search is pending.
     */
    public static boolean isSearchedNotes, isFromSlidingDrawerActivity, needToRefreshData;
    private SessionManager sessionManager;
    private MainActivity mainActivity;
    private NotesData dbHelper;
    private NotesMasterAdapter adapterNotesMaster;
    private int notesCounter;
    private TextView tv_noNotesMsg;
    private ListView lv_notes;
    private ExpandableListView expandableListView;
    private GroupByNotesListAdapter groupByNotesListAdapter;
    /**
     * Records which list started the current action mode, so that onDestroyActionMode clears the
     * selection of that list's adapter and resets that list's choice mode.
     */
    private boolean isActionModeFromExpandableList = false;
    /**
     * Non-null while the contextual action bar is shown. Both long-press handlers return early
     * when it is set, so a second long press does not start another action mode.
     */
    private ActionMode actionMode;
    private SearchView searchView;
    private EditText searchEditText;
    /**
     * arr_searchHistory holds every saved query, in save order, loaded from SessionManager.
     * temp_arr_searchHistory holds only the entries matching the current text, in the same order
     * as the suggestion cursor rows, so a suggestion position indexes straight into it.
     */
    private ArrayList<String> arr_searchHistory = new ArrayList<>();
    private ArrayList<String> temp_arr_searchHistory = new ArrayList<>();
    /**
     * Latest query text. onQueryTextChange updates it on every keystroke, and a submit or
     * suggestion pick sets it too. The collapse listener filters with it and shows it as the
     * toolbar title.
     */
    private String searchQuery;
    private RelativeLayout activity_my_notes_list;
    private SimpleCursorAdapter mSearchHistoryAdapter;
    /**
     * whatToShare is the type chosen in the share option dialog and defaults to "Image".
     * textToShare is built by the share actions from note dates, titles and descriptions, and
     * shareMultipleImagesOrVideo attaches it as EXTRA_TEXT.
     */
    private String whatToShare = "", textToShare = "";
    /**
     * Activity to open once any interstitial has been shown or skipped. It must be set before
     * startAnotherActivity runs, because the ad callbacks open it later.
     */
    private Intent _intent;
    /**
     * Null whenever no ad is ready: before the first load completes, after a load failure, after
     * the ad is dismissed or fails to show, and once the user is subscribed.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] from = new String[]{"notes"};
        // Maps the cursor column "notes" to text1 of the suggestion row. The adapter starts
        // without a cursor, and populateAdapter supplies one through changeCursor as the user
        // types.
        final int[] to = new int[]{android.R.id.text1};
        // setup Adapter
        mSearchHistoryAdapter = new SimpleCursorAdapter(getActivity(), R.layout.row_search_item, null, from, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    /**
     * Initializes the Mobile Ads SDK and then requests the first interstitial. The load request is
     * sent right after initialize without waiting for its completion callback, which does nothing
     * here.
     */
    private void SetupInterstitialAd() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads one interstitial asynchronously. On success it keeps the ad and attaches callbacks
        // so that both dismissal and a failure to show continue to the pending _intent. On failure
        // it leaves the reference null, so navigation goes straight to the activity.
        InterstitialAd.load(requireContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
                // Attached once per loaded ad. The dismiss and failure-to-show handlers below are
                // the only places that open the activity after startAnotherActivity hands control
                // to the ad.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d(TAG, "Ad dismissed fullscreen content.");
                        mInterstitialAd = null;

                        // reloading the ad
                        requestNewInterstitial();
                        // The ad field was just set to null and the new load is asynchronous, so
                        // startAnotherActivity now takes its direct branch and starts _intent
                        // instead of showing another ad.
                        startAnotherActivity();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.");
                        // With the reference cleared, startAnotherActivity opens the pending
                        // _intent directly.
                        mInterstitialAd = null;
                        startAnotherActivity();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad showed fullscreen content.");
                    }
                });
            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                // With the field null, the next startAnotherActivity call skips the ad and opens
                // the activity immediately.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Observes with the view's lifecycle owner, so the observer is removed when the view is
     * destroyed and added again by the next onCreateView. Each change is stored in SessionManager,
     * which addBanner and startAnotherActivity read. A true value hides the banner and drops the
     * loaded interstitial. A false value only stores the flag, and neither ad is reloaded here.
     */
    private void observeData(View view) {
        MainActivity.isSubscribedLive.observe(getViewLifecycleOwner(), new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isSubscribed) {

                sessionManager.setSubscription(isSubscribed);
                Log.d(TAG, "onChanged: isSubscribed " + isSubscribed);
                if (isSubscribed) {
                    removeBanner(view);
                    mInterstitialAd = null;
                }

            }
        });
    }

    /**
     * Navigation entry point for the add-note button and the settings menu item. If an ad is
     * loaded and the user is not subscribed, it only shows the ad, and the ad's dismiss or failure
     * callback opens _intent afterwards. Otherwise it opens _intent at once with a fade
     * transition. For example, an unsubscribed user taps add before any ad has loaded: the field
     * is null, so AddNewNotesActivity opens directly.
     */
    private void startAnotherActivity() {
        Log.d(TAG, "startAnotherActivity: isSubscribed " + sessionManager.getSubscription());
        if (mInterstitialAd != null && sessionManager.getSubscription() == false) {
            mInterstitialAd.show(requireActivity());
        } else {
            startActivity(_intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu is never invoked, and the search
        // view and Share All item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_notes, container, false);
        // dbHelper, mainActivity and sessionManager must be assigned before setContent, because
        // setContent applies the session's theme and the loaders and adapters use all three.
        dbHelper = new NotesData(getActivity());
        mainActivity = MainActivity.Companion.getInstance();
        sessionManager = new SessionManager(getContext());

        setContent(rootView);

        // The ads are set up after the list content, so the lists and listeners exist even if ad
        // setup throws.
        SetupInterstitialAd();
        addBanner(rootView);

        observeData(rootView);

        return rootView;
    }

    /**
     * Shows and loads the banner only when the stored subscription flag is false, and hides it
     * otherwise. The listener hides the banner when it closes or fails to load. onAdLoaded checks
     * the flag again before making the banner visible, so a subscription that arrives while the
     * request is in flight keeps the banner hidden.
     */
    private void addBanner(View rootView) {

        mAdView = rootView.findViewById(R.id.adView);
        //Ad load
        sessionManager = new SessionManager(getContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        } else {
            mAdView.setVisibility(View.GONE);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                // Reads the stored flag rather than the value at request time, because observeData
                // may have saved a subscription since the banner request was sent.
                if (!sessionManager.getSubscription()) {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Looks the banner view up again from the given root, so it works even before addBanner has
     * assigned mAdView.
     */
    private void removeBanner(View rootView) {

        mAdView = rootView.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Builds the screen from the inflated view. It loads the saved search history, finds the
     * views, applies the session's global and background themes, binds the grouped adapter to the
     * current static group list, and installs the click, long-click and add-button listeners. Any
     * later reload replaces these adapters in setNotesDataInListView, while the listeners stay in
     * place.
     */
    private void setContent(View view) {
        arr_searchHistory = SessionManager.get_SearchedHistory(getContext());
        lv_notes = view.findViewById(R.id.lv_notes);
        expandableListView = view.findViewById(R.id.expandableListView);
        tv_noNotesMsg = view.findViewById(R.id.tv_noNotesMsg);
        activity_my_notes_list = view.findViewById(R.id.activity_my_notes_list);
        Global.setTheme(view, sessionManager);
        setCustomTheme();

        // setTextFilterEnabled can set serach or filter mode in listview.
        lv_notes.setTextFilterEnabled(true);
        // Turns on filtering support for both lists. The actual search is applied through each
        // adapter's getFilter in the collapse listener.
        expandableListView.setTextFilterEnabled(true);

        // The grouped adapter wraps the static groupByArrayList, which the loader tasks replace
        // with a new list and fill.
        groupByNotesListAdapter = new GroupByNotesListAdapter(getActivity(), groupByArrayList);
        expandableListView.setAdapter(groupByNotesListAdapter);

        // Handles taps on the flat list. Outside multiple-choice mode, a tap looks the tapped note
        // up in notesMasterArrayList by id and opens DisplayNotesActivity with that index and the
        // note id. In multiple-choice mode, a tap toggles the row's selection instead and updates
        // the action bar title with the new count.
        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter_View, View view, int position,
                                    long id) {
                //get Single notes id from master notes arraylist
                if (lv_notes.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
                    NotesMaster notesMaster = (NotesMaster) adapter_View.getItemAtPosition(position);
                    for (int i = 0; i < notesMasterArrayList.size(); i++) {
                        if (notesMasterArrayList.get(i).getNotesID() == notesMaster.getNotesID()) {
                            position = i;
                            break;
                        }
                    }

                    //send arrayposition & notes_Id to display notes activity
                    Intent intent = new Intent(getActivity(), DisplayNotesActivity.class);
                    intent.putExtra("arrayPosition", position);
                    intent.putExtra("NOTES_ID", String.valueOf(notesMasterArrayList.get(position).getNotesID()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // The position is the row's position in the adapter's possibly filtered list,
                    // and the selection flags are keyed by that same position.
                    adapterNotesMaster.toggleSelection(position);

                    updateDataForActionMode(adapterNotesMaster.getSelectedCount());
                }

                // Both branches clear the search text and remove focus from the search field. A
                // change of text runs onQueryTextChange, which resets searchQuery and refills the
                // suggestions with every saved query, since every entry starts with an empty
                // prefix.
                searchView.setQuery("", true);
                searchView.clearFocus();

            }
        });

        // A long press puts the flat list into multiple-choice mode and starts the contextual
        // action bar once. The flag records the flat list as the source. Later taps then go
        // through the toggle branch of the item click listener.
        lv_notes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                try {
                    // Multiple-choice mode is set before the actionMode check, so a long press
                    // made while the bar is already open still leaves the list in that mode.
                    lv_notes.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    if (actionMode != null) {
                        return false;
                    }
                    if (lv_notes.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE && actionMode == null) {
                        isActionModeFromExpandableList = false;
                        actionMode = getActivity().startActionMode(new ActionModeCallback());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // The grouped list keeps its choice mode in GroupByNotesListAdapter rather than in the
        // ExpandableListView. The child click handler reads the adapter's mode to decide between
        // opening a note and toggling its selection.
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {


                Global.printLog("onItemLongClick", "====AbsListView.CHOICE_MODE_MULTIPLE===" + AbsListView.CHOICE_MODE_MULTIPLE);
                Global.printLog("onItemLongClick", "====getChose mode===" + groupByNotesListAdapter.getChoiceMode());

                groupByNotesListAdapter.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                if (actionMode != null) {
                    return false;
                }
                isActionModeFromExpandableList = true;
                actionMode = getActivity().startActionMode(new ActionModeCallback());

                return false;
            }
        });

        // Opens the tapped child note or toggles its selection. The note comes from the adapter's
        // group and child position and is matched to notesMasterArrayList by a case-insensitive id
        // comparison. For example, with groups [A: n1, n2] and [B: n3], tapping B's first child
        // finds n3 at flat index 2, so DisplayNotesActivity receives arrayPosition 2 and n3's id.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Global.printLog("onChildClick", "====expandableListView===" + AbsListView.CHOICE_MODE_MULTIPLE);
                Global.printLog("onChildClick", "====getChose mode===" + groupByNotesListAdapter.getChoiceMode());

                if (groupByNotesListAdapter.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
                    //get Single notes id from master notes arraylist
                    NotesMaster notesMaster = (NotesMaster) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                    // Stays 0 when no note in the flat list has a matching id, so the first note's
                    // index and id are sent in that case.
                    int position = 0;
                    for (int i = 0; i < notesMasterArrayList.size(); i++) {
                        if (notesMasterArrayList.get(i).getNotesID().equalsIgnoreCase(notesMaster.getNotesID())) {
                            position = i;
                            break;
                        }
                    }

                    //send arrayposition & notes_Id to display notes activity
                    Intent intent = new Intent(getActivity(), DisplayNotesActivity.class);
                    intent.putExtra("arrayPosition", position);
                    intent.putExtra("NOTES_ID", String.valueOf(notesMasterArrayList.get(position).getNotesID()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // In selection mode the adapter records the checked child itself, and its
                    // checked count drives the action bar title. A count of zero closes the bar
                    // through updateDataForActionMode.
                    groupByNotesListAdapter.setClicked(groupPosition, childPosition);

                    updateDataForActionMode(groupByNotesListAdapter.getCheckedItemCount());
                }

                searchView.setQuery("", true);
                searchView.clearFocus();

                return false;
            }
        });

        // Listview Group expanded listener
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collapsed listener
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }

        });

        // The add button tints itself with the primary color and routes through
        // startAnotherActivity, so an unsubscribed user may see an interstitial before
        // AddNewNotesActivity opens.
        FloatingActionButton fab_add = view.findViewById(R.id.fab_add);
        fab_add.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _intent = new Intent(getContext(), AddNewNotesActivity.class);
                startAnotherActivity();

            }
        });
    }

    /**
     * Applies the background chosen in the session's custom theme. The background is first set to
     * transparent, so a theme name not listed in the switch leaves it transparent. Each of nine
     * names maps to its own background drawable, and "Sky" removes the drawable and uses a plain
     * gray color instead.
     */
    private void setCustomTheme() {

        activity_my_notes_list.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

        switch (sessionManager.getCustomTheme()) {

            case "Blue":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg1));
                break;

            case "Purple":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg2));
                break;

            case "Orange":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg3));
                break;

            case "Brown":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg4));
                break;

            case "Gray":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg5));
                break;

            case "Green":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg6));
                break;

            case "Teal":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg7));
                break;

            case "Red":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg8));
                break;

            case "Indigo":
                activity_my_notes_list.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bkg9));
                break;

            case "Sky":
                activity_my_notes_list.setBackgroundDrawable(null);
                activity_my_notes_list.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
                break;
        }
    }

    /**
     * Asks for confirmation before deleting the notes in temp_selected_notesMasterArrayList.
     * Delete runs the database deletion and then dismisses the dialog. Cancel, back or a touch
     * outside cancel the dialog, which empties the pending list so a later share or delete does
     * not reuse these notes.
     */
    private void showDeleteAlertDialog() {

        String strWarning = getResources().getString(R.string.warning);
        String strMessage = getResources().getString(R.string.warning_for_delete);

        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);

        //Initialize controls
        TextView tv_Message = dialog.findViewById(R.id.tv_Message);
        TextView tv_Title = dialog.findViewById(R.id.tv_Title);

        Button btn_Negative = dialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = dialog.findViewById(R.id.btn_Positive);

        btn_Negative.setText(getResources().getString(R.string.cancel_normal));
        btn_Positive.setText(getResources().getString(R.string.delete));

        tv_Message.setText(strMessage);
        tv_Title.setText(strWarning);

        //Button listener
        btn_Positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //deleting rows from database
                deleteSelectedNotesFromDataBase();
                dialog.dismiss();
            }
        });
        btn_Negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // A cancelled dialog (Cancel or back) forgets the notes it asked about.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                temp_selected_notesMasterArrayList.clear();
            }
        });
        dialog.show();
        // Applied after show(), so the window attributes it copies and resizes are those of the
        // dialog now on screen.
        doKeepDialog(dialog);
    }

    /**
     * For each pending note, removes its row from notes_Master and its images from image_Master by
     * notes_id, then empties the pending list and starts a reload. The reload runs through the
     * asynchronous loaders, so the lists show the old data until the loader's onPostExecute binds
     * the new lists.
     */
    private void deleteSelectedNotesFromDataBase() {

        //deleting rows from database
        String where_clause = "notes_id LIKE ?";

        for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {
            String[] where_args = {temp_selected_notesMasterArrayList.get(i).getNotesID()};
            dbHelper.deleteRowData("notes_Master", where_clause, where_args);
            dbHelper.deleteRowData("image_Master", where_clause, where_args);

        }

        temp_selected_notesMasterArrayList.clear();

        // getting notes datas from our database.
        getDataFromDatabse();


    }

    private void showShareOptionDialog() {

        // The radio group listener fires only when the checked button changes, so this default
        // decides the share type when the user taps share without touching the options.
        whatToShare = "Image";//default

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.alert_share_option);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_share = dialog.findViewById(R.id.tv_share);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb_image) {
                    whatToShare = "Image";
                } else if (checkedId == R.id.rb_video) {
                    whatToShare = "Video";
                }

            }
        });


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareMultipleImagesOrVideo(whatToShare);

                dialog.dismiss();
            }
        });

        dialog.show();

        doKeepDialog(dialog);
    }

    /**
     * Copies the dialog's current window attributes and changes only the width and height to
     * WRAP_CONTENT, so the dialog's window is sized to its content while keeping its other window
     * settings.
     */
    private static void doKeepDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds and launches a share chooser. "OnlyNotes" sends a plain-text ACTION_SEND. "Image"
     * sends ACTION_SEND_MULTIPLE with one content URI for every image of every note in
     * temp_selected_notesMasterArrayList, each written out through getImageUri. For example, two
     * pending notes with one and two images give three URIs. textToShare and the app name are
     * added as text and subject. The pending list is emptied afterwards, and failures are recorded
     * in Crashlytics instead of being thrown.
     */
    private void shareMultipleImagesOrVideo(String shareAsType) {

        try {
            Intent shareIntent = null;
            //OnlyNotes, Image
            if (shareAsType.equalsIgnoreCase("OnlyNotes")) {

                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

            } else if (shareAsType.equalsIgnoreCase("Image")) {

                NotesMaster notesMaster = null;
                shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                //sets the selected app for receiving intent
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (int i = 0; i < temp_selected_notesMasterArrayList.size(); i++) {
                    notesMaster = temp_selected_notesMasterArrayList.get(i);
                    if (notesMaster.getImageMasterArrayList() != null) {
                        for (int j = 0; j < notesMaster.getImageMasterArrayList().size(); j++) {
                            if (notesMaster.getImageMasterArrayList().get(j) != null) {
                                try {
                                    // Each stored image is decoded from its saved bytes into a
                                    // Bitmap. A failure on one image is recorded and skipped, so
                                    // the remaining images are still shared.
                                    Bitmap _imagebmp = Global.convertByteToImage(notesMaster.getImageMasterArrayList().get(j).getEventImage());    //gives a Bitmap
                                    imageUris.add(getImageUri(_imagebmp));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        }
                    }
                }

                shareIntent.setType("image/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

            }


            // The same note text is attached on both paths, so a receiver that takes text gets the
            // dates, titles and descriptions even when images are also sent.
            Objects.requireNonNull(shareIntent).putExtra(Intent.EXTRA_TEXT, textToShare);

            Objects.requireNonNull(shareIntent).putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            try {
                requireActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Runs whether or not the chooser started, so a later share or delete does not act on
            // these notes again.
            temp_selected_notesMasterArrayList.clear();


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Writes the bitmap into the device's image MediaStore under a name built from "IMG_" and the
     * current time in milliseconds, and returns the URI that insertImage reports. Any exception is
     * recorded in Crashlytics and null is returned.
     */
    public Uri getImageUri(Bitmap inImage) {
        Uri uri = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), inImage, "IMG_" + System.currentTimeMillis(), null);
            uri = Uri.parse(path);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return uri;
    }

    /**
     * Binds the freshly loaded static lists to the matching list and chooses what is visible.
     * "GroupBy" shows the expandable list, and any other value shows the flat list. An empty
     * source shows the no-notes message and hides both lists. A new adapter is created every time
     * because the loaders replace the static list objects, and an adapter built earlier would
     * still hold the old list.
     */
    private void setNotesDataInListView(String strSortBy) {

        if (strSortBy.equalsIgnoreCase("GroupBy")) {

            if (groupByArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
                // The hidden list is bound to the new empty list too, so a search finds nothing.
                groupByNotesListAdapter = new GroupByNotesListAdapter(getActivity(), groupByArrayList);
                expandableListView.setAdapter(groupByNotesListAdapter);
            } else {
                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);

                if (groupByNotesListAdapter != null) {
                    groupByNotesListAdapter.notifyDataSetChanged();
                }
                groupByNotesListAdapter = new GroupByNotesListAdapter(getActivity(), groupByArrayList);
                expandableListView.setAdapter(groupByNotesListAdapter);
                // Starts the grouped adapter in single-choice mode, so child taps open notes until
                // a long press switches it to multiple choice.
                groupByNotesListAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                groupByNotesListAdapter.notifyDataSetChanged();
                expandableListView.invalidateViews();

                // Expands every group only for sort types 2 and 4, which getDataFromDatabse maps
                // to the month and year loaders. For example, sort type 4 with three year groups
                // expands groups 0, 1 and 2, while types 1, 3 and 5 open with all groups
                // collapsed.
                if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 4) {
                    int groupCount = groupByNotesListAdapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            }
        } else {
            if (notesMasterArrayList.isEmpty()) {
                lv_notes.setVisibility(View.GONE);
                expandableListView.setVisibility(View.GONE);
                tv_noNotesMsg.setVisibility(View.VISIBLE);
                // The flat list is rebound even when empty, so a later search filters the new
                // empty list and reports zero results.
                adapterNotesMaster = new NotesMasterAdapter(getActivity(), notesMasterArrayList);
                lv_notes.setAdapter(adapterNotesMaster);
            } else {

                tv_noNotesMsg.setVisibility(View.GONE);
                lv_notes.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                adapterNotesMaster = new NotesMasterAdapter(getActivity(), notesMasterArrayList);
                lv_notes.setAdapter(adapterNotesMaster);
                adapterNotesMaster.notifyDataSetChanged();
                lv_notes.invalidateViews();
            }
        }
    }

    /**
     * Restyles the SearchView's own child views, found by their ids: white query text and hint, a
     * white search button, and a hint prefixed with the search icon. The icon is sized at 1.25
     * times the text size; for example, a 40 px text size gives a 50 by 50 icon. It is drawn in
     * place of the second of the three leading spaces, so the hint text starts after it.
     */
    public SearchView customizeWhiteSearchView(SearchView searchView, Context context, String actionHint) {
        searchEditText = searchView.findViewById(R.id.search_src_text);

        //Set the text color to white
        searchEditText.setTextColor(Color.WHITE);
        //Set the hint text color to white
        searchEditText.setHintTextColor(context.getResources().getColor(R.color.white));

        //Set the search icon to white
        ImageView searchIconButton = searchView.findViewById(R.id.search_button);

        searchIconButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search_white));

        //Prefix the searchIcon to the hint text
        //spaces are added for leaving room for the searchIcon before the hint text
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        if (actionHint != null) {
            ssb.append(actionHint);
        }
        Drawable searchIcon = context.getResources().getDrawable(R.drawable.ic_search_white);

        int textSize = (int) (searchEditText.getTextSize() * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);

        //Span the drawable over the second space of the hint.
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditText.setHint(ssb);

        return searchView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears items already in the menu before inflating this fragment's menu, so the search
        // and sync items are not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_search_syncronize, menu);

        // The search item's action view must be a SearchView from the AndroidX appcompat library,
        // because it is cast to that type and later customized through its internal view ids.
        final MenuItem item = menu.findItem(R.id.action_search);

        searchView = (SearchView) item.getActionView();
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Binds the SearchView to the host activity's searchable configuration as registered with
        // the system SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        //Setting change search icon color here

        customizeWhiteSearchView(searchView, getContext(), getContext().getString(R.string.search_your_notes));

        // The item shows in the toolbar when there is room and collapses its action view, which is
        // what makes the collapse listener below run after a search.
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(item, searchView);

        searchView.setSuggestionsAdapter(mSearchHistoryAdapter);

        // A suggestion position indexes temp_arr_searchHistory, which populateAdapter fills in the
        // same order as the cursor rows. Picking a suggestion stores its trimmed text, marks a
        // pending search and collapses the item, and the collapse listener then applies the
        // filter. The size check leaves the previous searchQuery in place if the list has changed
        // since the cursor was built.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionClick(int position) {

                isSearchedNotes = true;
                Global.printLog("setOnSuggestionListener", "=====position=======" + position);

                if (temp_arr_searchHistory.size() > position) {
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                }
                Global.printLog("setOnSuggestionListener", "===searchQuery=========" + searchQuery);
                item.collapseActionView();

                // Returning true tells the SearchView the click is handled, so it does not write
                // the suggestion into the query field itself.
                return true;
            }

            @Override
            public boolean onSuggestionSelect(int position) {

                isSearchedNotes = true;
                Global.printLog("onSuggestionSelect", "=======position=====" + position);

                if (temp_arr_searchHistory.size() > position) {
                    searchQuery = temp_arr_searchHistory.get(position).trim();
                }
                Global.printLog("setOnSuggestionListener", "===searchQuery=========" + searchQuery);
                item.collapseActionView();

                return false;
            }
        });

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit appends the trimmed query to the saved history, even if it is already
                // there, and saves the whole list through SessionManager. It then marks a pending
                // search and collapses the item, so the collapse listener applies the filter. A
                // null history list is created first.
                if (arr_searchHistory == null) {

                    arr_searchHistory = new ArrayList<String>();
                    arr_searchHistory.add(query.trim());
                } else {
                    arr_searchHistory.add(query.trim());
                }

                sessionManager.save_SearchedHistory(arr_searchHistory);
                isSearchedNotes = true;
                searchQuery = query.trim();
                item.collapseActionView();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Keeps searchQuery in step with the typed text and refreshes the suggestion
                // cursor with the matching history entries. If no history list has been loaded,
                // suggestions are left unchanged.
                searchQuery = newText.trim();
                if (arr_searchHistory != null) {
                    populateAdapter(newText.trim());
                }

                return false;
            }

        };
        searchView.setOnQueryTextListener(textChangeListener);

        // The close button is tinted white. Tapping it collapses the search and rebinds the full
        // unfiltered data for the current sort type, with type 0 using the flat list and all
        // others the grouped list.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        //Change the color
        closeButton.getDrawable().setColorFilter(getContext().getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.collapseActionView();

                if (sessionManager.getSortType() == 0) {
                    setNotesDataInListView("");
                } else {
                    setNotesDataInListView("GroupBy");
                }
            }
        });

        // On collapse with a pending search, the lists are first rebound to the full data so the
        // filter runs against every note. The query then becomes the toolbar title and filters the
        // adapter for the current sort type. Each filter callback shows the result count in
        // MainActivity and shows the no-notes message when nothing matches. Without a pending
        // search, the lists are rebound only when needToRefreshData is set.
        MenuItemCompat.OnActionExpandListener actionExpandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                if (isSearchedNotes) {

                    mainActivity.setToolbarTitle(searchQuery);

                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }

                    if (sessionManager.getSortType() == 0) {

                        isSearchedNotes = false;
                        if (adapterNotesMaster != null) {

                            // Filtering runs on a worker thread and calls back on the UI thread.
                            // For example, with ten notes of which two contain "milk" in the title
                            // or description, resultCount is 2: the flat list stays visible and
                            // the count 2 is shown.
                            adapterNotesMaster.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int resultCount) {
                                    expandableListView.setVisibility(View.GONE);
                                    mainActivity.setSearchNotesCount(resultCount);
                                    if (resultCount == 0) {
                                        lv_notes.setVisibility(View.GONE);
                                        tv_noNotesMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_notes.setVisibility(View.VISIBLE);
                                        tv_noNotesMsg.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else {
                        try {

                            if (groupByNotesListAdapter != null) {
                                Global.printLog("searchQuery=======onMenuItemActionCollapse==========", "==============" + searchQuery);
                            }

                            // Only the adapter's own filter decides which groups and children
                            // survive. The callback then counts the children of the visible groups
                            // for the toolbar. For example, two matching groups with three and one
                            // notes show a count of 4.
                            groupByNotesListAdapter.getFilter().filter(searchQuery, new Filter.FilterListener() {
                                @Override
                                public void onFilterComplete(int resultCount) {
                                    lv_notes.setVisibility(View.GONE);
                                    Global.printLog("resultCount==================================", "==============" + resultCount);
                                    if (resultCount == 0) {
                                        expandableListView.setVisibility(View.GONE);
                                        tv_noNotesMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        expandableListView.setVisibility(View.VISIBLE);
                                        tv_noNotesMsg.setVisibility(View.GONE);
                                    }
                                    // resultCount counts groups; the toolbar shows the matching notes.
                                    int notesCount = 0;
                                    for (int i = 0; i < groupByNotesListAdapter.getGroupCount(); i++) {
                                        notesCount += groupByNotesListAdapter.getChildrenCount(i);
                                    }
                                    mainActivity.setSearchNotesCount(notesCount);
                                    isSearchedNotes = false;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (needToRefreshData) {
                    if (sessionManager.getSortType() == 0) {
                        setNotesDataInListView("");
                    } else {
                        setNotesDataInListView("GroupBy");
                    }

                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        };

        MenuItemCompat.setOnActionExpandListener(item, actionExpandListener);

        // Starts with the search collapsed. Since no search is pending at that point, the collapse
        // listener at most rebinds the lists, which it does only when needToRefreshData is set.
        item.collapseActionView();

    }

    /**
     * True on API level 30 and above. Share All then skips the WRITE_EXTERNAL_STORAGE request,
     * which the share path requests only on older versions.
     */
    public Boolean isRunningOnAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings goes through startAnotherActivity like the add button. Home finishes the
        // contextual action bar. Share All shares every loaded note, as text only when no note has
        // images and as text plus images otherwise.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                _intent = new Intent(getContext(), SettingActivity.class);
                startAnotherActivity();
                return true;

            case android.R.id.home:

                actionMode.finish();
                return true;

            case R.id.action_share_all:

                if (isRunningOnAndroid11()) {
                    textToShare = "";
                    int total_images = 0;
                    // Builds one block per note: the created date in the session's date format,
                    // the title unless it equals the untitled-note string, the description, and a
                    // blank line. For example, an untitled note created on a given day with the
                    // description "Buy milk" adds the date line, "Buy milk" and an empty line.
                    for (int i = 0; i < notesMasterArrayList.size(); i++) {

                        int images_size = notesMasterArrayList.get(i).getImageMasterArrayList().size();
                        total_images = total_images + images_size;

                        String strCreatedDate = Global.longToCustomDate(notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat()));
                        textToShare = textToShare + strCreatedDate + "\n";

                        String strTitle = notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : notesMasterArrayList.get(i).getNotesTitle() + "\n";
                        textToShare = textToShare + strTitle;

                        textToShare = textToShare + notesMasterArrayList.get(i).getNotesDescription() + "\n" + "\n";

                    }

                    // With no images at all, only the text is sent. Otherwise every loaded note is
                    // copied into the pending list, because the Image path reads its notes from
                    // temp_selected_notesMasterArrayList.
                    if (total_images == 0) {
                        Global.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");

                    } else if (total_images != 0) {
                        temp_selected_notesMasterArrayList.clear();
                        temp_selected_notesMasterArrayList.addAll(notesMasterArrayList);
                        shareMultipleImagesOrVideo("Image");
                        Global.printLog("images ", "only available");
                    }
                    return true;
                }

                // Below Android 11, sharing images needs WRITE_EXTERNAL_STORAGE. Without it, the
                // permission is requested and the share is rebuilt in onRequestPermissionsResult.
                // The same request is made whether or not a rationale is suggested.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_ALL_PERMISSION);

                    } else {

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_ALL_PERMISSION);
                    }

                } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    textToShare = "";
                    int total_images = 0;
                    for (int i = 0; i < notesMasterArrayList.size(); i++) {

                        int images_size = notesMasterArrayList.get(i).getImageMasterArrayList().size();
                        total_images = total_images + images_size;

                        String strCreatedDate = Global.longToCustomDate(notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat()));
                        textToShare = textToShare + strCreatedDate + "\n";

                        String strTitle = notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : notesMasterArrayList.get(i).getNotesTitle() + "\n";
                        textToShare = textToShare + strTitle;

                        textToShare = textToShare + notesMasterArrayList.get(i).getNotesDescription() + "\n" + "\n";

                    }

                    if (total_images == 0) {
                        Global.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");

                    } else if (total_images != 0) {
                        temp_selected_notesMasterArrayList.clear();
                        temp_selected_notesMasterArrayList.addAll(notesMasterArrayList);
                        shareMultipleImagesOrVideo("Image");
                        Global.printLog("images ", "only available");
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the suggestion cursor from the saved history with a case-insensitive prefix match,
     * and mirrors the matches into temp_arr_searchHistory. For example, history ["Work", "Milk",
     * "meeting"] and query "m" give rows with _ID 1 and 2, while temp_arr_searchHistory is
     * ["Milk", "meeting"], so suggestion position 0 resolves to "Milk". changeCursor closes the
     * previous cursor.
     */
    private void populateAdapter(String query) {
        temp_arr_searchHistory.clear();
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "notes"});
        for (int i = 0; i < arr_searchHistory.size(); i++) {
            if (arr_searchHistory.get(i).toLowerCase().startsWith(query.toLowerCase())) {

                c.addRow(new Object[]{i, arr_searchHistory.get(i)});
                temp_arr_searchHistory.add(arr_searchHistory.get(i));
                Global.printLog("populate adapter", "============inside if=");

            }
        }
        mSearchHistoryAdapter.changeCursor(c);

    }

    /**
     * Ends any open action mode so its selection does not carry over when the fragment returns,
     * and closes the database helper. The next onResume reloads everything through a new loader.
     */
    @Override
    public void onPause() {
        super.onPause();

        //finish actionmode
        if (actionMode != null) {
            actionMode.finish();
        }
        dbHelper.close();
    }

    /**
     * Reapplies both themes, starts a fresh load for the current sort settings, and reloads the
     * search history so the suggestions reflect queries saved elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        Global.setTheme(getView(), sessionManager);
        setCustomTheme();
        //getting notes datas from our database.
        getDataFromDatabse();

        arr_searchHistory = SessionManager.get_SearchedHistory(getContext());
    }

    /**
     * Zero selected items close the action bar and put the grouped adapter back into single
     * choice, so taps open notes again. Otherwise the title shows the count; for example, 3 gives
     * "3 selected".
     */
    private void updateDataForActionMode(int count) {

        if (count == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }

            if (groupByNotesListAdapter != null) {
                groupByNotesListAdapter.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }
        } else {
            if (actionMode != null) {
                actionMode.setTitle(String.valueOf(count) + " selected");
            }
        }
    }

    /**
     * Chooses the loader from two session settings. A sortByDate of 0 orders by created date, and
     * any other value by updated date. Sort type 0 loads a flat list, 1 groups by week, 2 or 3 by
     * month, and 4 or 5 by year. Any other sort type starts no loader, and the lists keep whatever
     * they showed. The note count is refreshed and the toolbar title reset to the app name, with a
     * fixed fallback string if that lookup throws.
     */
    private void getDataFromDatabse() {
        System.gc();
        mainActivity.setNotesCount();
        try {
            mainActivity.setToolbarTitle(getContext().getString(R.string.app_name));
        } catch (Exception e) {
            mainActivity.setToolbarTitle("My Diary");
            e.printStackTrace();
        }
        Global.printLog("sorting type====", "========" + sessionManager.getSortingType());

        if (sessionManager.getSortByDate() == 0) {
            // sorted by created date
            if (sessionManager.getSortType() == 0) {
                new GetNotesByCreatedDate().execute("");
            } else if (sessionManager.getSortType() == 1) {
                new GetNotesByGroupOfWeeksDateCreated().execute("");
            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                new GetNotesByGroupOfMonthDateCreated().execute("");
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                new GetNotesByGroupOfYearDateCreated().execute("");
            }
        } else {
            // sorted by updated date
            if (sessionManager.getSortType() == 0) {
                new GetNotesByUpdatedDate().execute("");
            } else if (sessionManager.getSortType() == 1) {
                new GetNotesByGroupOfWeeksDateUpdated().execute("");
            } else if (sessionManager.getSortType() == 2 || sessionManager.getSortType() == 3) {
                new GetNotesByGroupOfMonthDateUpdated().execute("");
            } else if (sessionManager.getSortType() == 4 || sessionManager.getSortType() == 5) {
                new GetNotesByGroupOfYearDateUpdated().execute("");
            }
        }
    }

    /**
     * Flat-list adapter. array_notesMasterAdapter keeps the full list and
     * filterd_array_notesMasterAdapter the one shown. Both start as the same list, and only the
     * filter replaces the shown one. Selection flags live in mSelectedItemsIds keyed by shown
     * position, and selectView mirrors them into the static selection lists.
     */
    public class NotesMasterAdapter extends BaseAdapter implements Filterable {
        public ArrayList<NotesMaster> array_notesMasterAdapter, filterd_array_notesMasterAdapter;
        LayoutInflater inflater = null;
        private Context context;
        private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
        private NotesMaster item;

        public NotesMasterAdapter(Context context, ArrayList<NotesMaster> arrayNotesMaster) {
            this.context = context;
            this.array_notesMasterAdapter = arrayNotesMaster;
            this.filterd_array_notesMasterAdapter = arrayNotesMaster;
        }

        @Override
        public int getCount() {
            return filterd_array_notesMasterAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            return filterd_array_notesMasterAdapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply row positions, so they change whenever the list is filtered or
            // reloaded.
            return position;
        }

        /**
         * Clears only the adapter's position flags. The static selection lists are emptied by
         * onDestroyActionMode, delete, share and dialog cancel.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        /**
         * Selecting puts the flag and adds the note to both static selection lists, unless
         * selected_notesMasterArrayList already holds it. Deselecting deletes the flag and removes
         * the note from both lists. Lists are compared by NotesMaster equality, and the position
         * refers to the shown, possibly filtered, list.
         */
        public void selectView(int position, boolean value) {
            Global.printLog("NotesMasterAdapter selectView", "isSelected====" + value);
            if (value) {
                mSelectedItemsIds.put(position, value);
                if (!selected_notesMasterArrayList.contains(filterd_array_notesMasterAdapter.get(position))) {
                    selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                    temp_selected_notesMasterArrayList.add(filterd_array_notesMasterAdapter.get(position));
                }
            } else {
                mSelectedItemsIds.delete(position);
                selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
                temp_selected_notesMasterArrayList.remove(filterd_array_notesMasterAdapter.get(position));
            }
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        /**
         * Reuses the row's ViewHolder when possible, then fills the title, description and the
         * date parts from the created or updated time according to sortByDate. The image count
         * comes from a database query for the note's id on every bind. Selected rows get the
         * accent background on Lollipop and later and the pin drawable before that, while other
         * rows get white, so a recycled row never keeps a previous row's highlight.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            Cursor cursor = null;
            if (convertView == null) {
                holder = new NotesMasterAdapter.ViewHolder();

                vi = LayoutInflater.from(context).inflate(R.layout.row_notes_view, null);
                holder.ll_RowNotes = vi.findViewById(R.id.ll_RowNotes);
                holder.tv_notesTitle = vi.findViewById(R.id.tv_notesTitle);
                Global.setTextColor(holder.tv_notesTitle, sessionManager);
                holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                holder.tv_notesDescription = vi.findViewById(R.id.tv_notesDescription);
                Global.setTextColor(holder.tv_notesDescription, sessionManager);
                holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                holder.tv_year = vi.findViewById(R.id.tv_year);
                holder.tv_date = vi.findViewById(R.id.tv_date);
                holder.tv_month = vi.findViewById(R.id.tv_month);
                holder.tv_notesCreateTime = vi.findViewById(R.id.tv_notesCreateTime);

                holder.tv_imageCount = vi.findViewById(R.id.tv_imageCount);
                holder.tv_videoCount = vi.findViewById(R.id.tv_videoCount);

                vi.setTag(holder);
            } else {
                holder = (NotesMasterAdapter.ViewHolder) vi.getTag();
            }

            // Always reads from the shown list, so positions here match the filtered results the
            // user sees.
            item = filterd_array_notesMasterAdapter.get(position);
            holder.tv_notesTitle.setText(item.getNotesTitle());
            holder.tv_notesDescription.setText(item.getNotesDescription());
            Global.setTextColor(holder.tv_notesTitle, sessionManager);
            Global.setTextColor(holder.tv_notesDescription, sessionManager);
            holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
            holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));

            if (sessionManager.getSortByDate() == 0) {
                holder.tv_year.setText(Global.longToCustomDate(item.getNotesCreatedDate(), Global.sdf_year));
                holder.tv_date.setText(Global.longToCustomDate(item.getNotesCreatedDate(), Global.sdf_date));
                holder.tv_month.setText(Global.longToCustomDate(item.getNotesCreatedDate(), Global.sdf_month));
                holder.tv_notesCreateTime.setText(Global.longToCustomDate(item.getNotesCreatedDate(), Global.sdf_time));
            } else {
                holder.tv_year.setText(Global.longToCustomDate(item.getNotesUpdatedDate(), Global.sdf_year));
                holder.tv_date.setText(Global.longToCustomDate(item.getNotesUpdatedDate(), Global.sdf_date));
                holder.tv_month.setText(Global.longToCustomDate(item.getNotesUpdatedDate(), Global.sdf_month));
                holder.tv_notesCreateTime.setText(Global.longToCustomDate(item.getNotesUpdatedDate(), Global.sdf_time));
            }

            try {
                // The count is the number of image_Master rows with this note's id. The finally
                // block closes the cursor even if setting the text throws.
                cursor = dbHelper.getDataCount("image_Master", "notes_id", item.getNotesID());

                holder.tv_imageCount.setText(String.valueOf(cursor.getCount()));
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Flags are keyed by shown position, so a selection made before filtering highlights
            // whichever note later occupies that position.
            if (mSelectedItemsIds.get(position)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        try {
                            //set background color to selected view item
                            holder.tv_notesTitle.setTextColor(MyNotesFragment.this.getContext().getResources().getColor(R.color.white));
                            holder.tv_notesDescription.setTextColor(MyNotesFragment.this.getContext().getResources().getColor(R.color.white));
                            Global.setTextColor(holder.tv_notesTitle, sessionManager);
                            Global.setTextColor(holder.tv_notesDescription, sessionManager);
                            holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                            holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                            vi.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    else {
                        holder.tv_notesTitle.setTextColor(MyNotesFragment.this.getContext().getResources().getColor(R.color.white));
                        holder.tv_notesDescription.setTextColor(MyNotesFragment.this.getContext().getResources().getColor(R.color.white));
                        Global.setTextColor(holder.tv_notesTitle, sessionManager);
                        Global.setTextColor(holder.tv_notesDescription, sessionManager);
                        holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                        holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                        vi.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pin));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                vi.setBackgroundColor(Color.WHITE);
                Global.setTextColor(holder.tv_notesTitle, sessionManager);
                Global.setTextColor(holder.tv_notesDescription, sessionManager);
                holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
                holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
            }
            holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
            holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));

            Global.setTextColor(holder.tv_notesTitle, sessionManager);
            Global.setTextColor(holder.tv_notesDescription, sessionManager);
            holder.tv_notesTitle.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
            holder.tv_notesDescription.setTextAppearance(Global.getStylesFromTag(sessionManager.getTextFont()));
            notifyDataSetChanged();
            return vi;
        }

        /**
         * Returns a new Filter on every call. performFiltering runs on a worker thread and matches
         * the lowercased query as a substring of each note's title or description, treating a
         * missing value as empty. An empty query returns the full list. For example, "Milk"
         * becomes "milk" and matches a note titled "Buy MILK". publishResults then swaps the shown
         * list on the UI thread.
         */
        @Override
        public android.widget.Filter getFilter() {

            return new android.widget.Filter() {

                @Override
                protected void publishResults(CharSequence charSequence, android.widget.Filter.FilterResults filterResults) {

                    filterd_array_notesMasterAdapter = (ArrayList<NotesMaster>) filterResults.values;
                    notifyDataSetChanged();

                }

                @Override
                protected android.widget.Filter.FilterResults performFiltering(CharSequence charSequence) {

                    android.widget.Filter.FilterResults filterResults = new android.widget.Filter.FilterResults();
                    ArrayList<NotesMaster> FilteredArrayuList = new ArrayList<>();
                    String charString = charSequence.toString().toLowerCase();

                    if (charString == null || charString.length() == 0) {
                        // An empty query shows the full list again, so clearing the search undoes
                        // an earlier filter.
                        filterResults.count = array_notesMasterAdapter.size();
                        filterResults.values = array_notesMasterAdapter;

                    } else {

                        for (int i = 0; i < array_notesMasterAdapter.size(); i++) {
                            String data = array_notesMasterAdapter.get(i).getNotesDescription();
                            String dataTitle = array_notesMasterAdapter.get(i).getNotesTitle();
                            if (data == null) {
                                data = "";
                            }
                            if (dataTitle == null) {
                                dataTitle = "";
                            }
                            try {
                                if (data.toLowerCase().contains(charString) || dataTitle.toLowerCase().contains(charString)) {
                                    FilteredArrayuList.add(array_notesMasterAdapter.get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // following two lines is very important
                        // as publish result can only take FilterResults objects
                        filterResults.count = FilteredArrayuList.size();
                        filterResults.values = FilteredArrayuList;
                    }
                    return filterResults;
                }
            };
        }

        /**
         * Caches the row's views in the row's tag, so getView looks them up only when it inflates
         * a new row.
         */
        private class ViewHolder {

            private TextView tv_date, tv_notesTitle, tv_notesDescription, tv_year, tv_month;
            private TextView tv_videoCount, tv_imageCount;
            private LinearLayout ll_RowNotes;
            private TextView tv_notesCreateTime;

        }
    }

    /**
     * Loads notes grouped by year and ordered by updated date, newest first. Each group row of the
     * cursor becomes a GroupByData whose notes addNotesData fetches with another query, and
     * onPostExecute binds the result as the grouped list.
     */
    private class GetNotesByGroupOfYearDateUpdated extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        /**
         * Runs on the UI thread before the background query. doInBackground fills new static lists,
         * while the lists on screen keep the ones their adapters hold until onPostExecute binds the
         * new ones.
         */
        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {

            // Returns one row per distinct year, in the order the helper gives. The notes of each
            // year are then queried separately, inside the loop.
            Cursor cursor_master = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_updated_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    GroupByData groupByData = new GroupByData();
                    groupByData.setGroupByValue(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                    groupByNameArraylist.add(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                    // addNotesData also appends to the static flat list, which is why onPreExecute
                    // renews it.
                    addNotesData(groupByData, "notes_year", cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")), "notes_updated_date");
                    groupByArrayList.add(groupByData);

                    cursor_master.moveToNext();
                }
            }

            // Runs after the loop, so every per-group and per-image query has finished before the
            // helper is closed.
            dbHelper.close();
            cursor_master.close();
            return "";
        }

        /**
         * Runs on the UI thread. The progress dialog is dismissed only if it is still showing, and
         * the new static lists are bound through setNotesDataInListView.
         */
        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Loads every note as a flat list ordered by updated date, newest first. Each row is copied
     * into a NotesMaster, its images are attached, and it is appended to notesMasterArrayList.
     * onPostExecute then binds the flat list.
     */
    private class GetNotesByUpdatedDate extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        @Override
        protected void onPreExecute() {

            // The flat loader renews only notesMasterArrayList and leaves the group lists as they
            // were.
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {

            // One query for all notes. The images of each note are read with further queries
            // inside the loop.
            Cursor cursor_master = dbHelper.getNotesSortData("notes_Master", "notes_updated_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    NotesMaster notesMaster = new NotesMaster();
                    notesMaster.setNotesID(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_id")));
                    notesMaster.setNotesTitle(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_title")));
                    notesMaster.setNotesWeek(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                    notesMaster.setNotesMonth(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                    notesMaster.setNotesYear(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                    notesMaster.setNotesDescription(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_description")));
                    notesMaster.setNotesCreatedDate(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_updated_date")));

                    // Runs one query per note, and one more read per image, so a note's images are
                    // already loaded when the share actions count them.
                    addNotesImage(notesMaster, cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_id")));

                    notesMasterArrayList.add(notesMaster);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("");
        }
    }

    /**
     * Same as the updated-date flat loader, except that notes are ordered by created date, newest
     * first, and the progress dialog is built from the activity.
     */
    private class GetNotesByCreatedDate extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {

            // Sorts by notes_created_date, descending, over the whole notes table.
            Cursor cursor_master = dbHelper.getNotesSortData("notes_Master", "notes_created_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    NotesMaster notesMaster = new NotesMaster();
                    notesMaster.setNotesID(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_id")));
                    notesMaster.setNotesTitle(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_title")));
                    notesMaster.setNotesWeek(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                    notesMaster.setNotesMonth(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                    notesMaster.setNotesYear(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                    notesMaster.setNotesDescription(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_description")));
                    notesMaster.setNotesCreatedDate(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_created_date")));
                    notesMaster.setNotesUpdatedDate(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_updated_date")));

                    addNotesImage(notesMaster, cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_id")));

                    notesMasterArrayList.add(notesMaster);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("");
        }
    }

    /**
     * Groups notes by week, ordered by updated date, newest first. It clears the same static lists
     * as the other grouped loaders before loading.
     */
    private class GetNotesByGroupOfWeeksDateUpdated extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            // One row per distinct notes_week value. Each value is passed to addNotesData to fetch
            // the notes of that week.
            Cursor cursor_master = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_updated_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    GroupByData groupByData = new GroupByData();
                    groupByData.setGroupByValue(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                    groupByNameArraylist.add(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                    addNotesData(groupByData, "notes_week", cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")), "notes_updated_date");
                    groupByArrayList.add(groupByData);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Groups notes by year, ordered by created date, newest first. The group value comes from
     * notes_year.
     */
    private class GetNotesByGroupOfYearDateCreated extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {

            // One row per distinct year. The notes of each year are loaded by addNotesData, sorted
            // on notes_created_date.
            Cursor cursor_master = dbHelper.getNotesGroupBySortData("notes_Master", "notes_year", "notes_created_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    GroupByData groupByData = new GroupByData();
                    groupByData.setGroupByValue(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                    groupByNameArraylist.add(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                    addNotesData(groupByData, "notes_year", cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")), "notes_created_date");
                    groupByArrayList.add(groupByData);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Groups notes by month, ordered by created date, newest first. Sort types 2 and 3 both reach
     * this loader when sorting by created date.
     */
    private class GetNotesByGroupOfMonthDateCreated extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {

            // One row per distinct notes_month value, each expanded into its notes by
            // addNotesData.
            Cursor cursor_master = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_created_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    GroupByData groupByData = new GroupByData();
                    groupByData.setGroupByValue(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                    groupByNameArraylist.add(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                    addNotesData(groupByData, "notes_month", cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")), "notes_created_date");
                    groupByArrayList.add(groupByData);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Groups notes by week, ordered by created date, newest first. Sort type 1 reaches this loader
     * when sorting by created date.
     */
    private class GetNotesByGroupOfWeeksDateCreated extends AsyncTask<String, Void, String> {

        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {
            // One row per distinct notes_week value, each expanded into its notes by addNotesData.
            Cursor cursor_master = dbHelper.getNotesGroupBySortData("notes_Master", "notes_week", "notes_created_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    GroupByData groupByData = new GroupByData();
                    groupByData.setGroupByValue(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                    groupByNameArraylist.add(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                    addNotesData(groupByData, "notes_week", cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")), "notes_created_date");
                    groupByArrayList.add(groupByData);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Groups notes by month, ordered by updated date, newest first. Sort types 2 and 3 reach this
     * loader when sorting by updated date.
     */
    private class GetNotesByGroupOfMonthDateUpdated extends AsyncTask<String, Void, String> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            groupByArrayList = new ArrayList<>();
            groupByNameArraylist.clear();
            groupByChildNotesArraylist.clear();
            notesMasterArrayList = new ArrayList<>();
            mDialog = DialogUtils.displayProgressDialog(getContext());
        }

        @Override
        protected String doInBackground(String... params) {

            // One row per distinct notes_month value, each expanded into its notes by addNotesData
            // sorted on notes_updated_date.
            Cursor cursor_master = dbHelper.getNotesGroupBySortData("notes_Master", "notes_month", "notes_updated_date", "DESC");
            notesCounter = cursor_master.getCount();

            if (cursor_master != null && cursor_master.moveToFirst()) {

                while (!cursor_master.isAfterLast()) {

                    GroupByData groupByData = new GroupByData();
                    groupByData.setGroupByValue(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                    groupByNameArraylist.add(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                    addNotesData(groupByData, "notes_month", cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")), "notes_updated_date");
                    groupByArrayList.add(groupByData);

                    cursor_master.moveToNext();
                }
            }

            dbHelper.close();
            cursor_master.close();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mDialog != null && mDialog.isShowing()) {
                DialogUtils.dismissDialog(mDialog);
            }

            setNotesDataInListView("GroupBy");
        }
    }

    /**
     * Called from the grouped loaders' background threads. It queries every note whose groupByName
     * column equals groupByValue, sorted by sortBy, and builds a NotesMaster with its images for
     * each row. Each note goes into this group's own list and is also appended to the static flat
     * list. A group with no matching rows still gets an empty list, so its group count and child
     * count stay in step.
     */
    public void addNotesData(GroupByData groupByData, String groupByName, String groupByValue, String sortBy) {

        // This local list has the same name as the static flat list, which is why the static one
        // is reached through the class name below.
        ArrayList<NotesMaster> notesMasterArrayList = new ArrayList<>();
        Cursor cursor_master = dbHelper.getNotesRowData("notes_Master", groupByName, groupByValue, sortBy);
        if (cursor_master != null && cursor_master.moveToFirst()) {

            while (!cursor_master.isAfterLast()) {

                NotesMaster notesMaster = new NotesMaster();
                notesMaster.setNotesID(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_id")));
                notesMaster.setNotesTitle(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_title")));
                notesMaster.setNotesWeek(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_week")));
                notesMaster.setNotesMonth(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_month")));
                notesMaster.setNotesYear(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_year")));
                notesMaster.setNotesDescription(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_description")));
                notesMaster.setNotesCreatedDate(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_created_date")));
                notesMaster.setNotesUpdatedDate(cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_updated_date")));

                addNotesImage(notesMaster, cursor_master.getString(cursor_master.getColumnIndexOrThrow("notes_id")));

                notesMasterArrayList.add(notesMaster);
                MyNotesFragment.notesMasterArrayList.add(notesMaster);

                cursor_master.moveToNext();
            }
        }

        Global.printLog("add notes data", "=======notesMasterArrayList size===" + MyNotesFragment.notesMasterArrayList.size());
        groupByData.setNotesMasterArrayList(notesMasterArrayList);
        MyNotesFragment.groupByChildNotesArraylist.add(notesMasterArrayList);
        if (cursor_master != null) {
            cursor_master.close();
        }
    }

    /**
     * Reads every image_Master row for the note and fetches each image's bytes with a separate
     * call by image_id. The same list object is set on the note on each pass, and a note with no
     * images gets an empty list. An exception is printed and the note keeps whatever image list it
     * had by then.
     */
    public void addNotesImage(NotesMaster notesMaster, String notesID) {
        ArrayList<ImageMaster> arrayImages = new ArrayList<>();
        try {
            Cursor cursor_images = dbHelper.getRowData("image_Master", "notes_id", notesID);

            if (cursor_images != null && cursor_images.moveToFirst()) {

                while (!cursor_images.isAfterLast()) {
                    ImageMaster objImageMaster = new ImageMaster();
                    objImageMaster.setNotesId(notesID);
                    objImageMaster.setImageId(cursor_images.getString(cursor_images.getColumnIndexOrThrow("image_id")));
                    objImageMaster.setEventImage(dbHelper.getNotesImage("image_Master", cursor_images.getString(cursor_images.getColumnIndexOrThrow("image_id"))));
                    arrayImages.add(objImageMaster);
                    notesMaster.setImageMasterArrayList(arrayImages);

                    cursor_images.moveToNext();
                }

            } else {
                notesMaster.setImageMasterArrayList(arrayImages);

            }

            if (cursor_images != null) {
                cursor_images.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the contextual action bar that both lists start. Share and delete read the
     * static selection lists that selectView fills, and teardown clears the selection of whichever
     * list started the mode.
     */
    private final class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                // Keeps the mode in the fragment field, so the long-press guards and
                // updateDataForActionMode can reach it.
                actionMode = mode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            try {
                mode.getMenuInflater().inflate(R.menu.menu_share_delete, menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_share:

                    // Builds the share text from selected_notesMasterArrayList in the same format
                    // as Share All. The Image path reads temp_selected_notesMasterArrayList
                    // instead, which selectView fills alongside the selected list.
                    textToShare = "";
                    int total_images = 0;
                    for (int i = 0; i < selected_notesMasterArrayList.size(); i++) {

                        int images_size = selected_notesMasterArrayList.get(i).getImageMasterArrayList().size();
                        total_images = total_images + images_size;

                        String strCreatedDate = Global.longToCustomDate(selected_notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat()));
                        textToShare = textToShare + strCreatedDate + "\n";

                        String strTitle = selected_notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : selected_notesMasterArrayList.get(i).getNotesTitle() + "\n";
                        textToShare = textToShare + strTitle;

                        textToShare = textToShare + selected_notesMasterArrayList.get(i).getNotesDescription() + "\n" + "\n";
                    }

                    if (total_images == 0) {
                        Global.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");

                    } else if (total_images != 0) {
                        shareMultipleImagesOrVideo("Image");
                        Global.printLog("images ", "only available");
                    }

                    // Runs the teardown directly. It clears selected_notesMasterArrayList and the
                    // adapter flags but leaves temp_selected_notesMasterArrayList, which the share
                    // has already emptied.
                    onDestroyActionMode(mode); // Action picked, so close the CAB
                    return true;

                case R.id.action_delete:
                    // The dialog is shown before teardown. Teardown leaves
                    // temp_selected_notesMasterArrayList untouched, so the dialog's Delete button
                    // still has the notes to remove.
                    showDeleteAlertDialog();
                    onDestroyActionMode(mode); // Action picked, so close the CAB
                    return true;

                default:
                    return false;
            }
        }

        /**
         * Clears the shared selection list. For the grouped list it clears the adapter's checks,
         * resets the background state of every visible row and sets single choice. For the flat
         * list it clears the position flags and turns choice mode off. actionMode is nulled
         * afterwards, so a later long press can start a new bar.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            selected_notesMasterArrayList.clear();

            Global.printLog("onDestroyActionMode", "==================================================onDestroyActionMode");

            if (isActionModeFromExpandableList) {

                groupByNotesListAdapter.removeSelection();
                for (int i = 0; i < expandableListView.getChildCount(); i++) {
                    expandableListView.getChildAt(i).getBackground().setState(new int[]{0});
                }
                expandableListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            } else {
                if (adapterNotesMaster != null) {
                    adapterNotesMaster.removeSelection();
                    lv_notes.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                }
            }
            isActionModeFromExpandableList = false;
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
        }
    }

    /**
     * When the user grants the storage permission requested by Share All, the share is built again
     * exactly as Share All does. A denial, or an empty result, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case SHARE_ALL_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    textToShare = "";
                    int total_images = 0;
                    // Same text format as Share All: for each note, the date line, the title
                    // unless untitled, the description and a blank line.
                    for (int i = 0; i < notesMasterArrayList.size(); i++) {

                        int images_size = notesMasterArrayList.get(i).getImageMasterArrayList().size();
                        total_images = total_images + images_size;

                        String strCreatedDate = Global.longToCustomDate(notesMasterArrayList.get(i).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat()));
                        textToShare = textToShare + strCreatedDate + "\n";

                        String strTitle = notesMasterArrayList.get(i).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : notesMasterArrayList.get(i).getNotesTitle() + "\n";
                        textToShare = textToShare + strTitle;

                        textToShare = textToShare + notesMasterArrayList.get(i).getNotesDescription() + "\n" + "\n";

                    }

                    // No images means a text-only share. Otherwise every note is copied into the
                    // pending list that the Image path reads.
                    if (total_images == 0) {
                        Global.printLog("images & video", "not available");
                        shareMultipleImagesOrVideo("OnlyNotes");

                    } else if (total_images != 0) {
                        temp_selected_notesMasterArrayList.clear();
                        temp_selected_notesMasterArrayList.addAll(notesMasterArrayList);
                        shareMultipleImagesOrVideo("Image");
                        Global.printLog("images ", "only available");
                    }

                }
                return;
        }
    }
}
