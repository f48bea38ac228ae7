package com.zalnelor.fragment;

/**
 * Callbacks for the KTV state view: created, data loaded, data set up.
 */
public interface KtvStateViewCallback {

    // KtvStateView Create End
    void onKTVStateViewCreated();
    // KtvStateView Data Loaded
    void onKTVStateViewDataLoaded();
    // KtvStateView Data SetUp
    void onKTVStateViewDataSetUp();
}
