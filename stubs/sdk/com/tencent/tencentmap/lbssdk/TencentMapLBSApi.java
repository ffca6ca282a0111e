// Stand-in for the Tencent location SDK (a device service, not available here): it reports one
// fix on the main looper, read from the system properties pkuie.location.lat / .lng / .province /
// .city / .district (default 北京市 海淀区, 39.99, 116.31). An empty city gives a fix without a city.
package com.tencent.tencentmap.lbssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentMapLBSApi {
    private static final TencentMapLBSApi INSTANCE = new TencentMapLBSApi();
    private volatile TencentMapLBSApiListener listener;

    public static TencentMapLBSApi getInstance() {
        return INSTANCE;
    }

    public int requestLocationUpdate(Context context, final TencentMapLBSApiListener l) {
        listener = l;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return;
                }
                TencentMapLBSApiResult result = new TencentMapLBSApiResult();
                result.Latitude = Double.parseDouble(System.getProperty("pkuie.location.lat", "39.99"));
                result.Longitude = Double.parseDouble(System.getProperty("pkuie.location.lng", "116.31"));
                result.Province = System.getProperty("pkuie.location.province", "北京市");
                result.City = System.getProperty("pkuie.location.city", "北京市");
                result.District = System.getProperty("pkuie.location.district", "海淀区");
                l.onLocationUpdate(result);
            }
        });
        return 0;
    }

    public void removeLocationUpdate() {
        listener = null;
    }
}
