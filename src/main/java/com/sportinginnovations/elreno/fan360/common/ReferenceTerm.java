package com.sportinginnovations.elreno.fan360.common;

/**
 * A reference to a term of a code list, such as an enum constant.
 */
public class ReferenceTerm<T> {
    public T key;

    public ReferenceTerm() {
    }

    public ReferenceTerm(T key) {
        this.key = key;
    }
}
