/*
 * Shows page thumbnails, each decoded from the Base64 image data of a PdfBean, with a toggle icon
 * that reflects the bean's selected flag. Tapping the icon flips that flag in the shared list,
 * tells ScrollToPositionListener the position and new state, and redraws the icon. It then
 * recounts selections and reports the count, and whether every page is selected, to
 * UpdateAllSelectedState. Both listeners must be set before the first tap, since the click handler
 * calls them without a null check.
 */
package com.mobile.mbank.launcher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.bean.PdfBean;
import com.mobile.mbank.launcher.utils.ImageToBase64Util;

import java.util.List;

public class ShowPdfBottomAdapter extends RecyclerView.Adapter<ShowPdfBottomAdapter.ShowPdfBottomVH> {

    Context context;

    ScrollToPositionListener scrollToPositionListener;
    UpdateAllSelectedState updateAllSelectedState;

    List<PdfBean> list;

    public ShowPdfBottomAdapter(Context context, List<PdfBean> dataList) {
        this.context = context;
        this.list = dataList;
    }

    @NonNull
    @Override
    public ShowPdfBottomVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.e("ShowPdfBottomAdapter","onCreateViewHolder");
        // Inflated without a parent, so the root's layout attributes are not applied and
        // RecyclerView gives the row its default layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.show_pdf_bottom_item, null);
        return new ShowPdfBottomVH(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ShowPdfBottomVH showPdfBottomVH, final int i) {
        Log.e("ShowPdfBottomAdapter","onBindViewHolder");
        try {
            showPdfBottomVH.showImageView.setImageBitmap(ImageToBase64Util.base64StringToImage(list.get(i).getImageData()));
            showPdfBottomVH.ivIsSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // i is the position captured at bind time, so the toggle acts on the bean that
                    // sat at that index when the row was bound.
                    if (list.get(i).isSelected()) {
                        list.get(i).setSelected(false);
                        scrollToPositionListener.scrollToPosition( i, false);
                        showPdfBottomVH.ivIsSelected.setBackgroundResource(R.drawable.show_pdf_select_round);
                    } else {
                        list.get(i).setSelected(true);
                        scrollToPositionListener.scrollToPosition(i, true);
                        showPdfBottomVH.ivIsSelected.setBackgroundResource(R.mipmap.show_pdf_bottom_selected);
                    }

                    // Recounted over the whole list after each tap. With three pages and two
                    // selected, tapping the third gives selected = 3, equal to the size, so the
                    // all-selected state and the selected icon are reported. Tapping one of the
                    // two selected pages instead gives 1 and false.
                    int selected = 0;
                    for (PdfBean pdfBean : list) {
                        if (pdfBean.isSelected()) {
                            selected+=1;
                        }
                    }

                    if (list.size()==selected) {
                        updateAllSelectedState.updateState(selected+"", true, R.mipmap.show_pdf_bottom_selected);
                    } else {
                        updateAllSelectedState.updateState(selected+"", false, R.drawable.show_pdf_select_round);
                    }
                }
            });

            // Set on every bind because holders are recycled; without it a reused row would keep
            // the icon of the bean it showed before.
            if (list.get(i).isSelected()) {
                showPdfBottomVH.ivIsSelected.setBackgroundResource(R.mipmap.show_pdf_bottom_selected);
            } else {
                showPdfBottomVH.ivIsSelected.setBackgroundResource(R.drawable.show_pdf_select_round);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the beans with the selected flag in the given list, the same count the click handler
     * computes; an empty list gives 0.
     */
    public int getSelected(List<PdfBean> list){
        int selected = 0;
        for (PdfBean pdfBean : list) {
            if (pdfBean.isSelected()) {
                selected = selected + 1;
            }
        }
        return selected;
    }


    public void setUpdateAllSelectedState(UpdateAllSelectedState updateAllSelectedState) {
        this.updateAllSelectedState = updateAllSelectedState;
    }

    public void setScrollToPositionListener(ScrollToPositionListener scrollToPositionListener) {
        this.scrollToPositionListener = scrollToPositionListener;
    }

    public interface ScrollToPositionListener {
        void scrollToPosition(int position, boolean selected);
    }


    public interface UpdateAllSelectedState {
        void updateState(String selectedNum,boolean isSelected, int resId);
    }





    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Replaces the list reference and rebinds every row; each row's selection icon comes from its
     * bean's own flag.
     */
    public void setDataList(List<PdfBean> dataList) {
        this.list = dataList;
        notifyDataSetChanged();
    }

    public class ShowPdfBottomVH extends RecyclerView.ViewHolder {
        ImageView showImageView;
        ImageView ivIsSelected;
        public ShowPdfBottomVH(View itemView) {
            super(itemView);
            showImageView = itemView.findViewById(R.id.pdf_bottom_image);
            ivIsSelected = itemView.findViewById(R.id.iv_is_select);
        }
    }
}
