package com.welderel;

/**
 * Applies the animated scroll position to the scroll view.
 */
class SignInBaseStatusCallback implements com.a.a.av {
    final SignInBaseFragment fragment;

    SignInBaseStatusCallback(final SignInBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.a.a.ao animator) {
        // The "scY" value is cast to Integer; a value of any other type throws ClassCastException.
        int sc = ((Integer) animator.b("scY")).intValue();
        com.a.c.a_2.a(fragment.scrollView, sc);
    }
}
