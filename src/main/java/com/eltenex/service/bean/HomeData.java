/*
 * Home screen payload holding lists of categories, users, banners and services.
 */
package com.eltenex.service.bean;

import java.util.List;

public class HomeData {

	public List<Category> categories;

	public List<User> users;

	public List<Banner> banners;

	public List<ServiceInfo> services;

}
