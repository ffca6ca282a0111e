/*
 * Serializable invitation record: the inviting company as a User, member count, invite state and
 * message.
 */
package com.eltenex.service.bean;

import java.io.Serializable;

public class InviteCompanyInfo implements Serializable {

    public User inviteCompany;
    public int memberCount;
    public int inviteState;
    public String inviteContent;

    /**
     * Sets memberCount to 0, the same as the int default.
     */
    public InviteCompanyInfo() {
        memberCount = 0;
    }

}
