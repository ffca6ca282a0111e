/*
 * Integer type codes that tag each custom chat attachment kind when its JSON is packed.
 */
package com.eltenex.pkuie.netease.session.extension;

public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
}
