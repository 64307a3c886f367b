/*
 * Forwards its bytes to ff and overrides b to return the array produced by e.a.
 */
package com.google.android.gms.common;

final class is extends ff {

        is(final byte[] bytes) {
            super(bytes);
        }



        @Override
        protected final byte[] b() {
            return e.a("");
        }

    }
