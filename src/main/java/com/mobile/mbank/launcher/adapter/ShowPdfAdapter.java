/*
 * Displays document pages as images, one row per Base64 string in the list. Each string is decoded
 * to a Bitmap by ImageToBase64Util when its row is bound, and setDataList swaps the list and
 * rebinds every row.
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
import com.mobile.mbank.launcher.utils.ImageToBase64Util;

import java.util.List;

public class ShowPdfAdapter extends RecyclerView.Adapter<ShowPdfAdapter.ShowPdfVH> {

    Context context;
    private  List<String> imageStrings ;


    public ShowPdfAdapter(Context context  , List<String>imageStrings) {
        this.context = context;
        this.imageStrings=imageStrings;
    }

    @NonNull
    @Override
    public ShowPdfVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_pdf_item, viewGroup, false);
        return new ShowPdfVH(inflate);
    }

    @Override
    public void onBindViewHolder(ShowPdfVH showPdfVH, int i) {
        try {
            Log.e("showPdf","onBindViewHolder");
            // Any decoding failure is printed and swallowed, so the row keeps whatever bitmap its
            // recycled ImageView already held.
            showPdfVH.imageView.setImageBitmap(ImageToBase64Util.base64StringToImage(imageStrings.get(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list is accepted and shows zero rows through getItemCount.
     */
    public void setDataList(List<String> dataList) {
        this.imageStrings = dataList;
        notifyDataSetChanged();
        Log.e("showPdf","setDataList");
    }

    @Override
    public int getItemCount() {
        return imageStrings == null ? 0 : imageStrings.size();
    }


    public class ShowPdfVH extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ShowPdfVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pdf_image);
        }
    }
}
