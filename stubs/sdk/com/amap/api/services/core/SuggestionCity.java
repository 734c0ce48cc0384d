// Stand-in for com.amap.api.services.core.SuggestionCity of the AMap search SDK (not served): a
// city where a search that found nothing would find places.
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;

    public SuggestionCity(String cityName) {
        this.cityName = cityName;
    }
}
