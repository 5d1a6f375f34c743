/*
 * Builds a display model for one feedback entry, either from a server JBObject or locally for a
 * newly uploaded file. The server constructor copies content, file url, type and contact info and
 * turns createdAt into a relative time string through Tools.smartTime. The file constructor marks
 * the entry as type 1 and labels it as just created.
 */
package com.fenvavel.user.entity;

import com.fenvavel.network.entity.JBObject;
import com.fenvavel.utils.Tools;

import java.util.Date;

public class FeedBackListModel {

    public FeedBackListModel(JBObject item) {
        String content = (String)item.get("content");
        // Null or empty content leaves the field null, so views only ever see real text or null.
        if (content !=null &&!content.isEmpty()){
            setContent(content);
        }
        String fileUrl = null;
        JBObject fileObject = item.getJBObject("file");
        if (fileObject !=null){
            fileUrl = (String)fileObject.get("url");
            if (fileUrl != null && !fileUrl.isEmpty())
                setFileUrl(fileUrl);
        }
        // The cast and unboxing require type to be present: a null value throws
        // NullPointerException.
        setType((Integer) item.get("type"));
        String contactInfo = (String)item.get("contactInfo");
        setContactInfo(contactInfo);

        // createdAt must be a Long in milliseconds; when it is absent, the current time is used,
        // so smartTime compares now with now.
        long time = item.containsKey("createdAt")? (long)item.get("createdAt"): System.currentTimeMillis();
        String timeStr = Tools.smartTime(new Date(time),new Date());
        setCreateData(timeStr);
    }

    /**
     * Local entries for a just-uploaded file get type 1; content and contactInfo stay null.
     */
    public FeedBackListModel(String fileUrl){
        setFileUrl(fileUrl);
        setType(1);
        setCreateData("刚刚");
    }
    private String content;
    private String fileUrl;
    private String contactInfo;
    private int type;
    /**
     * Holds the preformatted relative time text, not a Date.
     */
    private String createData;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }
}
