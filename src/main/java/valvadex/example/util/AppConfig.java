package valvadex.example.util;

/**
 * App settings and the shared selection state. Every server URL is made from SERVER_URL, which
 * the system property "jobs.server" can point elsewhere (the start command and the tests do).
 */
public class AppConfig {

    public static String SERVER_URL = System.getProperty("jobs.server", "http://127.0.0.1:8080/");

    // Lists; the callers append "&jobaply=..." and their own parameters
    public static String latestUrl = SERVER_URL + "latest?";
    public static String CATEGORY_URL = SERVER_URL + "categories?";
    public static String jobPushUrl = CATEGORY_URL;
    public static String SUB_CATEGORY_URL = SERVER_URL + "subcategories?";
    public static String DESIGNATION_URL = SUB_CATEGORY_URL;
    public static String subCategoryUrl = SUB_CATEGORY_URL;
    public static String COUNTRY_URL = SERVER_URL + "countries?";
    public static String CITY_URL = SERVER_URL + "cities?";

    // An id or value follows these directly
    public static String categoryJobsUrl = SERVER_URL + "category_jobs?cat_id=";
    public static String countryJobsUrl = SERVER_URL + "country_jobs?country_id=";
    public static String searchUrl = SERVER_URL + "search?search_text=";
    public static String JOB_DETAILS_URL = SERVER_URL + "job_details?job_id=";
    public static String JOB_WEBVIEW_URL = SERVER_URL + "job_page?job_id=";
    public static String APPLY_JOB_URL = SERVER_URL + "apply_job?user_id=";
    public static String profileUrl = SERVER_URL + "profile?user_id=";
    public static String jobProviderUrl = SERVER_URL + "provider_jobs?user_id=";
    public static String userListUrl = SERVER_URL + "applicants?job_id=";

    // Bare paths: the callers add "?"
    public static String JOB_SEARCH_URL = SERVER_URL + "related_jobs";
    public static String signUpUrl = SERVER_URL + "sign_up";
    public static String signInUrl = SERVER_URL + "sign_in";

    // Form posts
    public static String ADD_JOB_URL = SERVER_URL + "add_job";
    public static String EDIT_JOB_URL = SERVER_URL + "edit_job";

    // Extra query text put before "&jobaply=" in the paged lists
    public static String urlQuery = "";
    public static String urlExtraParams = urlQuery;
    public static String pageSuffix = urlQuery;

    // The value of the "jobaply" parameter of every request
    public static String JOB_APPLY = "1";
    public static String jobApply = JOB_APPLY;
    public static String jobAplyValue = JOB_APPLY;

    // Set from the signed-in user's type (MyApplication): true for a job provider, whose jobs are
    // posted and listed as job offers (jobsk = 0); false for a job seeker, as job requests (jobsk = 1)
    public static boolean JOB_PROVIDER_MODE = true;
    public static boolean IS_JOB_PROVIDER = JOB_PROVIDER_MODE;
    public static boolean isJobSeeker = JOB_PROVIDER_MODE;

    public static boolean HIDE_APPLY_BUTTON = false;
    // "1" shows a job as its web page
    public static String JOB_DETAILS_WEBVIEW = "0";
    // Links in the job's web page that contain one of these open outside the app
    public static String externalUrlPatterns = "mailto:,tel:,whatsapp:,play.google.com";

    // Preselected in the add-job form when set
    public static String DEFAULT_CATEGORY_ID = "";
    public static String DEFAULT_DESIGNATION_ID = "";
    public static String DEFAULT_COUNTRY_ID = "";
    public static String DEFAULT_CITY_ID = "";

    // Configured start: the app opens on this country and/or category when set
    public static String countryId = "";
    public static String countryName = "";
    public static String categoryId = "";
    public static String categoryName = "";

    // Shared state between screens
    public static String currentPage = "1";
    public static String selectedCountryId = "";
    public static String selectedCategoryId = "";
    public static String selectedCategoryName = "";
    public static int signUpResult;
}
