/*
 * Adds view binding and click wiring on top of MyFragmentZW. onCreate registers this object with
 * its own notifier. onCreateView keeps the root view, inflating fragment_my_zw_new if the parent
 * returns none. onViewCreated fires the notifier, so onViewChanged looks up the bound fields,
 * attaches click listeners that call the parent's handler methods, and then calls init().
 * internalFindViewById searches only the stored root view, and onDestroyView clears that root and
 * every bound field. FragmentBuilder_ creates instances that carry an argument bundle.
 */
package com.mobile.mbank.launcher.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.widget.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFragmentZW_ extends MyFragmentZW
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate makes it the static current notifier while init_
     * runs, so the registration lands here and not on another component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view, held only from onCreateView until onDestroyView; while it is null
     * internalFindViewById returns null for every id.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier and hands back the one that was
        // current, which is restored after super.onCreate so components created later register
        // with their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the parent's onCreate, so the listener is in place before any parent
        // code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView get null, which the null checks
        // in onViewChanged turn into skipped bindings.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a wrong view type surfaces as a ClassCastException where the result is
        // assigned, not here.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply the root; the default layout is inflated only
        // when it returns null, with attachToRoot false because the fragment manager attaches the
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_zw_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after the parent's onDestroyView has run, so that code can still
        // reach them. Clearing them stops the fragment from holding the destroyed view tree.
        super.onDestroyView();
        contentView_ = null;
        tv_weather = null;
        rlTitle = null;
        tv_mine_userName = null;
        im_mine_avatar = null;
        iv_sex = null;
        ll_real_name = null;
        tv_real_name_tag = null;
        cv_test = null;
        tv_mine_avatar = null;
        tvBookingPoints = null;
    }

    /**
     * Registers with whichever notifier is current; it is called only from onCreate, where that is
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this), which reads views through internalFindViewById from the root
        // stored in onCreateView, after the parent's own onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Creates a FragmentBuilder_ used to build this fragment. Set any needed option before calling build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned whatever the lookup returns, so an id missing from the layout
        // leaves that field null rather than failing.
        tv_weather = ((TextView) hasViews.internalFindViewById(R.id.tv_weather));
        rlTitle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title));
        tv_mine_userName = ((TextView) hasViews.internalFindViewById(R.id.tv_mine_userName));
        im_mine_avatar = ((CircleImageView) hasViews.internalFindViewById(R.id.im_mine_avatar));
        iv_sex = ((ImageView) hasViews.internalFindViewById(R.id.iv_sex));
        ll_real_name = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_real_name));
        tv_real_name_tag = ((TextView) hasViews.internalFindViewById(R.id.tv_real_name_tag));
        cv_test = ((CardView) hasViews.internalFindViewById(R.id.cv_test));
        tv_mine_avatar = ((TextView) hasViews.internalFindViewById(R.id.tv_mine_avatar));
        tvBookingPoints = ((TextView) hasViews.internalFindViewById(R.id.tv_booking_points));
        // These views are looked up only to receive click listeners and are not kept after this
        // method.
        View view_ll_setting = hasViews.internalFindViewById(R.id.ll_setting);
        View view_rl_booking_points = hasViews.internalFindViewById(R.id.rl_booking_points);
        View view_rl_top_view = hasViews.internalFindViewById(R.id.rl_top_view);
        View view_ll_my_booking = hasViews.internalFindViewById(R.id.ll_my_booking);
        View view_ll_electronic_license = hasViews.internalFindViewById(R.id.ll_electronic_license);
        View view_ll_my_affair = hasViews.internalFindViewById(R.id.ll_my_affair);
        View view_ll_my_items = hasViews.internalFindViewById(R.id.ll_my_items);
        View view_ll_health_file = hasViews.internalFindViewById(R.id.ll_health_file);
        View view_cv_nearby = hasViews.internalFindViewById(R.id.cv_nearby);
        View view_ll_feed_back = hasViews.internalFindViewById(R.id.ll_feed_back);
        View view_ll_customer_service = hasViews.internalFindViewById(R.id.ll_customer_service);
        View view_ll_affair_booking = hasViews.internalFindViewById(R.id.ll_affair_booking);
        View view_ll_online_take_number = hasViews.internalFindViewById(R.id.ll_online_take_number);
        View view_ll_electricity_charges = hasViews.internalFindViewById(R.id.ll_electricity_charges);
        View view_ll_non_tax_payment = hasViews.internalFindViewById(R.id.ll_non_tax_payment);
        // A view that is absent from the layout simply gets no listener; each block below follows
        // the same guard.
        if (view_ll_setting!= null) {
            view_ll_setting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onSettingClick();
                }

            });
        }
        if (view_rl_booking_points!= null) {
            view_rl_booking_points.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.bookingPointsClick();
                }

            });
        }
        if (view_rl_top_view!= null) {
            view_rl_top_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onCheckLoginClick();
                }

            });
        }
        if (view_ll_my_booking!= null) {
            view_ll_my_booking.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onMyBooking();
                }

            });
        }
        if (view_ll_electronic_license!= null) {
            view_ll_electronic_license.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.electronicLicense();
                }

            });
        }
        if (view_ll_my_affair!= null) {
            view_ll_my_affair.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onMyAffair();
                }

            });
        }
        if (view_ll_my_items!= null) {
            view_ll_my_items.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The ll_my_items view dispatches to livingBill, not to a method named after
                    // the id.
                    MyFragmentZW_.this.livingBill();
                }

            });
        }
        if (view_ll_health_file!= null) {
            view_ll_health_file.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onHealthFile();
                }

            });
        }
        if (view_cv_nearby!= null) {
            view_cv_nearby.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onNearbyClick();
                }

            });
        }
        if (view_ll_feed_back!= null) {
            view_ll_feed_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onFeedBackClick();
                }

            });
        }
        if (view_ll_customer_service!= null) {
            view_ll_customer_service.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.customerService();
                }

            });
        }
        if (view_ll_affair_booking!= null) {
            view_ll_affair_booking.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.affairBooking();
                }

            });
        }
        if (view_ll_online_take_number!= null) {
            view_ll_online_take_number.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.onlineTakeNumber();
                }

            });
        }
        if (view_ll_electricity_charges!= null) {
            view_ll_electricity_charges.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.electricityCharges();
                }

            });
        }
        if (view_ll_non_tax_payment!= null) {
            view_ll_non_tax_payment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.nonTaxPayment();
                }

            });
        }
        // cv_test is both a bound field and a click target; its listener calls the parent's method
        // of the same name.
        if (cv_test!= null) {
            cv_test.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragmentZW_.this.cv_test();
                }

            });
        }
        // init() runs last, after every field is bound and every listener is attached, so it sees
        // the finished view state.
        init();
    }

    /**
     * Collects options in the inherited args bundle, which build() passes to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MyFragmentZW>
    {


        @Override
        public MyFragmentZW build() {
            // build() creates this subclass, not MyFragmentZW, so the binding above runs. The
            // arguments are attached before the fragment is returned.
            MyFragmentZW_ fragment_ = new MyFragmentZW_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
