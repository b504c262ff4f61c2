package valvadex.example.fragment;

import valvadex.example.adapter.WebsiteAdapter;
import valvadex.example.util.AppConfig;

/**
 * Shows the countries in JobPushFragment's grid; a country opens its jobs.
 */
public class CountryFragment extends JobPushFragment {

        @Override
        protected String listUrl() {
            return AppConfig.COUNTRY_URL + "&jobaply=" + AppConfig.jobApply;
        }

        /**
         * A country's jobs come from the country jobs URL; its country_id shows the city button there.
         */
        @Override
        protected void setTarget(WebsiteAdapter adapter) {
            adapter.url = AppConfig.countryJobsUrl;
        }
}
