/*
 * Runs the app's main screen, which holds a navigation drawer, a toolbar with search, and one
 * fragment container whose content every button, menu entry and startup branch swaps. onCreate
 * reads static selection state in AppConfig (country, category, selected ids, current page) plus
 * an optional job URL from the launching intent, and uses them to decide which fragment to show
 * first. The same AppConfig fields are then read and cleared by the drawer and the paging buttons,
 * so the screen's state lives partly in AppConfig and not in this activity. A logged-in user also
 * gets a drawer header filled from the profile service.
 */
package five.jobs.sultanateoman;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import valvadex.example.database.FavouriteDatabase;
import valvadex.example.fragment.JobPushFragment;
import valvadex.example.fragment.CityFragment;
import valvadex.example.fragment.CountryFragment;
import valvadex.example.fragment.FavouriteFragment;
import valvadex.example.fragment.JobProviderFragment;
import valvadex.example.fragment.LatestFragment;
import valvadex.example.fragment.SubCategoryFragment;
import valvadex.example.util.ActivityInitializer;
import valvadex.example.util.AppConfig;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every fragment switch here is a replace into R.id.Container, so each commit discards the
 * previous content. When several commits run in one pass, the last one committed is what the user
 * sees.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    MyApplication app;
    /**
     * The drawer's job-list and add-job titles depend on the user's role, and the city and
     * subcategory titles on the chosen country or category. They are kept so the drawer handler
     * can reuse them later as toolbar titles.
     */
    String jobListTitle, addJobTitle, cityTitle, subCategoryTitle;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private FragmentManager fragmentManager;
    LinearLayout  adContainer, listButtons, pageButtons;
    /**
     * True unless the launching intent carried a job URL. When it is false, the startup branches
     * that check it leave the intent's list in place instead of opening a country or category
     * screen.
     */
    boolean defaultLoad = true;
    TextView pageText;
    /**
     * The list URL handed to every LatestFragment built here, including those built by the paging
     * buttons. It is either AppConfig.latestUrl or the intent's URL.
     */
    public String detailUrl;
    Button categoryButton, countryButton, nextButton, prevButton;

    /**
     * The later startup blocks run in order and may each commit a replace. For example, with
     * countryId and categoryId set, selectedCountryId and selectedCategoryId empty, and
     * defaultLoad true, the JobPushFragment is committed first and then the SubCategoryFragment.
     * The subcategory screen ends up shown, titled with the category name.
     */
    @Override
    @RequiresApi(api = 17)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setArabicLocale(this);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        app = MyApplication.getInstance();

        fragmentManager = getSupportFragmentManager();
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        listButtons = (LinearLayout) findViewById(R.id.btn_list_m);
        pageButtons = (LinearLayout) findViewById(R.id.btn_page_m);

        // Banner Ad
        adContainer = (LinearLayout) findViewById(R.id.adView);

        pageText = (TextView) findViewById(R.id.edt_page);
        // Paging always restarts at page 1 when this screen is created. The visible text and the
        // shared AppConfig.currentPage are set together because the paging buttons read the text
        // and then write both.
        pageText.setText("1");
        AppConfig.currentPage = "1";
        navigationView.getMenu().findItem(R.id.menu_go_city).setVisible(false);
        navigationView.getMenu().findItem(R.id.menu_go_subCat).setVisible(false);

        detailUrl = AppConfig.latestUrl;
        defaultLoad = true;

        // An empty or absent "job_detail_url_main" extra keeps the default latest URL and the
        // default startup branches.
        Intent i = getIntent();
        if(!AppUtils.isEmptyText(i.getStringExtra("job_detail_url_main"))) {
            defaultLoad = false;
            detailUrl = i.getStringExtra("job_detail_url_main");
        }

        // favorite menu
        List<?> bookmarks = new ArrayList<>();
        // When there are no stored favourites, the favourites entry is hidden. It is not shown
        // again while this activity lives, even if favourites are added later.
        FavouriteDatabase favouriteDatabase = new FavouriteDatabase(MainActivity.this);
        bookmarks = favouriteDatabase.getFavourites();

        if(bookmarks.size() <= 0) {
            navigationView.getMenu().findItem(R.id.menu_go_favourite).setVisible(false);
        }

        listButtons.setVisibility(View.VISIBLE);
        pageButtons.setVisibility(View.VISIBLE);

        cityTitle = getString(R.string.menu_city);
        subCategoryTitle = getString(R.string.menu_subcountry);

        // Runs before the paging and list buttons are wired, so the header request is started
        // early. Its result arrives asynchronously and only touches the header image.
        loadProfileHeader();
        ActivityInitializer.initialize(this);

        // A LatestFragment is committed here when allSettingsEmpty reports true or an intent URL
        // was supplied. Later blocks can still replace it; the selected-country and
        // selected-category blocks do not check defaultLoad.
        if (AppUtils.allSettingsEmpty() || !defaultLoad) {
            LatestFragment fragment = new LatestFragment();
            fragment.nextUrl = detailUrl;
            fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
        }

        categoryButton = (Button) findViewById(R.id.btn_list_catagory);
        countryButton = (Button) findViewById(R.id.btn_list_country);
        nextButton = (Button) findViewById(R.id.btn_page_next);
        prevButton = (Button) findViewById(R.id.btn_page_prev);

        // The category and country buttons hide both button rows, because the screens they open
        // are not paged lists.
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listButtons.setVisibility(View.GONE);
                pageButtons.setVisibility(View.GONE);
                toolbar.setTitle(getString(R.string.menu_category));
                JobPushFragment fragment = new JobPushFragment();
                fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
            }
        });

        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listButtons.setVisibility(View.GONE);
                pageButtons.setVisibility(View.GONE);
                toolbar.setTitle(getString(R.string.menu_country));
                CountryFragment fragment = new CountryFragment();
                fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next page is derived from the displayed number, not from
                // AppConfig.currentPage: text "3" gives page 4. Both the text and the shared field
                // are updated before a fresh LatestFragment is committed with detailUrl.
                int page = Integer.parseInt(pageText.getText().toString()) + 1;
                AppConfig.currentPage = String.valueOf(page);
                pageText.setText(AppConfig.currentPage);
                LatestFragment fragment = new LatestFragment();
                fragment.nextUrl = detailUrl;
                fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back is allowed only above page 1, so page 2 goes to 1 and page 1 does
                // nothing. Next is re-enabled and recoloured on the way, in case other code
                // disabled it at the end of the list.
                if(Integer.parseInt(pageText.getText().toString()) > 1) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundColor(0xFF0090FF);

                    int page = Integer.parseInt(pageText.getText().toString()) - 1;
                    AppConfig.currentPage = String.valueOf(page);
                    pageText.setText(AppConfig.currentPage);
                    LatestFragment fragment = new LatestFragment();
                    fragment.nextUrl = detailUrl;
                    fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
                }
            }
        });

        // With a country chosen, the country button and drawer entry are hidden and the city entry
        // takes the country's name. The category button is resized to full width and 60 pixels
        // high, though the list row is hidden right after.
        if(!AppUtils.isEmptyText(AppConfig.countryId)) {
            // Country Name
            setTitle(AppConfig.countryName);
            navigationView.getMenu().findItem(R.id.menu_go_city).setTitle(AppConfig.countryName);

            // City
            cityTitle = AppConfig.countryName;

            listButtons.setOrientation(LinearLayout.VERTICAL);
            countryButton.setVisibility(View.GONE);
            navigationView.getMenu().findItem(R.id.menu_go_city).setVisible(true);
            navigationView.getMenu().findItem(R.id.menu_go_country).setVisible(false);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
            categoryButton.setLayoutParams(parms);
            listButtons.setVisibility(View.GONE);

            // Page buttons stay visible when the intent supplied a URL, because that
            // LatestFragment is still paged.
            if(defaultLoad) {
                pageButtons.setVisibility(View.GONE);
            }
        }

        // With a country chosen and no category selected, startup opens the same JobPushFragment
        // that the category button opens, titled with the country name. This is skipped when an
        // intent URL was given.
        if(!AppUtils.isEmptyText(AppConfig.countryId) && AppUtils.isEmptyText(AppConfig.selectedCategoryId)) {
            if(defaultLoad) {
                toolbar.setTitle(AppConfig.countryName);
                JobPushFragment fragment = new JobPushFragment();
                fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
            }
        }

        // Mirrors the country block for a chosen category: the category button and drawer entry
        // are hidden, the subcategory entry is shown under the category's name, and the country
        // button gets the full-width 60-pixel layout.
        if(!AppUtils.isEmptyText(AppConfig.categoryId)) {
            setTitle(AppConfig.categoryName);
            navigationView.getMenu().findItem(R.id.menu_go_subCat).setTitle(AppConfig.categoryName);

            subCategoryTitle = AppConfig.categoryName;

            listButtons.setOrientation(LinearLayout.VERTICAL);
            categoryButton.setVisibility(View.GONE);
            navigationView.getMenu().findItem(R.id.menu_go_subCat).setVisible(true);
            navigationView.getMenu().findItem(R.id.menu_go_category).setVisible(false);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
            countryButton.setLayoutParams(parms);
            listButtons.setVisibility(View.GONE);

            if(defaultLoad) {
                pageButtons.setVisibility(View.GONE);
            }
        }

        // Opens the subcategories of AppConfig.categoryId when no country is selected. The
        // selected category id is cleared so the selected-category block below does not repeat this.
        if(!AppUtils.isEmptyText(AppConfig.categoryId) && AppUtils.isEmptyText(AppConfig.selectedCountryId)) {
            if(defaultLoad) {
                toolbar.setTitle(AppConfig.categoryName);
                SubCategoryFragment fragment = new SubCategoryFragment();
                fragment.categoryId = AppConfig.categoryId;
                AppConfig.selectedCategoryId = "";
                fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
            }
        }

        // A pending country selection opens its cities whatever defaultLoad is. The id is cleared
        // before the commit, so the next creation of this activity does not reopen the city list.
        if(!AppUtils.isEmptyText(AppConfig.selectedCountryId)) {
            listButtons.setVisibility(View.GONE);
            pageButtons.setVisibility(View.GONE);
            setTitle(getString(R.string.menu_city));
            CityFragment fragment = new CityFragment();
            fragment.countryId = AppConfig.selectedCountryId;
            AppConfig.selectedCountryId = "";
            fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
        }

        // The selected category id is cleared after use for the same one-shot reason. The
        // subcategory branch above has already cleared it, so that branch is never followed by a
        // second subcategory replacement here.
        if(!AppUtils.isEmptyText(AppConfig.selectedCategoryId)) {
            listButtons.setVisibility(View.GONE);
            pageButtons.setVisibility(View.GONE);
            setTitle(AppConfig.selectedCategoryName);
            SubCategoryFragment fragment = new SubCategoryFragment();
            fragment.categoryId = AppConfig.selectedCategoryId;
            AppConfig.selectedCategoryId = "";
            fragmentManager.beginTransaction().replace(R.id.Container, fragment).commit();
        }

        // Job providers keep the default wording; any other logged-in role gets the alternate list
        // and add-job titles. Only the labels change; both entries still open the same screens.
        jobListTitle = getString(R.string.job_list);
        addJobTitle = getString(R.string.add_job);

        if(!app.isJobProvider()) {
           jobListTitle = getString(R.string.job_r_list);
           addJobTitle = getString(R.string.add_job_r);
        }

        navigationView.getMenu().findItem(R.id.menu_Add_Job).setTitle(addJobTitle);
        navigationView.getMenu().findItem(R.id.menu_go_job).setTitle(jobListTitle);

        //Navigation
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Every drawer selection, including unhandled ones, closes the drawer and resets
                // paging to page 1 in both the text and AppConfig.currentPage.
                drawerLayout.closeDrawers();
                pageText.setText("1");
                AppConfig.currentPage = "1";

                switch (menuItem.getItemId()) {
                    // Latest always uses AppConfig.latestUrl, not detailUrl, so an intent-supplied
                    // list is left once the user picks this entry. The paging buttons, though,
                    // keep using detailUrl.
                    case  R.id.menu_go_latest:
                        listButtons.setVisibility(View.VISIBLE);
                        pageButtons.setVisibility(View.VISIBLE);
                        toolbar.setTitle(getString(R.string.menu_latest));
                        LatestFragment fragment1 = new LatestFragment();
                        fragment1.nextUrl = AppConfig.latestUrl;
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment1).commit();
                        return true;
                    case R.id.menu_go_profile:
                        Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(profileIntent);
                        return true;
                    case  R.id.menu_go_about:
                        Intent aboutIntent = new Intent(MainActivity.this, AboutUsActivity.class);
                        startActivity(aboutIntent);
                        return true;
                    case R.id.menu_go_share:
                        shareApp();
                        return true;
                    case R.id.menu_go_rate:
                        rateApp();
                        return true;
                    case R.id.menu_go_privacy:
                        Intent intentPrivacy = new Intent(MainActivity.this, PrivacyActivity.class);
                        startActivity(intentPrivacy);
                        return true;
                    case R.id.menu_go_login:
                        Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                        startActivity(intent);
                        return true;
                    case R.id.menu_go_logout:
                        showLogoutDialog();
                        return true;
                    case  R.id.menu_Add_Job:
                        Intent intent2 = new Intent(MainActivity.this, AddJobActivity.class);
                        startActivity(intent2);
                        return true;
                    case R.id.menu_go_category:
                        listButtons.setVisibility(View.GONE);
                        pageButtons.setVisibility(View.GONE);
                        toolbar.setTitle(getString(R.string.menu_category));
                        JobPushFragment fragment2 = new JobPushFragment();
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment2).commit();
                        return  true;
                    case R.id.menu_go_country:
                        listButtons.setVisibility(View.GONE);
                        pageButtons.setVisibility(View.GONE);
                        toolbar.setTitle(getString(R.string.menu_country));
                        CountryFragment fragment4 = new CountryFragment();
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment4).commit();
                        return  true;
                    // Reopens subcategories of the stored categoryId, clearing any pending
                    // selected category so the selected-category startup block does not fire again
                    // later.
                    case  R.id.menu_go_subCat:
                        toolbar.setTitle(subCategoryTitle);
                        SubCategoryFragment fragment6 = new SubCategoryFragment();
                        fragment6.categoryId = AppConfig.categoryId;
                        AppConfig.selectedCategoryId = "";
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment6).commit();
                        return  true;
                    // Reopens cities of the stored countryId, clearing any pending selected
                    // country for the same reason.
                    case  R.id.menu_go_city:
                        toolbar.setTitle(cityTitle);
                        CityFragment fragment7 = new CityFragment();
                        fragment7.countryId = AppConfig.countryId;
                        AppConfig.selectedCountryId = "";
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment7).commit();
                        return  true;
                    case  R.id.menu_go_job:
                        toolbar.setTitle(jobListTitle);
                        JobProviderFragment fragment8 = new JobProviderFragment();
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment8).commit();
                        return  true;
                    case  R.id.menu_go_favourite:
                        toolbar.setTitle(getString(R.string.menu_favourite));
                        FavouriteFragment fragment5 = new FavouriteFragment();
                        fragmentManager.beginTransaction().replace(R.id.Container, fragment5).commit();
                        return  true;
                }

                // Returning false for an unknown id leaves the item unselected in the drawer; each
                // handled case returns true.
                return false;
            }
        });

        // Drawer Toggle
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open,  R.string.drawer_close){
            // Both overrides only call the superclass, so the toggle behaves like a plain
            // ActionBarDrawerToggle.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Logged-out users lose the profile, logout, add-job and job-list entries. The second
        // block re-shows add-job and job-list for logged-in users, undoing any hiding done
        // elsewhere.
        if(!app.isLoggedIn()) {
            navigationView.getMenu().findItem(R.id.menu_go_profile).setVisible(false);
            navigationView.getMenu().findItem(R.id.menu_go_logout).setVisible(false);
            navigationView.getMenu().findItem(R.id.menu_Add_Job).setVisible(false);
            navigationView.getMenu().findItem(R.id.menu_go_job).setVisible(false);
        }

        if(app.isLoggedIn()) {
            navigationView.getMenu().findItem(R.id.menu_Add_Job).setVisible(true);
            navigationView.getMenu().findItem(R.id.menu_go_job).setVisible(true);
        }

        // syncState after registering the listener puts the toolbar's drawer indicator in step
        // with the drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * The search action view collapses and empties itself whenever it loses focus. Submitting
     * clears focus, so each submit both starts SearchActivity and collapses the field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (! hasFocus) {
                    MenuItemCompat.collapseActionView(myActionMenuItem);
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The raw query goes to SearchActivity under the "search" extra; no trimming or
                // empty check is done here.
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("search", query);
                startActivity(intent);
                searchView.clearFocus();
                // Returning false leaves the submit unconsumed, so SearchView's own default
                // handling still runs after this listener.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Confirming logout marks the session logged out in MyApplication, opens SignInActivity with
     * CLEAR_TOP, and finishes this screen. Declining does nothing.
     */
    private void showLogoutDialog() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.menu_logout))
                .setMessage(getString(R.string.logout_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // clear login session
                        app.setLoggedIn(false);
                        // Starting Sign In activity
                        Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * The shared text is the share_msg string with the package name appended directly, so
     * share_msg must end with the store link prefix for the result to form a link.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareBody = getResources().getString(R.string.share_msg) + getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Tries the market: scheme first. If no app handles it, ActivityNotFoundException is caught
     * and the same package page is opened as a web URL instead.
     */
    private void rateApp() {
        String appPackage = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
        } catch (ActivityNotFoundException e) {
            // if GooglePlay Store not exist in device
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
        }
    }

    /**
     * Does nothing for logged-out users. Otherwise it fills the first header view with the stored
     * name and email, hides the login entry, and fetches the profile to load the avatar.
     */
    private void loadProfileHeader() {

        if(app.isLoggedIn()) {

            final View headerView = navigationView.getHeaderView(0);
            final TextView name = (TextView) headerView.findViewById(R.id.header_name);
            final TextView email = (TextView) headerView.findViewById(R.id.header_email);
            final ShapedImageView profileImage = (ShapedImageView) headerView.findViewById(R.id.header_image);

            name.setText(app.getUserName());
            email.setText(app.getUserEmail());
            navigationView.getMenu().findItem(R.id.menu_go_login).setVisible(false);
            // The request URL is profileUrl followed by the user id, then "&jobaply=" and
            // AppConfig.jobApply. The timeout is 20000 ms.
            AsyncHttpClient mHTTPClient = new AsyncHttpClient();
            mHTTPClient.setTimeout(20000);
            mHTTPClient.get(AppConfig.profileUrl + app.getLoggedInUserId() + "&jobaply=" + AppConfig.jobApply, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the first object of the "JOBS_APP" array is read. A missing key or
                        // empty array raises JSONException, which is printed and leaves the header
                        // image unchanged.
                        final JSONObject object = jsonObject.getJSONArray("JOBS_APP").getJSONObject(0);
                        // An empty "user_image" skips Picasso entirely, so the header keeps
                        // whatever image the layout set. Otherwise the launcher icon is shown
                        // while the image loads.
                        if(!object.getString("user_image").isEmpty()) {
                            Picasso.with(MainActivity.this).load(object.getString("user_image")).placeholder(R.mipmap.ic_launcher_app).into(profileImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request is ignored; the name and email set earlier stay, and no retry
                // happens.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        }
    }

    /**
     * Back never pops fragments or closes the drawer here; it always asks whether to exit, even
     * after switching content.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Choosing yes finishes only this activity; choosing no just dismisses the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.exit_msg))
                .setIcon(R.mipmap.ic_launcher_app)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}
