/*
 * Shows the chat apps supplied by GLocalAppDataFashionService as a four-column icon grid and
 * launches the app that is tapped. onCreateView inflates the layout and binds the service. The app
 * list is fetched and the grid built only when that binding connects, so the RecyclerView stays
 * empty until then. A tap starts the package's launch intent if one exists, records the click
 * through ClickRecorder and rebinds the grid. The binding made in onCreateView is released in
 * onDestroyView.
 */
package com.bririnex.messenger.message.news.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.adapter.ItemAdapter;
import com.bririnex.messenger.message.news.adapter.ItemHolder;
import com.bririnex.messenger.message.news.adapter.OnItemClickListener;
import com.bririnex.messenger.message.news.base.BaseFragment;
import com.bririnex.messenger.message.news.appdata.ClickRecorder;
import com.bririnex.messenger.message.news.cservicefashion.GLocalAppDataFashionService;
import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    /**
     * Starts empty and is replaced by the service's list on connection; bindItem and the click
     * listener read this field when they run, so they use the list most recently assigned.
     */
    private List<ChatAppBean> apps = new ArrayList<>();

    private ServiceConnection connection;
    private GLocalAppDataFashionService service;

    private RecyclerView recyclerView;
    private ItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
        recyclerView = view.findViewById(R.id.rv_app_list);

        // Binding comes after recyclerView is found because onServiceConnected calls setupGrid,
        // which uses it.
        bindAppService();
        return view;
    }

    private void bindAppService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast relies on the bound service returning its LocalBinder, which gives
                // direct access to the service object.
                GLocalAppDataFashionService.LocalBinder localBinder = (GLocalAppDataFashionService.LocalBinder) binder;
                service = localBinder.getService();
                apps = service.getChatApps();
                setupGrid();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE starts the service if it is not already running; the connection
        // callback arrives later, so nothing after this call may assume the list is loaded.
        getActivity().bindService(new Intent(getActivity(), GLocalAppDataFashionService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private void setupGrid() {
        // Four columns: for example, nine apps fill two full rows and leave one icon on a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ItemAdapter(apps, R.layout.item_app_icon) {
            @Override
            public void bindItem(ItemHolder holder, int position) {
                TextView nameText = (TextView) holder.getView(R.id.tv_name);
                ImageView iconView = (ImageView) holder.getView(R.id.iv_app);
                ChatAppBean app = apps.get(position);
                nameText.setText(app.getName());
                iconView.setImageDrawable(app.getIcon());
            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter and indexes apps directly, so the adapter must
                // show the list in its own order.
                String appPackage = apps.get(position).getPackageName();
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appPackage);
                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity; nothing starts then, but the click is still recorded below.
                if (launchIntent != null)
                    startActivity(launchIntent);
                ClickRecorder.recordClick(getContext(), appPackage);
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // connection is set only once bindAppService has run, so the null check skips unbinding if
        // binding never happened.
        if (connection != null)
            getActivity().unbindService(connection);
    }
}
