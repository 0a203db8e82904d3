package com.calriria.sgm.myke_towers;

/**
 * The main screen's horizontal strip of the maker's other apps, as abci shows them.
 */
public class abcp extends abci {
}
