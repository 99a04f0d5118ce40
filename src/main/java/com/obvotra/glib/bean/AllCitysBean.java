package com.obvotra.glib.bean;

import java.util.List;

/**
 * A province of the city data asset, with its cities and their districts (keys name, areaList).
 */
public class AllCitysBean {
    private String name;
    private List<CityBean> areaList;

    public String getName() { return name; }
    public List<CityBean> getAreaList() { return areaList; }

    public static class CityBean {
        private String name;
        private List<AreaBean> areaList;

        public String getName() { return name; }
        public List<AreaBean> getAreaList() { return areaList; }
    }

    public static class AreaBean {
        private String name;

        public String getName() { return name; }
    }
}
