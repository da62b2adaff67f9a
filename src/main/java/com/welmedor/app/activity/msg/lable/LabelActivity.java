/*
 * Lets the user tick or untick their friend labels for one account, then saves only the
 * differences. loadLabels first stores, in current, the names of the labels the account had (from
 * the params_str3 JSON). It then fetches all labels and ticks those whose names are in current. On
 * 完成, save compares each tick with current. For every changed label, saveLabel fetches that
 * label's members, adds or drops the account and sends the whole list back. pending counts these
 * writes, and the answer that brings it to zero calls finishWithChosen. Labels are matched by
 * name, not id.
 */
package com.welmedor.app.activity.msg.lable;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.LabelsVO;
import com.welmedor.app.bean.QueryLabelsVo;
import com.welmedor.app.bean.QueryMembersByLabelVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.GsonUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks friend labels from the user's labels. The labels given under "params_str3" (JSON) start
 * ticked; "完成" saves the changes for the account under "params_str4", then returns the ticked
 * ones as JSON under "params_title" with result code 200001.
 */
public class LabelActivity extends BaseActivity {
    /**
     * The adapter holds this same list. Each item's check flag is the tick state that save and
     * finishWithChosen read.
     */
    private final List<QueryLabelsVo> labels = new ArrayList<>();
    private BaseQuickAdapter<QueryLabelsVo, BaseViewHolder> adapter;
    /** The names of the labels the account had when the page opened. */
    private final Set<String> current = new HashSet<>();
    /** Label saves still waiting for an answer. */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initHeadView("选择标签", "完成", v -> save());
        adapter = new BaseQuickAdapter<QueryLabelsVo, BaseViewHolder>(R.layout.item_label, labels) {
            @Override
            protected void convert(BaseViewHolder helper, QueryLabelsVo item) {
                CheckBox box = helper.getView(R.id.cb_label);
                // The listener is removed before setChecked because rows are recycled. Otherwise,
                // setting a reused box would fire the listener of the item it showed before and
                // overwrite that item's check flag.
                box.setOnCheckedChangeListener(null);
                box.setText(item.getLabelName());
                box.setChecked(item.isCheck());
                box.setOnCheckedChangeListener((b, checked) -> item.setCheck(checked));
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadLabels();
    }

    /**
     * The labels whose tick changed are saved first for the account under "params_str4": it joins
     * or leaves each one's members. Then the ticked labels go back to the caller.
     */
    private void save() {
        // The account whose labels are edited. Without it nothing is saved, and only the ticks go
        // back.
        String account = getIntent().getStringExtra("params_str4");
        HttpCall instance = HttpCall.getInstance(this);
        List<QueryLabelsVo> changed = new ArrayList<>();
        for (QueryLabelsVo label : labels) {
            // A label counts as changed when its tick differs from whether its name was among the
            // account's labels. For example, with current = {A}, unticking A and ticking B gives
            // changed = [A, B]; an untouched label is skipped.
            if (label.isCheck() != current.contains(label.getLabelName())) {
                changed.add(label);
            }
        }
        // Set to the full count before any request is sent, so each answer's decrement counts down
        // from it. When changed is empty it is 0.
        pending = changed.size();
        // With no account, no HttpCall or nothing changed, the ticks go back to the caller without
        // any request.
        if (account == null || instance == null || changed.isEmpty()) {
            finishWithChosen();
            return;
        }
        for (QueryLabelsVo label : changed) {
            saveLabel(instance, label, account);
        }
    }

    /**
     * Read-modify-write of one label: fetch its current members, rebuild the list with the account
     * added or left out, and send the full list with editLable together with the label's id and
     * name.
     */
    private void saveLabel(HttpCall instance, QueryLabelsVo label, String account) {
        Map<String, Object> query = new HashMap<>();
        query.put("labelsId", label.getLabelsId());
        instance.queryMembersByLabelVo(query, new Observer<QueryMembersByLabelVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(QueryMembersByLabelVo result) {
                // The account is dropped first and added again only if the label is ticked, so it
                // appears at most once. For example, members [x, acc] give [x, acc] when ticked
                // and [x] when unticked.
                List<String> members = new ArrayList<>();
                for (QueryMembersByLabelVo.Account member : result.getAccountList()) {
                    if (!member.getAccountId().equals(account)) {
                        members.add(member.getAccountId());
                    }
                }
                if (label.isCheck()) {
                    members.add(account);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("labelsId", label.getLabelsId());
                map.put("labelsName", label.getLabelName());
                // Left out when no members remain, as the label editor does.
                if (!members.isEmpty()) {
                    // Sent as a JSON array string of account ids, not as a list object.
                    map.put("accountIdList", GsonUtil.Object2Json2(members));
                }
                instance.editLable(map, new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // Only the answer that brings pending to zero finishes the page. An answer
                        // of false still counts down.
                        if (--pending == 0) {
                            finishWithChosen();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiException errors show no toast here. An error leaves pending as it
                        // was, so the page stays open and 完成 can be pressed again.
                        if (!(e instanceof HttpCall.ApiException)) {
                            Toast.makeText(LabelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) {
                    Toast.makeText(LabelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns every ticked label, changed or not, as a JSON array under params_title. The result
     * code is 200001, not RESULT_OK.
     */
    private void finishWithChosen() {
        List<QueryLabelsVo> chosen = new ArrayList<>();
        for (QueryLabelsVo label : labels) {
            if (label.isCheck()) {
                chosen.add(label);
            }
        }
        setResult(200001, new Intent().putExtra("params_title", GsonUtil.Object2Json2(chosen)));
        finish();
    }

    private void loadLabels() {
        // Only the names are kept from the labels passed in, since ticks are matched by name.
        // Without the extra, no label starts ticked.
        String json = getIntent().getStringExtra("params_str3");
        if (json != null) {
            for (LabelsVO label : GsonUtil.toList(json, LabelsVO.class)) {
                current.add(label.getLabelName());
            }
        }
        HttpCall instance = HttpCall.getInstance(this);
        if (instance == null) {
            return;
        }
        instance.queryLabels(new HashMap<>(), new Observer<List<QueryLabelsVo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<QueryLabelsVo> result) {
                // Cleared and refilled in place because the adapter holds this same list object; a
                // new list would not be shown.
                labels.clear();
                for (QueryLabelsVo label : result) {
                    label.setCheck(current.contains(label.getLabelName()));
                    labels.add(label);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof HttpCall.ApiException)) {
                    Toast.makeText(LabelActivity.this, "标签加载失败", Toast.LENGTH_SHORT).show();
                }
                // The page can't work without the label list, so any load error closes it. No
                // result is set, so the caller gets RESULT_CANCELED with no data.
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
