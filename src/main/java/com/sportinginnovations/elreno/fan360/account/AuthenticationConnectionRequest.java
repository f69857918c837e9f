/*
 * Gson turns this object into the JSON that AuthenticationManager.authenticateConnection posts to
 * authentication/connection, so the field names are the JSON keys and fields left null are left
 * out.
 */
package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Alias;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationConnectionRequest {
    public String givenName;
    public String surname;
    public List<Address> addresses;
    public List<Email> emails;
    public User user;
    public String sourceIdentityId;
    /**
     * Starts empty rather than null, so it is sent as [] when no alias is added.
     */
    public List<Alias> aliases = new ArrayList<>();
    public ReferenceTerm<AccountConnectionTokenProviderTypeCode> tokenProvider;
    public String token;
}
