// Stand-in for Google Play services' AdvertisingIdClient: the advertising id is derived from the device's Android id.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Unlike the resettable id from Play services, this id is a UUID hashed from the Android id.
 */
public class AdvertisingIdClient {
    public static class Info {
        private final String m_strId;

        Info(String id) {
            m_strId = id;
        }

        public String getId() {
            return m_strId;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        String strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new Info(UUID.nameUUIDFromBytes(("adid:" + strAndroidId).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
