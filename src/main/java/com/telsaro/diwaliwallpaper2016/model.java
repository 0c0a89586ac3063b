/*
 * Holds one list row: an id, the message text, a URL and a selection flag. The strings default to
 * empty and the flag to false.
 */
package com.telsaro.diwaliwallpaper2016;

public class model {
    public String id = "" ;
    public String sms = "";
    public String url = "";
    boolean isselected = false;

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {

        return url;
    }

    public String getId() {
        return id;
    }

    public String getSms() {
        return sms;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }


}
