/*
 * Unlike the other codes, the type here is a bare enum, so Gson writes it as a plain string.
 */
package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.AliasTypeCode;

public class Alias {
    public String value;
    public AliasTypeCode type;

    public Alias(String value, AliasTypeCode type) {
        this.value = value;
        this.type = type;
    }
}
