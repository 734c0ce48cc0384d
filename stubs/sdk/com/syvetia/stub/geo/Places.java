// Part of the stand-ins for the AMap location and search SDKs (com.amap.api.location,
// com.amap.api.services), which need the device's position and a map of places: the position a
// setting gives, and a small place list around the default point, searched by keyword and distance
// and asked for the place nearest to a point.
package com.syvetia.stub.geo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Places {
    /** System property holding the device's position as "latitude,longitude". */
    public static final String LOCATION_PROPERTY = "yuexia.location";
    /** Default position: Beijing city centre. */
    public static final double DEFAULT_LATITUDE = 39.9042;
    public static final double DEFAULT_LONGITUDE = 116.4074;

    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String id, String name, String type, String province, String city, String district,
              String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Metres from this place to the point. */
        public double distanceTo(double latitude, double longitude) {
            return distance(this.latitude, this.longitude, latitude, longitude);
        }
    }

    private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            // around the default point (Dongcheng, Beijing)
            new Place("B0001", "南池子夜色酒吧", "酒吧", "北京市", "北京市", "东城区", "南池子大街22号", 39.9075, 116.4028),
            new Place("B0002", "正义路小酒馆", "酒吧", "北京市", "北京市", "东城区", "正义路5号", 39.9030, 116.4090),
            new Place("B0003", "东交民巷爵士酒吧", "酒吧", "北京市", "北京市", "东城区", "东交民巷36号", 39.9013, 116.4052),
            new Place("B0004", "台基厂清吧", "酒吧", "北京市", "北京市", "东城区", "台基厂大街12号", 39.9048, 116.4125),
            new Place("B0005", "崇文门夜归酒吧", "酒吧", "北京市", "北京市", "东城区", "崇文门西大街8号", 39.9002, 116.4150),
            new Place("B0006", "长安街咖啡馆", "咖啡厅", "北京市", "北京市", "东城区", "东长安街10号", 39.9070, 116.4070),
            new Place("B0007", "国家博物馆", "博物馆", "北京市", "北京市", "东城区", "东长安街16号", 39.9050, 116.4010),
            new Place("B0008", "天安门广场", "风景名胜", "北京市", "北京市", "东城区", "东长安街", 39.9055, 116.3976),
            new Place("B0009", "王府井步行街", "购物中心", "北京市", "北京市", "东城区", "王府井大街", 39.9110, 116.4105),
            new Place("B0010", "东单公园", "公园", "北京市", "北京市", "东城区", "东单北大街", 39.9060, 116.4160),
            new Place("B0011", "前门大街", "购物中心", "北京市", "北京市", "东城区", "前门大街", 39.8965, 116.3980),
            new Place("B0012", "东单体育中心", "体育场馆", "北京市", "北京市", "东城区", "大华路甲2号", 39.9020, 116.4175),
            // where the server stand-in's seed bars are
            new Place("B0013", "月光酒吧", "酒吧", "北京市", "北京市", "朝阳区", "三里屯路19号", 39.9365, 116.4551),
            new Place("B0014", "清吧小院", "酒吧", "北京市", "北京市", "东城区", "南锣鼓巷88号", 39.9371, 116.4033),
            new Place("B0015", "星光秀场", "酒吧", "上海市", "上海市", "静安区", "南京西路1266号", 31.2292, 121.4547),
            new Place("B0016", "珠江夜色", "酒吧", "广东省", "广州市", "天河区", "珠江新城花城大道6号", 23.1200, 113.3265)
    ));

    private Places() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    /** The device's position from the system property, else the default point: {latitude, longitude}. */
    public static double[] devicePosition() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                } catch (NumberFormatException e) {
                    // not a position: the default below
                }
            }
        }
        return new double[]{DEFAULT_LATITUDE, DEFAULT_LONGITUDE};
    }

    /** The place nearest to the point. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = place.distanceTo(latitude, longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /**
     * Places whose name or type contains the keyword (every place for an empty keyword), in the city
     * when one is given.
     */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : PLACES) {
            boolean keywordMatches = keyword == null || keyword.isEmpty()
                    || place.name.contains(keyword) || place.type.contains(keyword);
            boolean cityMatches = city == null || city.isEmpty()
                    || place.city.startsWith(city) || city.startsWith(place.city);
            if (keywordMatches && cityMatches) {
                found.add(place);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
