/*
 * Shows the investment home page floors from MC0011 for page group "02" and keeps them cached in
 * AppCache. getInvestmentData first shows any cached MC0011 result. On a pull-to-refresh it always
 * requests MC0011. Otherwise it compares the group's version in the stored MC0001 entry with the
 * version saved on the cached MC0011 result, and requests when they differ, when no MC0001 entry
 * is stored, or when no cached result with a version exists. requestMC0011 hands a usable response
 * to refreshData. refreshData merges it into the held result, parses each child's product JSON,
 * pushes the floors to the view, stamps the MC0001 version and writes the result back to the
 * cache.
 */
package com.mobile.mbank.launcher.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.base.utils.UIHandler;
import com.mobile.mbank.launcher.rpc.RpcRequestModel;
import com.mobile.mbank.launcher.rpc.model.MC0001BodyResultBean;
import com.mobile.mbank.launcher.rpc.model.MC0001ResultBean;
import com.mobile.mbank.launcher.rpc.model.MC0011BodyResultBean;
import com.mobile.mbank.launcher.rpc.model.MC0011ResultBean;
import com.mobile.mbank.launcher.rpc.model.PageVersion;
import com.mobile.mbank.launcher.view.IInvestmentView;
import com.mobile.mbank.template.api.common.api.model.TemplateChildInfo;
import com.mobile.mbank.template.api.common.api.model.TemplateGroupInfo;
import com.mobile.mbank.template.api.common.api.model.TemplateProductInfo;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class InvestmentPresenter extends BasePresenter<IInvestmentView> {


    private MC0011ResultBean mc0011ResultBean;//理财首页数据
    private Context mContext;
    /**
     * One group id serves three uses: it goes into the MC0011 request, it suffixes the cache key,
     * and it selects the matching entry in the MC0001 version list.
     */
    private final String PAGE_TYPE = "02";//MC0001中对应的页面组号
    private boolean refreshFloor = false;//首页是否要刷新业务组件
    /**
     * Captured at construction and compared with the live login state on each MC0011 response; a
     * difference updates it.
     */
    private boolean loginState;//记录登陆状态

    public InvestmentPresenter() {
        loginState = AppCache.getInstance().isLogin();
    }

    /**
     * Set only on the non-refresh path, from the MC0001 entry for this group, and written onto the
     * held result by refreshData.
     */
    private String pageVersion;//页面版本号

    /**
     * 先展示缓存中的MC0011数据；非刷新时将缓存MC0001中的页面版本号与MC0011缓存的版本号对比，
     * 不一致或无缓存时重新请求MC0011
     */
    public void getInvestmentData(Context context, boolean isRefreshing) {
        mContext = context;
        BaseRequest mc0011Request = RpcRequestModel.getMC0011Request(mContext, PAGE_TYPE);
        // The cache is read only while no result is held, so later calls keep the in-memory result
        // instead of reloading the cached one.
        if (mc0011ResultBean == null) {
            mc0011ResultBean = AppCache.getInstance().getCache(getPageFloorKey(MC0011ResultBean.class), MC0011ResultBean.class, true);
            if (mc0011ResultBean != null) {
                // Cached floors are passed to the view with true as the refresh flag.
                getView().setDateList(mc0011ResultBean.body.floorInfoList, true);
            }
        }

        if (isRefreshing) {
            if (getView() != null) {
                getView().setRefreshing();
            }
            // The refresh indicator is ended after 2200 ms whatever happens to the request; the
            // response and failure callbacks may end it earlier.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().refreshFinish();
                    }
                }
            }, 2200);
            requestMC0011(mc0011Request, isRefreshing);
        } else {
            try {
                String mc0001Data = AppCache.getInstance().getStorageData(MC0001ResultBean.class.getName());
                MC0001ResultBean mc0001ResultBean = JSON.parseObject(mc0001Data, MC0001ResultBean.class);//页面版本号
                if (mc0001ResultBean != null) {
                    // The comparison needs both a cached result and a non-empty version saved on
                    // it; without either, MC0011 is requested.
                    if (mc0011ResultBean != null && !TextUtils.isEmpty(mc0011ResultBean.body.pageVersion)){
                        // Only the first entry whose group id is "02" is used. For example, a
                        // cached version "3" against an MC0001 version "4" triggers a request,
                        // while equal versions leave the cached floors on screen with no request.
                        // If no entry matches, nothing is requested and pageVersion keeps its old
                        // value.
                        for (PageVersion pageVersion : mc0001ResultBean.body.pageVersionList
                                ) {
                            if (pageVersion.pageGroupId.equals(PAGE_TYPE)) {
                                this.pageVersion = pageVersion.pageVersion;
                                if (!pageVersion.pageVersion.equals(mc0011ResultBean.body.pageVersion)) {
                                    requestMC0011(mc0011Request, true);
                                }
                                break;
                            }
                        }
                    }else {
                        requestMC0011(mc0011Request, isRefreshing);
                    }

                } else {
                    requestMC0011(mc0011Request, isRefreshing);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestMC0011(BaseRequest mc0011Request, boolean isRefreshing) {
        performTaskNProgress(mc0011Request, MC0011ResultBean.class, new OnTaskCallback<MC0011ResultBean>() {
            @Override
            public void onResponse(MC0011ResultBean mc0011ResultBean) {
                try {
                    // A response that arrives after the view is gone is dropped completely, so
                    // nothing is cached either.
                    if (mc0011ResultBean != null && getView() != null) {
                        if (getView() != null) {
                            getView().refreshFinish();
                        }
                        if (mc0011ResultBean != null && mc0011ResultBean.body != null && mc0011ResultBean.body.floorInfoList != null) {
                            if (loginState == AppCache.getInstance().isLogin()) {
                                refreshFloor = false;
                                if (mc0011ResultBean.body.floorInfoList.size() > 0 && InvestmentPresenter.this.mc0011ResultBean == null) {
                                    refreshFloor = true;
                                }
                            } else {
                                refreshFloor = true;
                                loginState = AppCache.getInstance().isLogin();
                            }
                            refreshFloor = isRefreshing;
                            // refreshData gets the caller's isRefreshing flag, which the view
                            // receives as its second argument.
                            refreshData(mc0011ResultBean, refreshFloor);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onFailure(int errorCode, String errorMsg) {
                if (getView() != null)
                    getView().refreshFinish();
                return false;
            }
        });
    }

    /**
     * A non-empty floor list, or any list while no result is held, replaces the whole held result.
     * Otherwise an empty list replaces only the list of the held result and keeps its other fields.
     */
    private void refreshData(MC0011ResultBean mc0011ResultBean, boolean isRefreshing) {
        if (mc0011ResultBean != null && mc0011ResultBean.body != null) {

            if (mc0011ResultBean.body.floorInfoList != null && mc0011ResultBean.body.floorInfoList.size() > 0
                    || InvestmentPresenter.this.mc0011ResultBean == null) {
                this.mc0011ResultBean = mc0011ResultBean;
            } else {
                if (InvestmentPresenter.this.mc0011ResultBean != null) {
                    InvestmentPresenter.this.mc0011ResultBean.body.floorInfoList = mc0011ResultBean.body.floorInfoList;
                }
            }
            // After the branch above a result is always held, either the new one or the earlier
            // one carrying the new list.
            List<TemplateGroupInfo> floorInfoList = InvestmentPresenter.this.mc0011ResultBean.body.floorInfoList;
            if (floorInfoList != null && floorInfoList.size() > 0) {
                // Each child with a non-empty strJson gets its productList rebuilt; children
                // without one keep whatever productList they already had.
                for (int i = 0; i < floorInfoList.size(); i++) {
                    if (floorInfoList.get(i).styleInfoList != null && floorInfoList.get(i).styleInfoList.size() > 0) {
                        for (TemplateChildInfo templateChildInfo
                                : floorInfoList.get(i).styleInfoList
                                ) {
                            if (!TextUtils.isEmpty(templateChildInfo.strJson)) {
                                // strJson arrives HTML-escaped, for example quotes as &quot;. It
                                // is unescaped before being parsed into the product list.
                                String styleInfo = StringEscapeUtils.unescapeHtml4(templateChildInfo.strJson);
                                templateChildInfo.productList = JSONArray.parseArray(styleInfo, TemplateProductInfo.class);
                            }
                        }
                    }
                }
                InvestmentPresenter.this.mc0011ResultBean.body.floorInfoList = floorInfoList;
            }

            if (getView() != null) {
                getView().setDateList(InvestmentPresenter.this.mc0011ResultBean.body.floorInfoList, isRefreshing);
            }
            // Stamping the MC0001 version onto the held result makes the next non-refresh call see
            // equal versions and skip the request.
            if (!TextUtils.isEmpty(pageVersion))
                InvestmentPresenter.this.mc0011ResultBean.body.pageVersion = pageVersion;
            // Written under the same key that getInvestmentData reads, with the same true flag.
            AppCache.getInstance().putCache(getPageFloorKey(MC0011ResultBean.class), InvestmentPresenter.this.mc0011ResultBean, true);
        }

    }

    /**
     * For example, MC0011ResultBean gives its full class name followed by "_02".
     */
    private String getPageFloorKey(Class clazz) {
        return clazz.getName() + "_" + PAGE_TYPE;
    }
}
