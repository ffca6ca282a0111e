/*
 * Constant string keys for intent extras, such as an account, data or notification origin.
 */
package com.eltenex.pkuie.netease.main.model;

public interface Extras {

    String EXTRA_ACCOUNT = "account";

    String EXTRA_DATA = "data";

    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";

    String EXTRA_FROM = "from";

    String EXTRA_FROM_NOTIFICATION = "from_notification";
}
