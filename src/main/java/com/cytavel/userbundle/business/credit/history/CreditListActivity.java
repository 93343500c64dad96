/*
 * Shows credit items in a ListView wrapped by a SwipeRefreshLayout. The boolean "all" extra
 * chooses the title and empty text and is passed to presenter.loadData. The presenter answers with
 * showItems to replace the rows, appendItems to add rows, setFooterVisible to show a clickable
 * footer that loads more, and setEmptyVisible to swap the list for the empty text. showError also
 * stops the refresh spinner, and swipe refresh is allowed only while the list is at its top.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.credit.history.adapter.CreditListAdapter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditListPresenter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditRecordPresenter;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.mpaas.mriver.jsapi.R;

import java.util.List;

public class CreditListActivity extends BaseBackActivity implements CreditListPresenter.CreditListView
{
  @BindView(11554)
  SwipeRefreshLayout refreshLayout;
  @BindView(11430)
  ListView listView;
  @BindView(11550)
  TextView emptyTxtView;
  private CreditListPresenter presenter;
  private CreditListAdapter adapter;
  private View footerView;

  /**
   * start always puts the "all" extra, so the defaults given to getBooleanExtra only matter when
   * another intent opens this screen.
   */
  public static void start(Context context, boolean showAll)
  {
    Intent intent = new Intent(context, CreditListActivity.class);
    intent.putExtra("all", showAll);
    context.startActivity(intent);
  }

  @Override
  protected void getExtendValue()
  {
    super.getExtendValue();
    setUnbinder(ButterKnife.bind(this));
    // The field has the CreditListPresenter type and holds a CreditRecordPresenter.
    presenter = new CreditRecordPresenter(this, this);
    setPresenter(presenter);
    boolean all = getIntent().getBooleanExtra("all", true);
    presenter.loadData(all);
    // Both listeners are field initializers, so they already exist when this method runs.
    listView.setOnScrollListener(scrollListener);
    refreshLayout.setOnRefreshListener(refreshListener);
    refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
        android.R.color.holo_green_light, android.R.color.holo_orange_light);
    // Each mode gets its own title and empty-list text.
    if (all) {
      setTopBarTitle(getString(2131823569));
      emptyTxtView.setText(2131821927);
    } else {
      setTopBarTitle(getString(2131823566));
      emptyTxtView.setText(2131821922);
    }
  }

  @Override
  protected int getLayoutId()
  {
    return 2131493655;
  }

  @Override
  public void showItems(List<CreditItem> items)
  {
    // Stops any running spinner before showing the data.
    refreshLayout.setRefreshing(false);
    // The first call creates the adapter and attaches it; later calls swap its source and redraw.
    if (adapter == null)
    {
      adapter = new CreditListAdapter(items);
      listView.setAdapter(adapter);
    } else
    {
      adapter.updateSource(items);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void appendItems(List<CreditItem> items)
  {
    refreshLayout.setRefreshing(false);
    if (adapter == null)
    {
      adapter = new CreditListAdapter(items);
      listView.setAdapter(adapter);
    } else
    {
      adapter.addSource(items);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public int getTopBarId()
  {
    return R.id.top_bar;
  }

  @Override
  public void setEmptyVisible(boolean isVisible)
  {
    emptyTxtView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    listView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
  }

  @Override
  public void setFooterVisible(boolean isVisible)
  {
    if (isVisible) {
      if (footerView == null) {
        // The footer is inflated once with no parent and reused, and a click on it asks the
        // presenter for more items.
        footerView = LayoutInflater.from(this).inflate(2131493134, null);
        footerView.setOnClickListener(new View.OnClickListener() {
          private final DoubleTapGuard guard = new DoubleTapGuard();

          @Override public void onClick(View v) {
              if (!guard.isNotDoubleTap()) {
                  return;
              }
            presenter.loadMore();
          }
        });
      }
      // Adding only when the list has no footer stops repeated calls with true from stacking
      // copies of it.
      if (listView.getFooterViewsCount() == 0) {
        listView.addFooterView(footerView);
      }
    } else {
      // Removal is skipped if the footer was never inflated.
      if (footerView != null) {
        listView.removeFooterView(footerView);
      }
    }
  }

  @Override
  public void showError(String message) {
    super.showError(message);
    // Stops the spinner so it does not keep turning after a failed load.
    refreshLayout.setRefreshing(false);
  }

  @Override
  protected boolean useTransparentStatusBar()
  {
    return true;
  }

  @Override
  protected void onDestroy()
  {
    // The presenter reference is cleared before the base teardown runs.
    presenter = null;
    super.onDestroy();
  }

  private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
  {
    @Override
    public void onRefresh()
    {
        // The spinner is stopped at once, so no progress indicator shows while the reload runs.
        refreshLayout.setRefreshing(false);
        presenter.loadData(getIntent().getBooleanExtra("all", false));
    }
  };

  // Pull-to-refresh is only enabled while the first item is visible.
  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
  {
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      // For example, with firstVisibleItem 3 swipe refresh is turned off, so a downward drag
      // scrolls the list up instead of starting a refresh.
      refreshLayout.setEnabled((firstVisibleItem == 0));
    }
  };

}
