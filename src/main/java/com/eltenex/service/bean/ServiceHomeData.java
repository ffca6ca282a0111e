/*
 * Bundles banners, categories and services into one service home-page payload.
 */
package com.eltenex.service.bean;

import java.util.List;

public class ServiceHomeData {

    public List<Banner> banners;

    public List<Category> categories;

    public List<ServiceInfo> services;

}
