// Stand-in for the Tencent location SDK: one location fix.
package com.tencent.tencentmap.lbssdk;

public class TencentMapLBSApiResult {
    public double Latitude;
    public double Longitude;
    public String Province;
    public String City;
    public String District;
}
