/*
 * Holds the fragment that view holder subclasses look up their widgets in.
 */
package com.elnevik.xqc.tab_czdh.viewholder;

import com.elnevik.xqc.tab_czdh.activity.CzdhFragmentNew;

public abstract class CzdhViewholderBase {

    protected CzdhFragmentNew czdhFragmentNew;

    public CzdhViewholderBase(CzdhFragmentNew czdhFragmentNew) {
        this.czdhFragmentNew = czdhFragmentNew;
    }

}
