// Stand-in for the MZBannerView library's MZHolderCreator: makes a new view holder for each page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
