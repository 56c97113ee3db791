/*
 * Displays one item view that opens MainActivity when tapped. The fragment registers itself as the
 * click listener, and processClick dispatches on the view id.
 */
package com.galdaro.xband.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jxr202.colorful_ui.ItemView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;

public class MainAssistantFragment extends HomeBaseFragment {
    private ItemView mItemView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
        // With a null parent, the layout root's own layout parameters are not applied during
        // inflation.
        View view = inflater.inflate(R.layout.fragment_main_assistant, null);
        mPageName = this.getClass().getSimpleName();
        initUIView(view);
        return view;
    }

    @Override
    protected void initListener() {
    }

    private void initUIView(View view) {
        mItemView = (ItemView) view.findViewById(R.id.assistant);
        mItemView.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            // Only the assistant id is handled; clicks on any other view fall through with no
            // action.
            case R.id.assistant:
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;
        }
    }

    public void setInitListener(MainActivity.ScreenListener listener) {

    }

    @Override
    protected void initData() {

    }
}
