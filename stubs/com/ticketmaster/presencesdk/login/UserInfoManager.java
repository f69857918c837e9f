// Stand-in for the Ticketmaster Presence SDK, which no registry here serves (see README).
package com.ticketmaster.presencesdk.login;

public class UserInfoManager {

    /** A member of the stand-in's member list (members.json). */
    public static class MemberInfo {
        private String memberId;
        private String firstName;
        private String lastName;
        private String email;
        private String postCode;
        private boolean doNotSell;

        public String getMemberId() {
            return memberId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPostCode() {
            return postCode;
        }

        public boolean doNotSellFlag() {
            return doNotSell;
        }
    }
}
