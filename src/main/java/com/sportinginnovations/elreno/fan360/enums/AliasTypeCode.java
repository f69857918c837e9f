/*
 * Alias type code, which Gson writes as the constant's name.
 */
package com.sportinginnovations.elreno.fan360.enums;

public enum AliasTypeCode {
    TICKETING_ID
}
