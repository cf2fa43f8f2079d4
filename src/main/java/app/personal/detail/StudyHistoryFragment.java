/*
 * Shows a member's join date, days since joining, study hours and the first page of their study
 * history. onCreateView binds the views. readArguments then fills the header from the fragment
 * arguments, picks the empty-state tip and requests the history. The response goes to showHistory,
 * which switches between the list and the empty view. Without arguments, nothing is filled or
 * requested.
 */
package app.personal.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrarix.module_bean.personal.StudyHistory;
import com.telrarix.module_bean.personal.StudyHistoryData;
import com.telrarix.module_http.base.BaseObserver;
import com.lanterel.gancao.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.user.UserManager;
import app.network.ApiRequests;
import app.base.BaseFragment;

public class StudyHistoryFragment extends BaseFragment {

    public String memberId;
    public int pageNumber = 1;
    /**
     * Nothing in this class changes pageNumber, so only the first 10 entries are requested.
     */
    public int pageSize = 10;

    public SmartRefreshLayout refreshLayout;
    public TextView joinDateView;
    public TextView joinDaysView;
    public TextView listenHoursView;
    public RecyclerView historyList;
    public StudyHistoryAdapter adapter;
    public LinearLayout emptyView;
    public TextView emptyTipView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_detail_home, container, false);
        // Views must be bound before readArguments, which writes into them straight away.
        bindViews(root);
        readArguments();
        return root;
    }

    public final void bindViews(View root) {
        refreshLayout = root.findViewById(R.id.refresh_layout);
        joinDateView = root.findViewById(R.id.tv_join_date);
        joinDaysView = root.findViewById(R.id.tv_join_total_days);
        listenHoursView = root.findViewById(R.id.tv_listen_total_hours);
        historyList = root.findViewById(R.id.rv_history);
        emptyView = root.findViewById(R.id.ll_empty_view);
        emptyTipView = root.findViewById(R.id.tv_empty_tip);
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            memberId = arguments.getString("memberId");
            String joinDate = arguments.getString("createTime");
            // Missing keys read as 0 and 0.0 here, and as null for the strings above, which then
            // show as empty text.
            int totalDays = arguments.getInt("joinNum");
            double hours = arguments.getDouble("studyHours");

            joinDateView.setText(joinDate);
            joinDaysView.setText(totalDays + "");
            // Formats with one decimal place and at least one integer digit: 12.34 hours shows as
            // 12.3, and 3 shows as 3.0.
            DecimalFormat df = new DecimalFormat("#0.0");
            String formatHours = df.format(hours);
            listenHoursView.setText(formatHours + "");
            // The tip asks the viewer to go and study only when a logged-in user is looking at
            // their own page. Anyone else, including a logged-out viewer, sees the other tip.
            if (UserManager.getInstance().getLoginStatus().isCurrentLoginStatus()) {
                if (UserManager.getInstance().getUserInfo().getId() != null && UserManager.getInstance().getUserInfo().getId().equals(memberId)) {
                    emptyTipView.setText("请前往首页学习");
                } else {
                    emptyTipView.setText("TA太懒了~");
                }
            } else {
                emptyTipView.setText("TA太懒了~");
            }

            // The request starts only when arguments are present.
            loadHistory();
        }
    }

    public final void loadHistory() {
        Map<String, Object> param = new HashMap<>();
        param.put("memberId", memberId);
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        ApiRequests.fetchStudyHistory(getContext(), param, new BaseObserver<StudyHistoryData>() {
            @Override
            public void onSuccess(StudyHistoryData rspData) {
                showHistory(rspData.getRows());
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg) {
                // The callback can arrive after the fragment has been detached, when there is no
                // context to show a toast with.
                if (StudyHistoryFragment.this.getContext() != null) {
                    Toast.makeText(StudyHistoryFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Null or empty results show the empty view instead of the list. The adapter is built from the
     * first non-empty result only. A later non-empty result changes visibility but is not passed
     * to the existing adapter.
     */
    public final void showHistory(List<StudyHistory> histories) {
        if (histories != null && !histories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new StudyHistoryAdapter(getContext(), histories);
                historyList.setAdapter(adapter);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        }
    }
}
