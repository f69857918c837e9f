/*
 * Holds an account id and one opt-in value per channel, in the shape Gson reads from the account
 * service's answers. clone copies the map into a new HashMap, so opt-ins changed on the copy leave
 * the original unchanged.
 */
package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;

import java.util.HashMap;
import java.util.Map;

public class Account implements Cloneable {
    public String id;
    public Map<OptInChannelTypeCode, OptInValueTypeCode> optIns = new HashMap<>();

    public void setOptInByType(OptInChannelTypeCode channel, OptInValueTypeCode value) {
        optIns.put(channel, value);
    }

    @Override
    public Account clone() {
        Account copy = new Account();
        copy.id = id;
        copy.optIns = new HashMap<>(optIns);
        return copy;
    }
}
