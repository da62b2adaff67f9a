/*
 * Lists customer-service contacts fetched from HttpCall.getCustomerService. The adapter is built
 * over the list field, so the fetch callback appends into that same list and calls
 * notifyDataSetChanged to show the rows. Tapping an item's phone text dials that contact's mobile.
 * Long-pressing its code image saves the image to the gallery when both storage permissions are
 * held, and asks for them otherwise.
 */
package com.welmedor.app.activity.my;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.library.util.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmedor.app.R;
import com.welmedor.app.adapter.ContactAdapter;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.bean.CustomerVo;
import com.welmedor.app.http.HttpCall;
import com.welmedor.app.util.XUtils;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {


    private RecyclerView recyclerView;  //列表展示
    private ContactAdapter adapter;


    /**
     * Backing data shared with the adapter; change it only through this reference and follow each
     * change with a notify call.
     */
    private List<CustomerVo> list = new ArrayList<>();  //待展示的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        initViews();

        getCustomerService();

    }

    private void initViews() {

        initHeadView("联系我们");

        //列表
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new ContactAdapter(R.layout.item_contact, list);
        recyclerView.setAdapter(adapter);

        //添加监听
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the code image reacts. If either storage permission is missing, both are
                // requested and nothing is saved on this press.
                if (view.getId() == R.id.iv_code) {

                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        XUtils.saveImageToGallery(view); //保存图片
                    } else {
                        // 申请权限
                        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The mobile is read on every child click, but only a tap on the phone text uses
                // it to place a call.
                String phone = list.get(position).getMobile();

                if (view.getId() == R.id.tv_phone) {
                    XUtils.callPhone(mContext, phone);
                }

            }
        });


    }

    /**
     * Called when a requested permission is refused; shows a hint to enable it in the app
     * settings.
     */
    @Override
    protected void onPermissionDenied(Permission permission) {
        XUtils.showFailureToast("读取权限未开启，请在应用设置权限中开启");
    }

    /**
     * 获取客服联系方式
     */
    private void getCustomerService() {

        HttpCall httpCall = HttpCall.getInstance(this);
        if (null != httpCall) {

            Observer<List<CustomerVo>> observer = new Observer<List<CustomerVo>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<CustomerVo> vos) {

                    // Appends rather than replaces; the fetch runs once from onCreate, so the list
                    // starts empty.
                    list.addAll(vos);

                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onError(Throwable e) {
                    XLog.i("ContactUsActivity", "getCustomerService failed: " + e);
                    if (!(e instanceof HttpCall.ApiException)) {
                        XUtils.showFailureToast("获取客服联系方式失败，请稍后重试");
                    }
                }

                @Override
                public void onComplete() {
                }
            };

            httpCall.getCustomerService(observer);
        }
    }
}
