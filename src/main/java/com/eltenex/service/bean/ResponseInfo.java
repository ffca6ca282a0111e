/*
 * Serializable response entry with its author, time, pictures and text. It also carries the int
 * flags isBest and isAnonymousAnswer, a linked Requirement, and an isEmpty flag that starts false.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class ResponseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long responseId;
    public String responseName;
    public String userHeadImg;
    public String responseTime;
    public String[] responsePicUrl;
    public String responseDesc;
    public boolean isEmpty = false;
    public int isBest;
    public long serviceVersionId;
    public int isAnonymousAnswer;
    public Requirement requirement;

}
