/*
 * Shows investment floors in a RecyclerView backed by a FloorAdapter field. The first request is
 * made in onActivityCreated with false, and pull-to-refresh makes the same request with true. The
 * IInvestmentView callbacks setDateList, setRefreshing and refreshFinish then update the screen.
 * setDateList passes the whole list to the adapter. onBindViewHolder rebuilds one floor's
 * LinearLayout from its styleInfoList: for each child in order, its product rows, then a tappable
 * image if it has a picUrl.
 */
package com.mobile.mbank.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.presenter.InvestmentPresenter;
import com.mobile.mbank.launcher.view.IInvestmentView;
import com.mobile.mbank.template.api.common.api.model.TemplateChildInfo;
import com.mobile.mbank.template.api.common.api.model.TemplateGroupInfo;
import com.mobile.mbank.template.api.common.api.model.TemplateProductInfo;
import com.mobile.mbank.template.api.common.util.AmrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财页:先显示缓存的楼层,下拉或页面版本变化时重新请求(MC0011)。每个楼层按顺序显示其组件图片,点图片打开其链接
 */
public class InvestmentFragment extends NewBasePresenterFragment<IInvestmentView, InvestmentPresenter>
        implements IInvestmentView {

    /**
     * Set in onCreateView and nulled in onDestroyView; the refresh callbacks check it because they
     * may arrive when no view exists.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * A final field, so it outlives the view and keeps the floors across view recreation;
     * onCreateView attaches it to each new RecyclerView.
     */
    private final FloorAdapter floorAdapter = new FloorAdapter();

    @Override
    protected InvestmentPresenter CreatePresenter() {
        return new InvestmentPresenter();
    }

    @Override
    public String getFragmentName() {
        return "InvestmentFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_investment, container, false);
        refreshLayout = rootView.findViewById(R.id.srl_investment);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_investment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(floorAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same request as the first load except for the flag, which is true here and false
                // in onActivityCreated.
                mPresenter.getInvestmentData(getActivity(), true);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onCreateView, so refreshLayout already exists if setRefreshing
        // is called for this request.
        mPresenter.getInvestmentData(getActivity(), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, setRefreshing and refreshFinish do nothing until a new view is created.
        refreshLayout = null;
    }

    @Override
    public void setDateList(List<TemplateGroupInfo> floorInfoList, boolean isRefreshing) {
        // isRefreshing is ignored; the list replaces all floors shown before.
        floorAdapter.setData(floorInfoList);
    }

    @Override
    public void setRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void refreshFinish() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 一个楼层一项,楼层中的产品和有图片的组件依次显示
     */
    static class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.FloorVH> {
        private List<TemplateGroupInfo> floors = new ArrayList<>();

        void setData(List<TemplateGroupInfo> data) {
            // Null becomes an empty list so getItemCount never throws; a non-null list is kept by
            // reference, not copied.
            floors = data == null ? new ArrayList<TemplateGroupInfo>() : data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FloorVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FloorVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investment_floor, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FloorVH holder, int position) {
            // A recycled holder still holds the views of the floor it showed last; without this
            // they would pile up under the new ones.
            holder.llFloor.removeAllViews();
            List<TemplateChildInfo> children = floors.get(position).styleInfoList;
            // A floor without a style list still takes a row, but the row is left empty.
            if (children == null) {
                return;
            }
            for (final TemplateChildInfo child : children) {
                // Product children fall through to the image check below, so one child can add
                // both text rows and an image.
                if (child.productList != null) {
                    // 产品组件:每个产品一行,名称、收益率、期限
                    for (TemplateProductInfo product : child.productList) {
                        TextView textView = new TextView(holder.llFloor.getContext());
                        // Raw pixels, not dp, so the spacing changes with screen density.
                        textView.setPadding(0, 16, 0, 16);
                        // Example: productName A, rate 3.5 and term 30 give the text "A  3.5  30";
                        // a null field prints as null.
                        textView.setText(product.productName + "  " + product.rate + "  " + product.term);
                        holder.llFloor.addView(textView);
                    }
                }
                // Children without a picUrl add no image; for product children, only their text
                // rows appear.
                if (TextUtils.isEmpty(child.picUrl)) {
                    continue;
                }
                ImageView imageView = new ImageView(holder.llFloor.getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // child is captured per image, so each tap opens its own child's picLink;
                        // an empty link makes the tap do nothing.
                        if (!TextUtils.isEmpty(child.picLink)) {
                            AmrUtil.openUrl(v.getContext(), child.picLink);
                        }
                    }
                });
                // Full width with adjustViewBounds lets the height follow the image's aspect ratio
                // once loaded.
                holder.llFloor.addView(imageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(holder.llFloor.getContext()).load(child.picUrl)
                        .placeholder(R.drawable.banner_default_bg).into(imageView);
            }
        }

        @Override
        public int getItemCount() {
            return floors.size();
        }

        static class FloorVH extends RecyclerView.ViewHolder {
            /**
             * Starts empty; onBindViewHolder fills it on each bind.
             */
            final LinearLayout llFloor;

            FloorVH(View itemView) {
                super(itemView);
                llFloor = itemView.findViewById(R.id.ll_floor);
            }
        }
    }
}
