/*
 * Address entry of a connection request; its type is serialized as {"key": ...}.
 */
package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode;

public class Address {
    public ReferenceTerm<AddressTypeCode> type;
    public boolean preferred;
    public String postalCode;
}
