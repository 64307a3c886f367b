/*
 * Passes constructor bytes up to ff; the b override returns a separate array from e.a.
 */
package com.google.android.gms.common;

final class iq extends ff {

        iq(final byte[] bytes) {
            super(bytes);
        }

        @Override
        protected final byte[] b() {
            return e.a("");
        }

    }
