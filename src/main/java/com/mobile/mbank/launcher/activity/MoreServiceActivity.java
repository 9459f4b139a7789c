/*
 * Shows a long scrolling page of service sections with a tab strip above it that stays in step
 * with the scroll position. Scroll events map the current offset to a tab index by comparing it
 * with section bottoms. Tapping a tab smooth-scrolls to its section, and the
 * indicatorFollowsScroll flag keeps that scroll from moving the indicator. Tapping a service entry
 * first passes a label to saveLifeRecord, which keeps the five most recent labels for a logged-in
 * user in AppPreference. The entry then opens a web page, an in-app module, the login flow or the
 * phone dialer. Section tops are cached 500 ms after creation and reused by the tab clicks.
 */
package com.mobile.mbank.launcher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.utils.LoginUtil;
import com.mobile.mbank.launcher.utils.UserUtil;
import com.mobile.mbank.launcher.widget.CommonAlertDialog;
import com.mobile.mbank.launcher.widget.EmergencyCallDialog;
import com.mobile.mbank.template.api.common.util.AmrEnum;
import com.mobile.mbank.template.api.common.util.AmrUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Acts as the single click listener for the back button and every service entry, dispatching on
 * the view id in onClick.
 */
public class MoreServiceActivity extends Activity implements View.OnClickListener {
    MagicIndicator magicIndicator;
    NestedScrollView nestedScrollView;
    /**
     * Section containers inside the scroll view; some are used only to read their top or bottom
     * positions for tab syncing and scrolling.
     */
    LinearLayout layoutLivingPayment, layoutRent, layoutMedicalHealth, layout_aged_service, layout_living_payment,
            layoutEmploment, layoutMarket, layoutEducation, layoutPublicWelface, layoutTraffic, layoutConvenence, layoutEmergencyCall;
    /**
     * Cached section tops, filled by initViewTop after the first delayed scroll. They stay 0 until
     * then, and the tab click handler treats 0 as not yet captured and reads getTop() live
     * instead.
     */
    int layoutLivingPaymentTop, layoutRentTop, layoutAgedServiceTop, layoutMedicalHealthTop, layoutEmplomentTop,
            layoutMarketTop, layoutEducationTop, layoutPublicWelfaceTop, layoutTrafficTop, layoutConvenenceTop,layoutEmergencyCallTop;

    /**
     * Replaced in onCreate by a fixed-size list view over tabs, so it must not be added to or
     * removed from; getCount reports its size.
     */
    List<String> tabLists = new ArrayList<>();
    /**
     * Tab titles in indicator order; index i here is the index passed to refreshContentTag and the
     * case in the tab click switch.
     */
    final String[] tabs = new String[]{"应急电话", "为老服务", "医疗健康", "就业创业", "市场监督",
            "文化教育", "公益救助", "交通出行"};

    /**
     * Service entries; each is looked up and given this activity as its click listener by one of
     * the init helpers below.
     */
    TextView tvSeniorTreatment, tvOldAgeAllowance, tvAdultAdmission, tvLibrary, tvSelfExam, tvProfessionalTechnical,
            tvIndependentTraining, tvVocational_skillAppraisal, tvCollegesInformation, tvPublicSchoolInformation,
            tvPrivateSchoolInformation, tvPublicKindergarten, tvPrivateKindergarten, tvVocationalTrainingInstitutionInformation,
            tvNationalVocationalQualificationCertificate, tvSubsidyInquiry, tvSubsidyProgressInquiry,
            tvApplyHistory, tvBookingRegistration, tvOrganizationInformation, tvInstitutionBlacklist, tvVaccinationInstitution,
            tvHealthCertificate, tvCompanyCreditInquiry, tvSocialWelfareInstitution, tvBusRoute, tvYueTongKa, tvEmergencyCall,
            tv_fire_alarm_call,tv_police_call,tv_ping_insurance,tv_pacific_insurance,tv_life_insurance;
    ImageView ivBack;

