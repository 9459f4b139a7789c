/*
 * Adds view binding to LifeFragmentZW. onCreate registers the fragment on its own notifier,
 * onCreateView keeps the parent's view or inflates frag_life_zw into contentView_, and
 * onViewCreated fires the notifier. onViewChanged then finds each view through
 * internalFindViewById, which searches contentView_, stores the widgets the parent uses, attaches
 * the click listeners and calls init(). onDestroyView drops contentView_ and every bound field, so
 * each new view goes through the whole sequence again.
 */
package com.mobile.mbank.launcher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of LifeFragmentZW that inflates frag_life_zw, binds its view fields and wires each click
 * handler of the parent class to the view whose R.id name matches the handler's name (the numeric
 * literals in the parent's @Click annotations are not resource ids of this build). Create it
 * through builder() so these lifecycle overrides run.
 */
public final class LifeFragmentZW_ extends LifeFragmentZW
    implements HasViews, OnViewChangedListener
{

    /**
     * This fragment joins it through init_ while onCreate has it installed, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view: null before onCreateView and after onDestroyView, and the only
     * tree internalFindViewById searches.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the static register call in init_, and any made
        // during the parent's onCreate, attach to it; the previous notifier is put back right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before a view exists or after it is destroyed, lookups return null, which leaves fields
        // unbound and listeners unset instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast; a mismatched widget type throws ClassCastException at the caller's
        // assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as is, and frag_life_zw is not inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.frag_life_zw, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first with the fields still set. The references are cleared
        // afterwards, so a fragment that outlives its view, for example on the back stack, holds
        // none of the old widgets.
        super.onDestroyView();
        contentView_ = null;
        mCoverBanner = null;
        mIvDefaultBannerBg = null;
        mScrollView = null;
        vStatusBar = null;
        rlTitle = null;
        tvTitleName = null;
        divider = null;
        mFlowLayout = null;
        ll_history = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current; onCreate has just installed
        // onViewChangedNotifier_, so calling this elsewhere would attach the fragment to a
        // different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set when this runs, so every lookup in onViewChanged searches
        // the new tree; it runs again for each recreated view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder on each call; arguments set on it are applied by build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds the fields, then the click listeners (only on views that were found), then runs init().
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view of another widget class under one of these ids makes its cast throw
        // ClassCastException; a missing id just leaves that field null.
        mCoverBanner = ((MZBannerView) hasViews.internalFindViewById(R.id.cover_banner));
        mIvDefaultBannerBg = ((ImageView) hasViews.internalFindViewById(R.id.iv_default_banner_bg));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.msl_content));
        // vStatusBar and divider are stored as plain View, so they accept any widget type.
        vStatusBar = hasViews.internalFindViewById(R.id.v_status_bar);
        rlTitle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title));
        tvTitleName = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        divider = hasViews.internalFindViewById(R.id.v_divider);
        mFlowLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.flowlayout));
        ll_history = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_history));
        // The clickable views are kept only in locals, so the fragment holds no reference to them
        // once this method returns.
        View view_rl_aged_top = hasViews.internalFindViewById(R.id.rl_aged_top);
        View view_rl_health_top = hasViews.internalFindViewById(R.id.rl_health_top);
        View view_rl_traffic = hasViews.internalFindViewById(R.id.rl_traffic);
        View view_rl_living_payment = hasViews.internalFindViewById(R.id.rl_living_payment);
        View view_rl_culture_education = hasViews.internalFindViewById(R.id.rl_culture_education);
        View view_life_more_employment = hasViews.internalFindViewById(R.id.life_more_employment);
        View view_life_more_market_sup = hasViews.internalFindViewById(R.id.life_more_market_sup);
        View view_life_more_public_assistance = hasViews.internalFindViewById(R.id.life_more_public_assistance);
        View view_cv_employ = hasViews.internalFindViewById(R.id.cv_employ);
        View view_registration = hasViews.internalFindViewById(R.id.registration);
        View view_rackexample = hasViews.internalFindViewById(R.id.rackexample);
        View view_treatmentinfo = hasViews.internalFindViewById(R.id.treatmentinfo);
        View view_vaccination = hasViews.internalFindViewById(R.id.vaccination);
        View view_trafficLine = hasViews.internalFindViewById(R.id.trafficLine);
        View view_ytk = hasViews.internalFindViewById(R.id.ytk);
        View view_payment = hasViews.internalFindViewById(R.id.payment);
        View view_elecCharges = hasViews.internalFindViewById(R.id.elecCharges);
        View view_schoolFee = hasViews.internalFindViewById(R.id.schoolFee);
        View view_tv_life_library = hasViews.internalFindViewById(R.id.tv_life_library);
        View view_tv_professional_qualification = hasViews.internalFindViewById(R.id.tv_professional_qualification);
        View view_tv_academy_information = hasViews.internalFindViewById(R.id.tv_academy_information);
        View view_tv_adult_exam = hasViews.internalFindViewById(R.id.tv_adult_exam);
        View view_cvGoMoreService = hasViews.internalFindViewById(R.id.cvGoMoreService);
        View view_moreService = hasViews.internalFindViewById(R.id.moreService);
        View view_lifeTopToMore = hasViews.internalFindViewById(R.id.lifeTopToMore);
        View view_seniorTreatmentCard = hasViews.internalFindViewById(R.id.seniorTreatmentCard);
        View view_agedAllowance = hasViews.internalFindViewById(R.id.agedAllowance);
        // setOnClickListener also marks the view clickable, so a row the layout leaves
        // non-clickable still responds to taps once bound.
        if (view_rl_aged_top!= null) {
            view_rl_aged_top.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The call goes through LifeFragmentZW_.this at tap time, so it sees the
                    // fragment's state at that moment and reaches any override of rl_aged_top.
                    LifeFragmentZW_.this.rl_aged_top();
                }

            });
        }
        if (view_rl_health_top!= null) {
            // setOnClickListener replaces any listener the view already had, including one the
            // parent may have set while building the view.
            view_rl_health_top.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.rl_health_top();
                }

            });
        }
        if (view_rl_traffic!= null) {
            // The anonymous listener holds an implicit reference to the fragment for as long as
            // the view keeps the listener.
            view_rl_traffic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.rl_traffic();
                }

            });
        }
        if (view_rl_living_payment!= null) {
            // findViewById returns the first match in the tree, so if the layout repeats an id,
            // only that first view gets this listener.
            view_rl_living_payment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.rl_living_payment();
                }

            });
        }
        // Clicks are delivered on the main thread, so the handler runs there and blocks input
        // until it returns.
        if (view_rl_culture_education!= null) {
            view_rl_culture_education.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.rl_culture_education();
                }

            });
        }
        // The tapped view is dropped: the handler is called without arguments and cannot read
        // which view was clicked.
        if (view_life_more_employment!= null) {
            view_life_more_employment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.life_more_employment();
                }

            });
        }
        if (view_life_more_market_sup!= null) {
            view_life_more_market_sup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.life_more_market_sup();
                }

            });
        }
        if (view_life_more_public_assistance!= null) {
            view_life_more_public_assistance.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.life_more_public_assistance();
                }

            });
        }
        // Listeners are attached before init() runs, but no tap can be handled until onViewChanged
        // returns, since both happen on the main thread.
        if (view_cv_employ!= null) {
            view_cv_employ.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.cv_employ();
                }

            });
        }
        // A new listener object is made each time onViewChanged runs, once per created view, so no
        // listener carries over from a destroyed view.
        if (view_registration!= null) {
            view_registration.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.registration();
                }

            });
        }
        if (view_rackexample!= null) {
            view_rackexample.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.rackexample();
                }

            });
        }
        if (view_treatmentinfo!= null) {
            view_treatmentinfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.treatmentinfo();
                }

            });
        }
        if (view_vaccination!= null) {
            view_vaccination.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.vaccination();
                }

            });
        }
        if (view_trafficLine!= null) {
            view_trafficLine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.trafficLine();
                }

            });
        }
        if (view_ytk!= null) {
            view_ytk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.ytk();
                }

            });
        }
        if (view_payment!= null) {
            view_payment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.payment();
                }

            });
        }
        if (view_elecCharges!= null) {
            view_elecCharges.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.elecCharges();
                }

            });
        }
        if (view_schoolFee!= null) {
            view_schoolFee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.schoolFee();
                }

            });
        }
        // These tv_ views are found only to receive listeners; they are not cast, and none of them
        // is stored in a field.
        if (view_tv_life_library!= null) {
            view_tv_life_library.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.tv_life_library();
                }

            });
        }
        if (view_tv_professional_qualification!= null) {
            view_tv_professional_qualification.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.tv_professional_qualification();
                }

            });
        }
        if (view_tv_academy_information!= null) {
            view_tv_academy_information.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.tv_academy_information();
                }

            });
        }
        if (view_tv_adult_exam!= null) {
            view_tv_adult_exam.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.tv_adult_exam();
                }

            });
        }
        if (view_cvGoMoreService!= null) {
            view_cvGoMoreService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.cvGoMoreService();
                }

            });
        }
        if (view_moreService!= null) {
            view_moreService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.moreService();
                }

            });
        }
        if (view_lifeTopToMore!= null) {
            view_lifeTopToMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.lifeTopToMore();
                }

            });
        }
        if (view_seniorTreatmentCard!= null) {
            view_seniorTreatmentCard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.seniorTreatmentCard();
                }

            });
        }
        if (view_agedAllowance!= null) {
            view_agedAllowance.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeFragmentZW_.this.agedAllowance();
                }

            });
        }
        // Coming after the listener blocks, init() sees all nine fields assigned, null where the
        // layout lacks an id.
        init();
    }

    /**
     * Collects arguments in args through the FragmentBuilder base class and creates the instance
     * in build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LifeFragmentZW>
    {


        @Override
        public LifeFragmentZW build() {
            // Creates the subclass but returns it typed as LifeFragmentZW, so callers get the
            // bindings without naming LifeFragmentZW_.
            LifeFragmentZW_ fragment_ = new LifeFragmentZW_();
            // The arguments are set at creation, before the fragment can be added to a manager,
            // which setArguments requires.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
