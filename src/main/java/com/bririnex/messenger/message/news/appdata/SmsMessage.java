/*
 * Mutable data carrier whose four string fields are package-private, so classes in this package
 * can read and set them directly as well as through the accessors.
 */
package com.bririnex.messenger.message.news.appdata;

/**
 * Plain holder for a package name and its label, or an SMS's address and body.
 */
public class SmsMessage {
    String packageName;

    String label;

    String address;

    String body;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
