/*
 * Shows a QR code for a link built from the signed-in user's id, avatar and phone details, and
 * shares that link when the network is up. initData builds the link, keeps it in mCodeUrl for the
 * share action and renders the image.
 */
package com.galdaro.xband.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.PhoneUtil;
import com.galdaro.xband.utils.QrcodeUtils;

public class MyCodeActivity extends HomeBaseActivity{
    private TextView mShareAction;
    private ImageView mCodeView;
    private final ShareUtil mShareUtil = new ShareUtil(MyCodeActivity.this);
    private String mCodeUrl = null;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_mycode);
        mCodeView = (ImageView) findViewById(R.id.code_view);
        mShareAction = (TextView) findViewById(R.id.code_share);
    }

    @Override
    public void initData() {
        String avatar = AppConfig.getUserInfo().getAvatar();
        // An avatar that is empty or stored as the text null is sent as an empty head_url.
        if ("null".equals(avatar) || TextUtils.isEmpty(avatar)) {
            avatar = "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("/health/care.shtml?uid=");
        builder.append(AppConfig.getUserId());
        builder.append("&app=Qwatch");
        builder.append("&phone_imei=");
        builder.append(PhoneUtil.getPhoneImei(this));
        builder.append("&mac_address=");
        builder.append(PhoneUtil.getPhoneMac(this));
        builder.append("&phone_model=");
        builder.append(PhoneUtil.getPhoneName());
        builder.append("&api_level=");
        builder.append(Build.VERSION.SDK_INT);
        builder.append("&head_url=");
        builder.append(avatar);
        String url = builder.toString();
        Bitmap bitmap = null;
        try {
            // Every plus sign becomes %2B so a literal + in the values, such as in a phone model,
            // is not read as a space in the query.
            url = ( "http://headline.example" +url).replace("+", "%2B");
            mCodeUrl = url;
            // If QR creation throws, bitmap stays null and the view is cleared; mCodeUrl is
            // already set, so sharing still sends the link.
            bitmap = QrcodeUtils.createQRImage(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCodeView.setImageBitmap(bitmap);
    }

    @Override
    public void initListener() {
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        mShareAction.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.code_share) {
            // Sharing needs a network connection; without one only a toast is shown.
            if (!NetworkUtil.isNetworkConnected(this)) {
                showToast(R.string.personal_center_081);
            } else {
                mShareUtil.shareCode(mCodeUrl);
            }
        }
    }

}
