package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the host template's room component: a Fragment that the maker places into its
 * container. It binds its events when created and unbinds them when destroyed.
 */
public class ChannelComponent extends Fragment implements IComponent {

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
