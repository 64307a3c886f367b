package com.welderel.ui.fragments;

import com.welderel.ui.fragments.home.HomeServicesRootFragment;

/**
 * Adds nothing of its own; all behaviour comes from HomeServicesRootFragment.
 */
public class HomeServicesFragment extends HomeServicesRootFragment {

}
