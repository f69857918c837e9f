/*
 * Opt-in channel codes, used as the keys of an Account's optIns map.
 */
package com.sportinginnovations.elreno.fan360.enums;

public enum OptInChannelTypeCode {
    TICKETMASTER_DO_NOT_SELL
}
