/*
 * Shows a pull-to-refresh list of recommended entries fetched page by page, and opens a tapped
 * row's click URL with an ACTION_VIEW intent. The first load happens in setViews, with a progress
 * dialog. Each later pull starts a new GetRecommendTask that reports back through updateViews.
 * updateViews hands that task's list to updateData, recomputes page from the list size and ends
 * the refresh animation. mList is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.drabedex.android.story;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabedex.android.story.adapter.RecommendAdapter;
import com.drabedex.android.story.model.RecommendEntity;
import com.drabedex.android.story.task.AsyncUpdate;
import com.drabedex.android.story.task.GetRecommendTask;
import com.drabedex.android.story.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements
        View.OnClickListener, AsyncUpdate {
    Button back_img;
    Context mContext;
    PullToRefreshListView mPullRefreshListView1;
    /**
     * Handed to RecommendAdapter by reference, so rows added or cleared here show after
     * notifyDataSetChanged.
     */
    protected ArrayList<RecommendEntity> mList = new ArrayList<RecommendEntity>();
    RecommendAdapter adapter;
    /**
     * Holds the task for the newest load, because updateViews reads its results from this field
     * rather than from its arguments.
     */
    GetRecommendTask getRecommendTask;
    /**
     * One-based page number sent with pageCount. Pulling from the start resets it to 1, and
     * pulling from the end advances it. Each reply sets it back to the pages the list holds, so a
     * pull that fails or brings no rows asks for the same page again.
     */
    int page = 1;
    /**
     * Rows asked for per page, which is also used to work out how many pages mList holds.
     */
    int pageCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recommend);
        MyApplication.getInstance().addActivity(this);
        mContext = this;
        findViews();
        setViews();
        setListeners();
    }

    @Override
    protected void findViews() {
        back_img = (Button) findViewById(R.id.back_img);
        mPullRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    }

    @Override
    protected void setViews() {
        /** 加载专辑列表 */
        albumList(true);
        /** 上拉、下拉的监听事件 */

        mPullRefreshListView1
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The current time, formatted with date and time, becomes the pull
                        // header's last-updated text.
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // The mode tells which edge was pulled: the start reloads everything, the
                        // end appends a page.
                        if (mPullRefreshListView1.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            // Reload from the first page
                            page = 1;
                            albumList(false);
                        } else if (mPullRefreshListView1.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            // Load the next page
                            if (mList.size() > 0) {
                                page++;
                                albumList(false);
                            } else {
                                // With an empty list there is nothing to continue from and no task
                                // is started, so nothing will call updateViews and the refresh
                                // indicator must be stopped here.
                                Tools.showToast(mContext, "没有相关信息");
                                mPullRefreshListView1.onRefreshComplete();
                            }

                        }

                    }
                });
		ListView actualListView = mPullRefreshListView1.getRefreshableView();
		// Registers the inner ListView rather than the pull-to-refresh wrapper, since the wrapper
		// only hosts it.
		registerForContextMenu(actualListView);
             /** 设置Adapter */
        adapter = new RecommendAdapter(mContext, mList);
        actualListView.setAdapter(adapter);
        actualListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        RecommendEntity custDemoEntity = (RecommendEntity) parent.getItemAtPosition(position);
                        // Taps are refused while a load runs, because mList and the rows may
                        // change under the tap.
                        if (mPullRefreshListView1.isRefreshing()) {
                            Tools.showToast(mContext, "正在加载内容中...");
                        } else {
                            Uri uri = Uri.parse(custDemoEntity.getClickurl());
                            Intent oView = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(oView);
                        }
                    }
                });

    }

    @Override
    protected void setListeners() {
        back_img.setOnClickListener(this);
    }

    /**
     * 加载专辑
     */
    private void albumList(boolean show) {
        // A new task is made for every load and replaces the previous one in getRecommendTask; the
        // 2 is passed through as given.
        getRecommendTask = new GetRecommendTask(this, mContext, 2);
        getRecommendTask.setShowProgressDialog(show);
        getRecommendTask.execute(page, pageCount);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(back_img)) {
            finish();
        }
    }

    private void updateData(List<RecommendEntity> uList) {
        if (uList != null && uList.size() > 0) {
            if (mPullRefreshListView1.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START && page == 1) {
                // Clearing only on a pull from the start at page 1 makes a refresh replace the
                // rows instead of appending a duplicate first page.
                mList.clear();
            }
            mList.addAll(uList);
            // A full first page (exactly pageCount rows) means more may follow, so pulling from
            // the end is turned on. Later pages leave the mode as it is.
            if (mList.size() == pageCount) {
                mPullRefreshListView1.setMode(PullToRefreshBase.Mode.BOTH);
            }
            adapter.notifyDataSetChanged();
        } else {
            Tools.showToast(mContext, "没有相关信息");
        }
    }

    @Override
    public void updateViews(int asyncUpdateType, int result) {
        try {
            // FAIL and ERROR are connection errors. Any other code shows nothing.
            if (result == AsyncUpdate.SUCCESS) {
                // The rows come from whichever task was created last, not from a value passed in.
                List<RecommendEntity> uList = getRecommendTask.getList();
                updateData(uList);
            } else if (result == AsyncUpdate.NO_MESSAGE) {
                Tools.showToast(mContext, "没有相关信息");
            } else if (result == AsyncUpdate.ERROR) {
                Tools.showToast(mContext, "连接错误...");
            } else if (result == AsyncUpdate.NO_NETWORK) {
                Tools.showToast(mContext, "没有网络...");
            } else if (result == AsyncUpdate.FAIL) {
                Tools.showToast(mContext, "连接错误...");
            }
        } catch (Exception e) {
            // Any exception while handling the result is dropped, but the finally block still
            // runs, so page is recomputed and the refresh still ends.
            return;
        } finally {
            // Rounds up the row count to whole pages: 45 rows with pageCount 20 gives (45 + 19) /
            // 20 = 3, 40 rows gives 2, and an empty list gives 0.
            page = (mList.size() + pageCount - 1) / pageCount;
            mPullRefreshListView1.onRefreshComplete();
        }

    }

}
