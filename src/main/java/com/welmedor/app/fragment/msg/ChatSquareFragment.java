/*
 * Shows a paged list of group records with a search box and a per-row join action. startLoad
 * builds the views and a shared request map holding the page size, then fetches the first page.
 * Search, clearing the box, refresh, loadMore and a finished join request all set pageNum and
 * fetch again through getGroupSquareList, which writes the current page into the shared map before
 * each call. The map keeps the last searchName, so paging and refresh stay filtered until the
 * search text changes. Each subscription is added to the base class's disposables.
 */
package com.welmedor.app.fragment.msg;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.library.util.XLog;
import com.welmedor.app.R;
import com.welmedor.app.adapter.ChatSquareAdapter;
import com.welmedor.app.base.BaseListFragment;
import com.welmedor.app.bean.GroupSquareVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.welmedor.app.widget.ClearEditText;
import com.welmedor.app.widget.dialog.ApplyGroupDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChatSquareFragment extends BaseListFragment<GroupSquareVo.RecordsDTO, ChatSquareAdapter> {

    private RelativeLayout emptyView;
    private ClearEditText search_view;
    /**
     * Shared list request parameters: pageSize is set once, searchName is set by search events,
     * and currentPage is overwritten before every fetch.
     */
    private Map<String,Object> map;
    /**
     * Last submitted search text; the request itself reads searchName from map, not this field.
     */
    private String searchKey="";


    @Override
    protected void startLoad() {
        initViews();

        // Created after initViews, whose listeners only touch map on user input, and before the
        // first fetch, which writes into it.
        map=new HashMap<>();
        map.put("pageSize",pageSize);

        getGroupSquareList(true);
    }


    private void initViews() {

        search_view = mView.findViewById(R.id.search_view);

         adapter=new ChatSquareAdapter(R.layout.item_chat_square,list);
         // A child click anywhere in a row sends a join request for the record at that position in
         // the backing list.
         adapter.setOnItemChildClickListener((adapter1, view, position) -> applyJoinGroup(list.get(position)));

        emptyView = mView.findViewById(R.id.empty_view);
        initRecyclerViews2(emptyView);

        setSearchListener();

    }

    private void setSearchListener() {

        search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    XUtils.hindKeyBoard(getActivity());

                    // Trimmed, so " abc " searches "abc" and blank input searches "".
                    searchKey=search_view.getText().toString().trim();

                    // A new search starts again at page 1 with isRefresh true.
                    pageNum=1;
                    map.put("searchName",searchKey);
                    getGroupSquareList(true);

                    return true;
                }
                return false;
            }
        });

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the search box reloads the unfiltered list
                if (TextUtils.isEmpty(s.toString())){

                    pageNum=1;
                    map.put("searchName","");
                    getGroupSquareList(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * isRefresh is passed unchanged to showSuccessView2 or showErrorView2: true for page-1
     * reloads, false for loadMore.
     */
    private void  getGroupSquareList(boolean isRefresh){

        HttpCall httpCall = HttpCall.getInstance(getActivity());
        // With no HttpCall instance nothing is requested and no view is updated.
        if (httpCall != null){

            Observer<GroupSquareVo> observer=new Observer<GroupSquareVo>() {
                @Override
                public void onError(Throwable e) {

                    XLog.i("sss","xxxx");

                    showErrorView2(isRefresh);
                }

                @Override
                public void onComplete() {
                    XLog.i("sss","xxxx");
                }

                @Override
                public void onSubscribe(Disposable d) {

                    XLog.i("sss","xxxx");
                    disposables.add(d);
                }

                @Override
                public void onNext(GroupSquareVo groupSquareVo) {
                    XLog.i("sss","xxxx");
                    showSuccessView2(isRefresh,groupSquareVo.getRecords());
                }
            };

            // Written just before the call, so it reflects the latest pageNum: after two loadMore
            // calls from 1 it sends 3.
            map.put("currentPage",pageNum);
            httpCall.getGroupSquareList(map,observer);
        }
    }




    private void  applyJoinGroup(GroupSquareVo.RecordsDTO item){

        HttpCall httpCall = HttpCall.getInstance(getActivity());
        if (httpCall != null){

            Observer<String> observer=new Observer<String>() {
                @Override
                public void onError(Throwable e) {

                    XLog.i("sss","xxxx");

                }

                @Override
                public void onComplete() {
                    XLog.i("sss","xxxx");

                    // After a join request finishes, the list reloads from page 1 with the current
                    // searchName.
                    pageNum=1;
                    getGroupSquareList(true);
                }

                @Override
                public void onSubscribe(Disposable d) {

                    XLog.i("sss","xxxx");
                    disposables.add(d);
                }

                @Override
                public void onNext(String response) {
                    XLog.i("sss","xxxx");

                    // When openStatus is not "1", the response string is given to ApplyGroupDialog
                    // as its URL; when it is "1" no dialog is shown.
                    if (!item.getOpenStatus().equals("1")){
                        ApplyGroupDialog applyGroupDialog=new ApplyGroupDialog(getActivity());
                        applyGroupDialog.setUrl(response);
                        applyGroupDialog.show();
                    }

                }
            };

            // A separate local map holding only groupId, so the list's paging and search fields
            // are not sent with the join request.
            Map<String,Object> map=new HashMap<>();
            map.put("groupId",item.getGroupId());

            httpCall.applyJoinGroup(map,observer);
        }
    }



    @Override
    protected void loadMore() {
        // The page is advanced before fetching, and isRefresh false marks this as a following
        // page.
        pageNum++;
        getGroupSquareList(false);
    }

    @Override
    protected void refresh() {
        pageNum=1;
        getGroupSquareList(true);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_chat_square;
    }

    @Override
    protected void stopLoad() {

    }
}
