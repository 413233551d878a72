/*
 * Builds a grid of site icons and labels, and opens the chosen site's address in
 * LWebAppFashionActicity. Three arrays are paired by index: siteNames gives the label, the local
 * gridImages array in buildGridData gives the icon, and siteUrls gives the address passed on when
 * a cell is tapped. buildGridData turns each name and icon pair into one map per cell, and a
 * SimpleAdapter binds those maps to the grid_view cell layout. The tapped grid position is then
 * used to look up siteUrls. Reordering or inserting into one array without the others changes
 * which icon, label and address belong together.
 */
package com.bririnex.messenger.message.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.base.BaseFragment;
import com.bririnex.messenger.message.news.nactivityfashion.LWebAppFashionActicity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeAppsFragment extends BaseFragment {

    GridView gridView;
    RelativeLayout freeViewLayout;

    private SimpleAdapter gridAdapter;
    private List<Map<String, Object>> gridData = new ArrayList<>();

    /**
     * Labels shown under each icon; entry i must describe the same site as siteUrls[i] and
     * gridImages[i].
     */
    String[] siteNames = new String[]{"Facebook","Twitter","Instagram","Snapchat","Dailymotion","VK","Pinterest","Outlook","Gmail",
            "Quora","Yahoo Messenger","Aol","Yandex mail","Vine","Badoo","Flickr","9gag","Google+","Zoosk","Vimeo","Linkedin","Flipboard",
            "Topface","My space","Mocospace","Tumblr","Reddit","Mail.ru","Plenty of fish","Buzzfeed","Weheartit","Yelp","Soundcloud","Fandango",
            "Cyworld","Digg","Classmates","Matchandtalk","Meetme","Last.fm","Twoo","Box","Ok","Wayn","Slack","Netflix","Medium","Meetup"};

    /**
     * Addresses looked up by grid position when a cell is tapped, so this array needs an entry for
     * every grid cell.
     */
    String[] siteUrls = new String[]{"https://www.facebook.com/","https://twitter.com/login","https://www.instagram.com/?hl=en","https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com","https://vk.com/","https://in.pinterest.com/","https://outlook.live.com/owa/","https://mail.google.com/mail/u/0/","https://www.quora.com/",
            "https://messenger.yahoo.com/","http://www.aol.in/","https://mail.yandex.com/","https://vine.co/","https://badoo.com/","https://www.flickr.com/",
            "http://9gag.com/","https://plus.google.com/","https://www.zoosk.com/","https://vimeo.com/","https://in.linkedin.com/","https://flipboard.com/","https://topface.com/",
            "https://myspace.com/signin","http://www.mocospace.com/","https://www.tumblr.com/","https://www.reddit.com/","https://mail.ru/","http://www.pof.com/",
            "https://www.buzzfeed.com/?country=in","http://weheartit.com/","https://www.yelp.com/sf","https://soundcloud.com/","http://www.fandango.com/","http://www.cyworld.com/cymain/?f=cymain",
            "http://digg.com/","http://www.classmates.com/","https://www.matchandtalk.com/en/","https://www.meetme.com/","https://www.last.fm/","https://www.twoo.com/","https://www.box.com/home",
            "https://ok.ru/","http://www2.wayn.com/","https://slack.com/","https://www.netflix.com/in/","https://medium.com/","https://www.meetup.com/"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.free_main, container, false);
        freeViewLayout=root.findViewById(R.id.freeview);
        gridView = root.findViewById(R.id.gv);
        // setupGrid needs gridView already assigned, because it sets the adapter and the click
        // listener on it.
        setupGrid();
        return root;
    }

    private void setupGrid() {

        buildGridData();

        // These keys must match the ones put into each map in buildGridData; gridFrom[k] is shown
        // in the view with id gridTo[k], so the icon goes to R.id.iv and the label goes to
        // R.id.tv.
        String[] gridFrom=new String[] {"image","text"};

        int[] gridTo=new int[] {R.id.iv,R.id.tv};

        // For an Integer value bound to an ImageView, SimpleAdapter treats the value as a drawable
        // resource id, which is why buildGridData stores the ids under "image".
        gridAdapter = new SimpleAdapter(getContext(), gridData, R.layout.grid_view,gridFrom,gridTo);

        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), LWebAppFashionActicity.class);
                // The address travels under the extra key "name", so the receiving activity has to
                // read that key to get it.
                intent.putExtra("name",siteUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }

    public void buildGridData() {
        // Icon resource ids in the same order as siteNames; the length of this array sets how many
        // cells are built.
        int[] gridImages = new int[] {
                R.drawable.t, R.drawable.aj, R.drawable.z , R.drawable.ae, R.drawable.r, R.drawable.am, R.drawable.a9,R.drawable.a7,
                R.drawable.x , R.drawable.ab, R.drawable.ao,R.drawable.l,R.drawable.ap,
                R.drawable.al , R.drawable.m, R.drawable.v,
                R.drawable.j, R.drawable.y,R.drawable.ar,
                R.drawable.ak, R.drawable.a1 ,
                R.drawable.w, R.drawable.ah,
                R.drawable.a5, R.drawable.ai, R.drawable.ac ,
                R.drawable.a2,
                R.drawable.k, R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u,
                R.drawable.q, R.drawable.q, R.drawable.s, R.drawable.p,
                R.drawable.h, R.drawable.a8, R.drawable.a0 , R.drawable.a_,  R.drawable.n , R.drawable.aa, R.drawable.i,  R.drawable.ad1 , R.drawable.a6 , R.drawable.a3,  R.drawable.a4
        };

        // Sized to siteNames, but both loops run to gridImages.length, so siteNames must be at
        // least as long as gridImages or the copy throws ArrayIndexOutOfBoundsException.
        String [] gridTexts = new String[siteNames.length];

        for (int i=0;i<gridImages.length;i++)
        {
            gridTexts[i]=siteNames[i];
        }

        // A fresh list replaces the field on each call, so calling buildGridData again discards
        // the old cells instead of adding to them; setupGrid then gives the new list to the
        // adapter.
        gridData = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < gridImages.length; i++) {
            // Each cell is one map holding the Integer resource id under "image" and the label
            // under "text".
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("image", gridImages[i]);
            map.put("text", gridTexts[i]);
            gridData.add(map);
        }
    }
}
