/*
 * One username; Gson writes its type as an object of the form {"key": ...}.
 */
package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

public class Username {
    public String userName;
    public ReferenceTerm<UsernameTypeCode> type;
}
