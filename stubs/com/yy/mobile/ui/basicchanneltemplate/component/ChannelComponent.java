package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the host template's room component: a Fragment that the maker places into its
 * container. It binds its events when created and unbinds them when destroyed.
 */
public class ChannelComponent extends Fragment implements IComponent {
    /**
     * The host's main-thread handler of a room component (a field, so that a component may declare
     * a handler of its own).
     */
    protected final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onEventBind();
    }

    @Override
    public void onDestroy() {
        onEventUnBind();
        super.onDestroy();
    }

    public void onEventBind() {
    }

    public void onEventUnBind() {
    }
}
