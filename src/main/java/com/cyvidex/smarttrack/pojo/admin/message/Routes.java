/*
 * Pairs a filter string with a list of numeric route ids under the JSON keys filter and routes, so
 * Gson can read or write the pair as one object.
 */
package com.cyvidex.smarttrack.pojo.admin.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Routes {
    @SerializedName("filter")
    private String filter;

    /**
     * The elements are boxed Integers, so a JSON null inside the array becomes a null entry rather
     * than 0.
     */
    @SerializedName("routes")
    private List<Integer> routes;

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public void setRoutes(List<Integer> routes) {
        this.routes = routes;
    }

    public List<Integer> getRoutes() {
        return routes;
    }

    @Override
    public String toString() {
        return
                "Routes{" +
                        "filter = '" + filter + '\'' +
                        ",routes = '" + routes + '\'' +
                        "}";
    }
}
