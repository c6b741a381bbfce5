// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): a position from
// the system LocationManager with the city and adcode its fix carries (null when it carries none).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private String city;
    private String adCode;

    public BDLocation(double latitude, double longitude, String city, String adCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.adCode = adCode;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    @Override
    public String toString() {
        return "BDLocation{latitude=" + latitude + ", longitude=" + longitude + ", city=" + city + ", adCode=" + adCode + "}";
    }
}
