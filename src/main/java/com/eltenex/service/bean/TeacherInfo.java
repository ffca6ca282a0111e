/*
 * Serializable teacher profile with name, rank, description and tags. It also holds int flags for
 * identity, bank-card and teacher verification, plus gender, user type and a prValue.
 */
package com.eltenex.service.bean;

import com.eltenex.lib.bean.Tag;

import java.io.Serializable;
import java.util.List;

public class TeacherInfo implements Serializable {
    
    public long id;
    public int gender;
    
    public String name;
    public String rank;
    public String description;
    public int identityVerify;
    public int bankCardVerify;
    public int prValue;
    public int userType;
    public String headImageUrl;
    public List<Tag> tagList;

    /**
     * 老师认证信息
     */
    public int isTeacherValidated;

}
