/*
 * Shows card history in two tabs, month cards and times cards. Each tab is a fragment in a
 * ViewPager kept in step with a PageTitleIndicator. getExtendValue binds the views, sets the title
 * from the platform extra, creates the tab titles and listeners, and fills the fragment list
 * before attaching the pager adapter. Tapping a tab moves the pager, and swiping a page moves the
 * indicator.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.userbundle.business.ridecard.buy.view.PageTitleIndicator;
import com.caltalor.hzk.R;

import java.util.ArrayList;
import java.util.List;

public class RideCardHistoryActivity extends BaseBackActivity {

    @BindView(12442)
    PageTitleIndicator indicator;
    @BindView(11556)
    ViewPager detailViewPager;

    private List<Fragment> fragments;

    /**
     * Reads the fragments list on demand, so the list must be filled before setAdapter; getCount
     * would fail on a null list.
     */
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    };

    /**
     * The platform extra picks the title and is passed to both fragments.
     */
    public static void start(Context context, int platform) {
        Intent intent = new Intent(context, RideCardHistoryActivity.class);
        intent.putExtra("platform", platform);
        context.startActivity(intent);
    }

    private void initListeners() {
        indicator.setOnSelectListener(new PageTitleIndicator.OnSelectListener() {
            @Override
            public void onSelect(TextView textView, int index) {
                // The indicator and the pager update each other; the loop ends because select
                // ignores an index that is already styled.
                detailViewPager.setCurrentItem(index);
            }
        });

        detailViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.select(position);
            }
        });
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        Unbinder unbinder = ButterKnife.bind(this);
        setUnbinder(unbinder);
        // A missing extra gives 0; values other than 0 and 1 leave the top bar title unchanged.
        int platform = getIntent().getIntExtra("platform", 0);

        TopBar topBar = this.topBar;
        if (platform == 0) {
            topBar.setTitle(getString(R.string.user_rid_month_statement));
        } else if (platform == 1) {
            topBar.setTitle(getString(R.string.user_rid_qcar_month_statement));
        }

        fragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.user_month_ride_card));
        titleList.add(getString(R.string.user_times_ride_card));
        // The tab order must match the fragment order added below, because a tab's index is used
        // as the pager position.
        indicator.create(titleList);
        initListeners();


        fragments.add(MonthCardHistoryFragment.newInstance(platform));
        fragments.add(TimesCardHistoryFragment.newInstance(platform));
        // The adapter is attached only after both fragments are in the list.
        detailViewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_card_detail;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }
}
