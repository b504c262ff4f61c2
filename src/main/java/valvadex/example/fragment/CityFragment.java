package valvadex.example.fragment;

import five.jobs.sultanateoman.CountryItemActivity;

import valvadex.example.adapter.WebsiteAdapter;
import valvadex.example.util.AppConfig;

/**
 * Shows the cities of one country in JobPushFragment's grid; a city opens its jobs in CountryItemActivity.
 */
public class CityFragment extends JobPushFragment {

        /**
         * The id of the country whose cities are listed; set before the view is created.
         */
        public String countryId;

        @Override
        protected String listUrl() {
            return AppConfig.CITY_URL + "&jobaply=" + AppConfig.jobApply + "&city_v=" + countryId;
        }

        @Override
        protected void setTarget(WebsiteAdapter adapter) {
            adapter.target = CountryItemActivity.class;
        }
}
