/*
 * Lists the device's SMS messages, newest first, showing each one's address and body, and opens a
 * compose screen for that address when a message is tapped. onCreateView sets up only the layout
 * manager; the messages are read on resume, after the READ_SMS permission check. If the permission
 * is missing it is requested, and the list loads from onRequestPermissionsResult once it is
 * granted. If it is refused, the list stays empty. Each load clears the shared messages list and
 * builds a new adapter over it.
 */
package com.bririnex.messenger.message.news.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririnex.messenger.message.news.R;
import com.bririnex.messenger.message.news.adapter.ItemAdapter;
import com.bririnex.messenger.message.news.adapter.ItemHolder;
import com.bririnex.messenger.message.news.adapter.OnItemClickListener;
import com.bririnex.messenger.message.news.base.BaseFragment;
import com.bririnex.messenger.message.news.appdata.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends BaseFragment {

    private RecyclerView smsList;
    private ItemAdapter smsAdapter;
    /**
     * The same list object is kept across loads: loadSms clears and refills it, and bindItem and
     * the click listener index into it by position.
     */
    private List<SmsMessage> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.smsfragment, container, false);
        smsList = root.findViewById(R.id.sms_listview);
        setupLayoutManager();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every onResume() call, so the list is reloaded each time.
        checkPermissionAndLoad();
    }

    private void setupLayoutManager() {
        // Vertical and not reversed, so index 0, which is the newest message given the sort in
        // loadSms, appears at the top.
        smsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        smsList.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadSms() {
        messages.clear();

        ContentResolver cr = getContext().getContentResolver();
        Uri smsUri = Uri.parse("content://sms/");

        String[] projection = new String[] { "_id", "address", "person", "body", "date", "type" };
        // Sorted by the date column, descending, so the newest message comes first; the query can
        // return null, which both the loop and the close check for.
        Cursor cursor = cr.query(smsUri, projection, null, null, "date desc");

        while (cursor != null && cursor.moveToNext()) {
            // Column indexes are looked up for each row, though they stay the same for every row
            // of one cursor.
            int addressIndex = cursor.getColumnIndex("address");
            int bodyIndex = cursor.getColumnIndex("body");

            SmsMessage sms = new SmsMessage();
            sms.setAddress(cursor.getString(addressIndex));
            sms.setBody(cursor.getString(bodyIndex));

            messages.add(sms);
        }
        // The cursor is closed after the loop, including when it returned no rows.
        if (cursor != null)
            cursor.close();

        // setupAdapter runs even when no rows came back, so the screen shows an empty list instead
        // of an old one.
        setupAdapter();
    }

    private void setupAdapter(){

        smsAdapter = new ItemAdapter(messages, R.layout.item ) {
            @Override
            public void bindItem(ItemHolder holder, int position) {
                TextView phone = (TextView) holder.getView(R.id.phone);
                TextView chat = (TextView) holder.getView(R.id.msg);
                SmsMessage message = messages.get(position);
                phone.setText(message.getAddress());
                chat.setText(message.getBody());
            }
        };

        smsList.setAdapter(smsAdapter);

        smsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For example, the address "5551234" becomes "smsto:5551234", which ACTION_SENDTO
                // hands to a messaging app as the recipient.
                Uri uri = Uri.parse("smsto:" + messages.get(position).getAddress());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                getContext().startActivity(intent);
            }
        });
    }

    private void checkPermissionAndLoad() {
        // Before API 23 (M), permissions are granted at install time, so the runtime check is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                // Calling the fragment's requestPermissions sends the result to this fragment's
                // onRequestPermissionsResult; 0x123 is the request code matched there.
                requestPermissions(new String[] { Manifest.permission.READ_SMS },
                        0x123);
            } else {
                loadSms();
            }
        } else {
            loadSms();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x123:
                // reading SMS without the granted permission would fail
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults means the request was cancelled; nothing loads in that
                    // case.
                    loadSms();
                }
                break;
        }
    }
}
