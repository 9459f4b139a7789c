/*
 * Shows a life-services tab: once views are injected it sizes a status-bar spacer, sets up a
 * banner carousel, and loads the saved list of recently used services into a tag flow layout.
 * Annotated click handlers each do one of three things: start MoreServiceActivity, open a page
 * through AmrUtil.openAmr, or open a web address through AmrUtil.openUrl. Many of them first pass
 * a label to saveLifeRecord, which keeps the history list, persists it and redraws the tags. A
 * tapped tag goes to jump2RecordItem, which maps the label back to a destination. onResume reloads
 * or clears the history depending on login state, and onINN000001Success replaces the banner pages
 * with photos returned by the presenter.
 */
package com.mobile.mbank.launcher.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.utils.StatusBarUtil;
import com.mobile.mbank.base.utils.WindowUtils;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.MoreServiceActivity;
import com.mobile.mbank.launcher.presenter.LifePresenter;
import com.mobile.mbank.launcher.rpc.model.INN000003ResponseBody;
import com.mobile.mbank.launcher.rpc.model.WEB080101RequestBody;
import com.mobile.mbank.launcher.utils.FastClick;
import com.mobile.mbank.launcher.utils.LoginUtil;
import com.mobile.mbank.launcher.utils.Tools;
import com.mobile.mbank.launcher.utils.UserUtil;
import com.mobile.mbank.launcher.view.ILifeView;
import com.mobile.mbank.template.api.common.util.AmrEnum;
import com.mobile.mbank.template.api.common.util.AmrUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_life_zw)
public class LifeFragmentZW extends NewBasePresenterFragment<ILifeView, LifePresenter> implements ILifeView {
    private FastClick fastClick = new FastClick();
    /**
     * Recently used service labels, newest first and never more than five after saveLifeRecord
     * runs; getRecordItem replaces the whole list with the stored one, and the tag click listener
     * reads this field by position when a tag is tapped.
     */
    private LinkedList<String> lifeItemRecord = new LinkedList<>();
    @ViewById(R.id.cover_banner)
    MZBannerView mCoverBanner;
    @ViewById(R.id.iv_default_banner_bg)
    ImageView mIvDefaultBannerBg;
    @ViewById(R.id.msl_content)
    ScrollView mScrollView;
    @ViewById(R.id.v_status_bar)
    View vStatusBar;
    @ViewById(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewById(R.id.tv_title_name)
    TextView tvTitleName;
    @ViewById(R.id.v_divider)
    View divider;
    @ViewById(R.id.flowlayout)
    TagFlowLayout mFlowLayout;
    @ViewById
    LinearLayout ll_history;
    @ViewById
    TextView tv_life_history_record_title;

    /**
     * Holds the last list passed to initBanner; it is assigned before the empty check, so it can
     * be null or empty.
     */
    List<INN000003ResponseBody.PhotoListBean> bannerData;

    private File mTmpFile;
    /**
     * Set in init only when the fragment is not hidden, so it stays null if views are injected
     * while hidden.
     */
    private Context mContext;

    @Override
    public String getFragmentName() {
        return LifeFragmentZW.class.getSimpleName();
    }

    @Override
    protected LifePresenter CreatePresenter() {
        return new LifePresenter();
    }

    /**
     * Both fields are assigned before super.onCreate, so they already hold values while the base
     * class runs; the cast throws ClassCastException unless the host activity is a MainActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        basePageId = "20001";
        baseAdTableView = ((MainActivity) getActivity()).getAdTableView();
        super.onCreate(savedInstanceState);
        showAllAds();
    }

    @AfterViews
    public void init() {
        if (!isHidden()){
            mContext = getActivity();
            initTitle();
            initView();
            loadData();
            // Runs last because it binds the loaded history into mFlowLayout and toggles
            // ll_history, both of which must already be injected.
            getRecordItem();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Gives the spacer view the status bar's height so the white title bar starts just below the
     * system bar, then sets the status bar mode through StatusBarUtil.
     */
    private void initTitle() {
        int statusHeight = WindowUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams statusLp = vStatusBar.getLayoutParams();
        statusLp.height = statusHeight;
        vStatusBar.setLayoutParams(statusLp);
        vStatusBar.setVisibility(View.VISIBLE);
        StatusBarUtil.setStatusBarDarkMode(getActivity(), true);
        rlTitle.setBackgroundColor(Color.WHITE);
        tvTitleName.setVisibility(View.VISIBLE);
    }

    private void initView() {
        // The value 170 is passed straight to MZBannerView; the unit is whatever that view
        // applies.
        mCoverBanner.setBannerHeight(170);
        mCoverBanner.setIndicatorVisible(true);
        mCoverBanner.isShowInLifeTab(true);
        mScrollView.setVisibility(View.VISIBLE);
        // Replaces the injected divider with the view of that id found inside the title bar, so
        // the visibility change below applies to the title bar's own divider.
        divider = rlTitle.findViewById(R.id.v_divider);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a request with an empty WEB080101RequestBody through the presenter; the result comes
     * back through onINN000001Success or onINN000001Fail.
     */
    public void getINN000003Info() {
        mPresenter.INN000001(new WEB080101RequestBody(), "");
    }

    /**
     * Registers the page click listener before the pages are set; the listener only checks
     * Tools.isNotFastClick.
     */
    private void loadData() {
        mCoverBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                if (Tools.isNotFastClick()) {
                }

            }


        });
        fakeBannerPics();
    }

    /**
     * Creates three beans with the no-argument constructor and hands them to initBanner, so the
     * carousel has three pages before any server data arrives.
     */
    private void fakeBannerPics() {
        List<INN000003ResponseBody.PhotoListBean> data = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            INN000003ResponseBody.PhotoListBean bean = new INN000003ResponseBody.PhotoListBean();
            data.add(bean);
        }
        initBanner(data);
    }

    /**
     * Each category entry starts MoreServiceActivity with an integer "tag" extra (this fragment
     * uses 0 and 2 through 8), and Tools.isNotFastClick drops repeated taps so a double tap starts
     * only one activity.
     */
    @Click(604897834)
    void rl_aged_top() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 2);
            startActivity(intent);
        }
    }

    @Click(604897839)
    void rl_health_top() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 3);
            startActivity(intent);
        }
    }

    @Click(604897847)
    void rl_traffic() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 8);
            startActivity(intent);
        }
    }

    /**
     * This is the only MoreServiceActivity entry that records history; its label matches the
     * jump2RecordItem case that restarts the activity with the same tag 0.
     */
    @Click(604897852)
    void rl_living_payment() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("生活缴费");
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 0);
            startActivity(intent);

        }
    }

    @Click(604897860)
    void rl_culture_education() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 6);
            startActivity(intent);
        }
    }

    @Click(604897829)
    void life_more_employment() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 4);
            startActivity(intent);
        }
    }

    @Click(604897830)
    void life_more_market_sup() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 5);
            startActivity(intent);
        }
    }

    @Click(604897831)
    void life_more_public_assistance() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
            intent.putExtra("tag", 7);
            startActivity(intent);
        }
    }

    /**
     * The label recorded here and the address opened must match the corresponding case in
     * jump2RecordItem, or a history tag would lead somewhere other than the original entry.
     */
    @Click(604897642)
    void cv_employ() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("补贴查询");
            AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_rlzy/pages/jyptjd-serach.jsp");
        }
    }

    /**
     * The same label and AmrEnum value appear in jump2RecordItem, which is how a history tag
     * reopens this page.
     */
    @Click(604897842)
    void registration() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("预约挂号");
            AmrUtil.openAmr(getActivity(), AmrEnum.REWGISTRATION);
        }
    }

    @Click(604897843)
    void rackexample() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("机构黑榜");
            AmrUtil.openAmr(getActivity(), AmrEnum.RACKEXAMPLE);
        }
    }

    @Click(604897844)
    void treatmentinfo() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("机构信息");
            AmrUtil.openAmr(getActivity(), AmrEnum.TREATMENTINFO);
        }
    }

    @Click(604897845)
    void vaccination() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("预防接种机构");
            AmrUtil.openAmr(getActivity(), AmrEnum.VACCINATION);
        }
    }

    @Click(604897849)
    void trafficLine() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("公交路线");
            AmrUtil.openUrl(getActivity(), "http://203.0.113.10:8080/busApp/html/busIndex.html?city=523000");
        }
    }

    @Click(604897850)
    void ytk() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("粤通卡");
            AmrUtil.openUrl(getActivity(), "http://203.0.113.10:8080/kplatform/html/ytk/login.html");
        }
    }

    /**
     * payment, elecCharges and schoolFee all open AmrEnum.PAYMENT and record no history.
     */
    @Click(604897855)
    void payment() {
        if (Tools.isNotFastClick()) {
            AmrUtil.openAmr(getActivity(), AmrEnum.PAYMENT);
        }
    }

    @Click(604897856)
    void elecCharges() {
        if (Tools.isNotFastClick()) {
            AmrUtil.openAmr(getActivity(), AmrEnum.PAYMENT);
        }
    }

    @Click(604897858)
    void schoolFee() {
        if (Tools.isNotFastClick()) {
            AmrUtil.openAmr(getActivity(), AmrEnum.PAYMENT);
        }
    }

    @Click(604897863)
    void tv_life_library() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("图书馆");
            AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_tsg/pages/serach-book.jsp");
        }
    }

    @Click(604897864)
    void tv_professional_qualification() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("专业技术资格");
            AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_rlzy/pages/zyjsrc-serach.jsp");
        }
    }

    @Click(604897865)
    void tv_academy_information() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("院校信息");
            AmrUtil.openAmr(getActivity(), AmrEnum.HIGHACADEMY);
        }
    }

    @Click(604897866)
    void tv_adult_exam() {
        if (Tools.isNotFastClick()) {
            saveLifeRecord("成考录取");
            AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_jyj/pages/chengkao-serach.jsp");
        }
    }

    /**
     * cvGoMoreService, moreService and lifeTopToMore all start MoreServiceActivity without a "tag"
     * extra.
     */
    @Click(604897832)
    void cvGoMoreService() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getContext(), MoreServiceActivity.class);
            startActivity(intent);
        }
    }

    @Click(604897828)
    void moreService() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getContext(), MoreServiceActivity.class);
            startActivity(intent);
        }
    }

    @Click(604897667)
    void lifeTopToMore() {
        if (Tools.isNotFastClick()) {
            Intent intent = new Intent(getContext(), MoreServiceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Gated on ApplicationBase.checkLoginStatus; when it is false, this handler starts the login
     * flow with 53 (agedAllowance passes 54) instead of opening the page. When it is true,
     * saveLifeRecord still applies its own UserUtil login check before recording.
     */
    @Click(604897836)
    void seniorTreatmentCard() {
        if (Tools.isNotFastClick()) {
            if (ApplicationBase.checkLoginStatus) {
                saveLifeRecord("敬老优待卡");
                AmrUtil.openAmr(getActivity(), AmrEnum.SENIOR_TREATMENT_CARD);
            } else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 53, true);
            }
        }
    }

    @Click(604897837)
    void agedAllowance() {
        if (Tools.isNotFastClick()) {
            if (ApplicationBase.checkLoginStatus) {
                saveLifeRecord("高龄津贴");
                AmrUtil.openAmr(getActivity(), AmrEnum.OLD_AGE_ALLOWANCE);
            } else {
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 54, true);
            }
        }
    }

    /**
     * If the list is null or empty, it returns before touching the carousel, so the pages already
     * shown stay.
     */
    private void initBanner(List<INN000003ResponseBody.PhotoListBean> data) {
        bannerData = data;
        if (data == null || data.size() < 1) {
            return;
        }
        List<String> bannerList = new ArrayList<>();
        try {
            // Each URL is the "banner_file_server_address" meta-data value followed by the bean's
            // files1. An exception stops the loop, and the URLs built so far, possibly none, are
            // still passed to setPages.
            for (int i = 0; i < data.size(); i++) {
                bannerList.add(Tools.getMetaData(getActivity().getApplicationContext(), "banner_file_server_address") + data.get(i).files1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page views come from AffairFragment.BannerViewHolder, one holder created per page.
        mCoverBanner.setPages(bannerList, new MZHolderCreator<AffairFragment.BannerViewHolder>() {
            @Override
            public AffairFragment.BannerViewHolder createViewHolder() {
                return new AffairFragment.BannerViewHolder();
            }
        });

    }

    /**
     * The default background image is hidden before initBanner runs, so an empty server list hides
     * it while leaving the existing pages in place.
     */
    @Override
    public void onINN000001Success(List<INN000003ResponseBody.PhotoListBean> chartList) {
        LoggerFactory.getTraceLogger().debug("", "");
        mIvDefaultBannerBg.setVisibility(View.GONE);
        initBanner(chartList);
    }

    @Override
    public void onINN000001Fail(String error) {

    }

    /**
     * =======生活板块记录==========
     */
    private void saveLifeRecord(String account) {
        // Nothing is recorded unless UserUtil reports a login; an empty label only redraws the
        // tags.
        if (UserUtil.getInstance().checkLogin()) {
            if (TextUtils.isEmpty(account)) {
                updateRecord();
                return;
            }

            if (lifeItemRecord == null)
                lifeItemRecord = new LinkedList<>();

            // This keeps labels unique and newest first. For example, with [A,B,C,D,E], saving C
            // gives [C,A,B,D,E], and saving F then gives [F,C,A,B,D,E], whose last item is dropped
            // to leave [F,C,A,B,D].
            for (int i = 0; i < lifeItemRecord.size(); i++) {
                if (account.equals(lifeItemRecord.get(i))) {
                    lifeItemRecord.remove(i);
                    break;
                }
            }
            lifeItemRecord.addFirst(account);
            if (lifeItemRecord.size() > 5)
                lifeItemRecord.removeLast();

            try {
                // If saving throws IOException, the in-memory list is still updated and the tags
                // are still redrawn below.
                AppPreference.getInstance().saveHistoryAccounts("record_life_item", lifeItemRecord);
            } catch (IOException e) {

            }
            updateRecord();
        }

    }

    public void getRecordItem() {


        try {
            // If the stored list is null, the field becomes null and nothing below runs, so
            // ll_history keeps its previous visibility and the old adapter stays.
            lifeItemRecord = AppPreference.getInstance().getHistoryAccounts("record_life_item");
            Log.e("lifeFragment", "==" + lifeItemRecord);
            if (lifeItemRecord != null) {
                // The history row shows only when the list has entries and both
                // UserUtil.checkLogin and ApplicationBase.checkLoginStatus are true.
                if (lifeItemRecord.size() > 0 && UserUtil.getInstance().checkLogin() && ApplicationBase.checkLoginStatus)
                    ll_history.setVisibility(View.VISIBLE);
                else
                    ll_history.setVisibility(View.GONE);
                final LayoutInflater mInflater = LayoutInflater.from(getActivity());
                TagAdapter<String> adapter = new TagAdapter<String>(lifeItemRecord) {
                    @Override
                    public View getView(FlowLayout parent, int position, String bean) {
                        // This path inflates item_record_life2 and looks up record_txt, while
                        // updateRecord and getNullRecordItem inflate item_record_life and use its
                        // root as the TextView.
                        View view = mInflater.inflate(R.layout.item_record_life2, mFlowLayout, false);
                        TextView textView = view.findViewById(R.id.record_txt);
                        textView.setText(bean);
                        return view;
                    }
                };

                mFlowLayout.setAdapter(adapter);
                mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Reads the field at tap time, so the position must match the list the
                        // current adapter was built from.
                        String bean = lifeItemRecord.get(position);
                        jump2RecordItem(bean);
                        return true;
                    }
                });

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on every return to the fragment, so logging in or out elsewhere is reflected in the
     * history row.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRecordItem();
    }

    public void updateRecordItem() {
        if (!UserUtil.getInstance().checkLogin()) {
            getNullRecordItem();
        } else {
            getRecordItem();
        }
    }

    /**
     * Hides the row and binds an empty local list that shadows the field. The stored entries and
     * the field's contents are left alone, so the next getRecordItem shows them again.
     */
    public void getNullRecordItem() {
        ll_history.setVisibility(View.GONE);
        final LinkedList<String> lifeItemRecord = new LinkedList<>();
        try {
            final LayoutInflater mInflater = LayoutInflater.from(getActivity());
            TagAdapter<String> adapter = new TagAdapter<String>(lifeItemRecord) {
                @Override
                public View getView(FlowLayout parent, int position, String bean) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.item_record_life,
                            mFlowLayout, false);
                    tv.setText(bean);
                    return tv;
                }
            };

            mFlowLayout.setAdapter(adapter);
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Reads the local empty list, not the field.
                    String bean = lifeItemRecord.get(position);
                    jump2RecordItem(bean);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds the adapter over the current field after saveLifeRecord changes it; ll_history
     * visibility and the click listener are left as they were.
     */
    public void updateRecord() {
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        TagAdapter<String> adapter = new TagAdapter<String>(lifeItemRecord) {
            @Override
            public View getView(FlowLayout parent, int position, String bean) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_record_life,
                        mFlowLayout, false);
                tv.setText(bean);
                return tv;
            }
        };

        mFlowLayout.setAdapter(adapter);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private void emergencyCall(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void jump2RecordItem(String type) {
        // The tapped tag text is compared as an exact string with the label saveLifeRecord recorded.
        switch (type) {
            // Labels with no case do nothing. Several cases have no matching saveLifeRecord call
            // in this fragment, and these cases open their pages without the
            // ApplicationBase.checkLoginStatus test that seniorTreatmentCard and agedAllowance
            // apply.
            case "健康档案":
                // Uses the two-argument loginEvent with 33, unlike the three-argument calls in the
                // login-gated handlers.
                LoginUtil.getInstance(getActivity().getApplicationContext()).loginEvent(false, 33);
                break;
            case "预约挂号":
                AmrUtil.openAmr(getActivity(), AmrEnum.REWGISTRATION);
                break;
            case "机构黑榜":
                AmrUtil.openAmr(getActivity(), AmrEnum.RACKEXAMPLE);
                break;
            case "机构信息":
                AmrUtil.openAmr(getActivity(), AmrEnum.TREATMENTINFO);
                break;
            case "预防接种机构":
                AmrUtil.openAmr(getActivity(), AmrEnum.VACCINATION);
                break;
            case "补贴查询":
                AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_rlzy/pages/jyptjd-serach.jsp");
                break;
            // Mirrors rl_living_payment, restarting MoreServiceActivity with tag 0.
            case "生活缴费":
                Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
                intent.putExtra("tag", 0);
                startActivity(intent);
                break;
            case "敬老优待卡":
                AmrUtil.openAmr(getActivity(), AmrEnum.SENIOR_TREATMENT_CARD);
                break;
            case "高龄津贴":
                AmrUtil.openAmr(getActivity(), AmrEnum.OLD_AGE_ALLOWANCE);
                break;
            case "补贴进度查询":
                AmrUtil.openAmr(getActivity(), AmrEnum.STARTPROCESS);
                break;
            case "补贴申请历史":
                AmrUtil.openAmr(getActivity(), AmrEnum.STARTHIS);
                break;
            case "企业信用查询":
                AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/compub/city/city_searchIndex.action");
                break;
            case "图书馆":
                AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_tsg/pages/serach-book.jsp");
                break;
            case "专业技术资格":
                AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_rlzy/pages/zyjsrc-serach.jsp");
                break;
            case "成考录取":
                AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_jyj/pages/chengkao-serach.jsp");
                break;
            case "自考成绩查询":
                AmrUtil.openUrl(getActivity(), "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_jyj/pages/zikao-serach.jsp");
                break;
            case "自主参训项目":
                AmrUtil.openAmr(getActivity(), AmrEnum.TAKEITEMSQUERY);
                break;
            case "职业技能鉴定成绩":
                AmrUtil.openAmr(getActivity(), AmrEnum.PROFESSSKILLQUERY);
                break;
            case "院校信息":
                AmrUtil.openAmr(getActivity(), AmrEnum.HIGHACADEMY);
                break;
            case "公办中小学信息":
                AmrUtil.openAmr(getActivity(), AmrEnum.PUBLICSCHOOL);
                break;
            case "民办中小学信息":
                AmrUtil.openAmr(getActivity(), AmrEnum.MIDDLESMALL);
                break;
            case "公办幼儿园":
                AmrUtil.openAmr(getActivity(), AmrEnum.PUBLICKINDS);
                break;
            case "民办幼儿园":
                AmrUtil.openAmr(getActivity(), AmrEnum.LOCALKINDSCHOOL);
                break;
            case "职业技能培训机构":
                AmrUtil.openAmr(getActivity(), AmrEnum.LICENCEQUERY);
                break;
            case "国家职业资格证书查询":
                AmrUtil.openUrl(getActivity(), "http://zscx.osta.org.cn/");
                break;
            case "社会福利机构信息":
                AmrUtil.openAmr(getActivity(), AmrEnum.WELFORGANIZATION);
                break;
            case "公交路线":
                AmrUtil.openUrl(getActivity(), "http://203.0.113.10:8080/busApp/html/busIndex.html?city=523000");
                break;
            case "粤通卡":
                AmrUtil.openUrl(getActivity(), "http://203.0.113.10:8080/kplatform/html/ytk/login.html");
                break;
            // This case and the five after it hand a fixed phone number to emergencyCall, which
            // opens the dialer.
            case "急救电话120":
                emergencyCall("120");
                break;
            case "火警电话119":
                emergencyCall("119");
                break;
            case "报警电话110":
                emergencyCall("110");
                break;
            case "平安保险":
                emergencyCall("95511");
                break;
            case "太平洋保险":
                emergencyCall("95500");
                break;
            case "中国人寿":
                emergencyCall("95519");
                break;

        }
    }
}
