/*
 * Hands its constructor bytes to ff and supplies a second byte array through b.
 */
package com.google.android.gms.common;

final class ip extends ff {

        ip(final byte[] bytes) {
            super(bytes);
        }


        @Override
        protected final byte[] b() {
            return e.a("");
        }

    }
