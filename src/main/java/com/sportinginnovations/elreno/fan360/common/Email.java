/*
 * Wraps one address, serialized as {"email": ...}.
 */
package com.sportinginnovations.elreno.fan360.common;

public class Email {
    public String email;
}
