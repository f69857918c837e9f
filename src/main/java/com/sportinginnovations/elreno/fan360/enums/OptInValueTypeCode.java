/*
 * Opt-in values stored per channel, as enum constants rather than booleans.
 */
package com.sportinginnovations.elreno.fan360.enums;

public enum OptInValueTypeCode {
    TRUE, FALSE
}
