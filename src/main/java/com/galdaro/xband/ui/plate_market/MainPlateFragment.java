/*
 * Shows the band's watch faces in two three-column grids that do not scroll. The local grid lists
 * the faces the band reports. The network grid lists catalogue faces that are not on the band. The
 * presenter reports the band's faces through onObtainBandDataSuccess, and updateBandData merges
 * them by plate name with the catalogue from loadLocalPlateData. Tapping a network face sends its
 * file, and completion moves it to the local grid. Deleting a local face moves it back to the
 * network grid. mDataHanding lets only one send or delete run at a time, and mDataHandBean and
 * mDataPosition track that item until an outcome callback.
 */
package com.galdaro.xband.ui.plate_market;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.iwown.awlog.AwLog;
import com.lanriren.api.file.PlateEntity;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.CustomPlateBean;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.db.bean.PlateBean;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.activity.main_device.CustomPlateCallback;
import com.galdaro.xband.ui.activity.main_device.CustomViewAdapter;
import com.galdaro.xband.ui.activity.main_device.presenter.CustomViewPresenter;
import com.galdaro.xband.utils.FileUtils;
import com.galdaro.xband.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPlateFragment extends HomeBaseFragment implements CustomViewPresenter.CustomViewCallback, MainPlateCallback {

    /**
     * Filled by the generated binding class when the view is bound; holds the faces on the band.
     */
    @BindView(R.id.local_view)
    RecyclerView mLocalPlateView;

    @BindView(R.id.network_view)
    RecyclerView mNetworkPlateView;

    private View mContainer;

    /**
     * The two adapters' backing lists: rebuilt by updateBandData and changed in place by the send
     * and delete outcome callbacks.
     */
    private List<CustomPlateBean> mLocalPlateArray = new ArrayList<>();
    private List<CustomPlateBean> mNetworkPlateArray = new ArrayList<>();
    /**
     * The band's last reported faces, kept so that a later catalogue load, or a failed one, can
     * rebuild the grids.
     */
    private List<PlateEntity> mPlateArray = new ArrayList<>();
    private CustomViewPresenter mPresenter;
    private CustomViewAdapter mLocalAdapter;
    private CustomViewAdapter mNetworkAdapter;
    /**
     * Local grid: icon taps do nothing, and the delete button starts a removal from the band.
     */
    private CustomPlateCallback mLocalCallback = new CustomPlateCallback() {

        @Override
        public void onIconClick(int position, CustomPlateBean object) {
        }

        @Override
        public void onDeleteClick(int position, CustomPlateBean object) {
            // Ignored while a send or delete is in flight; only an outcome callback,
            // onDisconnectBle or reset clears the flag again.
            if (!mDataHanding) {
                showMyDialog();
                mDataHanding = true;
                mDataPosition = position;
                mDataHandBean = object;
                mLocalAdapter.notifyDataSetChanged();
                // Deletion is by face name; the result arrives in onDeleteBandDataSuccess or
                // onDeleteBandDataFailure, which dismiss the dialog shown above.
                mPresenter.executeFileDelete(object.mName);
            }
        }
    };
    /**
     * True from the start of a send or delete until its outcome; one flag serves both grids, so
     * only one operation runs at a time.
     */
    private boolean mDataHanding = false;
    /**
     * Set when each operation starts and never reset to null in this class, so the null checks
     * below only skip work before the first operation.
     */
    private CustomPlateBean mDataHandBean;
    /**
     * Adapter position of that item, used to redraw just its cell when progress or a failure
     * arrives.
     */
    private int mDataPosition = 0;

    /**
     * Set by send progress and cleared by any outcome or a disconnect; while it is true,
     * onFragmentShow skips the reload.
     */
    private boolean writeFileNow;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer =inflater.inflate(R.layout.fragment_main_plate, container, false);
        return mContainer;
    }

    @Override
    protected void initData() {
        initPresenter();

        initPlateView();

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View v) {


    }
    /**
     * The presenter reports back through the CustomViewCallback methods of this fragment;
     * obtainBandPlate asks for the band's installed faces.
     */
    private void initPresenter() {
        mPresenter = new CustomViewPresenter(this);
        mPresenter.obtainBandPlate();
        mPresenter.start();
    }

    private void initPlateView() {
        // Without a context no adapters are created, and the grids stay empty.
        if (getContext() == null) {
            return;
        }

        mLocalAdapter = new CustomViewAdapter(mLocalPlateArray, mLocalCallback);
        mLocalPlateView.setAdapter(mLocalAdapter);
        // Three faces per row.
        mLocalPlateView.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }

        });

        mNetworkAdapter = new CustomViewAdapter(mNetworkPlateArray, mNetworkCallback);
        mNetworkPlateView.setAdapter(mNetworkAdapter);
        mNetworkPlateView.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }

        });
        // Only the network grid gets a fixed size and has nested scrolling turned off.
        mNetworkPlateView.setHasFixedSize(true);
        mNetworkPlateView.setNestedScrollingEnabled(false);

    }
    /**
     * Network grid: tapping an icon sends that face to the band, and the delete button does
     * nothing.
     */
    private CustomPlateCallback mNetworkCallback = new CustomPlateCallback() {

        @Override
        public void onIconClick(int position, CustomPlateBean object) {
            if (!mDataHanding) {
                mDataHanding = true;
                // The cell shows loading at 0 percent, and only that item is redrawn.
                object.mLoading = true;
                object.mProgress = 0;
                mNetworkAdapter.notifyItemChanged(position, object);

                mDataPosition = position;
                mDataHandBean = object;
                // The send uses the face's name and file URL; onSendBandDataProgress and
                // onSendBandDataComplete report the result.
                mPresenter.executeFileSend(object.mName, object.mBinUrl);
                AwLog.i("HeZhiYuan",object);
            }
        }

        @Override
        public void onDeleteClick(int position, CustomPlateBean object) {
        }
    };
    @Override
    public void onConnectBle() {
        super.onConnectBle();
        // The presenter is null until initData runs; on reconnect its callback is registered
        // again.
        if (mPresenter != null) {
            mPresenter.registerCallback();
        }

    }

    @Override
    public void onDisconnectBle() {
        super.onDisconnectBle();

        // A disconnect drops the operation in flight: both flags are cleared, the item is reset to
        // not loading, and both grids redraw on the UI thread.
        if (mDataHandBean != null) {
            mDataHanding = false;
            writeFileNow = false;
            mDataHandBean.mProgress = 0;
            mDataHandBean.mLoading = false;
            if (getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLocalAdapter.updateData(mLocalPlateArray);
                    mNetworkAdapter.updateData(mNetworkPlateArray);
                }
            });
        }
    }


    @Override
    public void onLoadNetworkDataSuccess(List<PlateBean> object) {
        // As on failure: the lists are rebuilt from the band's last reported faces, now with the
        // downloaded catalogue.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                if (mPlateArray.size() > 0) {
                    updateBandData(mPlateArray);
                }
            }
        });
    }

    @Override
    public void onLoadNetworkDataFailure(String info) {
        // If the band has reported no faces yet, nothing is rebuilt here; onObtainBandDataSuccess
        // rebuilds later.
        if(mPlateArray.size()>0) {
            updateBandData(mPlateArray);
        }
    }

    @Override
    public void onObtainBandDataSuccess(final List<PlateEntity> plateArray) {
        // The list is stored at once for catalogue callbacks, and the grids are rebuilt 500 ms
        // later on the main thread through the container view.
        this.mPlateArray = plateArray;
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBandData(plateArray);
            }
        }, 500);
    }

    private void updateBandData(final List<PlateEntity> plateArray) {
        List<PlateBean> data = mPresenter.loadLocalPlateData();
        // The bundled catalogue is used when the presenter has none or the update folder holds no
        // files.
        if(data==null||data.size()==0 || FileUtils.getFiles(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/").size()<=0){//json未下载完时从本地拿
            try {
                // Key 2 of the device cache holds the version entity; any other object leaves the
                // version empty.
                Object obj = DeviceCache.getInstanse().get(2);
                String version = "";
                if (obj instanceof VersionEntity) {
                    version = ((VersionEntity) obj).hwVersion;
                }
                // With no version, the default matches neither prefix below, so data keeps what
                // the presenter returned.
                if (TextUtils.isEmpty(version)) {
                    version = "QC30A_V1.0";
                }
                // For example, hwVersion "QC80B_V2" loads 80B.json and "QC80A_V1" loads 80A.json.
                if (version.startsWith("QC80B")) {
                    String json = FileUtils.getFromAssets(getContext(), "80B.json");
                    data = JsonUtils.getListJson(json, PlateBean.class);
                }else if (version.startsWith("QC80A")) {
                    String json = FileUtils.getFromAssets(getContext(), "80A.json");
                    data = JsonUtils.getListJson(json, PlateBean.class);
                }
                // Prefixes the bundled catalogue's image and file names with the update folder (a
                // downloaded catalogue keeps its URLs); any exception here is only printed and the
                // lists are still rebuilt below.
                if (version.startsWith("QC80B") || version.startsWith("QC80A")) {
                    for(PlateBean bean : data){
                        bean.mPlateImage = MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/"+bean.getMPlateImage();
                        bean.mPlateFile = MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/"+bean.getMPlateFile();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null catalogue becomes empty, so every band face still appears in the local grid and
        // the network grid stays empty.
        if (data == null) {
            data = new ArrayList<>();
        }
        mLocalPlateArray.clear();
        mNetworkPlateArray.clear();

        // Example: the band reports A and B, and the catalogue has B and C. The local grid gets A
        // from the band entity and B from the catalogue bean with the band's delete flag; the
        // network grid gets C.
        for (PlateEntity bandPlate : plateArray) {
            boolean flag = false;
            PlateBean plateBean = null;
            // The first catalogue entry whose name matches the band face wins; null entries are
            // skipped.
            for (PlateBean plate : data) {
                if (plate != null && TextUtils.equals(plate.mPlateName, bandPlate.mPlateName)) {
                    flag = true;
                    plateBean = plate;
                    break;

                }
            }
            if (flag) {
                mLocalPlateArray.add(new CustomPlateBean(plateBean, bandPlate.mDelete));
            } else {
                mLocalPlateArray.add(new CustomPlateBean(bandPlate));
            }

        }

        // A catalogue face goes to the network grid only when no band face has the same name.
        for (PlateBean plate : data) {
            if (plate == null) {
                continue;
            }
            boolean flag = false;
            for (PlateEntity bandPlate : plateArray) {
                if (bandPlate != null && TextUtils.equals(plate.mPlateName, bandPlate.mPlateName)) {
                    flag = true;
                }
            }
            if (!flag) {
                mNetworkPlateArray.add(new CustomPlateBean(plate));
            }
        }
        // The result is a new list, so later changes no longer touch the list the adapter was
        // created with until updateData passes it on.
        mNetworkPlateArray = removeRepeatLocalNetwork(mNetworkPlateArray);

        // The adapters are updated on the UI thread; this is skipped if the fragment is detached.
        if (getActivity()!=null)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLocalAdapter.updateData(mLocalPlateArray);
                mNetworkAdapter.updateData(mNetworkPlateArray);
            }
        });
    }

    /**
     * Keeps one bean per mName, the last one seen in the list, since HashMap.put replaces earlier
     * ones; the result follows HashMap order, not input order.
     */
    private static ArrayList<CustomPlateBean> removeRepeatLocalNetwork(List<CustomPlateBean> list) {
        ArrayList<CustomPlateBean> result = new ArrayList<>();
        Map<String, CustomPlateBean> map = new HashMap<>();
        for (CustomPlateBean bean : list) {
            map.put(bean.mName, bean);
        }

        for (Map.Entry<String, CustomPlateBean> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        return result;

    }

    @Override
    public void onObtainBandDataFailure(String info) {
        // writeFileNow is cleared even when no item is being handled; an item that exists is
        // reset, its network cell redrawn and a toast shown.
        writeFileNow = false;
        if (mDataHandBean != null) {
            mDataHanding = false;
            mDataHandBean.mProgress = 0;
            mDataHandBean.mLoading = false;
            mNetworkAdapter.notifyItemChanged(mDataPosition, mDataHandBean);
            this.showToast(R.string.main_device_113);
        }
    }

    @Override
    public void onSendBandDataProgress(int progress) {
        if (mDataHandBean != null) {
            // Any progress report marks a transfer as under way, so that re-showing the fragment
            // does not rebuild the grids mid-send.
            writeFileNow = true;
            mDataHandBean.mProgress = progress;
            mNetworkAdapter.notifyItemChanged(mDataPosition, mDataHandBean);
        }
    }

    @Override
    public void onSendBandDataComplete() {
        writeFileNow = false;
        // Moves the sent face from network to local and marks it deletable. The network entry is
        // found by name, since the list may have been rebuilt since the send started; any
        // exception falls into the catch, which just redraws both grids.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDataHandBean != null) {
                        mDataHanding = false;
                        // The item stays in the loading state at 100 and is appended to the end of
                        // the local list.
                        mDataHandBean.mProgress = 100;
                        for (int i = 0; i < mNetworkPlateArray.size(); i++) {
                            if (TextUtils.equals(mNetworkPlateArray.get(i).mName, mDataHandBean.mName)) {
                                mNetworkPlateArray.remove(i);
                                break;
                            }
                        }
                        mNetworkAdapter.updateData(mNetworkPlateArray);
                        mDataHandBean.mDeletable = true;
                        mLocalPlateArray.add(mDataHandBean);
                        mLocalAdapter.updateData(mLocalPlateArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity()!=null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLocalAdapter.updateData(mLocalPlateArray);
                            mNetworkAdapter.updateData(mNetworkPlateArray);
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onDeleteBandDataSuccess() {
        writeFileNow = false;
        // Runs on the main thread: the item moves from the local list to the network list and
        // loses mDeletable; its loading and progress values are left as they were.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                dismissMyDialog();
                if (mDataHandBean != null) {
                    mDataHanding = false;
                    mLocalPlateArray.remove(mDataHandBean);
                    mLocalAdapter.updateData(mLocalPlateArray);
                    mDataHandBean.mDeletable = false;
                    mNetworkPlateArray.add(mDataHandBean);
                    mNetworkAdapter.updateData(mNetworkPlateArray);
                }
            }
        });
    }

    @Override
    public void onDeleteBandDataFailure(String info) {
        // The face stays in the local grid; only its cell at mDataPosition is reset and redrawn.
        dismissMyDialog();
        if (mDataHandBean != null) {
            mDataHanding = false;
            mDataHandBean.mProgress = 0;
            mDataHandBean.mLoading = false;
            mLocalAdapter.notifyItemChanged(mDataPosition, mDataHandBean);
        }
    }

    @Override
    public void onFragmentShow() {
        // When no transfer is reporting progress, the in-flight state is cleared and the band's
        // faces are requested again, which rebuilds both grids.
        if (!writeFileNow) {
            reset();
            mPresenter.start();
            mPresenter.obtainBandPlate();
        }
    }

    /**
     * Only the item's values change: nothing is redrawn, and writeFileNow is left alone.
     */
    private void reset() {
        if (mDataHandBean != null) {
            mDataHanding = false;
            mDataHandBean.mProgress = 0;
            mDataHandBean.mLoading = false;
        }
    }

}
