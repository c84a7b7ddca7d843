/*
 * Shows the device call log in a list. onCreateView binds the views, stores the activity in a
 * static field and requests the general permission set. It then checks READ_CALL_LOG and
 * READ_CONTACTS: below API 23, or when both are already granted, it loads at once; otherwise it
 * asks the system and loads from onRequestPermissionsResult once both are granted. loadLogs is
 * static and uses the static context and list view, so onCreateView must run first.
 */
package com.zg.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrotor.cutphonedialer.R;
import com.zg.adapters.ZG_Call_Logs_Adapter;
import com.zg.handler.ZG_RequestPermissionHandler;
import com.zg.modal.ZG_LogObjectZG;
import com.zg.modal.ZG_LogsManager;

import java.util.ArrayList;
import java.util.List;

public class ZG_Frag_Call_Logs extends Fragment {
    public static ZG_Call_Logs_Adapter adapter;
    public static RecyclerView rcv_call_logs, rcv_log_search;
    /**
     * Replaced by the list getLogs returns on each load, so clear only empties the previous list
     * object.
     */
    public static List<ZG_LogObjectZG> callLogs = new ArrayList<>();
    public static Context con;
    View v;
    public ZG_RequestPermissionHandler mRequestPermissionHandler;
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    public static ZG_LogsManager logsManager;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's own system
     * request.
     */
    private final static int READ_LOGS = 725;
    public String[] permisions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CALL_LOG
            , Manifest.permission.RECEIVE_SMS};
    /**
     * Exactly two entries, because checkPermissionToExecute reads indexes 0 and 1 and the result
     * handler expects two grant results.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

    public ZG_Frag_Call_Logs() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.zg_frag_call_logs, container, false);
        rcv_call_logs = v.findViewById(R.id.rcv_call_logs);
        rcv_log_search = v.findViewById(R.id.rcv_log_search);
        con = getActivity();
        mRequestPermissionHandler = new ZG_RequestPermissionHandler();
        // The listener ignores the outcome; loading is decided by the check below.
        askPermissions();
        // Assigned before the check because onRequestPermissionsResult runs this field later,
        // after the system dialog closes.
        logsRunnable = new Runnable() {
            @Override
            public void run() {
                loadLogs();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionToExecute(requiredPermissions, READ_LOGS, logsRunnable);

        } else {
            logsRunnable.run();
        }
        return v;
    }

    public void askPermissions() {
        mRequestPermissionHandler.requestPermission(getActivity(), permisions, MY_PERMISSIONS_REQUEST_CODE, new ZG_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Checks only the first two entries of requiredPermissions; an array shorter than two throws
     * an exception. If either is missing, the system request is made, and the runnable runs from
     * onRequestPermissionsResult once both are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionToExecute(String[] requiredPermissions, int requestCode, Runnable runnable) {
        boolean pe1 = ContextCompat.checkSelfPermission(getActivity(), requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED;
        boolean pe2 = ContextCompat.checkSelfPermission(getActivity(), requiredPermissions[1]) != PackageManager.PERMISSION_GRANTED;
        if (!pe1 && !pe2) {
            runnable.run();
        } else {
            // Requested through the fragment, so the answer arrives in this fragment's
            // onRequestPermissionsResult below.
            requestPermissions(requiredPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Loads only if both permissions were granted. If either is denied, nothing loads and no
        // new request is made.
        if (requestCode == READ_LOGS && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            logsRunnable.run();
        }
    }

    private Runnable logsRunnable;

    public static void loadLogs() {
        callLogs.clear();
        // A new manager and a new adapter are created on every load.
        logsManager = new ZG_LogsManager(con);
        callLogs = logsManager.getLogs(ZG_LogsManager.ALL_CALLS);
        adapter = new ZG_Call_Logs_Adapter(con, callLogs);
        rcv_call_logs.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(con);
        rcv_call_logs.setLayoutManager(llm);
    }
}
