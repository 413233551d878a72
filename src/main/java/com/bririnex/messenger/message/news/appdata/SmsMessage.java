package com.bririnex.messenger.message.news.appdata;

/**
 * Plain holder for a package name and its label.
 */
public class SmsMessage {
    String packageName;

    String label;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
