package com.raldebex.apptivelearnplus.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseString;

public class FirebaseInstanceService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        // The current token is saved whenever it differs from the stored one, so a rotated token
        // replaces the old one.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (!preferenceHelper.getString("fcm_token", ResponseString.BLANK).equals(refreshedToken)) {
            AppLogger.i("fcm token id refreshed");
            preferenceHelper.setString("fcm_token", refreshedToken);
            sendRegistrationToServer(refreshedToken);
        }
    }

    private void sendRegistrationToServer(String token) {

    }
}
