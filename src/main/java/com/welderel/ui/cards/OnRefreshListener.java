/*
 * One-method callback interface: implementers receive onRefresh with no arguments and return
 * nothing.
 */
package com.welderel.ui.cards;

public interface OnRefreshListener {

    public void onRefresh();

}
