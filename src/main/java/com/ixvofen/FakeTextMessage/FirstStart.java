package com.ixvofen.FakeTextMessage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixvofen.FakeTextMessage.dao.PrefDao;
import com.ixvofen.FakeTextMessage.entities.Contact;

public class FirstStart {

    /**
     * Check if app is first run after installation
     *
     * @param c context
     * @return true if we are first running the app after install
     */
    public static boolean isFirstInstall(Context c) {
        try {
            // Both times are equal until the first update is installed, so equality means the app
            // was never updated. Package info is fetched twice per call.
            long firstInstallTime = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime;
            long lastUpdateTime = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).lastUpdateTime;

            // Make sure the first install time and last update time are equal to see if this is the first run
            return firstInstallTime == lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the app's own package is not found, it is treated as a first install.
        return true;//this shouldn't happen but just in case
    }

    /**
     * Check if app is first run after installation from update (not fresh install)
     *
     * @param c context
     * @return false if we are running the app for the first time after a fresh install
     */
    public static boolean isInstallFromUpdate(Context c) {
        try {
            long firstInstallTime = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime;
            long lastUpdateTime = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).lastUpdateTime;

            // Make sure the first install time and last update time are not equal to see if it's an update install
            return firstInstallTime != lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The failure case returns false, so this method always returns the opposite of
        // isFirstInstall.
        return false;//this shouldn't happen but just in case
    }

    /**
     * Update data from older versions to the new format in new version.
     */
    public static void migrate(Context context) {
        PrefDao prefDao = new PrefDao(context);

        // Runs whenever the stored version is 0. This method does not store a version itself, so
        // calling it again writes the default contact again.
        if (PrefDao.loadPrefInt(context, PrefDao.KEY_LAST_APP_VERSION) == 0) {
            // no app version stored yet: save the default contact
            Contact contact = new Contact();
            contact.name = context.getString(R.string.contact_name);
            prefDao.setContact(contact);
        }

    }
}
