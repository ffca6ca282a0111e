// Stand-in for the NetEase IM SDK: base of file attachments (local path, md5, url, size).
package com.netease.nimlib.sdk.msg.attachment;

public abstract class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;

    public FileAttachment() {
    }
}
