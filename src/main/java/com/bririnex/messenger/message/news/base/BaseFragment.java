/*
 * Shared support-library fragment base with no behavior of its own.
 */
package com.bririnex.messenger.message.news.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
