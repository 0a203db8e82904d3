package com.calriria.sgm.myke_towers;

/**
 * The main screen's horizontal strip of the maker's other apps, as MoreAppsAdapter shows them.
 */
public class MoreAppsPagerAdapter extends MoreAppsAdapter {
}
