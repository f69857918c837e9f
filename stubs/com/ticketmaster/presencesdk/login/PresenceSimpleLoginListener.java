// Stand-in for the Ticketmaster Presence SDK, which no registry here serves (see README).
package com.ticketmaster.presencesdk.login;

/** Login listener whose callbacks do nothing until overridden. */
public class PresenceSimpleLoginListener {
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String token) {
    }

    public void onLoginFailed(TMLoginApi.BackendName backendName, String error) {
    }

    public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
    }

    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
    }

    public void onLogoutAllSuccessful() {
    }

    public void onLogoutFailed(TMLoginApi.BackendName backendName, String error) {
    }

    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String token) {
    }

    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
    }

    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
    }
}
