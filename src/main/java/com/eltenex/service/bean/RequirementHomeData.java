/*
 * Bundles banners, categories and requirements into one requirement home-page payload.
 */
package com.eltenex.service.bean;

import java.util.List;

public class RequirementHomeData {

    public List<Banner> banners;

    public List<Category> categories;

    public List<Requirement> requirements;

}
