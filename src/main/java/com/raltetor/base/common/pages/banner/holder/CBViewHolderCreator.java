package com.raltetor.base.common.pages.banner.holder;

/**
 * Makes a new Holder for each page of a ConvenientBanner.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
