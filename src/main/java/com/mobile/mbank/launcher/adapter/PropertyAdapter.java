/*
 * Backs a single-row RecyclerView: it always reports one item and inflates the property row
 * layout, whose amount view the holder looks up. checkCurrency and updateVisibility store a
 * display flag and then force a full rebind. onBindViewHolder leaves the row as inflated.
 */
package com.mobile.mbank.launcher.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.rpc.model.WEB080101Bean;
import com.mobile.mbank.launcher.utils.StringUtil;
import com.mobile.mbank.launcher.utils.Tools;

import java.math.BigDecimal;
import java.util.HashMap;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.VH> {



    public HashMap<Integer, Boolean> selectMap = new HashMap<>();
    public boolean isSelectMode = false;
    private boolean showHomeCurrency = true;
    private boolean isVisible = true;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_property, parent, false);
        return new VH(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
    }


    /**
     * Parses the text as a BigDecimal, adds it to zero, passes it through Tools.formatDouble1 and
     * formats the result with the grouped two-decimal pattern via StringUtil.parseMoney. Any
     * exception, for example from non-numeric text such as "abc" or from a null argument, is
     * printed and the empty string is returned.
     */
    private String formattingProperty(String property) {
        String total = "";
        try {
            BigDecimal totalValue = new BigDecimal("0");

            BigDecimal propertyValue = new BigDecimal(property);

            totalValue = totalValue.add(propertyValue);

            BigDecimal amount = new BigDecimal(Tools.formatDouble1(totalValue.toString()));
            total = StringUtil.parseMoney(",###,##0.00", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }


    @Override
    public int getItemCount() {
        // Fixed at one row, whatever the data.
        return 1;
    }

    /**
     * Stores the flag, then rebinds the single row through update().
     */
    public void checkCurrency(boolean ischeck) {
        this.showHomeCurrency = ischeck;
        update();
    }

    public void update() {
        notifyDataSetChanged();
    }


    public class VH extends RecyclerView.ViewHolder {
        public LinearLayout ll_container;
        public TextView tv_amount;

        public VH(View itemView) {
            super(itemView);
            tv_amount = itemView.findViewById(R.id.tv_amount);

        }
    }


    public interface OnItemClickedListener {


        void onItemClick(WEB080101Bean.SalingProListBean item, int position);
    }

    public OnItemClickedListener listener;

    public void setOnItemClickListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Same pattern as checkCurrency: the flag is stored, then the row is rebound.
     */
    public void updateVisibility(boolean visibility) {
        isVisible = visibility;
        update();
    }
}
