/*
 * Groups the banner list and the service list that make up one home-page payload.
 */
package com.eltenex.service.bean;

import java.util.List;

public class NewHomeData {

    public List<Banner> banners;

    public List<ServiceInfo> services;

}
