// Stand-in for the Ticketmaster Presence SDK, which no registry here serves (see README).
package com.ticketmaster.presencesdk.login;

public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String error);
}
