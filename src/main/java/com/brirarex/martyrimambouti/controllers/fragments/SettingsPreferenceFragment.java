/*
 * Loads the settings screen's preferences from XML and wires click actions for three of them:
 * composing a contact email, showing the downloads folder path in a toast, and signing out.
 * Sign-out first uses the Google client taken from the hosting SettingsActivity. When that client
 * is not connected, it falls back to closing an opened Facebook session. Each handler returns
 * false, leaving the click unconsumed.
 */
package com.brirarex.martyrimambouti.controllers.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.brirarex.martyrimambouti.R;
import com.brirarex.martyrimambouti.controllers.activites.SettingsActivity;
import com.brirarex.martyrimambouti.controllers.managers.DataManager;
import com.brirarex.martyrimambouti.controllers.managers.StorageManager;
import com.brirarex.martyrimambouti.controllers.managers.UserPereferencesManager;

/**
 * TargetApi only quiets lint about the Honeycomb-level PreferenceFragment; it adds no runtime
 * check.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsPreferenceFragment extends PreferenceFragment {

    /**
     * Not created here: onCreate copies the host activity's client, so the host must be
     * SettingsActivity and its client must be set before onCreate.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls, which return null for keys not in the loaded
        // XML.
        addPreferencesFromResource(R.xml.preferences);

        //-------------------------- Contact US
        Preference contactUsPref = this.findPreference("pref_key_contact_us");
        contactUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the
                // subject prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@app-mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "عنوان الرسالة");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

                // Returning false leaves the click unconsumed, so the preference's own default
                // handling still runs.
                return false;
            }
        });

        //********************************* Show Downloads Folder
        Preference showDownloadsFolderPref = this.findPreference("pref_key_show_downloads_folder");
        showDownloadsFolderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Only shows the path as text; no folder is opened.
                Toast.makeText(getActivity(), StorageManager.getInstance().getBaseDownloadsDir(), Toast.LENGTH_LONG).show();
                return false;
            }
        });

        //-------------------------- Sign Out
        mGoogleApiClient =((SettingsActivity)getActivity()).mGoogleApiClient;

        Preference signOutPref = this.findPreference("pref_key_sign_out");
        signOutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // A connected Google client counts as a Google sign-in; otherwise the Facebook
                // session is checked.
                if(mGoogleApiClient.isConnected() ) {

                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    // The callback runs once revocation finishes. Only then are the client
                    // disconnected and the local user cleared, and the success toast appears
                    // without checking the returned status.
                    PendingResult<Status> res = Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
                    res.setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                            mGoogleApiClient.disconnect();
                            Toast.makeText(getActivity(), "تم تسجيل الخروج بنجاح", Toast.LENGTH_SHORT).show();
                            DataManager.getInstance().setGoogleUser(null);
                        }
                    });
                }
                else {
                    //-- Facebook Sign Out
                    // The main screen's UiLifecycleHelper always sets an active session, so only an
                    // opened one means a sign-in; closing it also clears the SDK's cached token.
                    if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                        Session.setActiveSession(null);
                        // The stored token is blanked alongside clearing the in-memory user.
                        UserPereferencesManager.writeString("FacbookAccessToken", "");
                        DataManager.getInstance().setFacebookUser(null);
                        Toast.makeText(getActivity(), "تم تسجيل الخروج بنجاح", Toast.LENGTH_SHORT).show();
                    } else {
                        // With neither a connected Google client nor an opened Facebook session, a
                        // not-signed-in toast is shown.
                        Toast.makeText(getActivity(), "أنت لم تسجل الدخول", Toast.LENGTH_SHORT).show();
                    }
                }
            return false;
            }
        });



    }



}
