// Stand-in for the Tencent location SDK: receives location fixes.
package com.tencent.tencentmap.lbssdk;

public abstract class TencentMapLBSApiListener {
    protected final int reqGeoType;
    protected final int reqLevel;
    protected final int reqDelay;

    public TencentMapLBSApiListener(int reqGeoType, int reqLevel, int reqDelay) {
        this.reqGeoType = reqGeoType;
        this.reqLevel = reqLevel;
        this.reqDelay = reqDelay;
    }

    public abstract void onLocationUpdate(TencentMapLBSApiResult result);
}
