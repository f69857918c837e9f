// Stand-in for the Ticketmaster Presence SDK, which no registry here serves (see README).
package com.ticketmaster.presencesdk.login;

public class TMLoginApi {
    public enum BackendName {
        ARCHTICS
    }
}
