/*
 * Serializable reply to a requirement: id, text content, time string and the replying User.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class RequirementResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String content;
    public String time;
    public User user;

}