    EmergencyCallDialog callDialog;
    /**
     * Initial section selector read from the "tag" intent extra, default 0; consumed once by the
     * delayed scroll in initIndicator.
     */
    int tagIndex = 0;
    /**
     * Kept as a field so the OK button listener, created before build() returns, can reach the
     * built dialog to dismiss it.
     */
    CommonAlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() and initIndicator(), since both call findViewById
        // and use the results at once.
        setContentView(R.layout.activity_more_service);
        tabLists = Arrays.asList(tabs);
        tagIndex = getIntent().getIntExtra("tag", 0);
        // init() must run before initIndicator(), which uses magicIndicator and the section
        // layouts that init() assigns.
        init();
        initIndicator();
        try {
            // Loads the saved recent-item list; if reading fails the field stays null and
            // saveLifeRecord starts a fresh empty list on the next click.
            lifeItemRecord = AppPreference.getInstance().getHistoryAccounts("record_life_item");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the hotline entries; each one's click ends in emergencyCall with its own number.
     */
    private void initEmergencyPhone() {
        tvEmergencyCall = findViewById(R.id.tv_emergency_call);
        tv_fire_alarm_call = findViewById(R.id.tv_fire_alarm_call);
        tv_police_call = findViewById(R.id.tv_police_call);
        tv_ping_insurance = findViewById(R.id.tv_ping_insurance);
        tv_pacific_insurance = findViewById(R.id.tv_pacific_insurance);
        tv_life_insurance = findViewById(R.id.tv_life_insurance);
        tvEmergencyCall.setOnClickListener(this);
        tv_fire_alarm_call.setOnClickListener(this);
        tv_police_call.setOnClickListener(this);
        tv_ping_insurance.setOnClickListener(this);
        tv_pacific_insurance.setOnClickListener(this);
        tv_life_insurance.setOnClickListener(this);
    }

    /**
     * Binds the two aged-service entries; their click branches check
     * ApplicationBase.checkLoginStatus before opening anything.
     */
    private void initAgedService() {
        tvSeniorTreatment = findViewById(R.id.tv_senior_treatment);
        tvOldAgeAllowance = findViewById(R.id.tv_old_age_allowance);
        tvSeniorTreatment.setOnClickListener(this);
        tvOldAgeAllowance.setOnClickListener(this);

    }

    /**
     * Binds the medical entries; their click branches open in-app modules with no login check of
     * their own.
     */
    private void initMedicalHealthView() {
        tvBookingRegistration = findViewById(R.id.tv_booking_registration);
        tvOrganizationInformation = findViewById(R.id.tv_organization_information);
        tvInstitutionBlacklist = findViewById(R.id.tv_institution_blacklist);
        tvVaccinationInstitution = findViewById(R.id.tv_vaccination_institution);
        tvHealthCertificate = findViewById(R.id.tv_health_certificate);
        tvBookingRegistration.setOnClickListener(this);
        tvOrganizationInformation.setOnClickListener(this);
        tvInstitutionBlacklist.setOnClickListener(this);
        tvVaccinationInstitution.setOnClickListener(this);
        tvHealthCertificate.setOnClickListener(this);
    }

    /**
     * 就业创业
     */
    private void initEntrepreneurialEmployment() {
        // Each lookup is used right away, so an id missing from the layout throws a
        // NullPointerException here during onCreate.
        tvSubsidyInquiry = findViewById(R.id.tv_subsidy_inquiry);
        tvSubsidyProgressInquiry = findViewById(R.id.tv_subsidy_progress_inquiry);
        tvApplyHistory = findViewById(R.id.tv_apply_history);
        tvSubsidyInquiry.setOnClickListener(this);
        tvSubsidyProgressInquiry.setOnClickListener(this);
        tvApplyHistory.setOnClickListener(this);
    }

    /**
     * 公益救助
     */
    private void initWelfareAndTraffic() {
        // Binds the welfare entry together with the two traffic entries in the same section group.
        tvSocialWelfareInstitution = findViewById(R.id.tv_social_welfare_institution);
        tvBusRoute = findViewById(R.id.tv_bus_route);
        tvYueTongKa = findViewById(R.id.tv_yuetongka);
        tvSocialWelfareInstitution.setOnClickListener(this);
        tvBusRoute.setOnClickListener(this);
        tvYueTongKa.setOnClickListener(this);
    }

    /**
     * Binds the education and culture entries; the company credit entry is bound here too even
     * though it sits under a different tab.
     */
    private void initCultureView() {
        tvLibrary = findViewById(R.id.tv_library);
        tvAdultAdmission = findViewById(R.id.tv_adult_admission);
        tvSelfExam = findViewById(R.id.tv_self_exam);
        tvProfessionalTechnical = findViewById(R.id.tv_professional_technical);
        tvIndependentTraining = findViewById(R.id.tv_independent_training);
        tvVocational_skillAppraisal = findViewById(R.id.tv_vocational_skill_appraisal);
        tvCollegesInformation = findViewById(R.id.tv_colleges_information);
        tvPublicSchoolInformation = findViewById(R.id.tv_public_school_information);
        tvPrivateSchoolInformation = findViewById(R.id.tv_private_school_information);
        tvPublicKindergarten = findViewById(R.id.tv_public_kindergarten);
        tvPrivateKindergarten = findViewById(R.id.tv_private_kindergarten);
        tvVocationalTrainingInstitutionInformation = findViewById(R.id.tv_vocational_training_institution_information);
        tvNationalVocationalQualificationCertificate = findViewById(R.id.tv_national_vocational_qualification_certificate);
        tvCompanyCreditInquiry = findViewById(R.id.tv_company_credit_inquiry);
        tvLibrary.setOnClickListener(this);
        tvAdultAdmission.setOnClickListener(this);
        tvSelfExam.setOnClickListener(this);
        tvProfessionalTechnical.setOnClickListener(this);
        tvIndependentTraining.setOnClickListener(this);
        tvVocational_skillAppraisal.setOnClickListener(this);
        tvCollegesInformation.setOnClickListener(this);
        tvPublicSchoolInformation.setOnClickListener(this);
        tvPrivateSchoolInformation.setOnClickListener(this);
        tvPublicKindergarten.setOnClickListener(this);
        tvPrivateKindergarten.setOnClickListener(this);
        tvVocationalTrainingInstitutionInformation.setOnClickListener(this);
        tvNationalVocationalQualificationCertificate.setOnClickListener(this);
        tvCompanyCreditInquiry.setOnClickListener(this);
    }

    private void init() {
        // The scroll view and indicator are needed by both the listeners below and initIndicator,
        // so they are looked up first.
        nestedScrollView = findViewById(R.id.more_scrollview);
        magicIndicator = findViewById(R.id.more_indicator);

        layoutLivingPayment = findViewById(R.id.layout_living_payment);
        layoutRent = findViewById(R.id.layout_buy_rent);
        layoutMedicalHealth = findViewById(R.id.layout_medical_health);
        layout_aged_service = findViewById(R.id.layout_aged_service);
        layoutEmploment = findViewById(R.id.layout_emploment);
        layoutMarket = findViewById(R.id.layout_mark_sup);
        layoutEducation = findViewById(R.id.layout_education);
        layoutPublicWelface = findViewById(R.id.layout_public_welface);
        layoutTraffic = findViewById(R.id.layout_traffic);
        layoutConvenence = findViewById(R.id.layout_convenence);
        layoutEmergencyCall = findViewById(R.id.layout_emergency_call);
        // The back button shares the activity click listener and simply finishes the activity.
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        initEmergencyPhone();
        initCultureView();
        initMedicalHealthView();
        initAgedService();
        initEntrepreneurialEmployment();
        initWelfareAndTraffic();

        // Registered on the view tree observer, so it fires for scroll changes anywhere in the
        // window and takes no arguments; the offset is read from the scroll view itself.
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int y = nestedScrollView.getScrollY();

                // Checks run from the last section upward; a tab becomes current once the section
                // before it has scrolled fully past the top. Example: emergency bottom 400, aged
                // bottom 900, y 500 gives the branch for tab 1.
                if (layoutPublicWelface.getBottom() <= y) {
                    refreshContentTag(7);
                } else if (y >= layoutEducation.getBottom() && y < layoutPublicWelface.getBottom()) {
                    refreshContentTag(6);
                } else if (y >= layoutMarket.getBottom() && y < layoutEducation.getBottom()) {
                    refreshContentTag(5);
                } else if (y >= layoutEmploment.getBottom() && y < layoutMarket.getBottom()) {
                    refreshContentTag(4);
                } else if (y >= layoutMedicalHealth.getBottom() && y < layoutEmploment.getBottom()) {
                    refreshContentTag(3);
                } else if (y >= layout_aged_service.getBottom() && y < layoutMedicalHealth.getBottom()) {
                    refreshContentTag(2);
                } else if (y >= layoutEmergencyCall.getBottom() && y < layout_aged_service.getBottom()) {
                    refreshContentTag(1);
                } else {
                    // Any offset above the emergency section's bottom, including 0, selects tab 0;
                    // no branch uses the traffic section, so everything past the welfare bottom
                    // stays on tab 7.
                    refreshContentTag(0);
                }

            }
        });

        // A new finger press means the user is scrolling by hand, so the indicator may follow the
        // scroll again.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    indicatorFollowsScroll = true;
                }
                // Returning false leaves the event unconsumed so the scroll view still handles the
                // gesture.
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * getTop() is the position within the parent, unaffected by the scroll offset, so these values
     * stay valid while scrolling but are meaningful only after layout has run.
     */
    private void initViewTop() {
        layoutLivingPaymentTop = layoutLivingPayment.getTop();
        layoutRentTop = layoutRent.getTop();
        layoutAgedServiceTop = layout_aged_service.getTop();
        layoutMedicalHealthTop = layoutMedicalHealth.getTop();
        layoutEmplomentTop = layoutEmploment.getTop();
        layoutMarketTop = layoutMarket.getTop();
        layoutEducationTop = layoutEducation.getTop();
        layoutPublicWelfaceTop = layoutPublicWelface.getTop();
        layoutTrafficTop = layoutTraffic.getTop();
        layoutConvenenceTop = layoutConvenence.getTop();
        layoutEmergencyCallTop = layoutEmergencyCall.getTop();
    }

    /**
     * Builds the tab strip on a CommonNavigator driven by the adapter below, with no pager behind
     * it; selection is pushed in by hand through onPageSelected and onPageScrolled.
     */
    private void initIndicator() {

        magicIndicator.setPadding(0, 0, 0, 0);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // Holds only the most recent title view; each getTitleView call creates a new
            // instance, so this field is not shared state between tabs.
            SimplePagerTitleView simplePagerTitleView = null;

            @Override
            public int getCount() {
                // The null check returns 0 tabs, but onCreate always assigns the list before this
                // adapter exists.
                return tabLists == null ? 0 : tabLists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The colour-transition title blends between the normal and selected colours as
                // the indicator moves.
                simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabLists.get(index));
                // ARGB hex: alpha 0x88 over black gives a semi-transparent grey for unselected
                // tabs.
                simplePagerTitleView.setNormalColor(Color.parseColor("#88000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                simplePagerTitleView.setTextSize(12);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turned off first so the smooth scroll that follows does not step the
                        // indicator through each section it passes.
                        indicatorFollowsScroll = false;
                        // With no pager attached, the selection and a zero-offset scroll are sent
                        // directly so the tab and its underline jump to this index.
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                        switch (index) {
                            case 0:
                                // Example: before initViewTop runs the cache is 0, so the live
                                // getTop() is used; after it runs the cached value is used. A
                                // section whose real top is 0 also takes the live path, which
                                // returns the same 0.
                                final int scrollY1 = layoutEmergencyCallTop == 0 ? layoutEmergencyCall.getTop() : layoutEmergencyCallTop;
                                // Posting queues the scroll behind pending layout work on the UI
                                // thread, so it runs after any layout already requested.
                                layoutEmergencyCall.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY1);
                                    }
                                });
                                break;
                            case 1:
                                final int scrollY2 = layoutAgedServiceTop == 0 ? layout_aged_service.getTop() : layoutAgedServiceTop;
                                layout_aged_service.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY2);
                                    }
                                });
                                break;
                            case 2:
                                final int scrollY3 = layoutMedicalHealthTop == 0 ? layoutMedicalHealth.getTop() : layoutMedicalHealthTop;
                                layoutMedicalHealth.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY3);
                                    }
                                });
                                break;
                            case 3:
                                final int scrollY4 = layoutEmplomentTop == 0 ? layoutEmploment.getTop() : layoutEmplomentTop;
                                layoutEmploment.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY4);
                                    }
                                });
                                break;
                            case 4:
                                final int scrollY5 = layoutMarketTop == 0 ? layoutMarket.getTop() : layoutMarketTop;
                                layoutMarket.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY5);
                                    }
                                });
                                break;
                            case 5:
                                final int scrollY6 = layoutEducationTop == 0 ? layoutEducation.getTop() : layoutEducationTop;
                                layoutEducation.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY6);
                                    }
                                });
                                break;
                            case 6:
                                final int scrollY7 = layoutPublicWelfaceTop == 0 ? layoutPublicWelface.getTop() : layoutPublicWelfaceTop;
                                layoutPublicWelface.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY7);
                                    }
                                });
                                break;
                            case 7:
                                // Tab 7 scrolls to the traffic section's top, the same section
                                // whose bottom is not checked in the scroll listener.
                                final int scrollY8 = layoutTrafficTop == 0 ? layoutTraffic.getTop() : layoutTrafficTop;
                                layoutTraffic.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nestedScrollView.smoothScrollTo(0, scrollY8);
                                    }
                                });
                                break;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#4794FF"));
                // Wrap-content mode sizes the underline to the title text rather than the whole
                // tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The 500 ms delay lets the first layout pass finish so getTop() returns real positions;
        // this runnable also turns scroll-following on.
        nestedScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                indicatorFollowsScroll = true;
                // tagIndex 1 scrolls to the very top, tagIndex 0 scrolls to the living-payment
                // section, and any value outside 0 to 8 does not scroll but still caches the tops.
                switch (tagIndex) {
                    case 0:
                        nestedScrollView.smoothScrollTo(0, layoutLivingPayment.getTop());
                        break;
                    case 1:
                        nestedScrollView.smoothScrollTo(0, 0);
                        break;
                    case 2:
                        nestedScrollView.smoothScrollTo(0, layout_aged_service.getTop());
                        break;
                    case 3:
                        nestedScrollView.smoothScrollTo(0, layoutMedicalHealth.getTop());
                        break;
                    case 4:
                        nestedScrollView.smoothScrollTo(0, layoutEmploment.getTop());
                        break;
                    case 5:
                        nestedScrollView.smoothScrollTo(0, layoutMarket.getTop());
                        break;
                    case 6:
                        nestedScrollView.smoothScrollTo(0, layoutEducation.getTop());
                        break;
                    case 7:
                        nestedScrollView.smoothScrollTo(0, layoutPublicWelface.getTop());
                        break;
                    case 8:
                        nestedScrollView.smoothScrollTo(0, layoutTraffic.getTop());
                        break;
                }
                // Tops are cached after the scroll starts, which is fine because getTop() ignores
                // the scroll offset.
                initViewTop();
            }
        }, 500);

    }

    /**
     * Lock for refreshContentTag; starts false so the first call always reaches the indicator.
     */
    private boolean isLockTagRefresh = false;
    /**
     * Index from the previous refreshContentTag call; a change from it releases the lock.
     */
    private int lastTagIndex = 0;
    /**
     * Starts false, so scroll events before the delayed initial scroll or the first touch do not
     * move the indicator.
     */
    private boolean indicatorFollowsScroll = false;

    /**
     * Moves the indicator only when the computed index differs from the previous call. Scroll
     * events fire many times per gesture, so the lock keeps the indicator from being reselected on
     * every pixel. The lock is set even when indicatorFollowsScroll is false. A tab reached during
     * a tab-click scroll is therefore not shown later when indicatorFollowsScroll turns true, until
     * the scroll position moves to a different tab.
     */
    private void refreshContentTag(int currentTagIndex) {
        // Example: calls with 2, 2, 3 after last 0. The first 2 unlocks and selects, the second 2
        // finds the lock set and skips, and 3 unlocks and selects again.
        if (lastTagIndex != currentTagIndex) {
            isLockTagRefresh = false;
        }

        if (!isLockTagRefresh) {
            isLockTagRefresh = true;
            // indicatorFollowsScroll is false while a tab-click scroll is running. This stops the
            // smooth scroll from stepping the indicator through every section it passes. It is set
            // back to true on the next touch-down or by the initial delayed scroll.
            if (indicatorFollowsScroll) {
                magicIndicator.onPageSelected(currentTagIndex);
                magicIndicator.onPageScrolled(currentTagIndex, 0, 0);
            }
        }
        // Updated on every call, so the lock is tied to the most recent index even when the
        // indicator was not moved.
        lastTagIndex = currentTagIndex;
    }

    /**
     * Raw list of recent item labels, most recent first, at most five, persisted under the
     * "record_life_item" key.
     */
    LinkedList lifeItemRecord;

    /**
     * Records a clicked service label in the recent list and writes the whole list back to
     * AppPreference.
     */
    private void saveLifeRecord(String record) {

        // Logged-out users and empty labels leave the list and the stored copy untouched.
        if (!UserUtil.getInstance().checkLogin() || TextUtils.isEmpty(record)) {
            return;
        }
        if (lifeItemRecord == null) {
            lifeItemRecord = new LinkedList();
        }

        // Removes at most one earlier equal entry, so re-clicking an item moves it to the front
        // instead of duplicating it.
        for (int i = 0; i < lifeItemRecord.size(); i++) {
            if (record.equals(lifeItemRecord.get(i))) {
                lifeItemRecord.remove(i);
                break;
            }
        }
        //保证最新的账号在最前面
        lifeItemRecord.addFirst(record);
        //只保存五个最近的账号
        if (lifeItemRecord.size() > 5) {
            lifeItemRecord.removeLast();
        }
        try {
            // If the write fails, the in-memory list still holds the change and will be written
            // again with the next successful save.
            AppPreference.getInstance().saveHistoryAccounts("record_life_item", lifeItemRecord);
        } catch (IOException e) {
            // 保存错误的情况不处理
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each service case records its label via
        // saveLifeRecord and then opens its target.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_living_payment:
                dialog = new CommonAlertDialog.Builder(this)
                        .setMessage("暂未实现，敬请关注！").setTitle("")
                        .setOkButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Reads the dialog field when the button is pressed, by which time
                                // build() has returned and the field is set.
                                dialog.dismiss();
                            }
                        }).build();
                dialog.show();
            case R.id.tv_library:
                saveLifeRecord("图书馆");
                AmrUtil.openUrl(this, "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_tsg/pages/serach-book.jsp");
                break;
            case R.id.tv_emergency_call:
                saveLifeRecord("急救电话120");
                emergencyCall("120");
                break;
            case R.id.tv_senior_treatment:
                // These aged-service branches gate on ApplicationBase.checkLoginStatus and save
                // the record only inside the logged-in branch.
                if (ApplicationBase.checkLoginStatus) {
                    saveLifeRecord("敬老优待卡");
                    AmrUtil.openAmr(this, AmrEnum.SENIOR_TREATMENT_CARD);
                } else {
                    // Logged-out users go to the login flow with a per-service code instead of the
                    // module.
                    LoginUtil.getInstance(this).loginEvent(false, 53, true);
                }
                break;
            case R.id.tv_old_age_allowance:
                if (ApplicationBase.checkLoginStatus) {
                    saveLifeRecord("高龄津贴");
                    AmrUtil.openAmr(this, AmrEnum.OLD_AGE_ALLOWANCE);
                } else {
                    LoginUtil.getInstance(this).loginEvent(false, 54, true);
                }
                break;
            case R.id.tv_adult_admission:
                saveLifeRecord("成考录取");
                AmrUtil.openUrl(this, "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_jyj/pages/chengkao-serach.jsp");
                break;
            case R.id.tv_self_exam:
                saveLifeRecord("自考成绩查询");
                AmrUtil.openUrl(this, "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_jyj/pages/zikao-serach.jsp");
                break;
            case R.id.tv_professional_technical:
                saveLifeRecord("专业技术资格");
                AmrUtil.openUrl(this, "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_rlzy/pages/zyjsrc-serach.jsp");
                break;
            case R.id.tv_independent_training://自主参训项目
                saveLifeRecord("自主参训项目");
                AmrUtil.openAmr(this, AmrEnum.TAKEITEMSQUERY);
                break;
            case R.id.tv_vocational_skill_appraisal:
                // Saved before the login check here, but saveLifeRecord applies its own UserUtil
                // login check, so logged-out clicks store nothing.
                saveLifeRecord("职业技能鉴定成绩");
                if (UserUtil.getInstance().checkLogin()) {
                    AmrUtil.openAmr(this, AmrEnum.PROFESSSKILLQUERY);
                } else {
                    // Like the other UserUtil-gated branches, this one passes the application
                    // context to LoginUtil rather than the activity.
                    LoginUtil.getInstance(getApplicationContext()).loginEvent(false, 43, true);
                }
                break;
            case R.id.tv_colleges_information:
                saveLifeRecord("院校信息");
                AmrUtil.openAmr(this, AmrEnum.HIGHACADEMY);
                break;
            case R.id.tv_public_school_information://公办中小学信息
                saveLifeRecord("公办中小学信息");
                AmrUtil.openAmr(this, AmrEnum.PUBLICSCHOOL);
                break;
            case R.id.tv_private_school_information://民办中小学信息
                saveLifeRecord("民办中小学信息");
                AmrUtil.openAmr(this, AmrEnum.MIDDLESMALL);
                break;
            case R.id.tv_public_kindergarten://公办幼儿园
                saveLifeRecord("公办幼儿园");
                AmrUtil.openAmr(this, AmrEnum.PUBLICKINDS);
                break;
            case R.id.tv_private_kindergarten://民办幼儿园
                saveLifeRecord("民办幼儿园");
                AmrUtil.openAmr(this, AmrEnum.LOCALKINDSCHOOL);
                break;
            case R.id.tv_vocational_training_institution_information://职业技能培训机构信息
                saveLifeRecord("职业技能培训机构");
                AmrUtil.openAmr(this, AmrEnum.LICENCEQUERY);
                break;
            case R.id.tv_national_vocational_qualification_certificate:
                saveLifeRecord("国家职业资格证书查询");
                AmrUtil.openUrl(this, "http://zscx.osta.org.cn/");
                break;
            // Each hotline case records its label and then hands a fixed number to emergencyCall.
            case R.id.tv_fire_alarm_call:
                saveLifeRecord("火警电话119");
                emergencyCall("119");
                break;
            case R.id.tv_police_call:
                saveLifeRecord("报警电话110");
                emergencyCall("110");
                break;
            case R.id.tv_ping_insurance:
                saveLifeRecord("平安保险");
                emergencyCall("95511");
                break;

            case R.id.tv_pacific_insurance:
                saveLifeRecord("太平洋保险");
                emergencyCall("95500");
                break;

            case R.id.tv_life_insurance:
                saveLifeRecord("中国人寿");
                emergencyCall("95519");
                break;

            case R.id.tv_subsidy_inquiry://就业补贴查询
                saveLifeRecord("补贴查询");
                // Web pages open through AmrUtil.openUrl; the Amr enum cases open in-app modules
                // through AmrUtil.openAmr.
                AmrUtil.openUrl(this, "https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_rlzy/pages/jyptjd-serach.jsp");
                break;
            case R.id.tv_subsidy_progress_inquiry://补贴进度查询
                saveLifeRecord("补贴进度查询");
                // Progress and history lookups need a UserUtil login; otherwise the login flow
                // starts with its own code.
                if (UserUtil.getInstance().checkLogin()) {
                    AmrUtil.openAmr(this, AmrEnum.STARTPROCESS);
                } else {
                    LoginUtil.getInstance(getApplicationContext()).loginEvent(false, 45, true);
                }
                break;
            case R.id.tv_apply_history://补贴申请历史
                saveLifeRecord("补贴申请历史");
                if (UserUtil.getInstance().checkLogin()) {
                    AmrUtil.openAmr(this, AmrEnum.STARTHIS);
                } else {
                    LoginUtil.getInstance(getApplicationContext()).loginEvent(false, 46, true);
                }
                break;
            case R.id.tv_company_credit_inquiry://企业信用查询
                saveLifeRecord("企业信用查询");
                AmrUtil.openUrl(this, "https://shenbao.dg.gov.cn/compub/city/city_searchIndex.action");
                break;
            case R.id.tv_booking_registration://预约挂号
                saveLifeRecord("预约挂号");
                AmrUtil.openAmr(this, AmrEnum.REWGISTRATION);
                break;
            case R.id.tv_organization_information://机构信息
                saveLifeRecord("机构信息");
                AmrUtil.openAmr(this, AmrEnum.TREATMENTINFO);
                break;
            case R.id.tv_institution_blacklist://机构黑榜
                saveLifeRecord("机构黑榜");
                AmrUtil.openAmr(this, AmrEnum.RACKEXAMPLE);
                break;
            case R.id.tv_vaccination_institution://预防接种机构
                saveLifeRecord("预防接种机构");
                AmrUtil.openAmr(this, AmrEnum.VACCINATION);
                break;
            case R.id.tv_social_welfare_institution://社会福利机构信息
                saveLifeRecord("社会福利机构信息");
                AmrUtil.openAmr(this, AmrEnum.WELFORGANIZATION);
                break;
            // The two traffic entries open web pages with no login check.
            case R.id.tv_bus_route:
                saveLifeRecord("公交路线");
                AmrUtil.openUrl(this, "http://203.0.113.10:8080/busApp/html/busIndex.html?city=523000");
                break;
            case R.id.tv_yuetongka:
                saveLifeRecord("粤通卡");
                AmrUtil.openUrl(this, "http://203.0.113.10:8080/kplatform/html/ytk/login.html");
                break;

        }
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private void emergencyCall(String number){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // The "tel:" scheme makes the dialer treat the rest of the URI as the phone number.
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
}
