package com.welderel.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Email provider that does not resolve name and email; always returns null
 */
public class CupcakeEmailProvider implements EmailProvider {

    @Override
    public Pair<String, String> getNameAndEmail(Context context, Uri contact) {
        return null;
    }
}
