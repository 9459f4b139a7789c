/*
 * Requests MC0001 through the base presenter's task helper. When a response arrives with a body,
 * it serialises the whole result to JSON and stores it in AppCache storage, keyed by the
 * MC0001ResultBean class name. InvestmentPresenter reads that same entry back to compare page
 * versions.
 */
package com.mobile.mbank.launcher.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.request.BaseRequest;
import com.mobile.mbank.base.presenter.BasePresenter;
import com.mobile.mbank.launcher.rpc.RpcRequestModel;
import com.mobile.mbank.launcher.rpc.model.MC0001ResultBean;

import java.sql.SQLException;

public class InitAppDataPresenter extends BasePresenter {
    private Context mContext;

    /**
     * 请求MC0001并存入缓存，其中的页面版本号用于判断是否需要刷新对应页面
     */
    public void getAppsVersion(Context mContext) {
        // The context must be stored before the request is built, because getMC0001Info reads it
        // from this field.
        this.mContext = mContext;
        getMC0001Info();
    }

    private void getMC0001Info() {
        BaseRequest mc0001Request = RpcRequestModel.getMC0001Request(mContext);
        performTaskNProgress(mc0001Request, MC0001ResultBean.class, new OnTaskCallback<MC0001ResultBean>() {
            @Override
            public void onResponse(MC0001ResultBean resultBean) {
                // A null result or a missing body skips the write, so any entry stored earlier
                // stays in place.
                if (resultBean != null && resultBean.body != null) {
                    try {
                        AppCache.getInstance().putStorageData(MC0001ResultBean.class.getName(), JSON.toJSONString(resultBean));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onFailure(int errorCode, String errorMsg) {
                // Appending "" turns a null message into the text "null" before it is logged.
                LoggerFactory.getTraceLogger().info("rpc", errorMsg + "");
                return false;
            }
        });
    }


}
