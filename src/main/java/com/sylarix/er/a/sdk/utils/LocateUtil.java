/*
 * Turns the device position into a short province-and-city text and passes it to a caller's
 * AddressListener. startLocate picks an enabled provider, preferring network over GPS, and
 * registers an anonymous LocationListener. Each fix is reverse-geocoded through getAddress. The
 * first fix that yields non-empty text is reported, and stopLocate then unregisters the listener.
 * startLocate and stopLocate share the manager and listener fields; stopLocate nulls both, so a
 * later start begins from scratch.
 */
package com.sylarix.er.a.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class LocateUtil {


    private LocationManager locationManager;//定位管理器
    private String locationProvider = null;//位置提供器
    private LocationListener locationListener;//位置监听器
    private Context mContext;
    private boolean isLocating = false;


    public LocateUtil(Context context) {
        this.mContext = context;
    }


    /**
     * 判断提供器 开始定位
     */
    @SuppressLint("MissingPermission")
    public void startLocate(final AddressListener listener) {
        // A listener of an earlier start is removed first.
        stopLocate();
        // The manager is fetched again on every start because stopLocate clears the field.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = null;
        if (locationManager != null) {
            providers = locationManager.getProviders(true);
        }
        // When the enabled-provider list contains neither network nor GPS, the caller gets
        // onLocationException and no listener is registered.
        if (providers != null) {
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                // 如果是网络定位
                locationProvider = LocationManager.NETWORK_PROVIDER;
                Log.v("asdf", "定位方式Network");
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                // 如果是GPS定位
                locationProvider = LocationManager.GPS_PROVIDER;
                Log.v("asdf", "定位方式GPS");
            } else {
                //当没有可用的位置提供器时，通知回调定位异常
                listener.onLocationException();
                return;
            }
        }


        // 获取Location
        locationListener =
                new LocationListener() {

                    /**
                     * 位置信息变化时触发
                     */
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            Log.v("asdf", "监视地理位置变化-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                            List<Address> address = getAddress(location);
                            // Only the first geocoder result is read. A null or empty list drops
                            // this fix, and updates continue.
                            if (address != null && address.size() > 0 && address.get(0) != null) {
                                String province = "";
                                String city = "";
                                String district = "";
                                if (address.get(0).getAdminArea() != null) {
                                    province = address.get(0).getAdminArea();
                                }
                                if (address.get(0).getLocality() != null) {
                                    city = address.get(0).getLocality();
                                }
                                if (address.get(0).getSubLocality() != null){
                                    district = address.get(0).getSubLocality();
                                }
                                String addressText = "";
                                // When the admin area equals the locality, as for a city that is
                                // its own province, the district is appended instead. For example,
                                // admin "Beijing", locality "Beijing" and sub-locality "Chaoyang"
                                // give "BeijingChaoyang", while "Guangdong" and "Shenzhen" give
                                // "GuangdongShenzhen".
                                if (province.equals(city)){
                                    addressText = province + district;
                                }else{
                                    addressText = province + city;
                                }
                                if (listener != null && !StringUtil.isEmpty(addressText)) {
                                    listener.onLocationSuccess(addressText);
                                    // Success removes the update listener, which ends updates for
                                    // this start.
                                    stopLocate();
                                }
                            }
                        }
                    }

                    /**
                     * GPS状态变化时触发
                     */
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    /**
                     * GPS开启时触发
                     */
                    public void onProviderEnabled(String provider) {
                    }

                    /**
                     * GPS禁用时触发
                     */
                    public void onProviderDisabled(String provider) {
                    }
                };

        isLocating = true;
        //监听位置变化，第1个参数为位置提供器，第2个参数为监听位置变化的时间间隔（单位：毫秒），第3个参数为位置变化的间隔（单位：米），第4个参数为位置监听器
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
    }

    /**
     * Asks the Geocoder for at most one address in the default locale. Any exception is printed
     * and yields null, which the caller treats as no address.
     */
    private List<Address> getAddress(Location location) {
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(mContext, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                Log.v("asdf", "获取地址信息：" + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 关闭定位
     */
    public void stopLocate() {
        // Both fields are cleared together, so a second call finds them null and does nothing.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationListener = null;
        }
    }

    /**
     * 定位的回调接口
     */
    public interface AddressListener {
        /**
         * Receives the combined province text built in onLocationChanged.
         */
        void onLocationSuccess(String addres);

        /**
         * Called from startLocate when neither a network nor a GPS provider is enabled.
         */
        void onLocationException();
    }
}
