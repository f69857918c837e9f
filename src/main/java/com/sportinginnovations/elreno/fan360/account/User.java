/*
 * Carries the usernames sent as the user of a connection request.
 */
package com.sportinginnovations.elreno.fan360.account;

import java.util.List;

public class User {
    public List<Username> usernames;
}
