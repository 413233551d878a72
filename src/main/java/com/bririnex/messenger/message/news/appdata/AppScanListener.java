/*
 * Callback contract through which a package scan hands its list of found chat apps back to the
 * caller.
 */
package com.bririnex.messenger.message.news.appdata;

import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.util.LinkedList;

public interface AppScanListener {

    interface ResultListener {

        void onResult(LinkedList<ChatAppBean> chatApps);

    }

}
